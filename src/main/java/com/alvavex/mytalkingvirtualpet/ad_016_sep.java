/*
 * Sets up analytics and interstitial ads and shows them on demand through static state. Init_ADS
 * must run first: it stores the application context, starts Flurry and Heyzap, creates the AdMob
 * interstitial with its listener and begins the first load, and the show methods and read/write
 * use the fields it sets. appActivity is not assigned here and must be set by the caller before
 * Init_ADS or any Heyzap display. The listener keeps a private file, through write and read,
 * recording whether the start interstitial was shown.
 */
package com.alvavex.mytalkingvirtualpet;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ad_016_sep {
    public static Context appCon;
    public static Activity appActivity;
    /**
     * Single AdMob interstitial shared by the start-up auto-show and show_AdMob_Int, reloaded
     * after each close.
     */
    public static com.google.android.gms.ads.InterstitialAd ad_int_START;
    public static InterstitialAd HeyzInterstitialAd;

    /**
     * A ready AdMob ad is shown; otherwise a new AdMob load starts and Heyzap fills in, displaying
     * an available ad or fetching one for the next call.
     */
    public static void show_AdMob_Int(int level)
    {
        if (ad_int_START.isLoaded())
        {
            // Show the ad if it's ready
            Log.e("admob","ad_016_sep -> Show");

            ad_int_START.show();
        } else {
            {

                Log.e("admob","default -> Request");
                AdRequest adRequest = new AdRequest.Builder()
                        .build();
                ad_int_START.loadAd(adRequest);

                // Fall back to Heyzap while AdMob is loading
                if (InterstitialAd.isAvailable()) {
                    InterstitialAd.display(appActivity);
                }
                else
                {
                    InterstitialAd.fetch();
                }
            }
        }
    }

    /**
     * Heyzap-only path: displays an available interstitial, else fetches one so a later call can
     * show it.
     */
    public static void show_AdMob_Int_NoAdmob(int level)
    {


            if (InterstitialAd.isAvailable()) {
                InterstitialAd.display(appActivity);
            }
            else
            {
                InterstitialAd.fetch();
            }

    }

    public static void Init_ADS(final Context appContext){
        appCon = appContext.getApplicationContext();

        FlurryAgent.init(appCon, appCon.getResources().getString(R.string.Analytics));

        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", appActivity);

        ad_int_START = new com.google.android.gms.ads.InterstitialAd(appCon);
        ad_int_START.setAdUnitId(appCon.getResources().getString(R.string.IDINTERSTITIAL_START));
        ad_int_START.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.e("admob","AdMobInt_START -> Loaded");
                FlurryAgent.logEvent("AdMobInt_START -> Loaded");

                // Shows only when the file holds exactly "0" and then writes "1", so reloads after
                // onAdClosed reach this branch and are not shown. A missing file reads as "",
                // which also skips the show.
                if(read("INT_ON_START").equals("0"))
                {
                    write("1","INT_ON_START");
                    FlurryAgent.logEvent("AdMobInt_START -> Show");
                    Log.e("admob","AdMobInt_START -> Show");
                    ad_int_START.show();
                }
                else
                {
                    Log.e("admob","AdMobInt_START -> Shown before");
                }
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.e("admob","AdMobInt_START -> FailedToLoad");
                FlurryAgent.logEvent("AdMobInt_START -> FailToLoad");
            }
            @Override
            public void onAdClosed()
            {
                Log.e("admob","AdMobInt_START -> Closed");
                FlurryAgent.logEvent("AdMobInt_START -> Closed");

                // Loads the next ad so show_AdMob_Int finds one ready.
                ad_int_START.loadAd(new AdRequest.Builder().build());
            }
            @Override
            public void onAdLeftApplication() {
                Log.e("admob","AdMobInt_START -> Clicked");
                FlurryAgent.logEvent("AdMobInt_START -> Clicked");
            }
        });

        ad_int_START.loadAd(new AdRequest.Builder()
                .build());
    }

    /////INTERNAL STORAGE
    public static void write(String status,String FILENAME) {
        // MODE_PRIVATE replaces any earlier content, so the file holds only the latest status;
        // open or write failures are printed and ignored.
        FileOutputStream fos = null;
        try {
            fos = appCon.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            fos.write(status.getBytes());
            fos.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String read(String FILENAME){
        FileInputStream fis = null;
        String DATA_read="";
        try {
            fis = appCon.openFileInput(FILENAME);
            // The buffer is sized by available(), each pass rebuilds DATA_read from the whole
            // buffer, and any open or read failure leaves the "" default as the result.
            byte[] dataArray = new byte[fis.available()];
            while (fis.read(dataArray) != -1){
                DATA_read = new String(dataArray);
            }
            fis.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return DATA_read;
    }
}
