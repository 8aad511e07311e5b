/*
 * Shows a terms-of-use dialog that cannot be cancelled, with a web view loading the bundled raw
 * terms page, unless a private preferences flag says the terms were accepted. Only the OK button's
 * handler writes that flag, so the dialog comes back on every call until OK is pressed once.
 * Leaving the app before that leaves the flag unset.
 */
package com.cydafen.animalringtones;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cydafen.animalringtones.util.Utilities;

/**
 * Asks to accept the terms of use until they are accepted once.
 */
public class TermsAndPolicyAcceptance
{
    private static final String PREFS_TERMS_ACCEPTED = "termsAccepted";

    public static void CheckTermsAccepted(Context context)
    {
        // This is the preferences file named by ImagesActivity, so the flag sits beside that
        // activity's settings. Tests preset it under the same key string.
        final SharedPreferences preferences = context.getSharedPreferences( ImagesActivity.PREFERENCES_NAME, Context.MODE_PRIVATE );

        if ( preferences.getBoolean( PREFS_TERMS_ACCEPTED, false ) )
            return;

        // The builder uses the themed wrapper for the dialog's look, while the layout is inflated
        // from the plain context.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder( Utilities.getContextThemeWrapper( context ) );
        View layout = LayoutInflater.from( context ).inflate( R.layout.terms_of_use_dlg, null );
        alertDialogBuilder.setView( layout );
        final WebView termsWebView = layout.findViewById( R.id.webview );
        termsWebView.setWebViewClient( new WebViewClient() );
        termsWebView.loadUrl( "file:///android_res/raw/terms_of_use.html" );

        alertDialogBuilder.setPositiveButton( context.getString( R.string.buttonOK ),
                new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // apply() writes to disk later but updates the in-memory value at once, so
                        // a later check in the same process already sees true.
                        preferences.edit().putBoolean( PREFS_TERMS_ACCEPTED, true ).apply();
                        dialog.dismiss();
                    }
                } );

        AlertDialog dialog = alertDialogBuilder.create();
        // Only OK closes it.
        dialog.setCancelable( false );
        dialog.show();
    }
}
