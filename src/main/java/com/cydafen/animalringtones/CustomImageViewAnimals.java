package com.cydafen.animalringtones;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that tells RecyclingBitmapDrawable instances when they start or stop being shown, and
 * scales its image to the view width.
 */
public class CustomImageViewAnimals extends ImageView {

    public CustomImageViewAnimals(Context context) {
        super(context);
    }

    public CustomImageViewAnimals(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageViewAnimals(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * A null drawable or any other drawable type matches neither branch, so nothing happens.
     */
    private static void notifyDrawable(Drawable drawable,
                                       final boolean isDisplayed) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            // The drawable is a RecyclingBitmapDrawable, so notify it
            ((RecyclingBitmapDrawable) drawable).setIsDisplayed(isDisplayed);
        } else if (drawable instanceof LayerDrawable) {
            // The drawable is a LayerDrawable, so recurse on each layer
            LayerDrawable layerDrawable = (LayerDrawable) drawable;
            // Layers can be LayerDrawables themselves, so the recursion reaches nested bitmaps
            // too.
            int n = layerDrawable.getNumberOfLayers();
            for (int i = 0; i < n; i++) {
                notifyDrawable(layerDrawable.getDrawable(i), isDisplayed);
            }
        }
    }

    /**
     * Goes through the overridden setImageDrawable so the current drawable is marked as no longer
     * displayed.
     */
    @Override protected void onDetachedFromWindow() {
        // This has been detached from Window, so clear the drawable
        setImageDrawable(null);

        super.onDetachedFromWindow();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        // Scale the image to the new frame's width, anchored at the top-left corner
        try {
            Matrix matrix = getImageMatrix();
            Drawable drawable = getDrawable();

            if (matrix != null && drawable != null) {
                // Uniform scale keeps the aspect ratio, e.g. width 720 over intrinsic width 360
                // gives 2.0.
                final float scale = (float) (r - l) / drawable.getIntrinsicWidth();

                matrix.setScale(scale, scale, 0, 0);
                setImageMatrix(matrix);
            }
        } catch (Exception ignored) {}

        return super.setFrame(l, t, r, b);
    }


    /**
     * The previous drawable must be read before super replaces it, or it would never be notified.
     */
    @Override public void setImageDrawable(Drawable newDrawable) {
        // Keep hold of previous Drawable
        final Drawable previousDrawable = getDrawable();

        // Call super to set new Drawable
        super.setImageDrawable(newDrawable);

        // Notify new Drawable that it is being displayed
        notifyDrawable(newDrawable, true);

        // Notify old Drawable so it is no longer being displayed
        notifyDrawable(previousDrawable, false);
    }
}
