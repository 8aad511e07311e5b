package com.cydafen.animalringtones;

import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.database.Cursor;

import java.lang.ref.WeakReference;

// Listener must be set with setQueryListener for asynchronous behaviour.
public class ContentResolverAsyncReader
        extends AsyncQueryHandler
{
    // If using this object, a listener must be added: setQueryListener()
    public interface AsyncQueryListener
    {
        void onQueryComplete(int token, Object cookie, Cursor cursor);
    }

    /**
     * Held weakly so this handler does not keep the listener alive. It is null until a listener is
     * given.
     */
    private WeakReference<AsyncQueryListener> mListener = null;

    public ContentResolverAsyncReader(ContentResolver cr)
    {
        super( cr );
    }

    // The listener is held weakly.
    public ContentResolverAsyncReader(ContentResolver cr, final AsyncQueryListener listener)
    {
        super( cr );
        mListener = new WeakReference<>( listener );
    }

    @Override
    protected void onQueryComplete(int token, Object cookie, Cursor cursor)
    {
        AsyncQueryListener listener = mListener != null ? mListener.get() : null;

        // The listener receives the cursor and becomes responsible for closing it.
        if ( listener != null )
        {
            listener.onQueryComplete( token, cookie, cursor );
        } // The listener may be missing or already collected.
        else if ( cursor != null )
            cursor.close();
    }

    /**
     * Replaces any earlier listener.
     */
    public void setQueryListener(final AsyncQueryListener listener)
    {
        mListener = new WeakReference<>( listener );
    }
}
