/*
 * Checks SplashAd loading against campaigns that SplashTestSupport serves from a temporary folder,
 * under Robolectric. The load helper builds a new SplashAd for a unit id, attaches an Events
 * listener and blocks until a first callback is recorded, so each assertion sees the listener's
 * answer list. The tests share the SDK's process-wide state. A load succeeds only after SDK.init,
 * and the second test clears SDKContext's context field by reflection to reach the uninitialised
 * path. The last test writes a SplashConfig into a Parcel, reads it back through CREATOR and
 * compares every getter.
 */
package com.bralavo.splash.api;

import static com.bralavo.splash.SplashTestSupport.campaign;
import static com.bralavo.splash.SplashTestSupport.serve;
import static com.bralavo.splash.SplashTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Parcel;

import com.bralavo.core.api.SDK;
import com.bralavo.splash.SplashTestSupport.Events;
import com.mpcore.common.core.SDKContext;
import com.mpcore.common.db.CampaignDao;
import com.mpcore.common.db.DbHelper;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SplashAdTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Returns once the listener has recorded at least one call, so the caller compares the whole
     * list right after the first answer.
     */
    private Events load(String unitId) throws InterruptedException {
        final Events events = new Events();
        SplashAd ad = new SplashAd(app, unitId);
        ad.setAdListener(events);
        ad.loadAd();
        waitUntil(() -> !events.calls.isEmpty());
        return events;
    }

    @Test
    public void loadAdCachesTheAdAndAnswersOnAdLoaded() throws Exception {
        // SDK.init passes the context, id and key to SDKContext.init; without it the load answers
        // INIT_ERROR, as the next test shows.
        SDK.init(app, "app-id", "app-key", null);
        serve(tmp.getRoot(), "splash-load", campaign(tmp.getRoot(), 101, "com.ad.one"));
        final Events events = new Events();
        SplashAd ad = new SplashAd(app, "splash-load");
        ad.setAdListener(events);
        // Nothing is cached for the unit before its first load, so isAdReady starts false.
        assertFalse(ad.isAdReady());

        ad.loadAd();
        waitUntil(() -> !events.calls.isEmpty());
        assertEquals(Arrays.asList("loaded"), events.calls);
        assertTrue(ad.isAdReady());

        // The next load is answered from the cache: the server has nothing now.
        System.clearProperty("mpcore.campaigns");
        ad.loadAd();
        // The calls list still holds the first "loaded", so the wait is for a size above one
        // rather than for a non-empty list.
        waitUntil(() -> events.calls.size() > 1);
        assertEquals(Arrays.asList("loaded", "loaded"), events.calls);
        assertTrue(ad.isAdReady());
    }

    @Test
    public void loadAdReportsInitAndServerErrorsAndSkipsInstalledOrBrokenAds() throws Exception {
        File dir = tmp.getRoot();
        // The SDK's state lives as long as the process: take it back to before SDK.init.
        Field context = SDKContext.class.getDeclaredField("context");
        context.setAccessible(true);
        context.set(SDKContext.getInstance(), null);
        // A load for any unit is expected to answer exactly one error carrying the INIT_ERROR
        // constant while the context is null.
        assertEquals(Arrays.asList("error:" + SplashAd.ERROR.INIT_ERROR), load("splash-init").calls);

        SDK.init(app, "app-id", "app-key", null);
        // The loader reports its own codes: 3 when the server answers nothing, 4 when no ad is left.
        serve(dir, "splash-other", campaign(dir, 201, "com.ad.two"));
        // A campaign is served, but only under "splash-other", so "splash-empty" gets an empty
        // answer and the loader's code 3.
        assertEquals(Arrays.asList("error:3"), load("splash-empty").calls);

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.ad.installed";
        // Registering the package with the shadow PackageManager makes campaign 202's app count as
        // installed on the device.
        shadowOf(app.getPackageManager()).installPackage(installed);
        serve(dir, "splash-installed", campaign(dir, 202, "com.ad.installed"), campaign(dir, 204, "com.ad.next"));
        // Campaign 202 is skipped as installed and no ad is left, so the answer is code 4 even
        // though 204 was served too; a fresh SplashAd confirms nothing was cached.
        assertEquals(Arrays.asList("error:4"), load("splash-installed").calls);
        assertFalse(new SplashAd(app, "splash-installed").isAdReady());
        // The installed app is recorded, so the server serves the unit's next campaign.
        assertEquals(Arrays.asList("loaded"), load("splash-installed").calls);
        // Reads the unit's first stored campaign back from the DAO; it is 204, the campaign after
        // the installed one.
        assertEquals("204", CampaignDao.getInstance(DbHelper.getInstance(app)).query("splash-installed", 1).get(0).getId());

        // The image_url points at a file that is never written in the temp folder, so the campaign
        // cannot be shown and the load ends with code 4 and no cache.
        JSONObject broken = campaign(dir, 203, "com.ad.broken").put("image_url", new File(dir, "none.png").toURI().toString());
        serve(dir, "splash-broken", broken);
        assertEquals(Arrays.asList("error:4"), load("splash-broken").calls);
        assertFalse(new SplashAd(app, "splash-broken").isAdReady());
    }

    @Test
    public void splashConfigSurvivesAParcel() {
        SplashConfig config = new SplashConfig();
        config.setOrientation(2);
        config.setSkipDuration(3);
        config.setIsSupportCloseByHand(false);
        config.setIsAutoLoadAd(true);
        config.setBackgroundColorId(11);
        config.setAdTitleColorId(12);
        config.setButtonBgColorId(13);
        config.setButtonTextColorId(14);
        config.setLocalAppName("Name");
        config.setLocalAppSlogan("Slogan");
        config.setLocalAppIconId(15);
        config.setLocalAppNameColorId(16);
        config.setLocalAppSloganColorId(17);
        Parcel parcel = Parcel.obtain();
        config.writeToParcel(parcel, 0);
        // Rewinding is needed because createFromParcel reads from the current position, which is
        // at the end of what writeToParcel wrote.
        parcel.setDataPosition(0);
        SplashConfig copy = SplashConfig.CREATOR.createFromParcel(parcel);

        // The fifth entry, isAutoSkip, is expected true although no setter for it runs; every
        // other entry matches a setter above, in the same order.
        assertEquals(Arrays.asList(2, 3, false, true, true, 11, 12, 13, 14, "Name", "Slogan", 15, 16, 17),
                Arrays.asList(copy.getOrientation(), copy.getSkipDuration(), copy.isSupportCloseByHand(),
                        copy.isAutoSkip(), copy.isAutoLoadAd(), copy.getBackgroundColorId(), copy.getAdTitleColorId(),
                        copy.getButtonBgColorId(), copy.getButtonTextColorId(), copy.getLocalAppName(),
                        copy.getLocalAppSlogan(), copy.getLocalAppIconId(), copy.getLocalAppNameColorId(),
                        copy.getLocalAppSloganColorId()));
    }
}
