// Replacement (stubs/) for the MyUtilities library, which no registry serves: the tag of an
// ImageView that MyUtilities.loadBitmap fills.
package com.medio.myutilities;

import android.widget.ProgressBar;

public class ImageHolder {
    public ProgressBar progress;
    public int position;
}
