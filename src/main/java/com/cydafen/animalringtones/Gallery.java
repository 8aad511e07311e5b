/*
 * Drives the scrolling list of sound items on the images screen. The outer object wires a list
 * view to its inner adapter and a gesture detector, and on older platforms adds a scroll listener
 * that collapses or expands the app bar. Callers fill the list through add, then change row state
 * through setIsPlaying, stopPlaying and updateTrashPositions, each of which ends in a data-set
 * change so the list redraws. getView builds every row from its ItemData flags, routes button
 * clicks back to the activity, and loads images through one shared bitmap memory cache. The trash
 * list is shared with the drawing code under a lock, and horizontal flings switch the animal type.
 */
package com.cydafen.animalringtones;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import androidx.collection.LruCache;
import androidx.core.view.GestureDetectorCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.medio.catchexception.CatchException;
import com.medio.myutilities.ImageHolder;
import com.medio.myutilities.MyUtilities;

import io.gresse.hugo.vumeterlibrary.VuMeterView;

import java.util.ArrayList;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

public class Gallery {

    /**
     * Activity that owns the list view; every lookup of the list and every click callback goes
     * through it.
     */
    private ImagesActivity mImagesActivity;
    /**
     * First visible row at the last scroll callback, compared with the next one to tell the scroll
     * direction; used only below Lollipop.
     */
    private int mPreviousVisibleItem = 0;
    private GestureDetectorCompat detector;
    private View.OnTouchListener gestureListener;
    /**
     * Bitmaps keyed by the string form of a drawable resource id and sized in kilobytes; shared by
     * every row and handed to the loader on a miss.
     */
    private LruCache<String, Bitmap> mMemoryCache;
    /**
     * Sound positions whose rows show the trash button; replaced whole by updateTrashPositions and
     * read in getView, both under usedRingsSyncObject.
     */
    private List<ComplexSndPosition> mTrashPositions = new ArrayList<>();
    /**
     * Text holding this sign is drawn in the alternate style with a translation button, and each
     * occurrence is shown as a double quote.
     */
    public static final String SWITCHING_TO_OTHER_TEXT_STYLE_SIGN = "#";
    /**
     * Value of ItemData.isVuMeterActiveForSndPosition when no meter is running for a row.
     */
    public static int NOT_ACTIVE = -1;
    /**
     * Used only as a lock object; its value is never read.
     */
    private final Integer usedRingsSyncObject = 0;
    /**
     * When true, rows show a single set button in place of the ringtone window and its open and
     * close buttons.
     */
    private final boolean mIsRunningFromOtherApp;

    public Gallery(ImagesActivity imgActivity, boolean isRunningFromOtherApp) {
        mImagesActivity = imgActivity;
        mIsRunningFromOtherApp = isRunningFromOtherApp;

        // A quarter of the maximum heap size, in kilobytes.
        final int cacheSize = ((int) (Runtime.getRuntime().maxMemory() / 1024L) / 4);

        // With a 256 MB heap, maxMemory is 268435456 bytes, which gives 262144 KB and a 65536 KB
        // limit; sizeOf below measures entries in the same unit.
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            // Uses the byte count on API 12 and later, else row bytes times height; a 400 by 300
            // RGB_565 bitmap gives 240000 bytes either way.
            @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
            public int getBitmapSize(Bitmap bitmap) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                    return bitmap.getByteCount();
                }
                // Pre HC-MR1
                return bitmap.getRowBytes() * bitmap.getHeight();
            }

            // Integer division truncates, so 240000 bytes counts as 234 KB and a bitmap under 1024
            // bytes counts as zero.
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                // The cache size will be measured in kilobytes rather than
                // number of items.
                return getBitmapSize(bitmap) / 1024;
            }
        };

        detector = new GestureDetectorCompat(mImagesActivity, new ListViewOnGestureListener());

        // The detector's result becomes the listener's result; a true result consumes the event,
        // so the list's own touch handling skips it.
        gestureListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        };

        ListView galleryList = imgActivity.findViewById(R.id.gallery_list);
        // On Lollipop and later nested scrolling is enabled; older versions instead drive the app
        // bar from the scroll listener below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            galleryList.setNestedScrollingEnabled(true);
        else
            galleryList.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    AppBarLayout appBarLayout = mImagesActivity.findViewById(R.id.app_bar);

                    // If the first visible row goes from 3 to 5 the bar collapses, from 5 to 4 it
                    // expands, and an unchanged row leaves it alone.
                    if (firstVisibleItem > mPreviousVisibleItem) {
                        // User scrolled down, collapse the AppBarLayout
                        appBarLayout.setExpanded(false, true);
                    } else if (firstVisibleItem < mPreviousVisibleItem) {
                        // User scrolled up, expand the AppBarLayout
                        appBarLayout.setExpanded(true, true);
                    }

                    // Stored after every callback so the next comparison is always against the
                    // latest row.
                    mPreviousVisibleItem = firstVisibleItem;
                }
            });

        galleryList.setCacheColorHint(Color.TRANSPARENT);
        galleryList.setOnTouchListener(gestureListener);
        // The adapter starts empty; rows arrive through add.
        galleryList.setAdapter(new GalleryListViewAdapter());
    }

    /**
     * Appends one row without notifying the list, so the new row appears only after the next
     * notifyDataSetChanged.
     */
    public void add(ArrayList<Integer> itemResId, String itemText, String itemWikiLink, int basePosition, int imgSizeWidth, int imgSizeHeight) {

        ((GalleryListViewAdapter)((ListView)mImagesActivity.findViewById(R.id.gallery_list)).getAdapter()).add(itemResId, itemText, itemWikiLink, basePosition, imgSizeWidth, imgSizeHeight);
    }

    public void clear() {

        ListView galleryList = mImagesActivity.findViewById(R.id.gallery_list);

        ((GalleryListViewAdapter)galleryList.getAdapter()).clear();

        ((GalleryListViewAdapter)galleryList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Also evicts every cached bitmap; the adapter and cache stay attached, so add still works
     * afterwards.
     */
    public void destroy() {
        clear();
        mMemoryCache.evictAll();
    }

    public boolean isShown() {
        ListView listView = mImagesActivity.findViewById(R.id.gallery_list);
        return (listView.isShown());
    }

    public void notifyDataSetChanged() {
        ((GalleryListViewAdapter)((ListView)mImagesActivity.findViewById(R.id.gallery_list)).getAdapter()).notifyDataSetChanged();
    }

    /**
     * Marks one row as playing without clearing the other rows, unlike the adapter's two-argument
     * setIsPlaying used by the play button. Only the upper bound is checked; a negative position
     * throws in listData.get and the catch logs it.
     */
    public void setIsPlaying(int position) {
        GalleryListViewAdapter galleryViewAdapter = ((GalleryListViewAdapter)((ListView)mImagesActivity.findViewById(R.id.gallery_list)).getAdapter());

        try {
            if (position < galleryViewAdapter.getCount()) {
                galleryViewAdapter.getItem(position).itemIsPlaying = true;
                galleryViewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
    }

    public void setSelected(int position) {
        ListView galleryList = mImagesActivity.findViewById(R.id.gallery_list);

        galleryList.setSelection(position);

    }

    /**
     * Also stamps sndStoppedTime, which hideVuMeter compares against its 200 ms window.
     */
    public void stopPlaying(int position) {
        GalleryListViewAdapter galleryViewAdapter = ((GalleryListViewAdapter)((ListView)mImagesActivity.findViewById(R.id.gallery_list)).getAdapter());

        try {

            if (position < galleryViewAdapter.getCount()) {
                galleryViewAdapter.getItem(position).itemIsPlaying = false;
                galleryViewAdapter.getItem(position).sndStoppedTime = SystemClock.uptimeMillis();
                galleryViewAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            CatchException.logException(e);
        }
    }

    /**
     * Copies trPos under the lock so getView never reads a half-filled list, then redraws outside
     * the lock.
     */
    public void updateTrashPositions(List<ComplexSndPosition> trPos) {
        synchronized (usedRingsSyncObject){
            mTrashPositions.clear();
            mTrashPositions.addAll(trPos);
        }
        notifyDataSetChanged();
    }

    public class ListViewOnGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            return super.onSingleTapConfirmed(e);
        }

        /**
         * Only a fling that travels further across than down counts. With diffX -200, diffY 50 and
         * velocityX -300, both thresholds pass and the negative diffX moves to the next animal
         * type.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean results = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            mImagesActivity.onChangeToPreviousAnimalsType();
                        } else {
                            mImagesActivity.onChangeToNextAnimalsType();
                        }
                    }
                    // Set for any mostly horizontal fling, even one below the thresholds that
                    // switches nothing.
                    results = true;
                }
            } catch (Exception exception) {
                // The result stays false when anything above throws.
                exception.printStackTrace();
            }

            return results;
        }

        /**
         * Distance is compared in pixels and velocity in pixels per second.
         */
        private static final int SWIPE_THRESHOLD = 150;
        private static final int SWIPE_VELOCITY_THRESHOLD = 150;

    }

    /**
     * Rows are kept in add order, so a row's index in listData is the list position used by clicks
     * and getItem.
     */
    public class GalleryListViewAdapter extends BaseAdapter {

        private ArrayList<ItemData> listData = new ArrayList<>();

        GalleryListViewAdapter(){
        	listData.clear();
        }

        private void add(ArrayList<Integer> itemResId, String itemText, String itemWikiLink, int basePosition, int imgSizeWidth, int imgSizeHeight){
            // itemPosition is listData.size() before the add, which is the index the new row
            // takes.
            ItemData newItem = new ItemData(itemResId, listData.size(), itemText, itemWikiLink, imgSizeWidth, imgSizeHeight, basePosition);
            listData.add(newItem);
        }

        private void clear() {
            listData.clear();
        }

        @Override
        public int getCount() {
            return listData.size();
        }

    	@SuppressWarnings("deprecation")
        public View getView(final int position, View convertView, ViewGroup parent) {
            View rowView = convertView;

            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                rowView = inflater.inflate(R.layout.gallery_list_item, null);
            }

            ImageView imgView = rowView.findViewById(R.id.gallery_image);
            ImageView pauseButton = rowView.findViewById(R.id.button_pause);
            ImageView playButton = rowView.findViewById(R.id.button_play);
            LinearLayout ringtoneWindow = rowView.findViewById(R.id.ringtone_window);
            ImageView ringtoneButton = rowView.findViewById(R.id.button_ringtone);
            ImageView ringtoneCloseButton = rowView.findViewById(R.id.button_ringtone_close);
            ImageView trashButton = rowView.findViewById(R.id.button_trash);
            ImageView ringtoneSetButton = rowView.findViewById(R.id.button_ringtone_set);
            ImageView globalRingtoneButton = rowView.findViewById(R.id.ringtone_global);
            ImageView contactRingtoneButton = rowView.findViewById(R.id.ringtone_contact);
            ImageView alarmRingtoneButton = rowView.findViewById(R.id.ringtone_alarm);
            ImageView smsRingtoneButton = rowView.findViewById(R.id.ringtone_sms);
            FontTextView galleryText = rowView.findViewById(R.id.gallery_text);
            VuMeterView vuMeterBar = rowView.findViewById(R.id.vumeter);
            ProgressBar progressBar = rowView.findViewById(R.id.gallery_progress);
            ImageView previousExtButton = rowView.findViewById(R.id.button_previous);
            ImageView nextExtButton = rowView.findViewById(R.id.button_next);
            ImageView wikiLinkButton = rowView.findViewById(R.id.button_wiki);
            CircleIndicator extensionsIndicator = rowView.findViewById(R.id.pageViewIndicator);
            ImageView sendTranslationButton = rowView.findViewById(R.id.button_send_translation);

            if (position >= listData.size())
                return null;

            // Listeners capture this position and this ItemData; cplxPosition is the same object
            // the extension arrows change, so later clicks see the current extension.
            final ItemData itemData = listData.get(position);
            final ComplexSndPosition cplxPosition = itemData.cplxPosition;

            // The four target buttons each close the ringtone window and pass a fixed code to
            // setSoundAsRingtone: 0 here, 1 for contact, 2 for sms and 3 for alarm.
            globalRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, false);
                    mImagesActivity.setSoundAsRingtone(cplxPosition, 0);
                    mImagesActivity.setFromGalleryClickOnRingtone(cplxPosition);
                }
            });

            // Unlike the other three targets, this one also stops playback in the list and reports
            // a pause to the activity instead of a ringtone click.
            contactRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, false);
                    setIsPlaying(position, false);
                    mImagesActivity.setSoundAsRingtone(cplxPosition, 1);
                    mImagesActivity.setFromGalleryClickOnPause(cplxPosition);
                }
            });

            smsRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, false);
                    mImagesActivity.setSoundAsRingtone(cplxPosition, 2);
                    mImagesActivity.setFromGalleryClickOnRingtone(cplxPosition);
                }
            });

            alarmRingtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, false);
                    mImagesActivity.setSoundAsRingtone(cplxPosition, 3);
                    mImagesActivity.setFromGalleryClickOnRingtone(cplxPosition);
                }
            });

            // Clears the playing flag on every other row before the activity is told to play.
            playButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsPlaying(position, true);
                    mImagesActivity.setFromGalleryClickOnPlay(position, cplxPosition);
                }
            });

            pauseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsPlaying(position, false);
                    mImagesActivity.setFromGalleryClickOnPause(cplxPosition);
                }
            });

            // Opening the window on this row closes it on any other row.
            ringtoneButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, true);
                    mImagesActivity.setFromGalleryClickOnRingtone(cplxPosition);
                }
            });

            ringtoneCloseButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setIsRingtoneSettings(position, false);
                    mImagesActivity.setFromGalleryClickOnRingtone(cplxPosition);
                }
            });

            // The listener is bound only in this mode and passes -1 as the ringtone code.
            if (mIsRunningFromOtherApp)
                ringtoneSetButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImagesActivity.setSoundAsRingtone(cplxPosition, -1);
                    }
                });

            trashButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mImagesActivity.setFromGalleryClickOnTrash(cplxPosition);
                }
            });

            previousExtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeToPreviousExtension(itemData);
                }
            });

            nextExtButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    changeToNextExtension(itemData);
                }
            });

            // The wiki button is shown only when the activity allows it and the row's link is not
            // "-".
            if (mImagesActivity.showWikiButton() && !itemData.itemWikiLink.contentEquals("-")) {
                wikiLinkButton.setVisibility(View.VISIBLE);
                wikiLinkButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImagesActivity.setFromGalleryClickOnWiki(cplxPosition);
                    }
                });
            }
            else
                wikiLinkButton.setVisibility(View.GONE);

            // Ringtone-setting mode hides play and pause, but the meter still follows the playing
            // flag.
            if (itemData.itemIsRingtoneSetting) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.GONE);

                if (mIsRunningFromOtherApp) {
                    ringtoneWindow.setVisibility(View.GONE);
                    ringtoneButton.setVisibility(View.GONE);
                    ringtoneCloseButton.setVisibility(View.GONE);
                    ringtoneSetButton.setVisibility(View.VISIBLE);
                }
                else {
                    ringtoneWindow.setVisibility(View.VISIBLE);
                    ringtoneButton.setVisibility(View.GONE);
                    ringtoneCloseButton.setVisibility(View.VISIBLE);
                    ringtoneSetButton.setVisibility(View.GONE);
                }

                if (itemData.itemIsPlaying == true)
                    showVuMeter(vuMeterBar, itemData);
                else
                    hideVuMeter(vuMeterBar, itemData);
            }
            else {
                if (itemData.itemIsPlaying == true) {
                    playButton.setVisibility(View.GONE);
                    pauseButton.setVisibility(View.VISIBLE);
                    showVuMeter(vuMeterBar, itemData);
                } else {
                    playButton.setVisibility(View.VISIBLE);
                    pauseButton.setVisibility(View.GONE);
                    hideVuMeter(vuMeterBar, itemData);
                }

                if (mIsRunningFromOtherApp) {
                    ringtoneSetButton.setVisibility(View.VISIBLE);
                    ringtoneWindow.setVisibility(View.GONE);
                    ringtoneButton.setVisibility(View.GONE);
                    ringtoneCloseButton.setVisibility(View.GONE);
                }
                else {
                    ringtoneWindow.setVisibility(View.GONE);
                    ringtoneButton.setVisibility(View.VISIBLE);
                    ringtoneCloseButton.setVisibility(View.GONE);
                    ringtoneSetButton.setVisibility(View.GONE);
                }
            }

            // An item with 3 resource ids shows both arrows and an indicator built with 3 entries
            // and the current extension index; a single id hides all three.
            int visibility = itemData.itemResIdArray.size() > 1 ? View.VISIBLE : View.GONE;

            previousExtButton.setVisibility(visibility);
            nextExtButton.setVisibility(visibility);
            extensionsIndicator.setVisibility(visibility);
            if (visibility == View.VISIBLE)
                extensionsIndicator.createIndicators(itemData.itemResIdArray.size(), itemData.cplxPosition.extPosition);

            // contains uses ComplexSndPosition.equals, so trash shows only when the row's base and
            // current extension match a stored entry.
            synchronized (usedRingsSyncObject){
                trashButton.setVisibility(mTrashPositions.contains(itemData.cplxPosition) ? View.VISIBLE : View.GONE);
            }

            // Text "#Dog#" is shown as en: "Dog"" with one more quote appended; taps on the text
            // or the button both report the translation click.
            if (itemData.itemText.contains(SWITCHING_TO_OTHER_TEXT_STYLE_SIGN)) {
                galleryText.setDifferentParameters();
                final String EN = "en: ";
                galleryText.setText(EN + itemData.itemText.replace(SWITCHING_TO_OTHER_TEXT_STYLE_SIGN, "\"") + "\"");
                sendTranslationButton.setVisibility(View.VISIBLE);
                sendTranslationButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImagesActivity.setFromGalleryClickOnSendTranslation(cplxPosition);
                    }
                });
                galleryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mImagesActivity.setFromGalleryClickOnSendTranslation(cplxPosition);
                    }
                });
            }
            else {
                galleryText.restoreDefaultParameters(mImagesActivity);
                galleryText.setText(itemData.itemText);
                sendTranslationButton.setVisibility(View.GONE);
                sendTranslationButton.setOnClickListener(null);
                galleryText.setOnClickListener(null);
            }

            // Only the height is applied to the view; the width is passed to the loader.
            imgView.getLayoutParams().height = itemData.imgSizeHeight;

            Bitmap bitmap = null;

            if (mMemoryCache != null)
            {
                // The key is the resource id of the current extension, so switching extension
                // looks up a different bitmap.
                bitmap = mMemoryCache.get(String.valueOf(itemData.itemResIdArray.get(itemData.cplxPosition.extPosition)));
                if (bitmap != null)
                {
                    imgView.setImageBitmap(bitmap);
                }
            }

            // On a miss the image shows black with a spinner while the loader runs; the holder
            // attaches this row's progress bar and position to the image view.
            if (bitmap == null) {
                imgView.setBackgroundColor(Color.BLACK);
                ImageHolder holder = new ImageHolder();
                holder.progress = progressBar;
                holder.position = position;
                imgView.setTag(holder);
                progressBar.setVisibility(ProgressBar.VISIBLE);

                MyUtilities.loadBitmap(mImagesActivity, itemData.itemResIdArray.get(itemData.cplxPosition.extPosition), imgView, itemData.imgSizeWidth, itemData.imgSizeHeight, Bitmap.Config.RGB_565, mMemoryCache);
            } else
                progressBar.setVisibility(ProgressBar.GONE);

            return rowView;
        }
        
        /**
         * If the meter was running for this base position and the sound stopped under 200 ms ago,
         * for example stopped at 1000 and redrawn at 1150, the meter is stopped with true and
         * stays visible; otherwise it is stopped with false and hidden.
         */
        private void hideVuMeter(VuMeterView vuMeterBar, ItemData itemData)
        {
            if ((itemData.isVuMeterActiveForSndPosition == itemData.cplxPosition.basePosition) && (SystemClock.uptimeMillis() - itemData.sndStoppedTime < 200))
                vuMeterBar.stop(true);
            else {
                vuMeterBar.stop(false);
                vuMeterBar.setVisibility(View.GONE);
            }

            // Reset so a later redraw of the same stopped row takes the hiding branch.
            itemData.isVuMeterActiveForSndPosition = NOT_ACTIVE;
        }

        /**
         * Records the base position so hideVuMeter can tell that this row's meter was running.
         */
        private void showVuMeter(VuMeterView vuMeterBar, ItemData itemData)
        {
            vuMeterBar.setVisibility(View.VISIBLE);
            vuMeterBar.setBlockNumber(20);
            vuMeterBar.resume(true);
            itemData.isVuMeterActiveForSndPosition = itemData.cplxPosition.basePosition;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Returns null past the end; the callers in Gallery check the bound before using the
         * result.
         */
        @Override
        public ItemData getItem(int position) {
            if (position < listData.size())
                return listData.get(position);

            return null;
        }

        /**
         * Wraps around: with 3 ids, index 2 becomes 0. Playback is stopped and the activity
         * updates the trash list for the new extension.
         */
        public void changeToNextExtension(ItemData item) {
            if (item.itemResIdArray.size() > 1) {
                if (item.cplxPosition.extPosition < item.itemResIdArray.size() - 1)
                    item.cplxPosition.extPosition++;
                else
                    item.cplxPosition.extPosition = 0;

                mImagesActivity.stopSound();
                mImagesActivity.updateTrashAfterChangeExtension(item.cplxPosition);
            }
        }

        /**
         * Wraps around: with 3 ids, index 0 becomes 2.
         */
        public void changeToPreviousExtension(ItemData item) {
            if (item.itemResIdArray.size() > 1) {
                if (item.cplxPosition.extPosition > 0)
                    item.cplxPosition.extPosition--;
                else
                    item.cplxPosition.extPosition = item.itemResIdArray.size() - 1;

                mImagesActivity.stopSound();
                mImagesActivity.updateTrashAfterChangeExtension(item.cplxPosition);
            }
        }

        /**
         * Keeps at most one row in ringtone-setting mode, notifying once for each row it changes.
         */
        private void setIsRingtoneSettings(int position, boolean isRingtoneSettings) {
            for (int i = 0; i < listData.size(); i++) {
                ItemData it = listData.get(i);
                if (i == position) {
                    it.itemIsRingtoneSetting = isRingtoneSettings;
                    notifyDataSetChanged();
                }
                else if (it.itemIsRingtoneSetting) {
                    it.itemIsRingtoneSetting = false;
                    notifyDataSetChanged();
                }
            }
        }

        /**
         * Keeps at most one row playing. Every row it stops gets sndStoppedTime so hideVuMeter can
         * use the 200 ms window.
         */
        private void setIsPlaying(int position, boolean isPlaying) {
            for (int i = 0; i < listData.size(); i++) {
                ItemData it = listData.get(i);
                if (i == position) {
                    it.itemIsPlaying = isPlaying;
                    if (!isPlaying)
                        it.sndStoppedTime = SystemClock.uptimeMillis();
                    notifyDataSetChanged();
                }
                else if (it.itemIsPlaying) {
                    it.itemIsPlaying = false;
                    it.sndStoppedTime = SystemClock.uptimeMillis();
                    notifyDataSetChanged();
                }
            }
        }
    }
}
