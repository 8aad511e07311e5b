/*
 * Shared static helpers for theming dialogs and choosing an ad banner size.
 */
package com.cydafen.animalringtones.util;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class Utilities {

	/**
	 * A light dialog theme for the AlertDialogs.
	 */
	public static ContextThemeWrapper getContextThemeWrapper(Context context)
	{
		return new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
	}

	/**
	 * Gives the AdView the widest standard banner that fits the screen's width.
	 */
	public static void fitBannerAds(Activity activity, AdView adView)
	{
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Width in density-independent pixels. For example, 1080 px at density 3.0 gives 360 dp.
		int widthDp = (int) (metrics.widthPixels / metrics.density);

		// Sizes are tried from widest to narrowest, and the first that fits wins. A 360 dp screen
		// fits neither, so it falls through to the standard banner.
		AdSize[] sizes = {AdSize.LEADERBOARD, AdSize.FULL_BANNER};
		for (AdSize size : sizes)
		{
			if (size.getWidth() <= widthDp)
			{
				adView.setAdSize(size);
				return;
			}
		}
		adView.setAdSize(AdSize.BANNER);
	}
}
