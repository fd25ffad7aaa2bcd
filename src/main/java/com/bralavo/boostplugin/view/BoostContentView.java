/*
 * Main boost panel. It inflates its layout, themes the wave view and hands it to the boost button,
 * and optionally shows the host app's icon and label. It also wires five quick icons: Wi-Fi,
 * ringer mode, camera, flashlight and Bluetooth. Clicks only ask the system to change a setting;
 * the icons then follow system broadcasts and the flash controller's callBack. The owner must call
 * destory when done, which releases the flash controller and unregisters the receiver.
 */
package com.bralavo.boostplugin.view;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavo.boostplugin.message.MessageDispatcher;
import com.bralavo.boostplugin.message.Message2;
import com.bralavo.boostplugin.core.DeviceSupport;
import com.bralavo.boostplugin.util.FlashController;
import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.core.ThemeManager;
import com.mpcore.common.utils.report.EventReporter;

// switch status: 0 = off, 1 = switching, 2 = on
public class BoostContentView extends RelativeLayout implements View.OnClickListener, FlashController.FlashCallback{
	//wifi start
	QuickIconTextView wifiSwitch;
	QuickIconTextView ringSwitch;
	QuickIconTextView cameraSwitch;
	QuickIconTextView flashlightSwitch;
	QuickIconTextView bluetoothSwitch;
	/**
	 * Owns the torch and reports on/off changes through callBack, which drives flashlightSwitch.
	 */
	FlashController flashController;
	AudioManager audioManager;
	/**
	 * One receiver for Wi-Fi, Bluetooth and ringer-mode broadcasts, kept so destory can unregister
	 * it.
	 */
	BroadcastReceiver switchStatusReceiver;
    TextView ringNameText;
    CleanerWaveView waveView;
    View appInfoView;
	Typeface iconTypeface;
	TextView settingIcon;
	
	private final int initialStatus = 1;
	CameraManager.TorchCallback torchCallback;
	Handler handler = new Handler();
	public BoostContentView(Context context) {
		super(context);
		init();
	}
	public BoostContentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BoostContentView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	/**
	 * Order matters here. The typeface must exist before initQuickSwitch applies it, and the
	 * layout must be inflated before any findViewById can return its children.
	 */
	public void init(){
		flashController = new FlashController(getContext());
		flashController.setCallback(this);
		iconTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/bralavo_boost_iconfont.ttf");
		LayoutInflater.from(getContext()).inflate(ResourceUtils.getResId(getContext(), "bralavo_boost_content_layout", "layout"), this);
        waveView = (CleanerWaveView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_wave_view", "id"));
        waveView.setWaveColor(ThemeManager.getInstance().themeColor);
        // An alpha of 76 out of 255 is about 30% opacity, giving a light tint of the theme colour
        // behind the waves.
        waveView.setBackgroundColor(Color.argb(76, Color.red(ThemeManager.getInstance().themeColor),
                Color.green(ThemeManager.getInstance().themeColor),
                Color.blue(ThemeManager.getInstance().themeColor)));
        BoostButtonView buttonView = (BoostButtonView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_button_view", "id"));
        // Gives the button the wave view, so a boost tap can stop it and later start its down
        // animation.
        buttonView.setWaveView(waveView);
        initAppInfoView();
        initQuickSwitch();
        settingIcon = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_setting_icon", "id"));
        settingIcon.setTypeface(iconTypeface);
        settingIcon.setText("\ue695");
        settingIcon.setOnClickListener(this);
	}

    private void initAppInfoView() {
        appInfoView = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_app_logo_info", "id"));
        appInfoView.setOnClickListener(this);
        // When showAppInfo is false the row is GONE and takes no space. Otherwise it shows the
        // host application's own label and icon from its ApplicationInfo.
        if (ThemeManager.getInstance().showAppInfo) {
            appInfoView.setVisibility(VISIBLE);
            ImageView appLogoView = (ImageView) appInfoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_app_logo_view", "id"));
            TextView appNameView = (TextView) appInfoView.findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_app_name_view", "id"));
            CharSequence appName = getContext().getPackageManager().getApplicationLabel(getContext().getApplicationInfo());
            appLogoView.setImageDrawable(getContext().getPackageManager().getApplicationIcon(getContext().getApplicationInfo()));
            appNameView.setText(appName);
        } else {
            appInfoView.setVisibility(GONE);
        }

    }

    /**
     * All five icons share the theme colour and icon font. Each takes its starting status from the
     * system state where one is read here, and the receiver keeps them in step afterwards.
     */
    private void initQuickSwitch() {
        wifiSwitch = (QuickIconTextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_wifi_text", "id"));
        ringSwitch = (QuickIconTextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_ring_text", "id"));
        ringNameText = (TextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_ring_name_text", "id"));
        cameraSwitch = (QuickIconTextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_camera_text", "id"));
        flashlightSwitch = (QuickIconTextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_flash_light_text", "id"));
        bluetoothSwitch = (QuickIconTextView) findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_bluetooth_text", "id"));
        wifiSwitch.setTextColor(ThemeManager.getInstance().themeColor);
        ringSwitch.setTextColor(ThemeManager.getInstance().themeColor);
        cameraSwitch.setTextColor(ThemeManager.getInstance().themeColor);
        flashlightSwitch.setTextColor(ThemeManager.getInstance().themeColor);
        bluetoothSwitch.setTextColor(ThemeManager.getInstance().themeColor);
        wifiSwitch.setMainColor(ThemeManager.getInstance().themeColor);
        ringSwitch.setMainColor(ThemeManager.getInstance().themeColor);
        cameraSwitch.setMainColor(ThemeManager.getInstance().themeColor);
        flashlightSwitch.setMainColor(ThemeManager.getInstance().themeColor);
        bluetoothSwitch.setMainColor(ThemeManager.getInstance().themeColor);
        wifiSwitch.setTypeface(iconTypeface);
        ringSwitch.setTypeface(iconTypeface);
        cameraSwitch.setTypeface(iconTypeface);
        flashlightSwitch.setTypeface(iconTypeface);
        bluetoothSwitch.setTypeface(iconTypeface);

        wifiSwitch.setOnClickListener(this);
        ringSwitch.setOnClickListener(this);
        cameraSwitch.setOnClickListener(this);
        flashlightSwitch.setOnClickListener(this);
        bluetoothSwitch.setOnClickListener(this);

        wifiSwitch.setText("\ue626");
        ringSwitch.setText("\ue68b");
        cameraSwitch.setText("\ue689");
        flashlightSwitch.setText("\ue6af");
        bluetoothSwitch.setText("\ue638");

        // init status
        cameraSwitch.setStatus(0);
        // Camera stays at 0 because it only launches an activity. This early Bluetooth value is
        // overwritten by the DeviceSupport check below.
        bluetoothSwitch.setStatus(0);
        /**
         * init wifi status
         */
        WifiManager wifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
        // isWifiEnabled is true only in the fully enabled state, so enabling or disabling reads as
        // off until a broadcast reports otherwise.
        if (wifiManager.isWifiEnabled()) {
            wifiSwitch.setStatus(2);
        } else
            wifiSwitch.setStatus(0);

        /**
         * init voice status
         */
        ringSwitch.setStatus(0);


        // flashOn still holds its default false at this point, so the flashlight icon starts off
        // until callBack reports the torch state.
        if (flashOn) {
            flashlightSwitch.setStatus(2);
        } else {
            flashlightSwitch.setStatus(0);
        }


        /**
         * init bluetooth status
         */
        if (DeviceSupport.isBluetoothEnabled()) {
            bluetoothSwitch.setStatus(2);
        } else {
            bluetoothSwitch.setStatus(0);
        }

        // audioManager is stored before the receiver is registered because the ringer branch of
        // onReceive reads it. refreshVoiceBtn then swaps the placeholder ringer icon for one
        // matching the current mode.
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        refreshVoiceBtn(audioManager.getRingerMode());

        /**
         * register status change receiver
         */
        registerSwitchStatusReceiver();
    }



    /**
     * Returns true only when CAMERA is already granted. Otherwise it starts the system request
     * with code 1 and returns false, so this flashlight tap does nothing and the user must tap
     * again after granting. The context must be an Activity or the cast throws ClassCastException.
     */
    public boolean requestCameraPermission() {
        int permissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) getContext(),
                    new String[]{Manifest.permission.CAMERA},
                    1);
            return false;
        }

        return true;
    }

    /**
     * The framework does not deliver permission results to a View, so this runs only when the host
     * forwards them. Only code 1, the camera request, is handled. A grant takes no further action,
     * and anything else shows a toast.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted
                } else {

                    // permission denied
                    Toast.makeText(getContext(), "CAMERA PERMISSION DENIED", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * register switch change receiver
     */
    public void registerSwitchStatusReceiver() {
        // The whole body is wrapped so that any exception is swallowed and the icons keep their
        // last status.
        switchStatusReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    //wifi
                    if (WifiManager.WIFI_STATE_CHANGED_ACTION
                            .equals(intent.getAction())) {
                        // A missing extra defaults to WIFI_STATE_DISABLING, which shows as
                        // switching (1). WIFI_STATE_UNKNOWN leaves the icon unchanged.
                        int wifiState = intent.getIntExtra("wifi_state",
                                WifiManager.WIFI_STATE_DISABLING);
                        switch (wifiState) {
                            case WifiManager.WIFI_STATE_ENABLING:
                                wifiSwitch.setStatus(1);
                                break;
                            case WifiManager.WIFI_STATE_ENABLED:
                                wifiSwitch.setStatus(2);
                                break;
                            case WifiManager.WIFI_STATE_DISABLING:
                                wifiSwitch.setStatus(1);
                                break;
                            case WifiManager.WIFI_STATE_DISABLED:
                                wifiSwitch.setStatus(0);
                                break;
                            case WifiManager.WIFI_STATE_UNKNOWN:
                                break;
                        }
                    }
                    //bluetooth
                    if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
                            || BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(intent.getAction())) {
                        // State is read from the adapter rather than the intent extras, so both
                        // actions reduce to a refresh. On a device without Bluetooth,
                        // getDefaultAdapter returns null and the resulting exception is caught
                        // below.
                        BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
                        int state = ba.getState();
                        switch (state) {
                            case BluetoothAdapter.STATE_ON:
                                bluetoothSwitch.setStatus(2);
                                break;

                            case BluetoothAdapter.STATE_OFF:
                                bluetoothSwitch.setStatus(0);
                                break;
                            case BluetoothAdapter.STATE_TURNING_OFF:
                                bluetoothSwitch.setStatus(1);
                                break;
                            case BluetoothAdapter.STATE_TURNING_ON:
                                bluetoothSwitch.setStatus(1);
                                break;
                        }
                    }
                    //ring mode
                    if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(intent.getAction())) {
                        // Reads the live ringer mode, so the icon follows changes made anywhere,
                        // including the ringer click below.
                        refreshVoiceBtn(audioManager.getRingerMode());
                    }
                } catch (Throwable e) {

                }
            }
        };

        IntentFilter wifiFilter = new IntentFilter();
        wifiFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);

        IntentFilter btFilter = new IntentFilter();
        btFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        btFilter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);

        IntentFilter ringerModeFilter = new IntentFilter();
        ringerModeFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);

        // The same receiver object is registered once per filter, so one onReceive serves all
        // three groups of actions.
        getContext().registerReceiver(switchStatusReceiver, wifiFilter);
        getContext().registerReceiver(switchStatusReceiver, btFilter);
        getContext().registerReceiver(switchStatusReceiver, ringerModeFilter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_wifi_text", "id")) {
            // A click only requests the opposite state, and clicks while switching (1) do nothing.
            // The icon changes later, when the WIFI_STATE_CHANGED broadcast arrives.
            if (wifiSwitch.getStatus() == 2) {
                DeviceSupport.setWifiEnabled(getContext(), false);
                EventReporter.report(1004703, "type=1");
            } else if (wifiSwitch.getStatus() == 0) {
                DeviceSupport.setWifiEnabled(getContext(), true);
                EventReporter.report(1004703, "type=1");
            } else if (wifiSwitch.getStatus() == 1) {

            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_ring_text", "id")) {
            Context context = getContext();
            NotificationManager notificationManager = ((NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE));
            //>=7.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !notificationManager.isNotificationPolicyAccessGranted()) {
                // From Android 7.0, moving into or out of silent mode needs Do Not Disturb access,
                // so without it the user is sent to that settings screen and the mode stays as it
                // is. NEW_TASK is set because the context need not be an Activity.
                Intent intent = new Intent(Settings.ACTION_NOTIFICATION_POLICY_ACCESS_SETTINGS);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                AudioManager audioManager = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE));
                // Any other mode value leaves the ringer unchanged. The icon and label change only
                // when RINGER_MODE_CHANGED reaches refreshVoiceBtn.
                switch (audioManager.getRingerMode()) {
                    case AudioManager.RINGER_MODE_NORMAL: //sound -> mute
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);

                        break;
                    case AudioManager.RINGER_MODE_SILENT: //mute -> vibrate
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
                        break;
                    case AudioManager.RINGER_MODE_VIBRATE: //vibrate -> sound
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        break;
                }
            }

            // Reported after either branch, including when only the settings screen was opened.
            EventReporter.report(1004703, "type=2");
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_camera_text", "id")) {
            // Any failure to start the still-image camera, such as no app handling the action, is
            // swallowed, and the event is still reported.
            try {
                Intent intent = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } catch (Exception e) {

            }
            EventReporter.report(1004703, "type=3");
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_flash_light_text", "id")) {
            if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
                // Devices without a flash get a toast and no event report.
                Toast.makeText(getContext(), ResourceUtils.getResId(getContext(), "bralavo_boost_not_support_flashlight", "string"), 300).show();
            } else {
                // Toggles from the controller's own state rather than the icon status, and the
                // icon follows through callBack. Without the permission nothing toggles, but the
                // event is still reported.
                if (requestCameraPermission()) {
                    if (!flashController.isOn()) {
                        flashController.turnOn();
                    } else {
                        flashController.turnOff();
                    }
                }
                EventReporter.report(1004703, "type=4");
            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_bluetooth_text", "id")) {
            // Same pattern as Wi-Fi: request the opposite state, ignore clicks while switching,
            // and let the Bluetooth broadcast update the icon.
            if (bluetoothSwitch.getStatus() == 2) {
                DeviceSupport.setBluetoothEnabled(false);
                EventReporter.report(1004703, "type=5");
            } else if (bluetoothSwitch.getStatus() == 0) {
                DeviceSupport.setBluetoothEnabled(true);
                EventReporter.report(1004703, "type=5");
            } else if (bluetoothSwitch.getStatus() == 1) {

            }
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_setting_icon", "id")) {
            // The settings icon and the app info row only post a message with no payload to
            // MessageDispatcher; this view does not change itself.
            MessageDispatcher.getInstance().post(Message2.MessageType.EVENT_CLEAR, null);
        } else if (v.getId() == ResourceUtils.getResId(getContext(), "bralavo_boost_app_logo_info", "id")) {
            MessageDispatcher.getInstance().post(Message2.MessageType.EVENT_TICK, null);
        }
    }

    /**
     * Change the voice setting icon
     *
     * @param audioRingerMode current ring mode of the device
     */
    public void refreshVoiceBtn(int audioRingerMode) {
        // Modes other than these three leave the previous icon and label in place.
        switch (audioRingerMode) {
            case AudioManager.RINGER_MODE_NORMAL: //sound
                ringSwitch.setText("\ue6bb");
                ringNameText.setText("SOUND");
                break;
            case AudioManager.RINGER_MODE_SILENT: // mute
                ringSwitch.setText("\ue6ba");
                ringNameText.setText("Mute");
                break;
            case AudioManager.RINGER_MODE_VIBRATE: // vibrate
                ringSwitch.setText("\ue66c");
                ringNameText.setText("VIBRATE");
                break;
        }
    }

	/**
	 * The owner must call this before discarding the view. It releases the flash controller first,
	 * then unregisters the receiver, swallowing any error such as unregistering a receiver that is
	 * not registered.
	 */
	public void destory(){
		flashController.release();
		try {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            }
        } catch (Throwable e) {

        }
		try {
			if(switchStatusReceiver != null){
				getContext().unregisterReceiver(switchStatusReceiver);
			}
		}catch(Throwable e){
			
		}
	}
	@Override
	public void callBack(boolean isOn) {
		// In init, the controller gets this callback before initQuickSwitch finds the flashlight
		// icon, so the null check covers a report that arrives in between.
		if(flashlightSwitch != null){
			if(isOn){
				flashlightSwitch.setStatus(2);
			}else{
				flashlightSwitch.setStatus(0);
			}
		}
	}

	private boolean flashOn;
	private Camera camera=null;
}
