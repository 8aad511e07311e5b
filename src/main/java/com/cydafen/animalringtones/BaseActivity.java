/*
 * Reads ad and payment flags from the launching Intent in onCreate. When a subclass calls
 * createAds with a layout holding adViewLowerBox, it fills that container with a banner and
 * prepares an interstitial. The banner first tries a smart banner and, on its first failure, falls
 * back to a fixed-size banner. Failed loads set flags that the connectivity receiver uses to retry
 * once the network returns; the receiver is registered in onResume and removed in onPause.
 * Lifecycle callbacks pause, resume and destroy the banner, and the toastBottom overloads show one
 * styled toast at a time above the bottom edge.
 */
package com.cydafen.animalringtones;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cydafen.animalringtones.util.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.MyUtilities;

import es.dmoral.toasty.Toasty;

// This class is a extension to Activity which has tools for building
// the ads and displaying small toasts in many ways.
public class BaseActivity
        extends Activity
{
    /**
     * Type codes for toastBottom; any other value falls back to the normal style through the
     * default branch.
     */
    public static final byte TOAST_TYPE_NORMAL  = 0;
    public static final byte TOAST_TYPE_ERROR   = 1;
    public static final byte TOAST_TYPE_SUCCESS = 2;
    public static final byte TOAST_TYPE_INFO    = 3;

    private static final int BANNER_BACKGROUND_COLOR = Color.BLACK;

    // Indicates whether ads are removed.
    protected boolean mRemoveAds = false;
    // Some useful global vars to the most remaining activities.
    protected
    DisplayMetrics metrics = null;
    /**
     * Set to this in onCreate; showToast casts it to Activity, so it must refer to an Activity
     * before any toast is shown.
     */
    protected Context mContext = null;
    protected BaseActivity mActivity = null;
    /**
     * Copied from Intent extras in onCreate, all defaulting to false, so a launch without extras
     * builds neither banner nor interstitial.
     */
    protected boolean mShowBannerAds, mShowTransitionInterstitial, mShowQuitInterstitial;
    protected InterstitialAd mInterstitial = null;
    protected boolean interstitAdLoadFailed = false; // Load it again when the connection comes back if true.
    /**
     * Only one banner exists at a time: each load path calls destroyAdView before creating a new
     * AdView.
     */
    private AdView mAdView = null;
    private boolean adViewLoadFailed = false; // Load it again when the connection comes back if true.
    /**
     * Guards makeAdViewVisible so the AdView is added to the container once; destroyAdView resets
     * it when it clears the box.
     */
    private boolean adViewVisible = false;
    /**
     * Tracked so each new toast cancels the previous one and onStop can cancel one still showing.
     */
    protected Toast mToast = null;
    FirebaseRemoteConfig mFirebaseRemoteConfig = null;
    protected Dialog mModelessDialog = null; // Modeless Alert Dialog to inform about things.
    // Listen for changes in the internet connection to load any Ad there.
    private BroadcastReceiver mConnReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    // The connectivity broadcast also fires when the connection is lost, so the
                    // network check below decides whether a retry is worth sending.
                    if ( intent.getAction().equals( ConnectivityManager.CONNECTIVITY_ACTION ) )
                    {
                        // Internet connection is available.
                        if ( MyUtilities.checkNetworkConnection( context ) )
                        {
                            // Reloads the existing AdView only if its last load failed; the
                            // listener attached when it was created clears the flag on success and
                            // shows it.
                            if ( mAdView != null && adViewLoadFailed )
                            {
                                try
                                {
                                    mAdView.loadAd( makeAdRequest() );
                                }
                                catch (Exception e)
                                {
                                    // Ad loading failed.
                                    adViewLoadFailed = true;
                                }
                            }

                            // loadInterstitial itself returns early if a request is already
                            // loading or an ad is loaded.
                            if ( mInterstitial != null && interstitAdLoadFailed )
                                loadInterstitial();
                        }
                    }
                    else if ( intent.getAction().equals( Intent.ACTION_HEADSET_PLUG ) )
                    {
                        // Do nothing.
                    }
                }
            };

    // Release the AdView and clear its container.
    private void destroyAdView(RelativeLayout adViewBox)
    {
        try
        {
            if ( mAdView != null )
            {
                // The banner is detached from its children, paused and then destroyed before the
                // field is cleared, so other methods treat it as absent.
                mAdView.removeAllViews();
                mAdView.pause();
                mAdView.destroy();
                mAdView = null;
            }
        }
        catch (Exception e)
        {
            // The field is cleared even when the release throws, so the next load starts from a
            // new AdView.
            mAdView = null;
        }

        if ( adViewBox != null )
        {
            adViewBox.removeAllViews();
            // Reset together with clearing the box so the next loaded banner is added again.
            adViewVisible = false;
        }
    }

    // Fallback used when the smart banner fails to load.
    private void loadAdViewBanner(final RelativeLayout adViewBox)
    {
        if ( adViewBox != null )
        {
            // Release any previous banner.
            destroyAdView( adViewBox );

            // In landscape with a display height of 500 px or less no fallback is built: e.g. a
            // 480 px tall screen returns here with mAdView null, so the connectivity receiver has
            // nothing to retry.
            if
                    (
                    getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE &&
                            metrics.heightPixels <= 500
            ) // Avoid showing a very small banner.
                return;

            mAdView = new AdView( this );
            // The size is set by the shared utility instead of SMART_BANNER.
            Utilities.fitBannerAds( this, mAdView );
            mAdView.setAdUnitId( getString( R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER ) );
            mAdView.setAdListener
                    (
                            new AdListener()
                            {
                                @Override
                                public void onAdFailedToLoad(int errorCode)
                                {
                                    // A failed fallback is not retried here; only the connectivity
                                    // receiver reloads it.
                                    adViewLoadFailed = true;
                                }

                                @Override
                                public void onAdLoaded()
                                {
                                    adViewLoadFailed = false;
                                    makeAdViewVisible( adViewBox, mAdView );
                                } // onAdLoaded()
                            }
                    );

            try
            {
                // Without a network no request is sent, and the flag lets the connectivity
                // receiver load it when the connection returns.
                if ( MyUtilities.checkNetworkConnection( mContext ) )
                    mAdView.loadAd( makeAdRequest() );
                else
                    adViewLoadFailed = true;
            }
            catch (Exception e)
            {
                // Ad loading failed.
                adViewLoadFailed = true;
            }
        }
    }

    // Load the smart banner.
    private void loadAdViewSmartBanner(final RelativeLayout adViewBox)
    {
        if ( adViewBox != null )
        {
            // Release any previous banner.
            destroyAdView( adViewBox );

            mAdView = new AdView( this );
            mAdView.setAdSize( AdSize.SMART_BANNER );
            mAdView.setAdUnitId( getString( R.string.AD_UNIT_PUBLISHER_ID_LOWER_BANNER ) );
            mAdView.setAdListener
                    (
                            new AdListener()
                            {
                                @Override
                                public void onAdFailedToLoad(int errorCode)
                                {
                                    // The flag is checked before it is set, so the fallback runs
                                    // only if no failure is recorded. For example, a smart banner
                                    // first requested offline already has the flag set, so if the
                                    // receiver's later reload fails, it gets no fallback.
                                    if ( !adViewLoadFailed ) // Try only once.
                                        loadAdViewBanner( adViewBox );
                                    adViewLoadFailed = true;
                                }

                                @Override
                                public void onAdLoaded()
                                {
                                    adViewLoadFailed = false;
                                    makeAdViewVisible( adViewBox, mAdView );
                                } // onAdLoaded()
                            }
                    );

            try
            {
                if ( MyUtilities.checkNetworkConnection( mContext ) )
                    mAdView.loadAd( makeAdRequest() );
                else
                    adViewLoadFailed = true;
            }
            catch (Exception e)
            {
                // Ad loading failed.
                adViewLoadFailed = true;
            }
        }
    }

    /**
     * A new default request is built for every load, with no targeting added.
     */
    private static AdRequest makeAdRequest()
    {
        return new AdRequest.Builder().build();
    }

    private void makeAdViewVisible(RelativeLayout adViewBox, View adView)
    {
        // Only the first successful load adds the view; a reload of the same AdView finds
        // adViewVisible true, which avoids adding a child that already has a parent.
        if ( !adViewVisible && adViewBox != null && adView != null )
        {
            adViewVisible = true;

            adViewBox.setBackgroundColor( BANNER_BACKGROUND_COLOR );

            adViewBox.addView( adView );
            adViewBox.setVisibility( View.VISIBLE );
        }
    }

    private void showToast(Toast toast)
    {
        // No toast is shown while the activity is finishing.
        if ( !((Activity) mContext).isFinishing() )
        {
            try
            {
                toast.show();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            catch (Error e)
            {
                e.printStackTrace();
            }
        }
    }

    // Build the banner and interstitial ads unless ads are removed.
    protected void createAds()
    {
        // Returns null unless the content view with this container is already set, in which case
        // no banner is built or hidden.
        RelativeLayout adViewLower = findViewById( R.id.adViewLowerBox );

        // A paid launch hides the box and skips the interstitial as well.
        if ( mRemoveAds )
        {
            if ( adViewLower != null )
                adViewLower.setVisibility( View.GONE );
            return;
        }

        if ( mShowBannerAds && adViewLower != null )
        {
            destroyAdView( adViewLower );
            loadAdViewSmartBanner( adViewLower );
        }
        else
        {
            if ( adViewLower != null )
                adViewLower.setVisibility( View.GONE );
        }

        // One interstitial serves both the transition and the quit flag; this class creates and
        // loads it but never shows it.
        if ( mShowTransitionInterstitial || mShowQuitInterstitial )
        {
            mInterstitial = new InterstitialAd( this );
            mInterstitial.setAdUnitId( getString(
                    R.string.AD_UNIT_PUBLISHER_ID_FULL_SCREEN_BANNER ) );
            mInterstitial.setAdListener
                    (
                            new AdListener()
                            {
                                @Override
                                public void onAdFailedToLoad(int errorCode)
                                {
                                    interstitAdLoadFailed = true;
                                }

                                @Override
                                public void onAdLoaded()
                                {
                                    interstitAdLoadFailed = false;
                                }
                            }
                    );

            loadInterstitial();
        }
    }

    // Hide the main banner.
    void hideAdMobBanner()
    {
        // Hide AdMob smart banner.
        try
        {
            // The banner is paused as well as hidden while out of sight; restoreAdMobBanner undoes
            // both.
            if ( mAdView != null )
            {
                mAdView.pause();
                mAdView.setVisibility( View.INVISIBLE );
            }
        }
        catch (Exception e)
        {
            CatchException.logException( e );
        }
    }

    protected void loadInterstitial()
    {
        // Returning early while a request is loading or an ad is ready avoids stacking requests or
        // replacing a loaded ad.
        if ( mInterstitial == null || mInterstitial.isLoading() || mInterstitial.isLoaded() )
            return;

        try
        {
            mInterstitial.loadAd( makeAdRequest() );
        }
        catch (Exception e)
        {
            // Ad loading failed.
            interstitAdLoadFailed = true;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult( requestCode, resultCode, data );
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged( newConfig );
        // Refreshes the shared metrics so the toast offset and the landscape height check use the
        // new screen size; the banner is not rebuilt here.
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate( savedInstanceState );
        mContext = this;
        mActivity = this;
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics( metrics );
        // Extras "paid", "showTransInterstitial", "showQuitInterstitial" and "showBannerAds" must
        // be set by whoever starts the activity.
        mRemoveAds = getIntent().getBooleanExtra( "paid", false );
        mShowTransitionInterstitial = getIntent().getBooleanExtra( "showTransInterstitial", false );
        mShowQuitInterstitial = getIntent().getBooleanExtra( "showQuitInterstitial", false );
        mShowBannerAds = getIntent().getBooleanExtra( "showBannerAds", false );
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        RelativeLayout adViewLower = findViewById( R.id.adViewLowerBox );
        // Remember to Destroy any AdView.
        destroyAdView( adViewLower );
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            // unregisterReceiver throws if the receiver isn't registered, for example when
            // onResume didn't run; the catch logs that case.
            if ( mConnReceiver != null )
                unregisterReceiver( mConnReceiver );
        }
        catch (Exception e)
        {
            CatchException.logException( e );
        }

        // Suspend AdMob Ad
        try
        {
            if ( mAdView != null )
                mAdView.pause();
        }
        catch (Exception e)
        {
            CatchException.logException( e );
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Listen for changes in internet connection and adjust content load as needed.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( ConnectivityManager.CONNECTIVITY_ACTION );
        intentFilter.addAction( Intent.ACTION_HEADSET_PLUG );
        // Registered on each resume and removed on each pause, so retries run only while the
        // activity is in the foreground; because the connectivity broadcast is sticky, the
        // receiver may fire right after registering.
        registerReceiver( mConnReceiver, intentFilter );

        // Resume AdMob Ad
        if ( mAdView != null )
            mAdView.resume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();

        // Cancel any pending toast.
        if ( mToast != null )
            mToast.cancel();
    }

    /**
     * Counterpart of hideAdMobBanner: it resumes and shows the banner that was paused and hidden.
     */
    void restoreAdMobBanner()
    {
        // Resume AdMob Ad
        try
        {
            if ( mAdView != null )
            {
                mAdView.resume();
                mAdView.setVisibility( View.VISIBLE );
            }
        }
        catch (Exception e)
        {
            CatchException.logException( e );
        }
    }

    protected void toastBottom(int message, byte type)
    {
        // Show a toast at the bottom of the screen.
        if ( mToast != null )
            mToast.cancel();
        switch ( type )
        {
        case TOAST_TYPE_ERROR:
            mToast = Toasty.error( getApplicationContext(), getString( message ) );
            break;
        case TOAST_TYPE_INFO:
            mToast = Toasty.info( getApplicationContext(), getString( message ) );
            break;
        case TOAST_TYPE_NORMAL:
            mToast = Toasty.normal( getApplicationContext(), getString( message ) );
            break;
        case TOAST_TYPE_SUCCESS:
            mToast = Toasty.success( getApplicationContext(), getString( message ) );
            break;
        default:
            mToast = Toasty.normal( getApplicationContext(), getString( message ) );
            break;
        }
        // The toast sits one eighth of the screen height above the bottom; e.g. a 1920 px tall
        // display gives an offset of 240 px.
        mToast.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, metrics.heightPixels / 8 );
        showToast( mToast );
    }

    protected void toastBottom(String message, byte type)
    {
        // Show a toast at the bottom of the screen.
        if ( mToast != null )
            mToast.cancel();
        // Unlike the resource-id overload, a null or empty message still cancels the previous
        // toast but shows nothing.
        if ( message == null || message.equals( "" ) )
            return;
        switch ( type )
        {
        case TOAST_TYPE_ERROR:
            mToast = Toasty.error( getApplicationContext(), message );
            break;
        case TOAST_TYPE_INFO:
            mToast = Toasty.info( getApplicationContext(), message );
            break;
        case TOAST_TYPE_NORMAL:
            mToast = Toasty.normal( getApplicationContext(), message );
            break;
        case TOAST_TYPE_SUCCESS:
            mToast = Toasty.success( getApplicationContext(), message );
            break;
        default:
            mToast = Toasty.normal( getApplicationContext(), message );
            break;
        }
        mToast.setGravity( Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, metrics.heightPixels / 8 );
        showToast( mToast );
    }
}
