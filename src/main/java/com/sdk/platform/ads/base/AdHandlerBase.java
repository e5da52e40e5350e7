/*
 * Declares what an ad plugin must provide. onEntry stores the host activity for subclasses, and
 * the abstract methods receive lifecycle calls, banner attachment, commands and session events.
 */
package com.sdk.platform.ads.base;

import android.view.ViewGroup;

import com.app.core.main.Entry;
import com.game.core.session.SessionState;

/**
 * Base of the ad plugins: the host hands it the activity, its lifecycle and the game's commands.
 */
public abstract class AdHandlerBase {

    /**
     * Null until onEntry runs; subclasses reach the host through it.
     */
    protected Entry activity;

    public void onEntry(Entry entry) {
        this.activity = entry;
    }

    public abstract void handleCommand(String command);

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void start();

    public abstract void attachBanner(ViewGroup parent);

    public abstract void onHide();

    public abstract void release();

    public abstract String getType();

    public abstract Object onCommand(Object command, Object... params);

    public abstract void onSessionEvent(SessionState event, Object arg2);

    public abstract void onReady();
}
