/*
 * Loads splash ad campaigns for one unit id and reports the outcome to an AdListener. It prefers a
 * local database cache, and fetches from the server only when nothing usable is cached. The cache
 * checks (loadCached, getCachedAds, hasCachedAds) all go through getValidCache, which throws the
 * cache away once its first entry is older than the app's cache timeout. A server fetch runs
 * TokenTask first and only then builds a CampaignRequest, whose CampaignLoadListener filters the
 * response and hands the survivors to loadIcons. loadIcons fetches images one ad at a time, stores
 * the ads that loaded, and fires notifyFilled or notifyError. A paging offset is kept per unit in
 * shared preferences and is advanced or reset at every outcome.
 */
package com.bralavo.splash.load;

import android.content.Context;
import android.graphics.Bitmap;

import com.bralavo.core.api.Ad;
import com.bralavo.core.api.AdError;
import com.bralavo.core.api.AdListener;
import com.bralavo.imageloader.core.ImageLoadListener;
import com.bralavo.imageloader.core.ImageLoader;
import com.mpcore.common.core.CampaignRequest;
import com.mpcore.common.core.Const;
import com.mpcore.common.core.SDKContext;
import com.mpcore.common.db.CampaignDao;
import com.mpcore.common.db.DbHelper;
import com.mpcore.common.db.ExcludeDao;
import com.mpcore.common.db.FlashCallback;
import com.mpcore.common.entity.Campaign;
import com.mpcore.common.entity.CampaignResponse;
import com.mpcore.common.entity.ExcludeRecord;
import com.mpcore.common.entity.InstalledRecord;
import com.mpcore.common.setting.AppSetting;
import com.mpcore.common.setting.AppSettingManager;
import com.mpcore.common.setting.UnitSetting;
import com.mpcore.common.setting.UnitSettingManager;
import com.mpcore.common.task.CommonTask;
import com.mpcore.common.task.RequestHelper;
import com.mpcore.common.task.TaskRunner;
import com.mpcore.common.utils.CommonUtil;
import com.mpcore.common.utils.DensityUtils;
import com.mpcore.common.utils.LogUtil;
import com.mpcore.common.utils.SPUtil;

import org.json.JSONArray;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class SplashAdLoader {
    /**
     * Unit-setting ad count that normalizeCount replaces with adNum, so the server is asked for as
     * many ads as this loader keeps.
     */
    public static final int AUTO_COUNT = -2;
    public static final int ZERO_COUNT = 0;
    private static final String TAG = SplashAdLoader.class.getSimpleName();
    private AdListener adListener;
    /**
     * Both settings are fetched lazily on first use and then reused for the loader's lifetime.
     */
    UnitSetting unitSetting;
    AppSetting appSetting;
    protected int adType;
    String extraParam;
    /**
     * Held weakly, so every use re-reads it and must cope with null once the context is gone.
     */
    WeakReference<Context> contextRef;
    /**
     * Set to 1 by the constructor. It caps how many cached or returned campaigns are considered,
     * and it scales the offset limit.
     */
    int adNum;
    /**
     * Created lazily by TokenTask the first time a token is read.
     */
    private DbHelper dbHelper;
    /**
     * Server paging position, persisted under "offset_" plus the unit id. It grows by the number
     * of ads loaded and drops to 0 on failure, on an empty result, or when it passes the page
     * limit.
     */
    int offset;
    /**
     * Stamped on every returned campaign, but forwarded to the request only when it is 1 or 2.
     */
    int sortType;
    /**
     * Hands the token from TokenTask to the request step, keyed by the UUID that requestCampaigns
     * creates per request.
     */
    Map<UUID, String> tokenMap;
    String unitId;
    private RequestHelper requestHelper;

    /**
     * Background task that reads the unit's stored token so requestCampaigns can attach it to the
     * next server request.
     */
    final class TokenTask extends CommonTask {
        private UUID uuid;
        private Context context;

        public TokenTask(UUID uuid, Context context) {
            this.uuid = uuid;
            this.context = context;
        }

        @Override
        public final void execute() {
            // Any failure is swallowed, so the map may lack this UUID and the request then goes
            // out without a token.
            try {
                Context taskContext = this.context;
                if (taskContext != null) {
                    if (SplashAdLoader.this.dbHelper == null) {
                        SplashAdLoader.this.dbHelper = DbHelper.getInstance(taskContext);
                    }

                    // Expired tokens are purged before the lookup, so a stale token is never
                    // handed on.
                    FlashCallback tokenStore = FlashCallback.getInstance(SplashAdLoader.this.dbHelper);
                    tokenStore.cleanExpired();
                    String tokenValue = tokenStore.getToken(SplashAdLoader.this.unitId);
                    if (SplashAdLoader.this.tokenMap != null) {
                        // The token is stored even if it is null; the request step only checks
                        // containsKey.
                        SplashAdLoader.this.tokenMap.put(this.uuid, tokenValue);
                    }
                }
            } catch (Exception e) {
            }

        }

        @Override
        public final void onStart() {
        }

        @Override
        public final void onEnd() {
        }
    }

    /**
     * Receives the server response, filters out installed apps, records exclusions and starts
     * image loading. It notifies errors only when not silent, except for the empty-response case.
     */
    final class CampaignLoadListener implements CampaignRequest.Listener {
        /**
         * requestCampaigns always sets this to true, so failures caught in this listener produce
         * no callback on that path.
         */
        private boolean silent = false;

        @Override
        public final void onSuccess(final CampaignResponse campaignInfo) {
            try {
                LogUtil.debug(SplashAdLoader.TAG, "load campaign onSuccess");
                if (campaignInfo != null) {
                    List<Campaign> campaigns = campaignInfo.getCampaigns();
                    Context context = contextRef.get();
                    List<Ad> uninstalledCampaigns = new ArrayList<>();
                    int cacheType = 1;
                    if (campaigns != null && campaigns.size() > 0) {
                        boolean installedRecordAdded = false;
                        for(int i = 0; i < campaigns.size(); ++i) {
                            final Campaign campaign = campaigns.get(i);
                            campaign.setSortType(sortType);
                            // Low ratings are shown as 4 or 5 stars, picked by the id's parity
                            if(campaign.getRating() < 3.0D) {
                                if(Long.parseLong(campaign.getId()) % 2L == 0L) {
                                    campaign.setRating(4.0D);
                                } else {
                                    campaign.setRating(5.0D);
                                }
                            }

                            // Installed apps are recorded instead of shown, but only when the
                            // installed-record list exists.
                            if(SDKContext.isInstalled(campaign.getPackageName())) {
                                if(SDKContext.getInstalledRecords() != null) {
                                    SDKContext.addInstalledRecord(new InstalledRecord(campaign.getId(), campaign.getPackageName(), System.currentTimeMillis()));
                                    installedRecordAdded = true;
                                }
                            } else if(i < adNum) {
                                uninstalledCampaigns.add(campaign);
                            }
                        }

                        // The records are saved once after the loop, rather than once per
                        // installed campaign.
                        if(installedRecordAdded) {
                            SDKContext.getInstance().saveInstalledRecords();
                        }

                        List<Ad> loadList;
                        if(uninstalledCampaigns.size() > 0) {
                            loadList = new ArrayList<>();
                            // Without a context, loadList stays empty, which ends as the "APP
                            // INSTALLED" error in loadIcons.
                            if(context != null) {
                                ExcludeDao excludeDao = ExcludeDao.getInstance(DbHelper.getInstance(context));
                                excludeDao.cleanExpired();

                                for(int i = 0; i < uninstalledCampaigns.size(); ++i) {
                                    Campaign campaign = (Campaign) uninstalledCampaigns.get(i);
                                    // Campaigns with offer type 99 are skipped, and the adNum cap
                                    // is applied a second time here.
                                    if(i < adNum && campaign.getOfferType() != 99) {
                                        // cacheType ends up as the cache type of the last campaign
                                        // kept; it stays 1 when none is kept.
                                        cacheType = campaign.getCacheType();
                                        loadList.add(campaign);
                                        // An exclusion record is written once per campaign and
                                        // unit, starting at count 0 with the current time. Later
                                        // requests then send its id in the exclude list.
                                        if(!excludeDao.exists(campaign.getId(), unitId)) {
                                            ExcludeRecord record = new ExcludeRecord();
                                            record.setCampaignId(campaign.getId());
                                            record.setExcludeType(campaign.getExcludeType());
                                            record.initStatus();
                                            record.setCount(0);
                                            record.setTime(System.currentTimeMillis());
                                            excludeDao.insert(record, unitId);
                                        }
                                    }
                                }
                            }
                        } else {
                            loadList = new ArrayList<>();
                        }

                        loadIcons(loadList, 0, new ArrayList<Ad>(), cacheType);
                    } else {
                        // An empty campaign list resets paging and reports code 3 even when the
                        // listener is silent.
                        offset = 0;
                        SPUtil.putInt(contextRef.get(), Const.SP_NAME, "offset_" + unitId, offset);
                        AdError error = new AdError();
                        error.setCode(3);
                        error.setMessage("SERVER ERROR");
                        notifyError(error);
                    }
                }
            } catch (Exception e) {
                // This also catches errors from any step above, such as parsing a non-numeric
                // campaign id.
                if (!silent) {
                    AdError error = new AdError();
                    error.setCode(3);
                    error.setMessage("SERVER ERROR");
                    notifyError(error);
                }

            }

        }

        @Override
        public final void onFailed(String message) {
            LogUtil.debug(SplashAdLoader.TAG, "load campaign onFailed");
            offset = 0;
            SPUtil.putInt(contextRef.get(), Const.SP_NAME, "offset_" + unitId, offset);
            if (!silent) {
                AdError error = new AdError();
                error.setCode(3);
                error.setMessage("SERVER ERROR");
                notifyError(error);
            }

        }

        private boolean isSilent() {
            return this.silent;
        }

        public final void setSilent(boolean silent) {
            this.silent = silent;
        }


        /**
         * Private constructor, so only SplashAdLoader creates these listeners.
         */
        private CampaignLoadListener() {
        }
    }

    /**
     * The loader starts with adNum 1 and an empty token map. The offset is restored from a
     * previous run, defaulting to 0.
     */
    public SplashAdLoader(Context context, String unitIdParam) {
        tokenMap = new HashMap<>();
        contextRef = new WeakReference<>(context);
        unitId = unitIdParam;
        this.adNum = 1;
        requestHelper = new RequestHelper(context, unitIdParam);
        offset = SPUtil.getInt(contextRef.get(), Const.SP_NAME, "offset_" + unitId, 0);
    }

    public final void setAdListener(AdListener adListenerParam) {
        adListener = adListenerParam;
    }

    private int getSortType() {
        return sortType;
    }

    private void setSortType(int sortTypeParam) {
        sortType = sortTypeParam;
    }

    private int getAdType() {
        return adType;
    }

    /**
     * adType otherwise stays at the int default 0. It is sent with each request and passed to
     * initUnit by reportRequest.
     */
    public final void useDefaultAdType() {
        adType = 279;
    }

    public final void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    /**
     * Cache-first load. If any valid cached campaign is still uninstalled, the listener is told
     * the ad is filled without a network call. Otherwise the cache is cleared and a server request
     * starts.
     */
    public final void loadCached() {
        try {
            reportRequest();
            Context context = contextRef.get();
            List<Campaign> cachedCampaigns = getValidCache();
            List<Ad> availableAds = new ArrayList<>();
            // Each installed app is deleted from the cache so it is not offered again; the rest
            // count as available.
            if (cachedCampaigns != null && cachedCampaigns.size() > 0) {
                for (int i = 0; i < cachedCampaigns.size(); ++i) {
                    Ad ad = cachedCampaigns.get(i);
                    if (context != null) {
                        if (SDKContext.isInstalled(ad.getPackageName())) {
                            CampaignDao.getInstance(DbHelper.getInstance(context)).delete(ad.getId(), unitId);
                        } else {
                            availableAds.add(ad);
                        }
                    }
                }

                if (availableAds.size() > 0) {
                    notifyFilled();
                } else {
                    // All cached entries were installed apps, so cache type 1 is cleared before
                    // refetching.
                    CampaignDao.getInstance(DbHelper.getInstance(context)).clean(unitId, 1);
                    requestCampaigns(context);
                }
            } else if (context != null) {
                requestCampaigns(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns up to adNum cached ads and consumes them: every ad inspected is deleted from the
     * cache, whether or not it is returned. The method returns null when nothing usable remains or
     * on any error.
     */
    public final List<Ad> getCachedAds() {
        try {
            reportRequest();
            Context context = contextRef.get();
            List<Campaign> bralavoCampaignList;
            if (context != null) {
                SplashAdManager.getInstance();
                bralavoCampaignList = getValidCache();
                List<Ad> adCampaignList = new ArrayList<>();
                if (bralavoCampaignList != null && bralavoCampaignList.size() > 0) {
                    for (int i = 0; i < bralavoCampaignList.size(); ++i) {
                        Ad ad = bralavoCampaignList.get(i);
                        // Only the first adNum entries are considered; getValidCache already
                        // queried at most adNum.
                        if (i < adNum) {
                            if (!SDKContext.isInstalled(ad.getPackageName())) {
                                adCampaignList.add(ad);
                            }

                            // Deleting returned ads too means each cached ad is handed out at most
                            // once.
                            CampaignDao.getInstance(DbHelper.getInstance(context)).delete(ad.getId(), unitId);
                        }
                    }

                    if (adCampaignList.size() > 0) {
                        return adCampaignList;
                    }

                    // Every inspected ad was installed, so the unit's type-1 cache is cleared.
                    CampaignDao.getInstance(DbHelper.getInstance(context)).clean(unitId, 1);
                }
            }
        } catch (Exception e) {
            return null;
        }

        return null;
    }

    /**
     * Unlike getCachedAds, this only checks: uninstalled ads stay cached, and only installed ones
     * are deleted.
     */
    public final boolean hasCachedAds() {
        try {
            reportRequest();
            Context context = contextRef.get();
            List<Campaign> cachedList;
            List<Ad> availableList;
            if (context != null) {
                SplashAdManager.getInstance();
                cachedList = getValidCache();
                availableList = new ArrayList<>();
                if (cachedList != null && cachedList.size() > 0) {
                    for (int i = 0; i < cachedList.size(); ++i) {
                        Ad ad = cachedList.get(i);
                        if (i < adNum) {
                            if (!SDKContext.isInstalled(ad.getPackageName())) {
                                availableList.add(ad);
                            } else {
                                CampaignDao.getInstance(DbHelper.getInstance(context)).delete(ad.getId(), unitId);
                            }
                        }
                    }

                    // When every candidate was installed, the cache is cleared and false is
                    // returned.
                    if (availableList.size() > 0) {
                        return true;
                    }

                    CampaignDao.getInstance(DbHelper.getInstance(context)).clean(unitId, 1);
                }
            }
        } catch (Exception e) {
            return false;
        }

        return false;
    }

    /**
     * Returns true when the network may be used. That covers a missing network-state permission,
     * which cannot be checked, an available network, or an exception. It returns false only when
     * no network is found, and reports code 2 first unless silent.
     */
    private boolean checkNetwork(Context context, boolean silent) {
        try {
            if (!DensityUtils.hasPermission("android.permission.ACCESS_NETWORK_STATE", context)) {
                return true;
            }

            if (DensityUtils.isNetworkAvailable(context)) {
                return true;
            }

            if (!silent) {
                AdError error = new AdError();
                error.setCode(2);
                error.setMessage("NETWORK ERROR");
                this.notifyError(error);
                return false;
            }
        } catch (Exception e) {
            // A failed check is treated as connected, so the request still proceeds.
            return true;
        }

        return false;
    }

    /**
     * Two-stage server fetch. TokenTask runs first, and the request is built on the SDK executor
     * only after the task reports FINISHED, so the token it stored can be read. Every step
     * swallows its exceptions.
     */
    private void requestCampaigns(final Context context) {
        try {
            // This first check is always silent; the network is checked again just before the
            // request is built.
            if (checkNetwork(context, true)) {
                final UUID uuid = CommonUtil.createUuid();
                TokenTask tokenTask = new TokenTask(uuid, context);
                // Fixed to true, so the network and server errors inside this path are not
                // reported through notifyError.
                final boolean silent = true;
                new TaskRunner(context).run(tokenTask, new CommonTask.OnStateChangeListener() {

                    @Override
                    public final void onStateChanged(int state) {
                        if (state == CommonTask.State.FINISHED) {
                            SDKContext.getInstance().execute(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (!checkNetwork(context, silent)) {
                                            return;
                                        }

                                        // Settings are loaded here only if nothing loaded them
                                        // earlier; unitSetting is needed for the page limit below.
                                        if (appSetting == null) {
                                            appSetting = AppSettingManager.getInstance(SDKContext.getInstance().getContext()).getAppSetting(SDKContext.getInstance().getAppId());
                                        }

                                        if (unitSetting == null) {
                                            unitSetting = UnitSettingManager.getInstance(SDKContext.getInstance().getContext()).getUnitSetting(unitId, 42);
                                        }

                                        // The listener stays silent as well, so request failures
                                        // reset the offset but raise no callback.
                                        CampaignRequest request = new CampaignRequest(context, SplashAdLoader.this.unitId, false);
                                        CampaignLoadListener loadListener = new CampaignLoadListener();
                                        loadListener.setSilent(silent);
                                        request.setListener(loadListener);
                                        request.prepare();
                                        request.setAdType("" + adType);
                                        request.setExtra(extraParam);
                                        // Start over once the offset passes the allowed number of pages
                                        if (offset > unitSetting.getMaxOffsetPage() * adNum) {
                                            offset = 0;
                                            SPUtil.putInt(contextRef.get(), Const.SP_NAME, "offset_" + SplashAdLoader.this.unitId, offset);
                                        }

                                        request.setOffset(offset);
                                        request.setRequestNum(adNum);


                                        // A count of AUTO_COUNT becomes adNum. Zero or any other
                                        // non-positive value becomes -1, which aborts the request
                                        // with no callback.
                                        int count = normalizeCount(unitSetting.getAdNum());
                                        if (count <= 0) {
                                            return;
                                        }

                                        request.setAdNum(count);
                                        // Any other sort value leaves the request's own default in
                                        // place.
                                        if (sortType == 2 || sortType == 1) {
                                            request.setSortType(sortType);
                                        }

                                        // Ids of campaigns that were already shown are sent to be left out
                                        JSONArray array = new JSONArray();
                                        long[] excludeIds = ExcludeDao.getInstance(DbHelper.getInstance(context)).getExcludeIds(unitId);
                                        if (excludeIds != null) {
                                            for (long excludeId : excludeIds) {
                                                array.put(excludeId);
                                            }
                                        }

                                        if (array.length() > 0) {
                                            request.setExcludeIds(array.toString());
                                        }

                                        // The token is read once and removed, so the map does not
                                        // grow across requests. If TokenTask failed, no token is
                                        // set.
                                        if (tokenMap != null) {
                                            if (tokenMap.containsKey(uuid)) {
                                                request.setToken(tokenMap.get(uuid));
                                                tokenMap.remove(uuid);
                                            }
                                        }

                                        request.setReqType("1");
                                        request.load(silent);

                                    } catch (Exception e) {
                                        if (!silent) {
                                            AdError error = new AdError();
                                            error.setCode(3);
                                            error.setMessage("SERVER ERROR");
                                            notifyError(error);
                                        }
                                    }

                                }
                            });
                        }

                    }
                });
            }
        } catch (Exception e) {
        }

    }

    /**
     * Maps a configured ad count to a request size. For example, with adNum 1: -2 gives 1, 0 or -5
     * gives -1, and 3 stays 3.
     */
    private int normalizeCount(int count) {
        int result = count;
        if (count == AUTO_COUNT) {
            result = this.adNum;
        } else if (count <= 0) {
            result = -1;
        }

        return result;
    }

    /**
     * Loads icon and image of each ad in turn; once all are done, the ads whose images
     * loaded are cached and the listener is told.
     */
    private void loadIcons(final List<Ad> list, final int index, final List<Ad> loadedList, final int cacheType) {
        // Terminal step, reached after the last ad's callbacks, or at once for an empty list.
        if (index >= list.size()) {
            try {
                Context context = this.contextRef.get();
                if (context != null) {
                    CampaignDao campaignDao = CampaignDao.getInstance(DbHelper.getInstance(context));
                    // The unit's cache of this type is replaced, not appended to; with nothing
                    // loaded it is simply emptied.
                    campaignDao.clean(this.unitId, cacheType);
                    if (loadedList != null && loadedList.size() > 0) {
                        for (Ad ad : loadedList) {
                            campaignDao.insert((Campaign) ad, unitId);
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Paging moves past the ads just loaded. For example, offset 4 with 1 ad loaded
            // becomes 5, while no loaded ads resets it to 0.
            if (loadedList != null && loadedList.size() > 0) {
                this.offset += loadedList.size();
                SPUtil.putInt(this.contextRef.get(), Const.SP_NAME, "offset_" + this.unitId, offset);
            } else {
                this.offset = 0;
                SPUtil.putInt(this.contextRef.get(), Const.SP_NAME, "offset_" + this.unitId, offset);
            }

            // Code 4 is also what an empty input list produces, for instance when every campaign
            // was an installed app.
            if (loadedList != null && loadedList.size() > 0) {
                notifyFilled();
            } else {
                AdError error = new AdError();
                error.setMessage("APP INSTALLED");
                error.setCode(4);
                this.notifyError(error);
            }
        } else {
            // Each ad is processed only after the previous one's callbacks finish, because each
            // callback makes the next recursive call.
            final Ad ad = list.get(index);
            ImageLoader imageLoader = ImageLoader.getInstance(contextRef.get());
            String iconUrl = ad.getIconUrl();
            // The image is requested only after the icon succeeds. An ad counts as loaded only
            // when both images arrive.
            ImageLoadListener iconListener = new ImageLoadListener() {

                @Override
                public final void onSuccessLoad(Bitmap bitmap, String url) {
                    ImageLoader.getInstance(contextRef.get()).load(ad.getImageUrl(), new ImageLoadListener() {
                        @Override
                        public final void onSuccessLoad(Bitmap bitmap, String url) {
                            loadedList.add(ad);
                            loadIcons(list, index + 1, loadedList, cacheType);
                        }

                        @Override
                        public final void onFailedLoad(String url, String message) {
                            // A failed main image skips the ad but continues with the next index,
                            // so one bad URL never stops the chain.
                            loadIcons(list, index + 1, loadedList, cacheType);
                        }
                    });
                }

                @Override
                public final void onFailedLoad(String url, String message) {
                    // A failed icon skips the image load for this ad entirely.
                    loadIcons(list, index + 1, loadedList, cacheType);
                }
            };
            imageLoader.load(iconUrl, iconListener);
        }

    }

    /**
     * Same replace-then-insert step as the end of loadIcons: clears the unit's entries of this
     * cache type, then stores the given ads.
     */
    private void cacheAds(List<Ad> ads, int cacheType) {
        try {
            Context context = this.contextRef.get();
            if (context != null) {
                CampaignDao cacheMgr = CampaignDao.getInstance(DbHelper.getInstance(context));
                cacheMgr.clean(this.unitId, cacheType);
                if (ads != null && ads.size() > 0) {
                    for (Ad campaign : ads) {
                        cacheMgr.insert((Campaign) campaign, this.unitId);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Drops the listener so no further callbacks are delivered, and discards any pending tokens.
     */
    private void release() {
        try {
            this.adListener = null;
            if (this.tokenMap != null) {
                this.tokenMap.clear();
            }
        } catch (Exception e) {

        }

    }

    /**
     * Returns at most adNum cached campaigns. The age of the first entry decides for the whole
     * list. It returns null when the cache is empty, expired or unreadable.
     */
    private List<Campaign> getValidCache() {
        try {
            Context context = this.contextRef.get();
            if (context != null) {
                CampaignDao cacheMgr = CampaignDao.getInstance(DbHelper.getInstance(context));
                // The age check below uses only the first returned entry, so query order decides
                // which timestamp counts.
                List<Campaign> bralavoCampaignList = cacheMgr.query(unitId, this.adNum);
                if (bralavoCampaignList != null && bralavoCampaignList.size() > 0) {
                    if (appSetting == null) {
                        appSetting = AppSettingManager.getInstance(SDKContext.getInstance().getContext()).getAppSetting(SDKContext.getInstance().getAppId());
                    }

                    long cacheTime = appSetting.getCacheTimeout();
                    Campaign firstCampaign = bralavoCampaignList.get(0);
                    // For example, with a one-hour timeout, an entry stored two hours ago clears
                    // the type-1 cache and yields null.
                    if (System.currentTimeMillis() - firstCampaign.getTimestamp() > cacheTime) {
                        cacheMgr.clean(unitId, 1);
                        bralavoCampaignList = null;
                    }

                    return bralavoCampaignList;
                }
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Registers the unit and its ad type with the SDK context; called at the start of every cache
     * check.
     */
    private void reportRequest() {
        SDKContext.getInstance().initUnit(unitId, adType);
    }

    /**
     * Delivers a list of ads through onAdLoaded; it does nothing when no listener is set.
     */
    private void notifyLoaded(List<Ad> ads) {
        LogUtil.debug(TAG, "onLoadAdCallback");
        if (adListener != null) {
            this.adListener.onAdLoaded(ads);
        }
    }

    /**
     * Package-private so that code outside this class in the package can also signal a fill.
     */
    final void notifyFilled() {
        LogUtil.debug(TAG, "onFillCallback");
        if (adListener != null) {
            adListener.onAdfilled();
        }
    }

    /**
     * Errors are dropped silently once release has cleared the listener.
     */
    private void notifyError(AdError error) {
        if (adListener != null) {
            LogUtil.debug(TAG, "onLoadErrorCallback");
            adListener.onLoadError(error);
        }
    }

}
