/*
 * Robolectric tests of UnityPlayerActivity and the static ad_016_sep helper. They check that the
 * game screen hosts a UnityPlayer and registers itself for ads, and that the INT_ON_START flag
 * file controls a one-time start interstitial. They also check that show_AdMob_Int falls back to a
 * Heyzap interstitial and that flag files read back what was written. Ad loading finishes on the
 * main looper, so the tests idle it before checking results.
 */
package com.alvavex.mytalkingvirtualpet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;

import com.heyzap.sdk.ads.InterstitialAd;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenAdsTest {
    private Activity game;

    @Before
    public void noHeyzapAdWaits() {
        // A plain activity serves as the ad host in initAds.
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // A Heyzap interstitial left available by an earlier test is displayed here, so each test
        // starts with none waiting.
        if (InterstitialAd.isAvailable()) {
            InterstitialAd.display(game);
        }
    }

    private static void idle() {
        // Runs every queued main-looper task, letting ad loads and their callbacks finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String message) {
        // Matches exactly against messages logged under the "admob" tag.
        return ShadowLog.getLogsForTag("admob").stream().anyMatch(log -> log.msg.equals(message));
    }

    private void initAds() {
        ad_016_sep.appActivity = game;
        ad_016_sep.Init_ADS(game);
    }

    @Test
    public void gameScreenShowsThePlayerAndStartsTheAds() {
        UnityPlayerActivity screen = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertSame(screen, ad_016_sep.appActivity);
        assertSame(RuntimeEnvironment.getApplication(), ad_016_sep.appCon);
        assertTrue(ad_016_sep.ad_int_START.isLoaded());
    }

    @Test
    public void startAdIsShownOnceWhenTheFlagHoldsZero() {
        ad_016_sep.appCon = RuntimeEnvironment.getApplication();
        ad_016_sep.write("0", "INT_ON_START");
        initAds();
        // Runs only the first queued task, so the asserts below see the state right after the
        // start ad is shown, before closing it loads the next one.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("1", ad_016_sep.read("INT_ON_START"));
        assertFalse("shown and used up", ad_016_sep.ad_int_START.isLoaded());

        idle();
        assertTrue("closing loads the next", ad_016_sep.ad_int_START.isLoaded());
        assertTrue(logged("AdMobInt_START -> Shown before"));
    }

    @Test
    public void startAdIsNotShownWithoutTheFlag() {
        initAds();
        idle();
        assertTrue(ad_016_sep.ad_int_START.isLoaded());
        // Without a written flag, initialization still loads the ad but writes no flag value.
        assertEquals("", ad_016_sep.read("INT_ON_START"));
    }

    @Test
    public void failedLoadIsLogged() {
        initAds();
        // The unit id is changed before idle lets the load run; the test expects that load to fail
        // and be logged.
        ad_016_sep.ad_int_START.setAdUnitId("");
        idle();
        assertFalse(ad_016_sep.ad_int_START.isLoaded());
        assertTrue(logged("AdMobInt_START -> FailedToLoad"));
    }

    @Test
    public void showUsesALoadedAdMobAdElseHeyzap() {
        initAds();
        idle();
        // The loaded ad is shown here. The second call finds none loaded and fetches one from
        // Heyzap, and the third shows that one. Idling afterwards shows that the first ad was
        // requested again.
        ad_016_sep.show_AdMob_Int(1);
        assertFalse(ad_016_sep.ad_int_START.isLoaded());
        assertFalse(InterstitialAd.isAvailable());

        ad_016_sep.show_AdMob_Int(1);
        assertTrue("Heyzap fetched one", InterstitialAd.isAvailable());
        ad_016_sep.show_AdMob_Int(1);
        assertFalse("Heyzap showed it", InterstitialAd.isAvailable());
        idle();
        assertTrue("AdMob was asked again", ad_016_sep.ad_int_START.isLoaded());
    }

    @Test
    public void noAdmobShowUsesHeyzapAlone() {
        initAds();
        idle();
        ad_016_sep.show_AdMob_Int_NoAdmob(1);
        assertTrue(InterstitialAd.isAvailable());
        ad_016_sep.show_AdMob_Int_NoAdmob(1);
        assertFalse(InterstitialAd.isAvailable());
        assertTrue(ad_016_sep.ad_int_START.isLoaded());
    }

    @Test
    public void flagFilesReadBackAndAMissingOneReadsEmpty() {
        ad_016_sep.appCon = RuntimeEnvironment.getApplication();
        ad_016_sep.write("0", "FLAG");
        assertEquals("0", ad_016_sep.read("FLAG"));
        assertEquals("", ad_016_sep.read("MISSING"));
    }
}
