// Stand-in (stubs/) for Firebase Remote Config: there is no config server here, so a fetch
// succeeds with nothing new and the values stay the app's defaults.
package com.google.firebase.remoteconfig;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.xmlpull.v1.XmlPullParser;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {
    @SuppressLint("StaticFieldLeak")
    private static Context sContext;
    private static FirebaseRemoteConfig sInstance;

    private final Map<String, String> mDefaults = new HashMap<>();
    private final FirebaseRemoteConfigInfo mInfo = new FirebaseRemoteConfigInfo();

    // Called by FirebaseInitProvider when the app starts.
    static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (sInstance == null)
            sInstance = new FirebaseRemoteConfig();
        return sInstance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        mInfo.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return mInfo;
    }

    // Reads an xml resource of <entry><key>..</key><value>..</value></entry> elements.
    public void setDefaults(int resourceId) {
        mDefaults.clear();
        // sContext is set only by init from FirebaseInitProvider, so in this stub setDefaults
        // throws NullPointerException until that provider has run.
        XmlResourceParser parser = sContext.getResources().getXml(resourceId);
        try {
            String key = null;
            String value = "";
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "key".equals(parser.getName())) {
                    key = parser.nextText().trim();
                } else if (event == XmlPullParser.START_TAG && "value".equals(parser.getName())) {
                    value = parser.nextText().trim();
                } else if (event == XmlPullParser.END_TAG && "entry".equals(parser.getName()) && key != null) {
                    mDefaults.put(key, value);
                    key = null;
                    value = "";
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("cannot read the defaults", e);
        } finally {
            parser.close();
        }
    }

    /**
     * Returns only values from setDefaults, where the library prefers an activated fetched value;
     * a key with no default gives false in both.
     */
    public boolean getBoolean(String key) {
        return Boolean.parseBoolean(mDefaults.get(key));
    }

    public Task<Void> fetch(long cacheExpirationSeconds) {
        return Tasks.forResult(null);
    }

    // Nothing is ever fetched, so nothing is activated.
    public boolean activateFetched() {
        return false;
    }
}
