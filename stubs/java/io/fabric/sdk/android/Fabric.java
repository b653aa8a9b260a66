/*
 * Stand-in for the Fabric kit loader of the crash-report service, which is not served from a
 * public registry. It starts nothing.
 */
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

    public static void with(Context context, Object... kits) {
    }
}
