package com.evvivan.ramadan.calendar.mangers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import com.evvivan.ramadan.calendar.RamadanCalendarApplication;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

/**
 * This class loads the banners, the native slots and the interstitial of the ads SDK.
 */
public class AdsManager {

    @SuppressLint("StaticFieldLeak")
    private static AdsManager manager;
    private Context context;
    private InterstitialAd interstitialAd;

    private AdsManager() {
        context = RamadanCalendarApplication.getContext();
        interstitialAd = new InterstitialAd(context);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * @return the single instance of this class
     */
    public static AdsManager getInstance() {
        if (manager == null)
            manager = new AdsManager();
        return manager;
    }

    /**
     * Fills the container with a banner as wide as the display.
     */
    public void showAdaptiveBanner(FrameLayout container, Display display) {
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        loadInto(container.getContext(), container, AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(container.getContext(), adWidth));
    }

    public void showAdMobBanner(AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Fills the container with an app-install ad.
     */
    public void loadNativeAppInstall(Context context, FrameLayout container) {
        loadInto(context, container, AdSize.MEDIUM_RECTANGLE);
    }

    /**
     * Shows the interstitial when one is loaded, then loads the next one.
     */
    public void showInterstitialAd() {
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    private void loadInto(Context context, FrameLayout container, AdSize adSize) {
        AdView adView = new AdView(context);
        adView.setAdSize(adSize);
        container.removeAllViews();
        container.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
