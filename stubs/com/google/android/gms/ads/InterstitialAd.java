// Stand-in (stubs/) for Google Mobile Ads (see MobileAds): show() shows nothing, reports
// onAdClosed and leaves the ad unloaded.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private boolean mLoading = false;
    private boolean mLoaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Ignores the request and the ad unit id, where the library fetches an ad for that unit; the
     * outcome is the fill or no-fill that MobileAds.reportLoad posts.
     */
    public void loadAd(AdRequest request) {
        mLoading = true;
        MobileAds.reportLoad(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                mLoading = false;
                if (mAdListener != null)
                    mAdListener.onAdFailedToLoad(errorCode);
            }
        }, new Runnable() {
            @Override
            public void run() {
                mLoading = false;
                mLoaded = true;
                if (mAdListener != null)
                    mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show() {
        if (!mLoaded)
            return;
        mLoaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null)
                    mAdListener.onAdClosed();
            }
        });
    }
}
