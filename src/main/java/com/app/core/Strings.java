/*
 * Keeps every app key and text in one array that callers read by position, such as
 * Strings.values[35] in DeviceUtils.hasMarketApp. Positions are the only link, so adding, removing
 * or reordering an entry shifts every later index and silently changes what those callers read.
 */
package com.app.core;

/**
 * The app's own keys and texts, read by index: property and JSON keys of the shipped asset files,
 * commands, intent extras, log event names and dialog texts.
 */
public final class Strings {

    /**
     * The inline comments give the index of each group's first item. Every slot, including 39..53
     * and 64..85, counts toward the index of the entries after it, which is how 35 lands on the
     * store package and 88 on the rewarded unit property.
     */
    public static final String[] values = {
            /* 0 request param of the app id */ "app_id",
            /* 1 promoKey, 2 exitKey, 3 skipKey */ "promo", "exit", "skip",
            /* 4 promo JSON property */ "promo_json",
            /* 5 disabled */ "disabled",
            /* 6 ad handler type */ "ads",
            /* 7 banner visibility command */ "banner",
            /* 8 promo image cache dir */ "/promo",
            /* 9..16 promo JSON keys */ "titles", "images", "links", "ids", "extras", "others", "unused", "flags",
            /* 17 available flag, 18 undefined slot */ "available", "undefined",
            /* 19 next game event, 20 unavailable */ "promo_next_game", "unavailable",
            /* 21 link extra, 22 image extra */ "link", "image",
            /* 23..25 */ "no_game", "promo_store", "more_games",
            /* 26 text dialog message */ "Try our game ",
            /* 27..33 exit dialog events */ "exit_dialog_text", "exit_dialog_image", "exit_dialog", "exit_ok", "exit_cancel",
            "exit_more_games", "promo_click",
            /* 34 store URI suffix before the package name */ "&referrer=",
            /* 35 store app package, 36 its class */ "com.android.vending", "com.google.android.finsky.activities.LaunchUrlHandlerActivity",
            /* 37 store opened event */ "store_open",
            /* 38 browser intent action */ "android.intent.action.VIEW",
            /* 39..53 */ "s39", "s40", "s41", "s42", "s43", "s44", "s45", "s46", "s47", "s48", "s49", "s50", "s51", "s52", "s53",
            /* 54 license key property */ "license_key",
            /* 55 fallback dialog title, 56 message, 57 and 58 buttons */ "Purchase", "Buy this item?", "OK", "Cancel",
            /* 59..63 purchase events */ "purchase_start", "purchase_failed", "purchase_done", "reward_done", "rewarded_video",
            /* 64..85 */ "s64", "s65", "s66", "s67", "s68", "s69", "s70", "s71", "s72", "s73", "s74", "s75", "s76", "s77", "s78",
            "s79", "s80", "s81", "s82", "s83", "s84", "s85",
            /* 86 interstitial unit, 87 banner unit, 88 rewarded unit properties */ "interstitial_unit", "banner_unit", "rewarded_unit"
    };

    private Strings() {
    }

    /**
     * The table is ready when the class loads; nothing is decoded here.
     */
    public static void init() {
    }
}
