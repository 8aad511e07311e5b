package com.cydafen.animalringtones;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.medio.myutilities.MyUtilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Shows an animal's wiki page in the layout's hidden web view, over the gallery list.
 */
public class WikiWebView
        extends BaseActivity
{
    // True while the page is shown; back closes it then.
    protected boolean showWikiWebView = false;
    // One link per animal position, parallel to R.array.animals; "-" means none.
    protected ArrayList<String> wiki_links = null;

    protected void initUI()
    {
        wiki_links = new ArrayList<>( Arrays.asList( getResources().getStringArray( R.array.wiki_links ) ) );

        WebView webView = findViewById( R.id.wiki_web_view );
        // Pages and their links open inside the view instead of a browser.
        webView.setWebViewClient( new WebViewClient() );
        webView.getSettings().setJavaScriptEnabled( true );
    }

    public void openWikiWebView(int basePosition)
    {
        WebView webView = findViewById( R.id.wiki_web_view );
        webView.setVisibility( View.VISIBLE );
        webView.loadUrl( wiki_links.get( basePosition ) );
    }

    public void closeWikiWebView()
    {
        WebView webView = findViewById( R.id.wiki_web_view );
        webView.stopLoading();
        webView.setVisibility( View.GONE );
        showWikiWebView = false;
    }

    // The page needs a connection.
    public boolean showWikiButton()
    {
        return MyUtilities.checkNetworkConnection( mContext );
    }
}
