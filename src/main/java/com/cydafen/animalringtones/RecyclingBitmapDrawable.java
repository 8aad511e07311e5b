package com.cydafen.animalringtones;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * A BitmapDrawable that recycles its bitmap once no view displays it any more.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {

    private int mDisplayRefCount = 0;
    private boolean mHasBeenDisplayed = false;

    public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
        super(res, bitmap);
    }

    /**
     * Called by CustomImageViewAnimals when a view starts (true) or stops (false) showing this.
     */
    public synchronized void setIsDisplayed(boolean isDisplayed) {
        if (isDisplayed) {
            mDisplayRefCount++;
            mHasBeenDisplayed = true;
        } else {
            mDisplayRefCount--;
        }

        Bitmap bitmap = getBitmap();
        if (mDisplayRefCount <= 0 && mHasBeenDisplayed && bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }
}
