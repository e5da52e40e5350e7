/*
 * Returns the absolute path of the shared external storage root; pair it with
 * DeviceUtils.isSdCardAvailable when mounting matters.
 */
package com.albedor.platform.base;

import android.os.Environment;

public final class StorageUtils {

    private StorageUtils() {
    }

    public static String getExternalDir() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
