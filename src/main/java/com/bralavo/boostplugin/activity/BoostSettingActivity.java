package com.bralavo.boostplugin.activity;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bralavo.boostplugin.core.BoostConfig;
import com.bralavo.boostplugin.core.DeviceSupport;
import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.core.ThemeManager;
import com.bralavo.boostplugin.message.Message2;
import com.bralavo.boostplugin.message.MessageDispatcher;

public class BoostSettingActivity extends Activity {

    Typeface typeface;
    TextView assistTouchIcon;
    TextView unlockTipIcon;
    BoostConfig settings;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout and every view id are resolved by name through ResourceUtils, and the title
        // bar takes the theme color.
        setContentView(ResourceUtils.getResId(this, "bralavo_boost_setting_layout", "layout"));
        findViewById(ResourceUtils.getResId(this, "bralavo_boost_setting_title_bar", "id")).setBackgroundColor(ThemeManager.getInstance().themeColor);

        // The glyph strings set below render as icons only with this font, so it must be applied
        // before the text is shown.
        typeface = Typeface.createFromAsset(getAssets(), "fonts/bralavo_boost_iconfont.ttf");
        assistTouchIcon = (TextView) findViewById(ResourceUtils.getResId(this, "bralavo_boost_assiset_touch_switch_icon", "id"));
        unlockTipIcon = (TextView) findViewById(ResourceUtils.getResId(this, "bralavo_boost_unlock_tip_switch_icon", "id"));
        assistTouchIcon.setTypeface(typeface);
        unlockTipIcon.setTypeface(typeface);
        assistTouchIcon.setTextColor(ThemeManager.getInstance().themeColor);
        unlockTipIcon.setTextColor(ThemeManager.getInstance().themeColor);

        settings = new BoostConfig(this);

        // The starting glyph mirrors the stored state and uses the same on/off pair as the click
        // handlers.
        if (settings.isAssistTouchEnabled()) {
            assistTouchIcon.setText("\ue604");
        } else {
            assistTouchIcon.setText("\ue627");
        }

        if (settings.isUnlockTipEnabled()) {
            unlockTipIcon.setText("\ue604");
        } else {
            unlockTipIcon.setText("\ue627");
        }
        // The assist touch title and switch stay visible only on API 19 to 23 or when
        // DeviceSupport.canShowOverlay allows the ball; otherwise both are hidden.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT < Build.VERSION_CODES.N) || DeviceSupport.canShowOverlay(this)) {

        } else {
            findViewById(ResourceUtils.getResId(this, "bralavo_boost_assiset_touch_title", "id")).setVisibility(View.GONE);
            findViewById(ResourceUtils.getResId(this, "bralavo_boost_assiset_touch_switch_area", "id")).setVisibility(View.GONE);
        }

        BoostConfig config = new BoostConfig(this);
        // Converts the threshold fraction to a whole percentage, truncating: 0.855 gives 85.5, and
        // the cast makes it 85.
        int textNum = (int) (config.getMemoryThreshold() * 100);
        String unlockText = getResources().getString(ResourceUtils.getResId(this, "bralavo_boost_unlock_tip_switch_dec", "string"));
        // replaceAll swaps every "90" in the resource string for the configured percentage, so
        // with a threshold of 0.85 each "90" becomes "85".
        unlockText = unlockText.replaceAll("90", String.valueOf(textNum));
        TextView unlockDescText = (TextView) findViewById(ResourceUtils.getResId(this, "bralavo_boost_unlock_tip_switch_desc", "id"));
        unlockDescText.setText(unlockText);

        // Reads the stored value, flips it, writes it, then posts EVENT_START with the new value
        // and swaps the glyph. Because the write comes before the post, a listener that reads
        // BoostConfig when the message arrives sees the new value.
        findViewById(ResourceUtils.getResId(this, "bralavo_boost_assiset_touch_switch_area", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isAssistTouchEnabled()) {
                    settings.setAssistTouchEnabled(false);
                    MessageDispatcher.getInstance().post(Message2.MessageType.EVENT_START, false);
                    assistTouchIcon.setText("\ue627");
                } else {
                    settings.setAssistTouchEnabled(true);
                    MessageDispatcher.getInstance().post(Message2.MessageType.EVENT_START, true);
                    assistTouchIcon.setText("\ue604");
                }
            }
        });

        // Only persists the flipped value and updates the glyph; no message is posted for this
        // switch.
        findViewById(ResourceUtils.getResId(this, "bralavo_boost_unlock_tip_switch_area", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settings.isUnlockTipEnabled()) {
                    settings.setUnlockTipEnabled(false);
                    unlockTipIcon.setText("\ue627");
                } else {
                    settings.setUnlockTipEnabled(true);
                    unlockTipIcon.setText("\ue604");
                }
            }
        });

        findViewById(ResourceUtils.getResId(this, "bralavo_boost_setting_back_icon", "id")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the screen needs no save step, because each tap has already written its
                // setting.
                BoostSettingActivity.this.finish();
            }
        });


    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


}
