/*
 * Holds the promo log tag; TAG is not final, so any code can reassign it.
 */
package com.albedor.core.main;

/**
 * Constant parameters of the promo log events.
 */
public final class EventTags {

    public static String TAG = "promo";

    private EventTags() {
    }
}
