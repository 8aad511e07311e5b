/*
 * Looks up, off the main thread, the device's external audio entries whose artist matches a
 * pattern, and maps each title back to an index in a supplied list of sound names plus an optional
 * numeric suffix. The constructor copies the names and stores the resolver, artist pattern, prefix
 * and listener. doInBackground builds the list of ComplexSndPosition entries, and onPostExecute
 * hands it to the listener on the main thread, then empties it.
 */
package com.cydafen.animalringtones;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class FetchQueryAsync extends AsyncTask<Void, Void, List<ComplexSndPosition>> {

    private ContentResolver mCr;
    private String mArtistName;
    private String mPrefixText;
    private ArrayList<String> names = new ArrayList<>();
    private OnSuccessQueryFetchListener listener;

    public FetchQueryAsync(ContentResolver cr, String artistName, String prefixText,
                           ArrayList<String> sounds, OnSuccessQueryFetchListener listener) {
        mCr = cr;
        mArtistName = artistName;
        mPrefixText = prefixText;
        names.addAll(sounds);
        this.listener = listener;
    }


    @Override
    protected List<ComplexSndPosition> doInBackground(Void... voids) {
        String[] projection = new String[]{MediaStore.Audio.Media.TITLE};

        List<ComplexSndPosition> positionsList = new ArrayList<>();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        Cursor cursor = null;
        try {
            cursor = mCr.query(uri, projection,
                    MediaStore.Audio.Artists.ARTIST + " LIKE ?", new String[]{mArtistName}, null);
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    String value = cursor.getString(columnIndex);
                    if (value != null) {
                        // strip the prefix, then split into base name and optional "_N" suffix
                        value = value.replace(mPrefixText, "");
                        try {
                            // The split happens at the first underscore followed by a digit 1 to
                            // 9, with limit 2. For example, "dog_2" gives base "dog", while "dog"
                            // with no suffix stays whole.
                            String[] splitBase = value.split("(_[1-9])", 2);
                            int sndPosition = names.indexOf(splitBase[0]);
                            ComplexSndPosition positions = new ComplexSndPosition(sndPosition, 0);
                            // Removing the base text and every underscore leaves only the suffix
                            // digits: "dog_2" becomes "_2" and then "2". A title with no suffix
                            // leaves an empty string, so extPosition stays 0.
                            String extStr = value.replace(splitBase[0], "").replaceAll("_", "");
                            if (!extStr.isEmpty())
                                positions.extPosition = Integer.valueOf(extStr);
                            // A base name missing from names gives index -1 and is dropped.
                            // contains keeps out entries equal to one already added.
                            if (positions.basePosition != -1 && !positionsList.contains(positions))
                                positionsList.add(positions);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } while (cursor.moveToNext() && !isCancelled());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return positionsList;
    }

    @Override
    protected void onPostExecute(List<ComplexSndPosition> positionsList) {
        super.onPostExecute(positionsList);
        if (this.isCancelled()) return;
        if (listener != null) listener.onSuccessQueryFetchListener(positionsList);
        // The list is cleared right after the callback, so a listener that keeps it must copy it
        // first.
        positionsList.clear();
    }

    public interface OnSuccessQueryFetchListener {
        void onSuccessQueryFetchListener(List<ComplexSndPosition> positionsList);
    }
}
