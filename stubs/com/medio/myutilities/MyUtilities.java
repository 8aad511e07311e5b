// Replacement (stubs/) for the MyUtilities library, which no registry serves.
package com.medio.myutilities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.collection.LruCache;

public class MyUtilities {

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm != null ? cm.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }

    /**
     * Decodes the drawable off the main thread at about width x height, caches it under
     * String.valueOf(resId), then shows it and hides the spinner if the view's ImageHolder still
     * holds the same row position.
     */
    public static void loadBitmap(final Activity activity, final int resId, final ImageView imageView,
                                  final int width, final int height, final Bitmap.Config config,
                                  final LruCache<String, Bitmap> cache) {
        final ImageHolder holder = (ImageHolder) imageView.getTag();
        final int position = holder != null ? holder.position : -1;

        new AsyncTask<Void, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(Void... voids) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(activity.getResources(), resId, options);
                options.inSampleSize = 1;
                while (width > 0 && height > 0 && options.outWidth / (options.inSampleSize * 2) >= width
                        && options.outHeight / (options.inSampleSize * 2) >= height)
                    options.inSampleSize *= 2;
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = config;
                Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), resId, options);
                if (bitmap != null && cache != null)
                    cache.put(String.valueOf(resId), bitmap);
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                Object tag = imageView.getTag();
                if (bitmap == null || !(tag instanceof ImageHolder) || ((ImageHolder) tag).position != position)
                    return;
                imageView.setImageBitmap(bitmap);
                if (((ImageHolder) tag).progress != null)
                    ((ImageHolder) tag).progress.setVisibility(ProgressBar.GONE);
            }
        }.execute();
    }
}
