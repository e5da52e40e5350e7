/*
 * Static Android checks for whether shared external storage is mounted and whether a package is
 * installed, including the store app named at Strings.values[35].
 */
package com.albedor.core.common;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.app.core.Strings;

public final class DeviceUtils {

    private DeviceUtils() {
    }

    public static boolean isSdCardAvailable() {
        // Only the fully mounted state counts, so a read-only or removed card returns false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isInstalled(Context context, String packageName) {
        try {
            // Flags 0 asks for no extra package detail; the lookup only has to succeed or throw.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether the store app that the store intents name (Strings.values[35]) is installed.
     */
    public static boolean hasMarketApp(Context context) {
        return isInstalled(context, Strings.values[35]);
    }
}
