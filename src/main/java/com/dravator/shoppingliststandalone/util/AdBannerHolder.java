package com.dravator.shoppingliststandalone.util;

import android.view.View;
import android.view.ViewStub;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.dravator.shoppingliststandalone.R;

/**
 * Shows or hides the banner ad depending on the license status.
 * The ad view is inflated from the stub only when it is first needed.
 */
public class AdBannerHolder implements LicenseListener {

    /**
     * A ViewStub can be inflated only once, so adContainer caches the result.
     */
    private final ViewStub stub;
    private View adContainer;

    /**
     * A factory method.
     */
    public static AdBannerHolder create(ViewStub stub) {
        AdBannerHolder holder = new AdBannerHolder(stub);
        LicenseChecker.getInstance().addListener(holder);
        return holder;
    }

    private AdBannerHolder(ViewStub stub) {
        this.stub = stub;
    }

    /* Refreshes the ad visibility state; it is harmless to call it repeatedly.
     */
    public void updateAd() {
        if (com.dravator.shoppingliststandalone.LicenseChecker.shouldShowAds()) {
            // Inflates and loads the ad only on the first call that shows it. Later calls only
            // change visibility.
            if (adContainer == null) {
                adContainer = stub.inflate();
                AdView adView = (AdView) adContainer.findViewById(R.id.adView);
                AdRequest.Builder adReqBuilder = new AdRequest.Builder();
                com.dravator.shoppingliststandalone.LicenseChecker.configureAdRequest(adReqBuilder);
                adView.loadAd(adReqBuilder.build());
            }
            adContainer.setVisibility(View.VISIBLE);
        } else {
            // If ads were never shown, nothing was inflated and there is nothing to hide.
            if (adContainer != null) {
                adContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLicenseStatusChanged(boolean licensed) {
        updateAd();
    }
}
