/*
 * Shows the boost screen as a full-width panel pinned to the bottom of the display, holding a
 * BoostContentView and a native ad view. The ad placement id comes from the launching intent, or
 * from the stored config when the intent has none; ad loading starts, then the SDK and event
 * reporting are set up with the app id and key from config. Resume and pause are passed on as
 * EVENT_RESUME and EVENT_PAUSE through the MessageDispatcher. onDestroy releases both views and
 * reports an exit event carrying the same enter type as the entry report.
 */
package com.bralavo.boostplugin.activity;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;

import com.bralavo.boostplugin.core.BoostConfig;
import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.message.Message2.MessageType;
import com.bralavo.boostplugin.message.MessageDispatcher;
import com.bralavo.boostplugin.view.BoostContentView;
import com.bralavo.boostplugin.view.NativeAdView;
import com.bralavo.core.api.SDK;
import com.mpcore.common.utils.report.EventReporter;

public class BoostAdActivity extends Activity {

	BoostContentView contentView;
    NativeAdView adView;
	BoostConfig config;
    String placementId;
    int enterType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The window is set up before setContentView: bottom gravity, a transparent background, no
		// decor padding, and MATCH_PARENT width with WRAP_CONTENT height, so the panel spans the
		// screen width but is only as tall as its content.
		getWindow().setGravity(Gravity.BOTTOM);
		getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
		getWindow().getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		getWindow().setAttributes(params);

		contentView = new BoostContentView(this);

		setContentView(contentView);

		config = new BoostConfig(getApplicationContext());

		placementId = getIntent().getStringExtra("placement_id");
		// A missing or empty extra falls back to the "boost_placement_id" config value.
		if(TextUtils.isEmpty(placementId)){
			placementId = config.getString("boost_placement_id");
		}
		// Defaults to 0 when the extra is absent; the value goes into both the entry and exit
		// reports.
		enterType = getIntent().getIntExtra("enter_type", 0);

		// The view is resolved by resource name at runtime, and the placement id must be set
		// before loadAd is called.
		adView = (NativeAdView) findViewById(ResourceUtils.getResId(
				this, "bralavo_boost_native_ad_view","id"));
		adView.setPlacementId(placementId);
		adView.loadAd();

		BoostConfig config = new BoostConfig(this);
		String MPAppId = config.getString("boost_app_id");
		String MPAppKey = config.getString("boost_app_key");
		SDK.init(getApplicationContext(), MPAppId, MPAppKey, null);
		EventReporter.init(getApplicationContext(), MPAppId);
		EventReporter.report(1004700, "type="+enterType);
    }

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		// Permission results go to the content view first, where they are handled.
		contentView.onRequestPermissionsResult(requestCode, permissions, grantResults);
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Posted at high priority; delivery happens later, on the main thread, to listeners
		// registered for this type.
		MessageDispatcher.getInstance().post(MessageType.EVENT_RESUME, null);
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		MessageDispatcher.getInstance().post(MessageType.EVENT_PAUSE, null);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Both views are released before super.onDestroy, and the exit report uses the same
		// "type=" value as the one in onCreate.
		contentView.destory();
		adView.destory();
		config = null;
		EventReporter.report(1004701, "type="+enterType);
		super.onDestroy();
	}
}
