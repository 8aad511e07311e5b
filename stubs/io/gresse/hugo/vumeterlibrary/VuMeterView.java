// Replacement (stubs/) for the VuMeter library, which no registry serves: moving bars while a
// sound plays.
package io.gresse.hugo.vumeterlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Arrays;
import java.util.Random;

public class VuMeterView extends View {
    private static final int FRAME_DELAY = 60;
    private final Paint mPaint = new Paint();
    private final Random mRandom = new Random();
    private float[] mLevels = new float[3];
    private boolean mPlaying = false;

    private final Runnable mStep = new Runnable() {
        @Override
        public void run() {
            boolean moving = mPlaying;
            for (int i = 0; i < mLevels.length; i++) {
                // Playing: each bar jumps to a new level; stopped: the bars fall.
                mLevels[i] = mPlaying ? 0.2f + 0.8f * mRandom.nextFloat() : Math.max(0, mLevels[i] - 0.1f);
                moving |= mLevels[i] > 0;
            }
            invalidate();
            if (moving)
                postDelayed(this, FRAME_DELAY);
        }
    };

    public VuMeterView(Context context) {
        this(context, null);
    }

    /**
     * Unlike the VuMeter library, whose view reads its block count, speed and colours from XML
     * attributes, this stub reads none from attrs and draws three green bars until setBlockNumber
     * is called.
     */
    public VuMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.parseColor("#4CAF50"));
    }

    public void setBlockNumber(int blockNumber) {
        if (blockNumber != mLevels.length)
            mLevels = new float[blockNumber];
    }

    public void resume(boolean withAnimation) {
        mPlaying = true;
        removeCallbacks(mStep);
        post(mStep);
    }

    // With animation the bars fall first; without, they vanish at once.
    public void stop(boolean withAnimation) {
        mPlaying = false;
        removeCallbacks(mStep);
        if (withAnimation)
            post(mStep);
        else
            Arrays.fill(mLevels, 0);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mStep);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float blockWidth = (float) getWidth() / mLevels.length;
        for (int i = 0; i < mLevels.length; i++) {
            float top = getHeight() * (1 - mLevels[i]);
            canvas.drawRect(i * blockWidth + 1, top, (i + 1) * blockWidth - 1, getHeight(), mPaint);
        }
    }
}
