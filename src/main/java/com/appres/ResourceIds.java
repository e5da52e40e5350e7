/*
 * Re-exposes three generated ids from com.tdUunlSk.R through one small class in com.appres.
 */
package com.appres;

import com.tdUunlSk.R;

/**
 * The ids of the promo page's layout and views, as aapt generates them.
 */
public final class ResourceIds {

    public static final int a_panel = R.layout.a_panel;
    public static final int promo_image = R.id.promo_image;
    public static final int close_button = R.id.close_button;

    private ResourceIds() {
    }
}
