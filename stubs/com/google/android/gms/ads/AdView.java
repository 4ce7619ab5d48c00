// Stand-in for Google Mobile Ads (the ad service; not served here): a banner view that "loads" by showing a
// plain labelled placeholder of its size and reporting to its listener; an empty ad unit id fails to load.
// Only the members that the app calls. Java, so that its setters serve both call forms that the app uses.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends FrameLayout {
    private String adUnitId = "";
    private AdSize adSize;
    private AdListener adListener;
    private AdRequest lastRequest;
    private boolean loaded;

    public AdView(Context context) {
        super(context);
    }

    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public AdSize getAdSize() { return adSize; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public AdListener getAdListener() { return adListener; }
    public void setAdListener(AdListener adListener) { this.adListener = adListener; }
    public AdRequest getLastRequest() { return lastRequest; }
    public boolean isLoaded() { return loaded; }

    public void loadAd(AdRequest request) {
        lastRequest = request;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (adUnitId == null || adUnitId.isEmpty()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
                }
                return;
            }
            removeAllViews();
            TextView label = new TextView(getContext());
            label.setText("Ad");
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.BLACK);
            label.setBackgroundColor(Color.LTGRAY);
            addView(label, new LayoutParams(
                adSize != null ? adSize.getWidthInPixels(getContext()) : LayoutParams.MATCH_PARENT,
                adSize != null ? adSize.getHeightInPixels(getContext()) : LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {}
    public void resume() {}
    public void destroy() {
        removeAllViews();
        adListener = null;
    }
}
