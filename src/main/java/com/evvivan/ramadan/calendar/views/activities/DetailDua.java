/*
 * Shows one dua in full. The dua text, transliteration, translation and reference arrive as string
 * extras on the launching intent, and onCreate copies them into four text views. An adaptive
 * banner ad is loaded into its frame. Leaving the screen, by back or by the up arrow, shows an
 * interstitial ad after the normal back handling.
 */
package com.evvivan.ramadan.calendar.views.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.evvivan.ramadan.calendar.R;
import com.evvivan.ramadan.calendar.mangers.AdsManager;

public class DetailDua extends AppCompatActivity {
    TextView duaView;
    TextView transliterationView;
    TextView translationView;
    TextView referenceView;
    FrameLayout mAdView;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_detail_dua);
        duaView = findViewById(R.id.dua);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.dua_label);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        mAdView = findViewById(R.id.detail_dua_banner_ad);
        AdsManager.getInstance().showAdaptiveBanner(mAdView, getWindowManager().getDefaultDisplay());

        transliterationView = findViewById(R.id.transliteration);
        translationView = findViewById(R.id.translation);
        referenceView = findViewById(R.id.reference);

        // An absent extra comes back as null, which leaves the matching view empty rather than
        // failing.
        if (getIntent() != null) {
            duaView.setText(getIntent().getStringExtra("duaKey"));
            transliterationView.setText(getIntent().getStringExtra("transliterationKey"));
            translationView.setText(getIntent().getStringExtra("translationkey"));
            referenceView.setText(getIntent().getStringExtra("referenceKey"));
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        AdsManager.getInstance().showInterstitialAd();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            // The up arrow goes through onBackPressed so that it also triggers the interstitial
            // ad.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return false;
        }
    }
}
