/*
 * Acts as the Cocos2d-x host activity, loading the native library, handing device and storage
 * details to GameInterface and passing itself to each ads, login, payment, share and analytics
 * wrapper at creation. It holds a screen-bright wake lock while in the foreground, releasing it on
 * pause and destroy and taking a new one on resume. Ads permission is handled either during
 * creation or in the permission callback, depending on whether READ_PHONE_STATE was already
 * granted. Activity results go to the login, payment and share wrappers, and the back key needs
 * two presses within two seconds to quit.
 */
package t4.common;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.fennotix.ad_tracking.ad_tracking;
import com.fennotix.admob.AdmobManip;
import com.fennotix.facebookads.FacebookAdsManip;
import com.fennotix.facebooklogin.FacebookLoginManip;
import com.fennotix.facebookshare.FacebookShareManip;
import com.fennotix.googlelogin.GoogleLoginManip;
import com.fennotix.googlepay.GooglePayManip;
import com.fennotix.bralavo.BralavoManip;
import com.fennotix.umeng.umeng;

import java.io.File;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2dx.lib.Cocos2dxActivity;

public class T4Activity extends Cocos2dxActivity{

    static {
        // Loads the native library when the class is first used, before any instance exists.
        System.loadLibrary("The9_cli");
    }

    static HashMap<Integer, String> m_product_list = null;


    static final int REQUEST_READ_PHONE_STATE = 1;
    static final String TAG = "T4Activity";
    /**
     * Time of the last back press that showed the exit toast; 0 means none yet.
     */
    private long exitTime = 0;

    static final String GOOGLE_PLAY = "com.android.vending";

    static T4Activity t4Obj = null;

    @Override
    protected void onCreate(Bundle savedInstanceState ) {
        // Set before super.onCreate, so getInstance returns this activity from then on; before any
        // onCreate it returns null.
        t4Obj = this;
        super.onCreate(savedInstanceState);

        int permissionCheck = ContextCompat.checkSelfPermission(this,Manifest.permission.READ_PHONE_STATE);
        Log.d(TAG,"permissionChecka: " + permissionCheck);
        Log.d(TAG,"PackageManager.PERMISSION_GRANTED: " + PackageManager.PERMISSION_GRANTED);

        boolean permissionReadPhoneStated = false;

        // When permission is missing, the request is sent and its answer arrives later in
        // onRequestPermissionsResult.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{ Manifest.permission.READ_PHONE_STATE},
                    REQUEST_READ_PHONE_STATE);
            permissionReadPhoneStated = false;
        }
        else{
            permissionReadPhoneStated = true;
        }

        String androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        // Plain string concatenation: a null ANDROID_ID shows up as the text "null" at the start.
        String deviceId = androidId + Build.SERIAL;
        Log.d("T4Activity", "==========deviceId: " + deviceId);

        GameInterface.setAndroidApk(getApplicationInfo().publicSourceDir, deviceId);
        GameInterface.setJavaVM();
        GameInterface.setInternalDir(getFilesDir().getAbsolutePath());
        // getExternalFilesDir returns null when shared storage is unavailable, and then no
        // external directory is passed on.
        File extDirFile = getExternalFilesDir(null);
        if (extDirFile != null) {
            GameInterface.setExternalDir(extDirFile.getAbsolutePath());
        }
        GameInterface.setAssetManager(getAssets());

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Acquired with no timeout, so it stays held until onPause, onResume or onDestroy releases
        // it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyLock");
        mWakeLock.acquire();

        ad_tracking.setActivity(this);

        umeng.setActivity(this);

        GooglePayManip.setActivity(this);

        GoogleLoginManip.setActivity(this);

        // Only the already-granted case calls permission here; otherwise it is called, along with
        // initAds, once the user grants access.
        if( permissionReadPhoneStated ){
            AdmobManip.permission();
        }

        FacebookLoginManip.setActivity(this);

        FacebookShareManip.setActivity(this);

        FacebookAdsManip.setActivity(this);

        AdmobManip.setActivity(this);

        BralavoManip.setActivity(this);

        Log.d(TAG, "T4Activity onCreate complete");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "onRequestPermissionsResult");
        switch (requestCode) {
            case REQUEST_READ_PHONE_STATE:
                // grantResults can be empty when the request is cancelled, so its length is
                // checked before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // success!
                    AdmobManip.permission();
                    AdmobManip.initAds();
                    Log.d(TAG, "initAds");
                }
                break;
        }
    }

    @Override
    public void onDrawFrame(GL10 gl)
    {
        FacebookShareManip.onDrawFrame(gl);
    }

    public void onNativeInited(){}

    public void viewMoreGame()
    {

    }

    public void doBilling(int id, String name, float price, String order_id)
    {

    }

    public void retryBilling(int id, String name, float price, String order_id)
    {

    }
    /**
     * Returns 0, as getPaymentServiceType does, whatever the input.
     */
    public int requestQueryPaymentProductPriceInfos()
    {
        return 0;
    }

    public int getPaymentServiceType(){
        return 0;
    }


    /**
     * finish is followed by System.exit(0), which ends the whole process rather than just this
     * activity.
     */
    public void promptExit(){
        Log.d(TAG, "promptExit");
        finish();
        System.exit(0);
    }

    public void linkTo() {
        Intent intent=new Intent();
        intent.setAction("android.intent.action.VIEW");
        // Limits the view intent to the Play Store app; if that app is missing, startActivity
        // throws ActivityNotFoundException.
        intent.setPackage(GOOGLE_PLAY);    //desired Intent package name
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.example.game"));
        startActivity(intent);
    }

    public void getUserIdBySendingEvent(String url){

    }

    public static void s_responseCXXEvent(String eventName, String info){

    }

    public static T4Activity getInstance(){
        return t4Obj;
    }

    public void onConnectServer (String server_id, String server_name) {
        Log.d(TAG, "onConnectServer");
    }

    public void onRoleLogin (String role_id, String role_name, String role_level) {
        Log.d(TAG, "onRoleLogin");
    }

    public void onRoleLogout () {
        Log.d(TAG, "onRoleLogout");
    }

    private PowerManager.WakeLock mWakeLock;

    @Override
    protected void onPause() {
        Log.d(TAG, "onPause");
        super.onPause();
        umeng.onPause();
        // After the release the field is set to null, so a later onDestroy does not release the
        // same lock again.
        if(mWakeLock != null)
        {

            mWakeLock.release();
            mWakeLock = null;
        }
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume");
        super.onResume();
        umeng.onResume();

        // After onCreate the lock is still held here, so it is released before a fresh one is
        // taken, which leaves only one lock held.
        if(mWakeLock != null)
        {
            mWakeLock.release();
        }
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "MyLock");
        mWakeLock.acquire();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "T4Activity onDestroy");
        super.onDestroy();
        GooglePayManip.onDestroy();
        FacebookLoginManip.onDestroy();
        if(mWakeLock != null)
        {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    protected void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes first to the superclass and then to each of the four wrappers in this
        // order.
        GooglePayManip.onActivityResult(requestCode, resultCode, data);
        GoogleLoginManip.onActivityResult(requestCode, resultCode, data);
        FacebookLoginManip.onActivityResult(requestCode, resultCode, data);
        FacebookShareManip.onActivityResult(requestCode, resultCode, data);
    }

    public void onSendEvent(String eventName, String info){
        Log.d(TAG, "onSendEvent");
        // A null eventName throws NullPointerException; for "openurl", info is parsed as the URI
        // to open.
        if(eventName.equals("openurl")){
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(info)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d(TAG, "onKeyDown");
        boolean flag = false;

        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {

            flag = true;

            // exitTime starts at 0, so the first press always shows the toast: a press at 10,000
            // ms sets exitTime to 10,000, and a second at 11,500 gives 1,500, which is no more
            // than 2000, so promptExit runs.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "Click again to exit",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                promptExit();
            }

        } else {

            // Any other key, or a back-key event that is not ACTION_DOWN, falls through to the
            // superclass.
            flag = super.onKeyDown(keyCode, event);
        }

        return flag;
    }

}
