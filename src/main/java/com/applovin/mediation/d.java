/*
 * Adapts an AppLovin native ad to the AdMob app-install mapper. The constructor copies the text
 * fields and star rating, loads the image and icon as Drawables from the local path part of their
 * URLs, and wraps each in the nested image type. It also builds an ImageView media view and puts
 * the ad id and caption into extras. Afterwards, clicks and impressions reported by AdMob are
 * passed back to the stored AppLovin ad.
 */
package com.applovin.mediation;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.mediation.NativeAppInstallAdMapper;

import java.util.ArrayList;

/**
 * This Class is used to map the native ad shown by AppLovin SDK to AdMob SDK.
 */
class d
        extends NativeAppInstallAdMapper
{
    /**
     * Kept so handleClick and recordImpression can pass events back to the same ad object after
     * construction.
     */
    private AppLovinNativeAd nativeAd;

    d(final AppLovinNativeAd nativeAd, final Context context)
    {
        this.nativeAd = nativeAd;

        setHeadline( nativeAd.getTitle() );
        setBody( nativeAd.getDescriptionText() );
        setCallToAction( nativeAd.getCtaText() );

        ImageView mediaView = new ImageView( context );
        // FILL_PARENT makes the media view fill whatever container AdMob places it in.
        mediaView.setLayoutParams( new ViewGroup.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT ) );

        ArrayList<NativeAd.Image> images = new ArrayList<NativeAd.Image>( 1 );

        Uri imageUri = Uri.parse( nativeAd.getImageUrl() );
        // Only the URI's path is read as a local file; createFromPath returns null if that file
        // can't be decoded, so the wrapper and media view may carry no picture.
        Drawable imageDrawable = Drawable.createFromPath( imageUri.getPath() );

        Uri iconUri = Uri.parse( nativeAd.getIconUrl() );
        Drawable iconDrawable = Drawable.createFromPath( iconUri.getPath() );

        AppLovinImage imageWrapper = new AppLovinImage( imageUri, imageDrawable );
        AppLovinImage iconWrapper = new AppLovinImage( iconUri, iconDrawable );

        // Only the main image goes into the list, hence capacity 1; the icon is set on its own
        // below.
        images.add( imageWrapper );

        setImages( images );
        setIcon( iconWrapper );

        // The media view shows the same drawable as the first image, so no video is offered.
        mediaView.setImageDrawable( imageDrawable );
        setMediaView( mediaView );

        setStarRating( nativeAd.getStarRating() );

        Bundle extras = new Bundle();
        extras.putLong( "ad_id", nativeAd.getAdId() );
        extras.putString( "caption_text", nativeAd.getCaptionText() );
        setExtras( extras );

        // With both overrides false, AdMob detects clicks and impressions itself and reports them
        // through handleClick and recordImpression below.
        setOverrideClickHandling( false );
        setOverrideImpressionRecording( false );
    }

    @Override
    public void handleClick(View view)
    {
        // The clicked view's context is used to open the ad's click target.
        nativeAd.launchClickTarget( view.getContext() );
    }

    @Override
    public void recordImpression()
    {
        nativeAd.trackImpression();
    }

    /**
     * {@link NativeAd.Image} class for an AppLovin image.
     */
    private static class AppLovinImage
            extends NativeAd.Image
    {
        private final Drawable drawable;
        private final Uri uri;

        AppLovinImage(final Uri uri, final Drawable drawable)
        {
            this.drawable = drawable;
            this.uri = uri;
        }

        @Override
        public Drawable getDrawable()
        {
            return drawable;
        }

        @Override
        public Uri getUri()
        {
            return uri;
        }

        @Override
        public double getScale()
        {
            // A fixed scale of 1 is reported for both the image and the icon.
            return 1;
        }
    }
}
