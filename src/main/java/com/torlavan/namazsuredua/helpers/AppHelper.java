package com.torlavan.namazsuredua.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.torlavan.namazsuredua.R;

/**
 * Outgoing intents for the about screen and the drawer: social profiles, sharing, rating, the
 * publisher's store page, support mail and opening other apps. Addresses not given by the callers
 * are placeholders.
 */
public class AppHelper {

    private static final String FACEBOOK_PROFILE_URL = "https://facebook.example/publisher";
    private static final String TWITTER_PROFILE_URL = "https://twitter.example/publisher";
    private static final String FEEDBACK_MAIL = "support@mail.example";
    /**
     * Placeholder; the publisher's store name is not part of this source.
     */
    private static final String PUBLISHER_NAME = "publisher.example";

    private static final String MARKET_DETAILS = "market://details?id=";
    private static final String WEB_DETAILS = "https://play.google.com/store/apps/details?id=";
    private static final String MARKET_PUBLISHER = "market://search?q=pub:";
    private static final String WEB_PUBLISHER = "https://play.google.com/store/search?q=pub:";

    /**
     * The installed versionName, or "" if the package cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void openFacebookProfile(Activity activity) {
        openUrl(activity, FACEBOOK_PROFILE_URL);
    }

    public static void openTwitterProfile(Activity activity) {
        openUrl(activity, TWITTER_PROFILE_URL);
    }

    /**
     * Offers the app name and its store link through the share chooser.
     */
    public static void share(Activity activity) {
        String text = activity.getString(R.string.app_name) + " " + WEB_DETAILS + activity.getPackageName();
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.text_share_dialog_title)));
    }

    /**
     * Opens this app's own store page.
     */
    public static void rate(Activity activity) {
        openStorePage(activity, activity.getPackageName());
    }

    /**
     * Opens the store's list of the publisher's apps, in the store app if present, else on the
     * web.
     */
    public static void openPublisherStore(Activity activity) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_PUBLISHER + PUBLISHER_NAME)));
        } catch (ActivityNotFoundException e) {
            openUrl(activity, WEB_PUBLISHER + PUBLISHER_NAME);
        }
    }

    /**
     * Lets the user pick a mail app for a message to target, with the app name as subject.
     */
    public static void sendEmail(Activity activity, String target) {
        String subject = activity.getString(R.string.app_name);
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + target));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        activity.startActivity(Intent.createChooser(intent, subject));
    }

    public static void sendFeedBackMail(Activity activity) {
        sendEmail(activity, FEEDBACK_MAIL);
    }

    /**
     * Starts the installed app's launch intent; when it is not installed, opens its store page.
     */
    public static void openAppOrGoPlayStore(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            context.startActivity(launchIntent);
        } else {
            openStorePage(context, packageName);
        }
    }

    /**
     * The store app's page for packageName, or the web page when no store app handles it.
     */
    private static void openStorePage(Context context, String packageName) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MARKET_DETAILS + packageName)));
        } catch (ActivityNotFoundException e) {
            openUrl(context, WEB_DETAILS + packageName);
        }
    }

    private static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
