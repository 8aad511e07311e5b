// Replacement (stubs/) for the LocaleManager library, which no registry serves.
package com.medio.locale;

import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Locale;

public class LocaleManager {

    // The device's country code: the telephony network's, else the SIM's, else the default
    // locale's.
    public static String getSystemCountry(Context context) {
        String country = null;
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (telephony != null) {
            country = telephony.getNetworkCountryIso();
            if (country == null || country.isEmpty())
                country = telephony.getSimCountryIso();
        }
        if (country == null || country.isEmpty())
            country = Locale.getDefault().getCountry();
        return country.toUpperCase(Locale.US);
    }
}
