/*
 * Shows a full-screen promo image, read from a file path in the launching intent, with a close
 * button and a tappable image that opens a link. The image's shape sets the starting orientation.
 * On a landscape screen, except on API 26, a content observer re-applies applyAutoOrientation
 * whenever the auto-rotate setting changes, and onRestart re-applies it as well. A tap tries an
 * explicit store component first and falls back to a browser.
 */
package com.albedor.core.ads.promo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.appres.ResourceIds;
import com.app.core.Strings;
import com.albedor.core.common.DeviceUtils;

public class PromoActivity extends Activity {

    /**
     * The activity is constructed on the main thread, so this Handler binds to the main looper and
     * onChange runs on the UI thread.
     */
    private ContentObserver contentObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            applyAutoOrientation();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // A missing or unreadable file makes decodeFile return null, so getWidth throws and
            // the catch below finishes the activity.
            final Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getStringExtra(Strings.values[22]));
            int orientation;
            // A wider-than-tall image locks landscape; any other shape locks portrait, so 1280x720
            // gives landscape and 720x720 gives portrait.
            if (bitmap.getWidth() > bitmap.getHeight()) {
                orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else {
                orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            }

            setRequestedOrientation(orientation);
            // requestFeature has to run before setContentView, or Android throws.
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(ResourceIds.a_panel);

            BitmapDrawable bd = new BitmapDrawable(getResources(), bitmap);
            final View promoImage = findViewById(ResourceIds.promo_image);
            promoImage.setBackgroundDrawable(bd);
            promoImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The link is read from the intent at click time, not when the activity is
                    // created.
                    String url = getIntent().getStringExtra(Strings.values[21]);
                    openStoreLink(url);
                }
            });

            findViewById(ResourceIds.close_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }

        if (Build.VERSION_CODES.O != Build.VERSION.SDK_INT && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyAutoOrientation();
            Uri value = android.provider.Settings.System.getUriFor(android.provider.Settings.System.ACCELEROMETER_ROTATION);
            // The observer is registered on the application's resolver, so onDestroy unregisters
            // it there. Passing true also reports changes to URIs below the setting.
            getApplication().getContentResolver().registerContentObserver(value,true, contentObserver);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            applyAutoOrientation();
        }
    }

    /**
     * Apply current auto rotate setting only on landscape orientation
     */
    private void applyAutoOrientation() {
        int orientation;
        // API 18 and up use USER_LANDSCAPE, which lets the system follow the user's rotation lock.
        // API 9 to 17 read the accelerometer setting and pick sensor landscape when it is non-zero
        // and fixed landscape when it is 0. Older versions always get fixed landscape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            orientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            boolean canAutoRotation = android.provider.Settings.System.getInt(getContentResolver(), android.provider.Settings.System.ACCELEROMETER_ROTATION, 0) != 0;
            orientation = canAutoRotation ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        } else {
            orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        }

        // Requesting only when the value differs avoids a redundant request on each observer
        // callback.
        if (orientation != getRequestedOrientation()) {
            setRequestedOrientation(orientation);
        }
    }

    private void openStoreLink(String link) {
        if (DeviceUtils.hasMarketApp(this)) {
            try {
                // The store URI is the link plus values[34] and this app's package name, sent to
                // an explicit component. If that component is absent, startActivity throws and the
                // browser path runs instead.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link + Strings.values[34] + this.getPackageName()));
                intent.setClassName(Strings.values[35], Strings.values[36]);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            } catch (Exception e) {
                openBrowser(link);
            }

        } else {
            openBrowser(link);
        }
    }

    private void openBrowser(String url) {
        Intent i = new Intent();
        // The action comes from values[38] and the data is the bare link, with no package suffix
        // and no NEW_TASK flag.
        i.setAction(Strings.values[38]);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The anonymous observer holds a reference to this activity, so it has to be removed from
        // the application's resolver, which outlives the activity.
        getApplication().getContentResolver().unregisterContentObserver(contentObserver);
        contentObserver = null;
        System.gc();
    }
}
