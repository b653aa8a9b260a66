/*
 * Stand-in for the Crashlytics crash-report kit, which is not served from a public registry.
 * It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {
}
