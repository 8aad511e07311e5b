package com.cydafen.animalringtones;

import androidx.multidex.MultiDexApplication;

/**
 * Runs once per process, before any activity, to start the WebView warm-up.
 */
public class AnimalRingtones
        extends MultiDexApplication
{
    @Override
    // Runs before any activity is launched in that app
    public void onCreate()
    {
        super.onCreate();
        // Load web view in background.
        new WebViewAsyncInit( getApplicationContext() );
    }
}
