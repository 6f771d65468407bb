// Plain stand-in for the Play Services banner view (the ad service can't be had here).
// It shows the word "Ad" on a solid background at a fixed 50dp height and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
    private static final int HEIGHT_DP = 50;

    private AdRequest lastRequest;

    public AdView(Context context) {
        super(context);
        init();
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setText("Ad");
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0xE0));
        setGravity(Gravity.CENTER);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = Math.round(HEIGHT_DP * getResources().getDisplayMetrics().density);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    /** Loads nothing; only remembers the request. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    /** For tests: the last request passed to loadAd, or null. */
    public AdRequest getLastAdRequest() {
        return lastRequest;
    }
}
