/*
 * Services are stored by their exact runtime class, and listeners are added for good. Results that
 * arrive through onActivityResult go to every listener. handleActivityResult lets a plugin fall
 * back to the framework's default handling, which the override itself skips.
 */
package com.app.core.main;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The host activity: it keeps the plugins by class, hands activity results to their listeners and
 * offers them the app's ids, paths, logging and navigation.
 */
public class Entry extends Activity {

    public interface ActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Keyed by each service's runtime class, so getService needs that exact class, not an
     * interface or superclass. A second service of the same class replaces the first.
     */
    private final Map<Class<?>, Object> services = new HashMap<Class<?>, Object>();
    /**
     * Listeners are only added, never removed, and stay for the life of the activity.
     */
    private final List<ActivityResultListener> resultListeners = new ArrayList<ActivityResultListener>();

    public void addService(Object service) {
        services.put(service.getClass(), service);
    }

    public Object getService(Class<?> type) {
        return services.get(type);
    }

    public String getAppId() {
        // Both ids come from the package name, so getAppId and getGameId always agree.
        return getPackageName();
    }

    public String getGameId() {
        return getPackageName();
    }

    public String getFilesPath() {
        return getFilesDir().getAbsolutePath();
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    public void logEvent(String event, Object value) {
        Log.i("Entry", event + ": " + value);
    }

    public void openUrl(String url) {
        // Throws ActivityNotFoundException when no installed app handles the URL.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void exitApp() {
        finish();
    }

    public void runOnMainThread(Runnable task) {
        runOnUiThread(task);
    }

    public void addResultListener(ActivityResultListener listener) {
        resultListeners.add(listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every listener sees every result in registration order, so each must check requestCode
        // itself; super is not called here.
        for (ActivityResultListener listener : resultListeners) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * The host's own handling of a result that no plugin took.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Called by plugins on the host; the host has nothing pending to handle.
     */
    public void handle() {
    }
}
