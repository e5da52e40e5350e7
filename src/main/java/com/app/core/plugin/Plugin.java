/*
 * Abstract plugin contract that the host drives, holding the host activity that attach supplies.
 */
package com.app.core.plugin;

import com.app.core.main.Entry;
import com.game.core.session.SessionState;

/**
 * Base of the host's plugins: the host hands it the activity, its lifecycle and purchase updates.
 */
public abstract class Plugin {

    /**
     * Null until attach runs, so subclasses must not reach the host before then.
     */
    protected Entry activity;

    public void attach(Entry entry) {
        this.activity = entry;
    }

    public abstract void onInit();

    public abstract void onSetup();

    public abstract void onStart();

    public abstract void onConnect();

    public abstract void onCleanup();

    public abstract void onPurchaseUpdate(SessionState session, Object list);

    public abstract void startSetup();

    public abstract void dispose();

    public abstract String getTag();
}
