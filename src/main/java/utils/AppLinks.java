/*
 * Instance methods use the activity given at construction; the static ones take it per call. Store
 * addresses are the store scheme plus a package name, and every path ends in startActivity.
 */
package utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Links that leave the app: sharing, store pages and the feedback e-mail. Each starts an Intent.
 */
public class AppLinks {

    private static final String STORE_PAGE = "market://details?id=";
    private static final String METAL_WEIGHT_APP = "com.norvelio.metal_weight_calculator";

    private final Activity activity;

    public AppLinks(Activity activity) {
        this.activity = activity;
    }

    public void shareApp() {
        Intent share = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "https://www.appmaker.example/apps/" + activity.getPackageName());
        // A chooser with no title, so the user picks the target app on every share.
        activity.startActivity(Intent.createChooser(share, null));
    }

    public void showOtherApps() {
        view(activity, "https://www.appmaker.example/apps");
    }

    public void openMetalWeightApp() {
        view(activity, STORE_PAGE + METAL_WEIGHT_APP);
    }

    public static void openStoreReview(Activity activity) {
        view(activity, STORE_PAGE + activity.getPackageName());
    }

    /**
     * appName becomes the e-mail subject.
     */
    public static void sendFeedback(Activity activity, String appName) {
        Intent email = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:support@appmaker.example"))
                .putExtra(Intent.EXTRA_SUBJECT, appName);
        activity.startActivity(email);
    }

    /**
     * The system picks the handler from the address's scheme, e.g. a store app for the store
     * scheme, a browser for web addresses.
     */
    private static void view(Activity activity, String address) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(address)));
    }
}
