/*
 * Activity that renders one interstitial ad. onCreate looks up the shared InterstitialAdState by
 * the intent key, registers itself on it, creates an AdEventHandler for the placement and builds
 * the views. The close mark finishes the screen and taps on the ad go to the handler. onDestroy
 * releases the handler and detaches itself from the state.
 */
package com.bralavo.componentad.interstitial.api;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.componentad.interstitial.impl.InterstitialAdState;
import com.bralavo.core.api.Ad;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.event.AdEventHandler;

/**
 * Shows the ad of the InterstitialAdState named by the "interstitialAdViewKey" extra, full screen,
 * as a dialog or as a half screen by the state's type. The views are built in code.
 */
public class InterstitialAdActivity extends Activity {

    private InterstitialAdState state;
    private AdEventHandler adEventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A missing extra or an unknown key yields null, and the screen then finishes without
        // showing anything, as it also does when the state has no ad.
        state = InterstitialAdState.instances.get(getIntent().getStringExtra("interstitialAdViewKey"));
        if (state == null || state.ad == null) {
            finish();
            return;
        }
        state.activity = this;
        // One handler per screen, released in onDestroy.
        adEventHandler = new AdEventHandler(this, state.placementId);
        setContentView(buildAdView(state.ad, state.type));
    }

    private View buildAdView(final Ad ad, int type) {
        FrameLayout root = new FrameLayout(this);
        LinearLayout box = new LinearLayout(this);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(Color.WHITE);
        box.setPadding(dp(12), dp(12), dp(12), dp(12));
        FrameLayout.LayoutParams boxParams;
        // Only the dialog layout clears fixedHeight, since its box wraps its content and has no
        // set height to share out.
        boolean fixedHeight = true;
        if (type == InterstitialAd.Type.FULLSCREEN) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else if (type == InterstitialAd.Type.HALFSCREEN) {
            root.setBackgroundColor(0x99000000);
            // Half screen pins the box to the bottom at half the display height, e.g. 960 px on a
            // 1920 px tall screen. The root's 0x99000000 shows as translucent black around it.
            boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    getResources().getDisplayMetrics().heightPixels / 2, Gravity.BOTTOM);
        } else {
            root.setBackgroundColor(0x99000000);
            fixedHeight = false;
            boxParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            boxParams.setMargins(dp(24), 0, dp(24), 0);
        }
        root.addView(box, boxParams);

        TextView close = new TextView(this);
        close.setText("\u2715");
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        close.setPadding(dp(8), 0, dp(8), dp(8));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The END gravity is set afterwards through getLayoutParams, which returns the params
        // object just passed to addView, so the close mark sits at the end of the row.
        box.addView(close, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 0f));
        ((LinearLayout.LayoutParams) close.getLayoutParams()).gravity = Gravity.END;

        LinearLayout header = new LinearLayout(this);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(this);
        header.addView(icon, new LinearLayout.LayoutParams(dp(48), dp(48)));
        TextView title = new TextView(this);
        title.setText(ad.getTitle());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setTextColor(Color.BLACK);
        title.setPadding(dp(8), 0, 0, 0);
        header.addView(title);
        box.addView(header);

        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // In a fixed-height box the image gets height 0 with weight 1, so it fills whatever the
        // header, body and button leave. In the wrapping dialog box it gets a fixed 160 dp
        // instead.
        box.addView(image, fixedHeight
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(160)));

        TextView body = new TextView(this);
        body.setText(ad.getBody());
        body.setTextColor(Color.DKGRAY);
        body.setPadding(0, dp(8), 0, dp(8));
        box.addView(body);

        Button cta = new Button(this);
        cta.setText(ad.getCta());
        box.addView(cta);

        loadImage(ad.getIconUrl(), icon);
        loadImage(ad.getImageUrl(), image);

        // A tap anywhere on the ad opens it through the SDK's click handling.
        View.OnClickListener adClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad must be a Campaign, or this cast throws. Header and body set no listener,
                // so their taps reach the box; the close mark has its own listener and never
                // counts as an ad click.
                adEventHandler.handleClick((Campaign) ad);
            }
        };
        box.setOnClickListener(adClick);
        image.setOnClickListener(adClick);
        cta.setOnClickListener(adClick);
        return root;
    }

    private void loadImage(String url, final ImageView view) {
        ImageLoader.getInstance(this).load(url, new ImageLoadListener() {
            @Override
            public void onSuccessLoad(Bitmap bitmap, String url) {
                view.setImageBitmap(bitmap);
            }

            @Override
            public void onFailedLoad(String url, String message) {
            }
        });
    }

    private int dp(int value) {
        // Adds 0.5 before truncating so the result rounds: 5 dp at density 1.75 is 8.75, which
        // becomes 9 rather than 8.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adEventHandler stays null when onCreate finished early because the state was missing.
        if (adEventHandler != null) {
            adEventHandler.release();
        }
        // The state stays in the map for destory(); only the finished screen is dropped from it.
        if (state != null && state.activity == this) {
            state.activity = null;
        }
    }
}
