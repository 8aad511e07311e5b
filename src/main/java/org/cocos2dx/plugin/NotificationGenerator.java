/*
 * Builds and posts Android status-bar notifications from NotificationData along one of three
 * paths. Grouped messages are collected into one inbox-style summary per grouping id. Messages
 * with an image URL are fetched off the main thread and shown in big-picture style, and all other
 * messages are shown as plain notifications. Icons, the launch activity and the title come from
 * the application's manifest meta-data, with fallbacks to the launcher icon, the package's launch
 * intent and the application label. Group state lives in a static map from grouping id to the
 * summary's builder, and a broadcast receiver drops an entry when the user clears that summary. A
 * singleton registers with PluginWrapper when the class loads, so its onDestroy unregisters that
 * receiver.
 */
package org.cocos2dx.plugin;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.NotificationCompat;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

public class NotificationGenerator implements PluginListener{
    /**
     * Meta-data keys read from the manifest. The two icon keys hold resource ids, the launch
     * activity key holds a class name, and the two name keys may hold either a literal string or a
     * string resource id.
     */
    private static final String LARGE_ICON  = "com.alnolia.push_notification_large_icon_id";
    private static final String SMALL_ICON  = "com.alnolia.push_notification_small_icon_id";
    private static final String LAUNCH_ACTIVITY = "com.alnolia.push_launch_activity";
    private static final String APP_NAME = "com.alnolia.InstallReferrerNotifier.app_name";
    private static final String PUSH_APP_NAME = "com.alnolia.pushhelper.app_name";
    /**
     * Fixed id shared by the plain and image paths, so each new notification from either path
     * replaces the last one posted by either.
     */
    private static final int NOTIFICATION_ID = 50;
    /**
     * Fetched by each show method on first use and kept in this static field from then on.
     */
    private static NotificationManager notificationManager;
    /**
     * Extra key that carries the grouping id in a summary's delete intent; the receiver reads it
     * back.
     */
    private static final String NOTIFICATIONID = "notification_id";
    /**
     * Keyed by grouping id, with one entry for each group whose summary has been built and has not
     * yet been cleared.
     */
    private static HashMap<String,GroupedNotification> groupedNotificationMap = new HashMap<>();
    /**
     * Created when the class loads; its constructor registers it for lifecycle callbacks, which is
     * how onDestroy below gets called.
     */
    private static final NotificationGenerator notificationGenerator_ = new NotificationGenerator();

    private NotificationGenerator() {
        PluginWrapper.addListener(this);
    }

    private static final String NOTIFICATION_CLEARED_ACTION ="notification_cleared";
    /**
     * Tracks its own registration, so unregistering can be skipped when nothing was registered.
     */
    public static abstract class DeleteNotificationReceiver extends BroadcastReceiver {
        public boolean isRegistered;
        @Override
        public abstract void onReceive(Context context, Intent intent);

        /**
         * Sets the flag before registering. The return value is whatever Context.registerReceiver
         * returns.
         */
        public Intent registerReceiver(Context context, IntentFilter filter){
            isRegistered = true;
            return context.registerReceiver(this,filter);
        }

        /**
         * Returns true only when a registered receiver was actually unregistered. It returns false
         * when nothing was registered, or when unregistering threw; in that case the flag stays
         * set.
         */
        public boolean unregisterReceiver(Context context){
            if(isRegistered){
                try{
                    context.unregisterReceiver(this);
                    isRegistered = false;
                }catch(Exception e){
                    return false;
                }
                return true;
            }
            return false;
        }
    }

    /**
     * Fires when a summary's delete intent is broadcast. Removing the group's entry makes the next
     * message for that id start a fresh one-line summary instead of appending to the cleared one.
     */
    private static final DeleteNotificationReceiver receiver = new DeleteNotificationReceiver() {
        @Override
        public void onReceive(Context context , Intent intent){
            String groupingId = intent.getStringExtra(NOTIFICATIONID);
            // Broadcasts that lack the extra, or carry an empty id, are ignored.
            if(groupingId == null || groupingId.isEmpty()){
                return;
            }
            groupedNotificationMap.remove(groupingId);
        }
    };

    /**
     * Only starts the download. The notification is posted later from onPostExecute, so this
     * returns before anything is shown.
     */
    public static void generateImageNotification(Context context, NotificationData notificationData) {
        new ImageDownloader(context , notificationData).execute(notificationData.getImageUrl());
    }
    public static void generateNotification(Context context, NotificationData notificationData) {
        // A grouping id takes precedence over an image URL. A message with both goes down the
        // grouped path, which receives no image bytes, so its picture is not shown.
        if(notificationData.getGroupingId() != null && !notificationData.getGroupingId().isEmpty()){
            generateIdNotification(context, notificationData.getMessage(), null,notificationData.getLink(), notificationData.getGroupingId(),notificationData.getPriority(),notificationData.getTitle(),notificationData.isBigStyleNotification());
        }else if(notificationData.getImageUrl() != null && !notificationData.getImageUrl().isEmpty()){
            generateImageNotification(context, notificationData);
        }else{
            generateNotification(context, notificationData.getMessage(), null,notificationData.getLink(),notificationData.getPriority(),notificationData.getTitle(),notificationData.isBigStyleNotification());
        }
    }

    public static void generateIdNotification(Context context, String message, byte[] bitmap,String link,String groupingId, String priority,String title, boolean isBigStyleNotification) {

        showIdNotification(context, message, bitmap,link , groupingId, priority, title,isBigStyleNotification);
    }

    /**
     * Passes straight through. When bitmap is non-null, it holds encoded image bytes that are
     * decoded into the large icon.
     */
    public static void generateNotification(Context context, String message, byte[]bitmap, String link, String priority, String title, boolean isBigStyleNotification) {
        showNotification(context, message, bitmap, link, priority, title, isBigStyleNotification);
    }

    /**
     * Returns an unbuilt builder, so a caller can either post it or, as showIdNotification does,
     * build it only to read its content intent. The large icon comes from decoding bitmap, or from
     * the meta-data icon when the bytes are absent or cannot be decoded.
     */
    private static NotificationCompat.Builder createNotification(Context context, String message, byte[] bitmap, String link,String priority, String title, boolean notificationGrouping, String groupingId, boolean isBigStyleNotification) {
        Bitmap largeIcon = null;
        if(bitmap != null){
           try{
               largeIcon = BitmapFactory.decodeByteArray(bitmap,0, bitmap.length);
           }catch (Exception e){
              e.printStackTrace();
           }
        }
        // decodeByteArray returns null for bytes it cannot decode, so undecodable bytes also reach
        // this fallback.
        if(largeIcon == null){
            largeIcon = getLargeIcon(context);
        }
        int smallIcon = getSmallIcon(context);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIcon)
                        .setAutoCancel(true)
                        .setTicker(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(getApplicationName(context))
                        .setContentText(message);
        // Big-text style lets the expanded notification show the whole message instead of a single
        // line.
        if(isBigStyleNotification) {
            mBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        if(notificationGrouping){
            mBuilder.setGroup(getPushGroupName(context, groupingId));
        }

        // Priority arrives as text. For example, "1" sets priority 1, while "high" throws
        // NumberFormatException, which is caught and leaves the builder's default priority.
        if(priority !=null){
            try{
                mBuilder.setPriority(Integer.parseInt(priority));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The title first set above is the application name; a non-null title replaces it.
        if(title != null){
            mBuilder.setContentTitle(title);
        }
        if (largeIcon != null) {
            mBuilder.setLargeIcon(largeIcon);
        }

        // When no activity class resolves, the intent has no component and only carries the link
        // as its data.
        Class<?> act = getLaunchActivity(context);
        Intent notificationIntent ;
        if(act!=null) {
            notificationIntent = new Intent(context, act);
        }else{
            notificationIntent = new Intent();
        }
        // A null or unparsable link is caught here and leaves the intent without data.
        Uri uri = null;
        try{
            uri = Uri.parse(link);
        }catch(Exception e){}
        notificationIntent.setData(uri);
        // CLEAR_TOP together with SINGLE_TOP brings an existing instance of the activity forward
        // and delivers the intent to it, rather than stacking a new copy.
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 is shared by every notification, but the data Uri takes part in
        // PendingIntent matching, so different links get different intents. With flags 0, an
        // existing matching intent is reused as it is.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        return mBuilder;
    }

    /**
     * Builds or extends the summary for one group and stores the builder back in the map before
     * returning, so the next call with the same id finds it. pendingIntent comes from the latest
     * child, so tapping the summary opens the newest message's link.
     */
    private static NotificationCompat.Builder createSummaryNotification(final Context context, byte[] bitmap, final String message, PendingIntent pendingIntent,String groupingId,String priority,String title) {
        String subject = getApplicationName(context);
        GroupedNotification groupedNotification;
        NotificationCompat.Builder mBuilder;
        // A stored entry whose summary is still showing has its builder reused and the new message
        // appended. A tapped summary is auto-cancelled without its delete intent, so the entry is
        // checked against the shown notifications. Otherwise the icons, group, delete intent and
        // receiver are set up once for the new group.
        if(groupedNotificationMap.get(groupingId) != null && isSummaryShowing(context, groupingId)){
            groupedNotification = groupedNotificationMap.get(groupingId);
            mBuilder = groupedNotification.getNotificationCompatBuilder();
        }else{
            groupedNotification = new GroupedNotification(groupingId);
            mBuilder = new NotificationCompat.Builder(context);
            Bitmap largeIcon = null;
            if(bitmap != null){
                try{
                    largeIcon = BitmapFactory.decodeByteArray(bitmap,0,bitmap.length);
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
            if(largeIcon == null){
                largeIcon = getLargeIcon(context);
            }
            int smallIcon = getSmallIcon(context);


            // Content text is set only when the group is created, so the collapsed summary keeps
            // the first message while the inbox lines below grow.
            mBuilder.setContentTitle(subject)
                    .setContentText(message)
                    .setSmallIcon(smallIcon)
                    .setAutoCancel(true)
                    .setTicker(message)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setGroup(getPushGroupName(context, groupingId))
                    .setGroupSummary(true)
                    .setDeleteIntent(getDeleteIntent(context, groupingId));
            if (largeIcon != null) {
                mBuilder.setLargeIcon(largeIcon);
            }
            // Registers the receiver each time a group starts. It has to be registered for this
            // group's delete broadcast to remove the map entry.
            if(receiver != null) {
                receiver.registerReceiver(context.getApplicationContext() , new IntentFilter(NOTIFICATION_CLEARED_ACTION));
            }
        }
        // Priority and title are applied on every call, so a later message can change them on a
        // reused builder. A null title keeps the previous one, which starts as the application
        // name.
        if(priority !=null){
            try{
                mBuilder.setPriority(Integer.parseInt(priority));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(title != null ){
            mBuilder.setContentTitle(title);
        }
        // Appends this message as a new inbox line. For a group that receives "a" and then "b",
        // the expanded summary lists both, with "b" last.
        mBuilder.setStyle(getUpdatedStyle(message, mBuilder)).setContentIntent(pendingIntent);
        groupedNotification.setNotificationCompatBuilder(mBuilder);
        groupedNotificationMap.put(groupingId,groupedNotification);
        return mBuilder;
    }

    private static boolean isSummaryShowing(final Context context, String groupingId) {
        // Before API 23 the shown notifications cannot be read, so a stored entry is trusted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String group = getPushGroupName(context, groupingId);
        // Matches on the group name, so any shown notification carrying that group counts, whether
        // it is the summary or not.
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (group.equals(shown.getNotification().getGroup())) {
                return true;
            }
        }
        return false;
    }

    private static PendingIntent getDeleteIntent(final Context context, String groupingId) {
        // Extras do not count when Android matches PendingIntents, so the request code, taken from
        // the grouping id, gives each group a delete intent of its own. FLAG_CANCEL_CURRENT cancels
        // only that group's earlier one and issues a new one carrying this grouping id.
        Intent intent = new Intent(NOTIFICATION_CLEARED_ACTION);
        intent.putExtra(NOTIFICATIONID,groupingId);
        return PendingIntent.getBroadcast(context,groupingId.hashCode(),intent,PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private static NotificationCompat.Style getUpdatedStyle(final String message, NotificationCompat.Builder mBuilder) {
        // The cast holds because a summary builder's style is set only through this method, so the
        // style is either absent or an InboxStyle.
        NotificationCompat.InboxStyle inBoxStyle = (NotificationCompat.InboxStyle) mBuilder.mStyle;
        if(inBoxStyle == null){
            inBoxStyle = new NotificationCompat.InboxStyle();
        }
        inBoxStyle.addLine(message);
        mBuilder.setStyle(inBoxStyle);
        return inBoxStyle;
    }

    /**
     * Per-group record kept in the map: the summary builder to reuse, plus a counter for child
     * notification ids.
     */
    private static class GroupedNotification{
        private int nextIdAvailable;
        private NotificationCompat.Builder builder;
        private String groupingId;
        public GroupedNotification(String groupingId){
            try {
                // For the numeric id "12", the counter starts at 13, one past the summary's id. A
                // non-numeric id leaves the counter at 0.
                nextIdAvailable = Integer.parseInt(groupingId)+1;
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        /**
         * Stores a counter value as given; it does not increment it.
         */
        public void setNextIdAvailable(int id){
            nextIdAvailable = id;
        }
        public int getNextIdAvailable(){
            return nextIdAvailable;
        }
        public void setNotificationCompatBuilder(NotificationCompat.Builder builder){
            this.builder = builder;
        }
        public  NotificationCompat.Builder getNotificationCompatBuilder(){
           return builder;
        }

    }

    /**
     * Builds a child notification only to take its content intent. Priority and title are passed
     * as null here because they go to the summary instead, and the summary is what gets posted.
     */
    private static void showIdNotification(final Context context, String message , byte[] bitmap , String link, String groupingId, final String priority,final String title,final boolean isBigStyleNotification) {

        NotificationCompat.Builder mBuilder = createNotification(context, message, bitmap , link, null ,null,true, groupingId, isBigStyleNotification);
        Notification notification = mBuilder.build();
        final PendingIntent pendingIt = notification.contentIntent;
        NotificationCompat.Builder mbuilderSummary = createSummaryNotification(context, bitmap,message, pendingIt,groupingId,priority,title);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        if(mbuilderSummary != null){
            int notificationId = -1;

            try{
                notificationId = Integer.parseInt(groupingId);
            }catch (Exception e){
                e.printStackTrace();
                notificationId = groupingId.hashCode();
            }
            // A grouping id that is not an integer is posted under its hash code. For group "12",
            // the summary is posted under id 12, so each new message replaces that summary in
            // place.
            if(notificationId != -1){
                notificationManager.notify(notificationId, mbuilderSummary.build());
            }
        }else if(notification != null){
            notificationManager.notify(getNextAvailableGroupedNotificationId(groupingId), notification);
        }
    }

    /**
     * Ungrouped path: the notification has no group name and uses the fixed id, so it replaces the
     * previous plain or image notification.
     */
    private static void showNotification(Context context, final String message,byte[]bitmap , String link, final String priority,String title,final boolean isBigStyleNotification){
        NotificationCompat.Builder builder = createNotification(context, message, bitmap ,link,priority,title,false, null,isBigStyleNotification);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Returns 0 for a group with no entry, and otherwise one more than the stored counter. For a
     * counter of 13 it returns 14; the stored counter itself is left unchanged.
     */
    private static int getNextAvailableGroupedNotificationId(String groupingId){
        int id;
        GroupedNotification groupedNotification = groupedNotificationMap.get(groupingId);
        if(groupedNotification == null){
            id = 0;
        }else{
            id = groupedNotification.getNextIdAvailable();
            groupedNotification.setNextIdAvailable(id);
            id += 1;
        }
        return id;
    }

    /**
     * Fetches the first URL on a background thread and hands the resulting bitmap to
     * showImageNotification on the main thread. It holds the context and data until then.
     */
    static class ImageDownloader extends AsyncTask<String, Void, Bitmap>
    {
        NotificationData data;
        Context context;
        public ImageDownloader (Context context , NotificationData data){
            this.data = data;
            this.context = context;
        }

        @Override
        protected Bitmap doInBackground(String... imgUrl)
        {
            Bitmap bitmap;
            try {
                URL url = new URL(imgUrl[0]);
                HttpURLConnection connection = (HttpURLConnection) url
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null when the response is not an image, which then follows
                // the same path as a failure.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                // Any failure, such as a bad URL or a failed connection, yields null. The
                // notification is still posted, but without the big picture.
                e.printStackTrace();
                bitmap = null;
            }

            return bitmap;
        }

        @Override
        protected void onPostExecute(Bitmap largeIcon)
        {
            showImageNotification(context , data  , largeIcon);
        }
    }

    /**
     * Posts under the fixed id. The picture and its summary text are added only when a bitmap
     * arrived. The large icon here always comes from the meta-data, never from the downloaded
     * image.
     */
    private static void showImageNotification(Context context, NotificationData data,Bitmap bitmap){

        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        String link = data.getLink();
        if (bitmap != null) {
            notiStyle.bigPicture(bitmap);
            notiStyle.setSummaryText(data.getMessage());
        }

        Bitmap largeIcon = getLargeIcon(context);
        // A missing title is filled in on data itself, so the caller's object keeps the
        // application name afterwards.
        if(data.getTitle() ==null){
            data.setTitle(getApplicationName(context));
        }
        int smallIcon = getSmallIcon(context);
		NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(smallIcon)
                        .setAutoCancel(true)
                        .setTicker(data.getMessage())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setContentTitle(data.getTitle())
                        .setContentText(data.getMessage())
                        .setStyle(notiStyle)
                        .setLargeIcon(largeIcon)
                        .setGroupSummary(true);


        Class<?> act = getLaunchActivity(context);
        Intent notificationIntent ;
        if(act!=null) {
            notificationIntent = new Intent(context, act);
        }else{
            notificationIntent = new Intent();
        }
        Uri uri = null;
        // Unlike createNotification, this path checks for a null link before parsing it.
        if(link != null){
            try{
                uri = Uri.parse(link);
            }catch(Exception e){}
        }

        notificationIntent.setData(uri);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, 0);
        mBuilder.setContentIntent(contentIntent);
        if(data.getPriority() !=null){
            try{
                mBuilder.setPriority(Integer.parseInt(data.getPriority()));
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Returns null when there is no context, no meta-data, a missing key (getInt then yields 0),
     * or a resource that cannot be decoded. Callers then post without a large icon.
     */
    private static Bitmap getLargeIcon(Context context) {
		Bitmap largeIconBmp = null;
		if(context != null){
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    try {
                        int id = appInfo.metaData.getInt(LARGE_ICON);
                        largeIconBmp = BitmapFactory.decodeResource(c.getResources(), id);
                    } catch (Exception e) {}
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
		
		return largeIconBmp;
	}
	
	private static int getSmallIcon(Context context) {
		int iconId = 0;
		if(context != null){
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData !=null){
                    try{
                        int smallIcon  = appInfo.metaData.getInt(SMALL_ICON);
                        // getDrawable throws for an id of 0 or for a missing resource. The
                        // exception is caught and leaves iconId at 0.
                        if(c.getResources().getDrawable(smallIcon) != null){
                            iconId = smallIcon;
                        }
                    }catch(Exception e){}
                }
            } catch (PackageManager.NameNotFoundException e){
                    e.printStackTrace();
            }
        }
        // Falls back to the launcher icon, so the builder always gets a non-zero small icon, which
        // Android requires before it will post a notification.
        if(iconId == 0){
            iconId =R.drawable.ic_launcher;
        }
        return  iconId;
	}
	
	/**
	 * Tries the class named in meta-data first, then the class behind the package's launch intent.
	 * It returns null if neither loads, and callers then use an intent with no component.
	 */
	private static Class<?> getLaunchActivity(Context context){
        Class<?> launchActivity =null;
        if(context != null){
            try{
                // getActivityName yields an empty string, or null, when the key is absent.
                // Class.forName throws for both, and the catches fall through to the launch-intent
                // lookup.
                launchActivity = Class.forName(getActivityName( context));
            }catch(ClassNotFoundException e){
                e.printStackTrace();
            }catch(Exception e){
                e.printStackTrace();
            }
            if(launchActivity == null){
                PackageManager pm=context.getPackageManager();
                // fall back to the activity the package's launch intent points at
                Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                if(launchIntent != null && launchIntent.getComponent() != null){
                    try{
                        launchActivity = Class.forName(launchIntent.getComponent().getClassName());
                    }catch(ClassNotFoundException e){
                        e.printStackTrace();
                    }
                }
            }
        }
        return launchActivity;
    }

    private static String getActivityName(Context context){
		String activityName="";
		if(context != null){
            Context c = context.getApplicationContext();
            try {
                ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
                if (appInfo != null && appInfo.metaData != null) {
                    try {
                        activityName = appInfo.metaData.getString(LAUNCH_ACTIVITY);
                    } catch (Exception e) {}
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return activityName;
	}

	/**
	 * Resolves the display name in this order: the push name key as text, then as a string
	 * resource id, then the other name key the same two ways, and finally the package label.
	 * Bundle.getString returns null for a key that holds an int, which moves each step on to its
	 * resource lookup. An id of 0 throws there and is caught.
	 */
	private static String getApplicationName(Context context) {
		String appName = null;
		if (context != null) {
			Context c = context.getApplicationContext();
			try {
				ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), PackageManager.GET_META_DATA);
				if (appInfo != null && appInfo.metaData != null) {
                    appName = appInfo.metaData.getString(PUSH_APP_NAME);
                    if (appName == null || appName.isEmpty()) {

                        try {
                            int stringId = appInfo.metaData.getInt(PUSH_APP_NAME);
                            appName = c.getResources().getString(stringId);
                        } catch (Exception e) {
                            appName = null;
                        }
                    }

					if(appName == null || appName.isEmpty()) {
                        appName = appInfo.metaData.getString(APP_NAME);
                        if (appName == null || appName.isEmpty()) {
                            try {
                                int stringId = appInfo.metaData.getInt(APP_NAME);
                                appName = c.getResources().getString(stringId);
                            } catch (Exception e) {
                                appName = null;
                            }
                        }
                    }
				}if (appName == null || appName.isEmpty()) {
                    // Also reached when the package has no meta-data at all.
                    ApplicationInfo applicationInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), 0);
                    appName = (String) c.getPackageManager().getApplicationLabel(applicationInfo);
                }
			} catch (PackageManager.NameNotFoundException e) {
				// A failed package lookup yields null. That null then shows up as the title, and
				// as "null" inside group names.
				appName = null;
				e.printStackTrace();
			}
		}
		return appName;
	}

	/**
	 * For an application named "Game" and grouping id "7", this gives "Game7_PUSH". Child
	 * builders, summaries and isSummaryShowing all build the group name here, so they use the same
	 * string.
	 */
	private static String getPushGroupName(Context context, String groupingId) {
		return getApplicationName(context) + groupingId+"_PUSH";
	}

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {
        // Unregisters only if the receiver is registered; unregisterReceiver swallows any failure.
        if(receiver != null){
            receiver.unregisterReceiver(PluginWrapper.getContext());
        }
    }

    @Override
    public boolean onActivityResult_2(final int requestCode, final int resultCode, final Intent data) {
        return false;
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

    }
}
