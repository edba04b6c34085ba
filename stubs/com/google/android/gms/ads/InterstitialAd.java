package com.google.android.gms.ads;

import android.content.Context;
import android.widget.Toast;

/**
 * Stand-in for the ads SDK's full-screen ad (the SDK is not served here, and ad services are not
 * rebuilt): loading needs no network, and showing puts up a plain "Ad" message.
 */
public class InterstitialAd {
    private final Context context;
    private boolean loaded;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        Toast.makeText(context, "Ad", Toast.LENGTH_SHORT).show();
    }
}
