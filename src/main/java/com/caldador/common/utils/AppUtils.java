/*
 * Keeps two static settings from initialize and uses them in prepare to decide whether to show an
 * update notice, whose button opens this app's store page. initialize must be called before
 * prepare; until it is, checkUpdate is false and prepare does nothing.
 */
package com.caldador.common.utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.caldador.common.sa.R;

/**
 * Store links and the update notice shared by the apps. initialize records whether to check for
 * an update and the newest version code; prepare shows the notice when this install is older.
 */
public class AppUtils {
    private static boolean checkUpdate;
    private static int latestVersion;

    public static void initialize(Context context, boolean checkForUpdate, int latestVersionCode) {
        checkUpdate = checkForUpdate;
        latestVersion = latestVersionCode;
    }

    public static void prepare(final Context context) {
        if (!checkUpdate) {
            return;
        }
        int installed;
        try {
            // Reads the versionCode of the running package; if the lookup fails, the notice is
            // skipped without any message.
            installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        // Example: installed 12 with latestVersion 14 shows the notice; an installed 14 or higher
        // does not.
        if (installed < latestVersion) {
            // An AlertDialog needs a context that can show windows, such as an activity.
            new AlertDialog.Builder(context)
                    .setMessage(R.string.update_msg)
                    .setPositiveButton(R.string.details_ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openStorePage(context, context.getPackageName());
                        }
                    })
                    .show();
        }
    }

    /**
     * Opens the store page of the package, in the web browser when no store app takes the link.
     */
    public static void openStorePage(Context context, String packageName) {
        try {
            // The market scheme is handled only by an installed store app; when there is none,
            // startActivity throws ActivityNotFoundException and the https page is opened instead.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }
}
