// Stand-in (stubs/) for Google Mobile Ads (see MobileAds): a loaded banner shows a plain
// placeholder that says "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private AdSize mAdSize = AdSize.BANNER;
    private String mAdUnitId;
    private AdListener mAdListener;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    public AdSize getAdSize() {
        return mAdSize;
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    /**
     * Ignores the request and the ad unit id, where the library fetches an ad for that unit; a
     * negative width, as in SMART_BANNER, becomes the full screen width.
     */
    public void loadAd(AdRequest request) {
        MobileAds.reportLoad(mAdListener, new Runnable() {
            @Override
            public void run() {
                float density = getResources().getDisplayMetrics().density;
                TextView placeholder = new TextView(getContext());
                placeholder.setText("Ad");
                placeholder.setGravity(Gravity.CENTER);
                placeholder.setTextColor(Color.BLACK);
                placeholder.setBackgroundColor(Color.LTGRAY);
                removeAllViews();
                addView(placeholder, new LayoutParams(
                        mAdSize.getWidth() < 0 ? getResources().getDisplayMetrics().widthPixels : (int) (mAdSize.getWidth() * density),
                        (int) (mAdSize.getHeight() * density)));
            }
        });
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        mAdListener = null;
        removeAllViews();
    }
}
