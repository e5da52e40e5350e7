/*
 * Stand-in for the AppLovin MAX SDK (com.applovin.*), not the real SDK: only the members this app
 * calls, with the int errorCode callbacks its listeners override. Ads load and show on the main
 * looper; a shown ad closes, and a reward is granted, only when a test calls close(...).
 */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class AppLovinSdk {

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    /**
     * Returns a new object on each call, whereas the SDK hands out one shared instance.
     */
    public static AppLovinSdk getInstance(Context context) {
        return new AppLovinSdk();
    }

    public void setMediationProvider(String provider) {
    }

    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Log.i("AppLovin", "SDK initialized");
                listener.onSdkInitialized(new AppLovinSdkConfiguration());
            }
        });
    }
}
