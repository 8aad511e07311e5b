/*
 * A text view that sets one light font from the app's assets. The font is loaded into a static
 * field on the first construction and reused by each later instance. Two presets switch text
 * colour and size between the resource defaults and a lighter, smaller look.
 */
package com.cydafen.animalringtones;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

public class FontTextView extends AppCompatTextView {

    private static Typeface mTypeface;

    public FontTextView(Context context) {
        this(context, null);
    }

    public void restoreDefaultParameters(Context context) {
        setTextColor(ContextCompat.getColor(context, R.color.gallery_item_text_color));
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gallery_item_text_size));
    }

    public void setDifferentParameters() {
        setTextColor(Color.parseColor("#EFEFEF"));
        // Sizes are in pixels, so this is the dimension resource value minus 8 px.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.gallery_item_text_size) - 8);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // The null check means the asset file is read only once per process, no matter how many
        // views are built.
        if (mTypeface == null)
            mTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/OpenSans-Light.ttf");
        setTypeface(mTypeface);
    }

}
