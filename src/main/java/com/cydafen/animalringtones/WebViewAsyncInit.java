/*
 * On API 17 and later, builds and immediately runs a background task that asks WebSettings for the
 * default user agent and discards the answer. On older versions the constructor does nothing.
 */
package com.cydafen.animalringtones;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.webkit.WebSettings;

import java.lang.ref.WeakReference;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
// WebSettings.getDefaultUserAgent is introduced in API17
public class WebViewAsyncInit extends AsyncTask<Void, Void, Void>{

	private WeakReference<Context> weakContext = null;
	
	public WebViewAsyncInit(Context context)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
		{
			// The context is held weakly so the pending task does not keep it alive.
			weakContext = new WeakReference<Context>(context);
			execute();
		}
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		
		try
		{
			// If the context has been collected, get returns null; any resulting exception is only
			// printed.
			WebSettings.getDefaultUserAgent(weakContext.get());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return null;
	}

}
