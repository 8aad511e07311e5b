// Stand-in (stubs/) for Firebase Remote Config (see FirebaseRemoteConfig).
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigSettings {
    private final boolean mDeveloperModeEnabled;

    private FirebaseRemoteConfigSettings(boolean developerModeEnabled) {
        mDeveloperModeEnabled = developerModeEnabled;
    }

    public boolean isDeveloperModeEnabled() {
        return mDeveloperModeEnabled;
    }

    public static class Builder {
        private boolean mDeveloperModeEnabled = false;

        public Builder setDeveloperModeEnabled(boolean enabled) {
            mDeveloperModeEnabled = enabled;
            return this;
        }

        public FirebaseRemoteConfigSettings build() {
            return new FirebaseRemoteConfigSettings(mDeveloperModeEnabled);
        }
    }
}
