/*
 * Inflates an ad layout looked up by name and fills it with the first ad returned by a NativeAds
 * request. loadAd creates the request with this view as its listener and starts spinning the
 * loading glyph. onAdLoaded stops the spin, fills in the title, body, button text, star rating and
 * icon, registers the clickable views and shows the info area. onLoadError instead stops the spin
 * and shows the error view. setPlacementId must be called before loadAd, and destory releases the
 * request.
 */
package com.bralavo.boostplugin.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralavo.boostplugin.core.ResourceUtils;
import com.bralavo.boostplugin.core.ThemeManager;
import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.nativeads.api.NativeAds;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.mpcore.common.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdView extends RelativeLayout implements AdListener {
	
	
	RecycleImageView iconView ;
	TextView titleView ;
	TextView descView ;
	TextView loadingView ;
	TextView installButton ;
	String placementId ;
	LinearLayout rateLayout ;
	View infoArea ;
	View errorView ;
	NativeAds nativeAds;
	ValueAnimator loadingAnimator ;
	/**
	 * True from startLoadingAnim until stopLoadingAnim. It stops a retry tap while a spin is
	 * already running.
	 */
	boolean loading ;
	
    public NativeAdView(Context context) {
        super(context);
        init();
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init(){
    	
    	
    	LayoutInflater.from(getContext()).inflate(ResourceUtils.getResId(getContext(), "bralavo_boost_ad_layout", "layout"),this);
    	iconView =  findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_native_ad_icon", "id"));
    	titleView = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_native_ad_name", "id"));
    	rateLayout = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_rate_view", "id"));
    	descView = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_ad_desc", "id"));
    	infoArea = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_native_ad_info_area", "id"));
    	installButton = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_native_ad_install_btn", "id"));
    	// A 15dp corner radius and a 1dp stroke in the theme color give the install button a
    	// rounded outline.
    	int radius = DensityUtils.dpToPx(getContext(), 15);
		GradientDrawable backgroundGradientDrawable = new GradientDrawable();
		backgroundGradientDrawable.setStroke(DensityUtils.dpToPx(getContext(), 1), ThemeManager.getInstance().themeColor);
		backgroundGradientDrawable.setCornerRadius(radius);
    	installButton.setTextColor(ThemeManager.getInstance().themeColor);
		installButton.setBackgroundDrawable(backgroundGradientDrawable);
    	loadingView = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_ad_loading_view", "id"));
    	// loadingView shows a single glyph from this font asset, and the animator below rotates
    	// it.
    	Typeface iconfont = Typeface.createFromAsset(getContext().getAssets(), "fonts/bralavo_boost_iconfont.ttf");
		loadingView.setTypeface(iconfont);
		loadingView.setText("\ue608");
    	loadingView.setTextColor(ThemeManager.getInstance().themeColor);
    	errorView = findViewById(ResourceUtils.getResId(getContext(), "bralavo_boost_native_network_error", "id"));
                
        // One full turn every 400 ms at constant speed, repeating until stopLoadingAnim.
        loadingAnimator = ValueAnimator.ofFloat(0,1f);
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setDuration(400);

    
        loadingView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A retry runs only when no ad is shown and no load is running. It reuses
				// nativeAds, so loadAd must have created it first.
				if(infoArea.getVisibility() != VISIBLE && !loading) {
					startLoadingAnim();
					nativeAds.loadAd();
				}
			}
		});
    }
    
    public void startLoadingAnim() {
    	errorView.setVisibility(GONE);
        // Sets infinite repeat again, since stopLoadingAnim sets it to 0.
        loadingAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // The listeners of an earlier start are replaced, not added to.
        loadingAnimator.removeAllUpdateListeners();
        loadingAnimator.removeAllListeners();
        loadingAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // f runs from 0 to 1, so each cycle sweeps the rotation from 0 to 360 degrees.
                float f = (float) animation.getAnimatedValue();
                loadingView.setRotation(360f * f);
            }
        });
        loadingAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
            	// Rotation goes back to 0 on end or cancel, so the glyph rests upright.
            	loadingView.setRotation(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            	loadingView.setRotation(0);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        loadingAnimator.start();
        loading = true;
    }
    
    public void stopLoadingAnim() {
    	loading = false;
    	// end() jumps to the final value and fires onAnimationEnd, which sets the rotation back to
    	// 0.
    	loadingAnimator.setRepeatCount(0);
    	loadingAnimator.end();
    }
    
    public  void setPlacementId(String placementId) {
    	this.placementId = placementId;
    }
    
    public void loadAd() {
    	
    	errorView.setVisibility(GONE);
    	startLoadingAnim();
    	// Each call creates a new request object with this view as its listener.
    	nativeAds =  new NativeAds(getContext(), placementId, 1);
    	nativeAds.setListener(this);
    	nativeAds.loadAd();
    }
    
    /**
     * Lights the first rate stars and grays the rest. A rate above the child count is capped, and
     * zero or a negative rate lights none. For example, 3 with five child stars lights indices 0
     * to 2 and grays 3 and 4.
     */
    public void setRateCount(int rate) {
    	if(rate > rateLayout.getChildCount()) {
    		rate = rateLayout.getChildCount();
    	}
    	for(int i=0;i<rateLayout.getChildCount();i++) {
    		if(i<=rate-1) {
    			((ImageView)rateLayout.getChildAt(i)).setImageResource(ResourceUtils.getResId(getContext(),"bralavo_boost_ad_star","drawable"));
    		}
    		else {
    			((ImageView)rateLayout.getChildAt(i)).setImageResource(ResourceUtils.getResId(getContext(),"bralavo_boost_ad_star_gray","drawable"));
    		}
    	}
    }

	@Override
	public void onLoadError(AdError error) {
		stopLoadingAnim();
    	errorView.setVisibility(VISIBLE);
	}

	@Override
	public void onAdfilled() {
		
	}

	@Override
	public void onAdLoaded(List<Ad> adList) {
		stopLoadingAnim();
		if(adList == null || adList.size()<0) return;
		if(adList!=null && adList.size()>0) {
			// Only the first ad is shown. The rating is cut to an int, so 4.7 lights four stars.
			Ad ad = adList.get(0);
			titleView.setText(ad.getTitle());
			descView.setText(ad.getBody());
			installButton.setText(ad.getCta());
			setRateCount((int)ad.getRating());
			
			
			
			// The tag holds the URL this icon is waiting for, which the callback checks. Clearing
			// the drawable keeps the previous icon from showing in the meantime.
			iconView.setTag(ad.getIconUrl());
			iconView.setImageDrawable(null);
			ImageLoadListener imgCallback = new ImageLoadListener() {

				@Override
				public void onSuccessLoad(Bitmap bitmap, String requestUrl) {
					// Any exception from the tag check or from setting the bitmap is swallowed, so
					// a late callback cannot crash the view.
					try {
						// ignore results for an icon that has since been replaced
						if(((String) iconView.getTag()).equals(requestUrl)) {
							// Recycled bitmaps are skipped because drawing them fails.
							if(bitmap!=null && !bitmap.isRecycled()) {
								iconView.setImageBitmap(bitmap);
							}
						}
					}catch(Exception e) {
						
					}
				}

				@Override
				public void onFailedLoad(String requestUrl, String message) {

				}
			};
			ImageLoader.getInstance(getContext()).load(ad.getIconUrl(), imgCallback);

			List<View> clickViewList = new ArrayList<View>();
			// The info area, icon and button become the ad's click targets.
			clickViewList.add(infoArea);
			clickViewList.add(iconView);
			clickViewList.add(installButton);
			nativeAds.registerView(ad, this, clickViewList);
			iconView.setVisibility(VISIBLE);
			infoArea.setVisibility(VISIBLE);
			installButton.setVisibility(VISIBLE);
			loadingView.setVisibility(GONE);
		}
		
	}
	@Override
	public void onAdClicked(Ad ad) {
	}
	@Override
	public void onAdClickStart(Ad ad) {
		// The spinner is shown while the ad click is handled and hidden again when onAdClickEnd
		// arrives.
		loadingView.setVisibility(VISIBLE);
		startLoadingAnim();
	}
	@Override
	public void onAdClickEnd(Ad ad) {
		loadingView.setVisibility(INVISIBLE);
		stopLoadingAnim();
	}

	/**
	 * Releases the current request, if there is one. The view's contents are left as they are.
	 */
	public void destory() {
		if(nativeAds!=null)
			nativeAds.release();
	}

	@Override
	public void installedCallback() {
		
	}
	
	
}
