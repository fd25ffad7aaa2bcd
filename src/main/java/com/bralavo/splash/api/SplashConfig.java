/*
 * Parcelable settings for a splash ad: orientation, skip countdown, close and auto-skip flags, an
 * auto-reload flag, colour and icon resource ids, and a local app name and slogan. The Parcel
 * constructor and writeToParcel must handle the fields in the same order and with the same types,
 * so that a config can travel inside an Intent or Bundle. The getters and setters only store and
 * return values and check nothing.
 */
package com.bralavo.splash.api;

import android.os.Parcel;
import android.os.Parcelable;

public class SplashConfig implements Parcelable {
    
    /**
     * Defaults to 1; setOrientation stores any int as given, with no range check.
     */
    private int orientation = 1;
    
    /**
     * Defaults to 5; setSkipDuration accepts any int, including zero or negative values, without
     * checks.
     */
    private int skipDuration = 5;
    
    private boolean supportCloseByHand = true;
    
    private boolean autoSkip = true;
    
    /**
     * When true, SplashAdController.getAdList starts a new loadAd right after it takes the cached
     * ads.
     */
    private boolean autoLoadAd = false;
    
    /**
     * This and the other resource id fields stay 0 unless a setter is called.
     */
    private int backgroundColorId ;
    
    private int adTitleColorId;
    
    private int buttonBgColorId;
    
    private int buttonTextColorId;
    
    /**
     * May be null; Parcel.writeString and readString carry null through, so a null name survives a
     * parcel round trip.
     */
    private String localAppName;
    
    private String localAppSlogan;
    
    private int localAppIconId;
    
    private int localAppNameColorId;
    
    private int localAppSloganColorId;
    
    public SplashConfig() {
    }
    
    /**
     * Reads in exactly the order writeToParcel writes: two ints, three booleans as bytes, four
     * ints, two strings, then three ints. Reordering either side shifts every later field.
     */
    protected SplashConfig(Parcel in) {
        this.orientation = in.readInt();
        this.skipDuration = in.readInt();
        // Each boolean travels as one byte, and any nonzero byte reads back as true.
        this.supportCloseByHand = in.readByte() != 0;
        this.autoSkip = in.readByte() != 0;
        this.autoLoadAd = in.readByte() != 0;
        this.backgroundColorId = in.readInt();
        this.adTitleColorId = in.readInt();
        this.buttonBgColorId = in.readInt();
        this.buttonTextColorId = in.readInt();
        this.localAppName = in.readString();
        this.localAppSlogan = in.readString();
        this.localAppIconId = in.readInt();
        this.localAppNameColorId = in.readInt();
        this.localAppSloganColorId = in.readInt();
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This sequence is the wire format that the Parcel constructor mirrors, so a new field
        // must go in at the same position in both methods.
        dest.writeInt(this.orientation);
        dest.writeInt(this.skipDuration);
        dest.writeByte((byte) (this.supportCloseByHand ? 1 : 0));
        dest.writeByte((byte) (this.autoSkip ? 1 : 0));
        dest.writeByte((byte) (this.autoLoadAd ? 1 : 0));
        dest.writeInt(this.backgroundColorId);
        dest.writeInt(this.adTitleColorId);
        dest.writeInt(this.buttonBgColorId);
        dest.writeInt(this.buttonTextColorId);
        dest.writeString(this.localAppName);
        dest.writeString(this.localAppSlogan);
        dest.writeInt(this.localAppIconId);
        dest.writeInt(this.localAppNameColorId);
        dest.writeInt(this.localAppSloganColorId);
    }
    
    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }
    
    /**
     * Parcelable needs this; Android uses it to rebuild single configs and arrays from a Parcel.
     */
    public static final Creator<SplashConfig> CREATOR = new Creator<SplashConfig>() {
        @Override
        public SplashConfig createFromParcel(Parcel source) {
            return new SplashConfig(source);
        }
        
        @Override
        public SplashConfig[] newArray(int size) {
            return new SplashConfig[size];
        }
    };
    
    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getSkipDuration() {
        return skipDuration;
    }

    public void setSkipDuration(int skipDuration) {
        this.skipDuration = skipDuration;
    }

    public boolean isSupportCloseByHand() {
        return supportCloseByHand;
    }

    public void setIsSupportCloseByHand(boolean supportCloseByHand) {
        this.supportCloseByHand = supportCloseByHand;
    }

    public boolean isAutoSkip() {
        return autoSkip;
    }

    public void setIsAutoSkip(boolean autoSkip) {
        this.autoSkip = autoSkip;
    }

    public boolean isAutoLoadAd() {
        return autoLoadAd;
    }

    public void setIsAutoLoadAd(boolean autoLoadAd) {
        this.autoLoadAd = autoLoadAd;
    }

    public int getBackgroundColorId() {
        return backgroundColorId;
    }

    public void setBackgroundColorId(int backgroundColorId) {
        this.backgroundColorId = backgroundColorId;
    }

    public int getAdTitleColorId() {
        return adTitleColorId;
    }

    public void setAdTitleColorId(int adTitleColorId) {
        this.adTitleColorId = adTitleColorId;
    }

    public int getButtonBgColorId() {
        return buttonBgColorId;
    }

    public void setButtonBgColorId(int buttonBgColorId) {
        this.buttonBgColorId = buttonBgColorId;
    }

    public int getButtonTextColorId() {
        return buttonTextColorId;
    }

    public void setButtonTextColorId(int buttonTextColorId) {
        this.buttonTextColorId = buttonTextColorId;
    }

    public String getLocalAppName() {
        return localAppName;
    }

    public void setLocalAppName(String localAppName) {
        this.localAppName = localAppName;
    }

    public String getLocalAppSlogan() {
        return localAppSlogan;
    }

    public void setLocalAppSlogan(String localAppSlogan) {
        this.localAppSlogan = localAppSlogan;
    }

    public int getLocalAppIconId() {
        return localAppIconId;
    }

    public void setLocalAppIconId(int localAppIconId) {
        this.localAppIconId = localAppIconId;
    }

    public int getLocalAppNameColorId() {
        return localAppNameColorId;
    }

    public void setLocalAppNameColorId(int localAppNameColorId) {
        this.localAppNameColorId = localAppNameColorId;
    }

    public int getLocalAppSloganColorId() {
        return localAppSloganColorId;
    }

    public void setLocalAppSloganColorId(int localAppSloganColorId) {
        this.localAppSloganColorId = localAppSloganColorId;
    }
}
