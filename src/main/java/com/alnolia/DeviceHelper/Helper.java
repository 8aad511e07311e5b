/*
 * Collects device, app, network, locale and deep-link data for the native side of a cocos2dx
 * plugin, and returns results that may wait on a runtime permission through the native callback
 * methods. Loading the class builds the single helper_ instance. Its constructor registers as a
 * plugin listener and a connectivity receiver, derives currentLocale_ from the SIM network country
 * and the system language, and starts the asynchronous advertising ID lookup. Permission-gated
 * requests (device ID, location, image copy) run at once on pre-23 setups; otherwise they go
 * through PermissionRequestManager with helper_ as the callback, and isPermissionGranted routes
 * the answer to the matching exec method. Currency and short-number formatting share
 * currentLocale_.
 */
package com.alnolia.DeviceHelper;

import static android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT;
import static android.telephony.TelephonyManager.NETWORK_TYPE_CDMA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EDGE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A;
import static android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B;
import static android.telephony.TelephonyManager.NETWORK_TYPE_GPRS;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP;
import static android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA;
import static android.telephony.TelephonyManager.NETWORK_TYPE_IDEN;
import static android.telephony.TelephonyManager.NETWORK_TYPE_LTE;
import static android.telephony.TelephonyManager.NETWORK_TYPE_UMTS;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.ads.identifier.AdvertisingIdClient.Info;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements PermissionResponseCallback so helper_ can receive runtime permission answers, and
 * PluginListener so the plugin wrapper can forward lifecycle events such as onDestroy.
 */
@SuppressLint("NewApi")
public class Helper implements PermissionResponseCallback, PluginListener {

	/**
	 * Runs once, during class initialization, through the helper_ field. It registers the
	 * connectivity receiver and fixes currentLocale_ for the life of the process. It then starts
	 * the advertising ID lookup, so loading the class is enough to trigger advertisingIdReceived
	 * later.
	 */
	private Helper() {
		PluginWrapper.addListener(this);
		// receiver is an instance field and this is a fresh instance, so the setup block runs on
		// construction.
		if (receiver == null) {
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
			receiver = new NetworkChangedReceiver();
			Context context = PluginWrapper.getContext();
			if (context != null) {
				context.registerReceiver(receiver, intentFilter);
				try {
					TelephonyManager teleMgr = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					if (teleMgr != null) {
						// The network country ISO comes from the carrier, not from the phone
						// settings. Joining it with the system language gives, for example,
						// language "en" and country "in", which become Locale en_IN, and Currency
						// then resolves the carrier country's currency.
						String country = teleMgr.getNetworkCountryIso();
						if (isStringNotNullOrEmpty(country)) {
							Locale loc = context.getResources().getConfiguration().locale;
							try {
								currentLocale_ = new Locale(loc.getLanguage(),
										country);
							} catch (Exception e) {
								currentLocale_ = context.getResources()
										.getConfiguration().locale;
							}
						} else
							currentLocale_ = context.getResources()
									.getConfiguration().locale;
					} else {
						currentLocale_ = context.getResources()
								.getConfiguration().locale;
					}
				} catch (Exception e) {
					currentLocale_ = null;
				}
			} else {
				OLog.OLOG_E("Context is null in PluginWrapper. CALLBACKS FOR NETWORK CHANGE WILL NOT BE TRIGGERED AND DEFAULT LOCALE "
						+ "WILL BE USED");
			}
			// Guarantees currentLocale_ is non-null after construction, including when the context
			// was null and the branch above never ran.
			if (currentLocale_ == null)
				currentLocale_ = Locale.US;
		}
		getAdvertisingId();
	}

	/**
	 * Joins every granted entry of permissionArray with commas, in array order. For example,
	 * granted WRITE_EXTERNAL_STORAGE and CAMERA give their two names joined by one comma. It
	 * returns an empty string when nothing is granted. PluginWrapper.getContext() must be non-null
	 * here.
	 */
	public static String getAllowedPermissions() {
		String allowedPermissions = "";
		for (String permissionName : permissionArray) {
			int result = PluginWrapper.getContext().checkCallingOrSelfPermission(permissionName);
			if (result == PackageManager.PERMISSION_GRANTED) {
				allowedPermissions += permissionName + ",";
			}
		}
		// Every non-empty result ends in a comma, so this strips the trailing one.
		if (allowedPermissions.length() > 1)
			allowedPermissions = allowedPermissions.substring(0,
					allowedPermissions.length() - 1);
		return allowedPermissions;
	}

	/**
	 * Maps package name to user-visible label. Packages with FLAG_SYSTEM are skipped unless
	 * getSystemApps is true.
	 */
	public static Map<String, String> getAllInstalledApplications(
			Context context, boolean getSystemApps) {
		HashMap<String, String> packages = new HashMap<String, String>();
		PackageManager pm = context.getPackageManager();

		List<PackageInfo> packageList = pm
				.getInstalledPackages(PackageManager.GET_META_DATA);
		for (PackageInfo packageInfo : packageList) {
			if (isSystemPackage(packageInfo) && !getSystemApps)
				continue;
			packages.put(packageInfo.packageName, pm.getApplicationLabel(
					packageInfo.applicationInfo).toString());
		}

		return packages;
	}

	public static Map<String, String> getAllUserInstalledApplications(
			Context context) {
		return Helper.getAllInstalledApplications(context, false);
	}

	/**
	 * Logs every key, value and value class at error level, recursing into nested Bundles between
	 * banner lines. A null bundle logs nothing.
	 */
	public static void printBundleValues(Bundle bundle) {
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				if (value instanceof Bundle) {
					Log.e("Alex", "====================" + key
							+ "(Bundle) =>  ===================");
					printBundleValues((Bundle) value);
					Log.e("Alex", "================= END =====================");
				} else
					Log.e("Alex", key + " => " + value + "("
							+ (value == null ? null : value.getClass()) + ")");
			}
		}
	}

	/**
	 * True when the application carries FLAG_SYSTEM, meaning it is part of the system image.
	 */
	public static boolean isSystemPackage(PackageInfo pkgInfo) {
		return (pkgInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
	}

	/**
	 * Fetches the advertising ID off the main thread, because
	 * AdvertisingIdClient.getAdvertisingIdInfo blocks and refuses to run on the main thread. The
	 * result is delivered to native code on the UI thread.
	 */
	static class AdvertisingId extends AsyncTask<Context, Void, String> {

		@Override
		protected String doInBackground(Context... params) {
			Context context = params[0];
			Info idInfo = null;
			// Every failure is only logged, leaving idInfo null, so the task reports an empty
			// string rather than failing.
			try {
				idInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
			} catch (IOException e) {
				e.printStackTrace();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			String advertId = "";
			if (idInfo != null)
				advertId = idInfo.getId();

			return advertId;
		}

		@Override
		protected void onPostExecute(String advertId) {
			// An UnsatisfiedLinkError here means the native method is not linked yet. It is
			// swallowed, so the ID is then dropped silently.
			try {
				advertisingIdReceived(advertId);
			} catch (UnsatisfiedLinkError e) {
			}
		}
	}

	public static void getAdvertisingId() {
		Context context = PluginWrapper.getContext();
		getAdvertisingId(context);
	}

	public static void getAdvertisingId(Context context) {
		// Each call starts a new AsyncTask and a separate lookup. The answer arrives later through
		// advertisingIdReceived, not as a return value.
		new AdvertisingId().execute(context);
	}

	public static String getDeviceModel() {
		String deviceModel = "";
		try {
			deviceModel = Build.MODEL;
		} catch (Exception e) {
		}
		return deviceModel;
	}

	public static String getDeviceOEM() {
		String userDeviceOEM = "";
		try {
			userDeviceOEM = Build.MANUFACTURER;
		} catch (Exception e) {
		}
		return userDeviceOEM;
	}

	public native static void externalStorageImageCb(boolean isPermissionGranted,
			String absoulteFilePath);

	/**
	 * Asks for WRITE_EXTERNAL_STORAGE with helper_ as the callback. The answer reaches
	 * saveAndGetExternalImagePathExec through isPermissionGranted.
	 */
	static void saveAndGetExternalImagePathForced() {
		PermissionRequestManager.requestPermission(
				Manifest.permission.WRITE_EXTERNAL_STORAGE, helper_);
	}

	static void saveAndGetExternalImagePath(String imagePath) {
		Context context = PluginWrapper.getContext();
		// Stored statically because the copy may run later, after the permission answer. A second
		// call before then replaces the path that the first request will copy.
		localImagePath = imagePath;
		if (context == null) {
			externalStorageImageCb(false, "");
		} else if (Helper.isTargetingMarshmallow()) {
			saveAndGetExternalImagePathForced();
		} else {
			saveAndGetExternalImagePathExec(true);
		}
	}

	/**
	 * Copies the image into the external storage root under its own file name, then always reports
	 * through externalStorageImageCb. On any exception the path stays empty, while the granted
	 * flag still reports true.
	 */
	static void saveAndGetExternalImagePathExec(boolean isPermissionGranted) {
		String externalImagePath = "";
		if (isPermissionGranted) {
			try {
				// Takes the text after the last slash. For example, "assets/icons/a.png" gives
				// "a.png", and "a.png" without a slash stays whole, because lastIndexOf returns
				// -1.
				String imageName = localImagePath.substring(
						localImagePath.lastIndexOf("/") + 1,
						localImagePath.length());
				File file = new File(Environment.getExternalStorageDirectory(),
						imageName);
				InputStream in = null;
				// For paths starting with "assets", the asset is opened by the bare file name, so
				// it is looked up at the assets root rather than under the original subfolder.
				if (localImagePath.startsWith("assets")) {
					in = PluginWrapper.getContext().getResources().getAssets()
							.open(imageName);
				} else {
					in = new FileInputStream(localImagePath);
				}
				OutputStream out = new FileOutputStream(file);

				// Copies in 1 KB chunks until read returns -1 at end of stream.
				byte[] buf = new byte[1024];
				int len;
				while ((len = in.read(buf)) != -1) {
					out.write(buf, 0, len);
				}
				in.close();
				out.flush();
				out.close();
				externalImagePath = Environment.getExternalStorageDirectory()
						.toString() + "/" + imageName;
			} catch (FileNotFoundException e) {
			} catch (Exception e) {
			}
			externalStorageImageCb(isPermissionGranted, externalImagePath);
		} else {
			externalStorageImageCb(isPermissionGranted, externalImagePath);
		}
	}

	/**
	 * Formats with default-locale grouping and no fraction digits, using NumberFormat's default
	 * half-even rounding. For example, "1234567.6" becomes "1,234,568" in a US locale. Input that
	 * cannot be parsed becomes -1, so the result is "-1".
	 */
	public static String getNumberInFormat(String number) {
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(0);

		double num = -1;
		try {
			num = Double.parseDouble(number);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return nf.format(num);
	}

	/**
	 * If Currency reports its symbol as "Rs.", it is replaced by RUPEE_SYMBOL. getNumberInShort
	 * relies on that exact value to pick lakh/crore formatting.
	 */
	public static String getCurrencySymbol() {
		String currSymbol = "";
		try {
			currSymbol = Currency.getInstance(currentLocale_).getSymbol();
			if (currSymbol.equalsIgnoreCase("Rs."))
				currSymbol = RUPEE_SYMBOL;
		} catch (Exception e) {
			currSymbol = "$";
		}
		return currSymbol;
	}

	public static String getCurrencyCode() {
		// Stays "USD" when the locale's country has no ISO currency.
		String currencyCode = "USD";
		try {
			currencyCode = Currency.getInstance(currentLocale_)
					.getCurrencyCode();
		} catch (Exception e) {
		}
		return currencyCode;
	}

	/**
	 * Long.valueOf throws NumberFormatException for non-integer text such as "12.5", and this
	 * method does not catch it.
	 */
	public static String getNumberInShort(String value) {
		String formatedString = "";
		int digitsCount = value.length();

		long number = Long.valueOf(value);

		// The lakh/crore scale is chosen only when the currency symbol is RUPEE_SYMBOL; every
		// other currency uses the million/billion scale.
		if (getCurrencySymbol().equals(RUPEE_SYMBOL))
			formatedString = getIndianFormattedNumber(number, digitsCount);
		else
			formatedString = getStandardFormattedNumber(number, digitsCount);
		return formatedString;
	}

	/**
	 * The thresholds are strict greater-than tests. 25,000,000 becomes "2.5Cr" and 150,000 becomes
	 * "1.5L". Exactly 10,000,000 falls into the lakh branch and gives "100L". At or below 100,000
	 * the plain number is grouped for currentLocale_, for example "99,999".
	 */
	private static String getIndianFormattedNumber(long number,
			long digitsCount) {
		String formatedString = "";
		NumberFormat nf = NumberFormat.getInstance();
		// The scaled branches use the default locale's format with up to two fraction digits. Only
		// the plain branch uses currentLocale_.
		nf.setMaximumFractionDigits(2);

		if (number > Math.pow(10, 7)) {
			double val = number * 1.0f / Math.pow(10, 7);
			String data = nf.format(val);
			formatedString = data + CRORE_SYMBOL;
		} else if (number > Math.pow(10, 5)) {
			double val = number * 1.0f / Math.pow(10, 5);
			String data = nf.format(val);
			formatedString = data + LAKH_SYMBOL;
		} else {
			nf = NumberFormat.getNumberInstance(currentLocale_);
			nf.setMaximumFractionDigits(0);
			formatedString = nf.format(number);
		}
		return formatedString;
	}

	/**
	 * Uses the same strict thresholds as the Indian scale. 2,500,000 becomes "2.5m", 3,000,000,000
	 * becomes "3b", and exactly 1,000,000 stays as the plain grouped "1,000,000".
	 */
	private static String getStandardFormattedNumber(long number,
			long digitsCount) {
		String formatedString = "";
		NumberFormat nf = NumberFormat.getInstance();
		nf.setMaximumFractionDigits(2);

		if (number > Math.pow(10, 9)) {
			double val = number * 1.0f / Math.pow(10, 9);
			String data = nf.format(val);
			formatedString = data + BILLION_SYMBOL;
		} else if (number > Math.pow(10, 6)) {
			double val = number * 1.0f / Math.pow(10, 6);
			String data = nf.format(val);
			formatedString = data + MILLION_SYMBOL;
		} else {
			nf = NumberFormat.getNumberInstance(currentLocale_);
			nf.setMaximumFractionDigits(0);
			formatedString = nf.format(number);
		}
		return formatedString;
	}

	public static String getDeviceOSVersion() {
		String osVersion = "";
		try {
			osVersion = Build.VERSION.RELEASE;
		} catch (Exception e) {
		}
		return osVersion;
	}

	public static boolean isTargetingMarshmallow() {
		Context context = PluginWrapper.getContext();
		return Helper.isTargetingMarshmallow(context);
	}

	/**
	 * Both conditions are needed. An app targeting 23+ on an older device, or targeting below 23
	 * on a newer one, gets install-time permissions, so no runtime request is made.
	 */
	public static boolean isTargetingMarshmallow(Context context) {
		int targetSdkVersion = Helper.getTargetSdkVersion(context);
		return (targetSdkVersion >= MARSHMALLOW_SDK_VERSION)
				&& (Build.VERSION.SDK_INT >= MARSHMALLOW_SDK_VERSION);
	}

	static int getTargetSdkVersion(Context context) {
		// A default of 11 applies when there is no context or the lookup fails. That makes
		// isTargetingMarshmallow false, so permission-gated calls then run directly.
		int targetSdkVersion = 11;
		if (context != null) {
			try {
				targetSdkVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(),
								0).applicationInfo.targetSdkVersion;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		return targetSdkVersion;
	}

	public static String getNetworkType() {
		Context con = PluginWrapper.getContext();
		// Returns "WIFI" for a connected Wi-Fi network; otherwise it classifies the mobile
		// connection or returns "NA".
		return isConnectedWifi() ? "WIFI" : getMobileNetworkType(con);
	}

	public static String getApplicationPackageName(Context context) {
		return context.getApplicationContext().getPackageName();
	}

	public static String getAndroidId() {
		Context context = PluginWrapper.getContext();
		// Throws NullPointerException when PluginWrapper has no context.
		return Secure.getString(context.getContentResolver(), Secure.ANDROID_ID);
	}

	/**
	 * Returns an empty string when there is no context. When getIMEI is true, runtime permissions
	 * apply, and READ_PHONE_STATE is not granted, this only starts a permission request and
	 * returns "". The ID then arrives later through deviceIdExec and deviceIdCb.
	 */
	public static String getDeviceId(boolean getIMEI) {
		String deviceId = "";
		Context context = PluginWrapper.getContext();
		if (context != null) {
			if (getIMEI
					&& Helper.isTargetingMarshmallow()
					&& !PermissionRequestManager.isPermissionAlreadyGranted(
							permissionArray[PHONE_STATE], context)) {
				Helper.getDeviceIdForced();
			} else {
				// Without the permission, deviceId stays empty, yet deviceIdCb below still reports
				// true with that empty string.
				boolean permissionPresent = context
						.checkCallingOrSelfPermission(permissionArray[PHONE_STATE]) == PackageManager.PERMISSION_GRANTED;
				if (permissionPresent) {
					try {
						TelephonyManager tm = (TelephonyManager) context
								.getSystemService(Context.TELEPHONY_SERVICE);
						if (tm != null)
							deviceId = tm.getDeviceId();
					} catch (Exception e) {
					}

					// Falls back to ANDROID_ID when the telephony ID is null or blank.
					if (!isStringNotNullOrEmpty(deviceId)) {
						deviceId = Secure.getString(
								context.getContentResolver(),
								Secure.ANDROID_ID);
					}
				}
				// The native callback fires synchronously here, as well as returning the same
				// value to the caller.
				deviceIdCb(true, deviceId);
			}
		}
		return deviceId;
	}

	public static void getDeviceIdForced() {
		PermissionRequestManager.requestPermission(
				Manifest.permission.READ_PHONE_STATE, helper_);
	}

	/**
	 * Handles the deferred permission answer. A denial reports false with an empty ID. Unlike
	 * getDeviceId, it does not fall back to ANDROID_ID when the telephony ID is missing.
	 */
	private void deviceIdExec(boolean isPermissionGranted) {
		String deviceId = "";
		if (!isPermissionGranted) {
			deviceIdCb(false, deviceId);
		} else {
			Context context = PluginWrapper.getContext();
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm != null)
					deviceId = tm.getDeviceId();
			} catch (Exception e) {
			}
			deviceIdCb(true, deviceId);
		}
	}

	public static boolean isNetworkAvailable() {
		Context context = PluginWrapper.getContext();
		return isNetworkAvailable(context);
	}

	/**
	 * Returns false, with a log entry, when ACCESS_NETWORK_STATE is not granted, because
	 * ConnectivityManager needs that permission. The result is true only for an active network
	 * that is connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		String tag = "Helper";
		if (context == null) {
			throw new NullPointerException("Context is Null");
		}
		String permission = "android.permission.ACCESS_NETWORK_STATE";
		int res = context.checkCallingOrSelfPermission(permission);
		if (res != PackageManager.PERMISSION_GRANTED) {
			OLog.OLOG_E(tag, "Add ACCESS_NETWORK_STATE first");
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}

	/**
	 * Returns an empty string when there is no context or the telephony lookup throws.
	 */
	public static String getOperator() {
		Context context = PluginWrapper.getContext();
		String carrierName = "";
		if (context != null) {
			try {
				TelephonyManager tManager = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				carrierName = tManager.getNetworkOperatorName();
			} catch (Exception e) {
			}
		}
		return carrierName;
	}

	public static String getInstallerStoreName() {
		String installerSource = "";
		Context context = PluginWrapper.getContext();
		if (context != null) {
			PackageManager pm = context.getPackageManager();
			if (pm != null) {
				// The package manager returns null when no installer is recorded; this becomes an
				// empty string.
				installerSource = pm.getInstallerPackageName(context
						.getPackageName());
				if (installerSource == null)
					installerSource = "";
			}
		}
		return installerSource;
	}

	/**
	 * The coordinates are always delivered through onLocationUpdate, either now or after the
	 * permission answer.
	 */
	public static void getLocation() {
		if (Helper.isTargetingMarshmallow()) {
			Helper.getLocationForced();
		} else {
			locationExec(true);
		}
	}

	private static void getLocationForced() {
		PermissionRequestManager.requestPermission(
				Manifest.permission.ACCESS_COARSE_LOCATION, helper_);
	}

	/**
	 * A denial reports "0.0"/"0.0". When permission is granted, it takes the last known fix from
	 * the best coarse, no-cost provider; getBestProvider is called with enabledOnly false, so a
	 * disabled provider can be chosen.
	 */
	private static void locationExec(boolean isPermissionGranted) {
		Location location = null;

		if (!isPermissionGranted) {
			// String.format with %s on a double gives Double.toString output, for example 0
			// becomes "0.0".
			location = new Location("");
			location.setLatitude(0);
			location.setLongitude(0);
			onLocationUpdate(isPermissionGranted,
					String.format("%s", location.getLatitude()),
					String.format("%s", location.getLongitude()));
			return;
		}

		Context context = PluginWrapper.getContext();
		try {
			LocationManager locationManager = (LocationManager) context
					.getSystemService(Context.LOCATION_SERVICE);
			if (locationManager != null) {
				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);
				criteria.setCostAllowed(false);
				String locationProvider = locationManager.getBestProvider(
						criteria, false);
				if (isStringNotNullOrEmpty(locationProvider)) {
					try {
						location = locationManager
								.getLastKnownLocation(locationProvider);
					} catch (SecurityException ex) {
					}
				}
			}
		} catch (Exception e) {
		}
		// A missing provider or no cached fix also produces 0,0, reported with the granted flag
		// still true.
		if (location == null) {
			location = new Location("");
			location.setLatitude(0);
			location.setLongitude(0);
		}
		onLocationUpdate(isPermissionGranted,
				String.format("%s", location.getLatitude()),
				String.format("%s", location.getLongitude()));
	}

	/**
	 * Whitespace-only strings count as empty, because of the trim.
	 */
	static boolean isStringNotNullOrEmpty(String val) {
		return (val != null && !val.trim().isEmpty());
	}

	/**
	 * The name is looked up in order: a string meta-data value under APP_NAME_KEY, then that
	 * meta-data read as a string resource ID, then the package manager label. It returns null when
	 * there is no context or the package lookup fails.
	 */
	public static String getApplicationName() {
		Context context = PluginWrapper.getContext();
		String applicationName = null;
		if (context != null) {
			try {
				ApplicationInfo ai = context.getPackageManager()
						.getApplicationInfo(context.getPackageName(),
								PackageManager.GET_META_DATA);
				if (ai != null && ai.metaData != null) {
					applicationName = ai.metaData.getString(APP_NAME_KEY);
					if (!isStringNotNullOrEmpty(applicationName)) {
						try {
							// For a missing or non-integer key, getInt yields 0, and resource ID 0
							// throws, which the catch turns into null.
							applicationName = context.getResources().getString(
									ai.metaData.getInt(APP_NAME_KEY));
						} catch (Exception e) {
							applicationName = null;
						}
					}
				}
				if (!isStringNotNullOrEmpty(applicationName))
					applicationName = (String) context.getPackageManager()
							.getApplicationLabel(
									context.getPackageManager()
											.getApplicationInfo(
													context.getPackageName(),
													0));
			} catch (NameNotFoundException e) {
				applicationName = null;
				e.printStackTrace();
			}
		}
		return applicationName;
	}

	public static String getAppVersionName() {
		Context context = PluginWrapper.getContext();
		String versionName = null;
		if (context != null) {
			try {
				versionName = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
			} catch (NameNotFoundException e) {
				versionName = null;
				e.printStackTrace();
			}
		}
		return versionName;
	}

	/**
	 * True only if some running process is named exactly like this package and has
	 * IMPORTANCE_FOREGROUND. A null context throws.
	 */
	public static boolean isAppOnForeground() {
		boolean isForeground = false;
		Context context = PluginWrapper.getContext();
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = activityManager
				.getRunningAppProcesses();
		if (appProcesses != null) {
			final String packageName = context.getPackageName();
			for (RunningAppProcessInfo appProcess : appProcesses) {
				if (appProcess.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND
						&& appProcess.processName.equals(packageName)) {
					isForeground = true;
				}
			}
		}
		return isForeground;
	}

	static void createSnapshot() {
	}

	
	/**
	 * Samples the aggregate CPU line twice, about 360 ms apart, and returns busy time as a
	 * percentage of total time over that interval. It blocks the calling thread for that long, and
	 * any read or parse error returns 0.
	 */
	static float getCpuUsage() {
		float val = 0;
		try {
			RandomAccessFile reader = new RandomAccessFile("/proc/stat", "r");
			String load = reader.readLine();
			// Splitting on runs of spaces makes toks[0] "cpu"; toks[4] is the idle counter, and
			// the busy sum adds toks[1] through [3] and [5] through [8].
			String[] toks = load.split(" +");
			long idle1 = Long.parseLong(toks[4]);
			long cpu1 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[5]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			try {
				Thread.sleep(360);
			} catch (Exception e) {
			}

			// Rewinding and re-reading the same file gives fresh counters, because /proc/stat
			// content is generated on each read.
			reader.seek(0);
			load = reader.readLine();
			reader.close();

			toks = load.split(" +");

			long idle2 = Long.parseLong(toks[4]);
			long cpu2 = Long.parseLong(toks[1]) + Long.parseLong(toks[2]) + Long.parseLong(toks[3])
					+ Long.parseLong(toks[5]) + Long.parseLong(toks[6])
					+ Long.parseLong(toks[7]) + Long.parseLong(toks[8]);

			// For example, busy rising from 1000 to 1090 and idle from 5000 to 5010 gives 90 / 100
			// = 0.9, then 90. The cast makes this float division, so unchanged counters give NaN
			// rather than an exception.
			val = (float) (cpu2 - cpu1) / ((cpu2 + idle2) - (cpu1 + idle1));
			val *= 100;
		} catch (IOException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return val;
	}

	private static NetworkInfo getNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm.getActiveNetworkInfo();
	}

	public static boolean isConnectedWifi() {
		Context context = PluginWrapper.getContext();
		NetworkInfo info = getNetworkInfo(context);
		return (info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI);
	}

	/**
	 * Maps the connected mobile subtype to "2G", "3G" or "LTE". It returns "NA" with no connected
	 * network, a non-mobile, non-Wi-Fi type, or a subtype outside these lists.
	 */
	private static String getMobileNetworkType(Context context) {
		String net = "NA";
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info != null && info.isConnected()) {
			if (info.getType() == ConnectivityManager.TYPE_WIFI) {
				net = "WIFI";
			} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
				switch (info.getSubtype()) {
					case NETWORK_TYPE_CDMA:
					case NETWORK_TYPE_GPRS:
					case NETWORK_TYPE_EDGE:
					case NETWORK_TYPE_1xRTT:
					case NETWORK_TYPE_IDEN:
						net = "2G";
						break;
					case NETWORK_TYPE_UMTS:
					case NETWORK_TYPE_EVDO_0:
					case NETWORK_TYPE_EVDO_A:
					case NETWORK_TYPE_HSDPA:
					case NETWORK_TYPE_HSUPA:
					case NETWORK_TYPE_HSPA:
					case NETWORK_TYPE_EVDO_B:
					case NETWORK_TYPE_EHRPD:
					case NETWORK_TYPE_HSPAP:
						net = "3G";
						break;
					case NETWORK_TYPE_LTE:
						net = "LTE";
						break;
					default:
						net = "NA";
				}
			} else {
				net = "NA";
			}
		}
		return net;
	}

    /**
     * Builds a JSON object of the URL's query parameters. getQueryParameterNames exists only above
     * API 11, so older systems get an empty object.
     */
    public static JSONObject getKeyValueFromUrl(String urlString) {
        JSONObject object = new JSONObject();
        Uri arrivedUri = Uri.parse(urlString);
        Set<String> queryParams = new HashSet<String>();
        if(Build.VERSION.SDK_INT > 11)
            queryParams = arrivedUri.getQueryParameterNames();
        for (String key : queryParams) {
            try {
                String temp = arrivedUri.getQueryParameter(key);
                try {
                    // getQueryParameter has already decoded once, so this decodes a second time.
                    // For example, "a%2520b" becomes "a%20b" and then "a b", and "+" becomes a
                    // space. A malformed escape such as "100%" keeps the once-decoded value.
                    object.put(key, URLDecoder.decode(temp, "UTF-8"));
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    object.put(key, temp);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return object;
    }
	
	/**
	 * Flattens the intent's extras and the data URI's query parameters into one JSON object for
	 * deepIntegratedMessageRecieved. It reports a non-blank "referrer" parameter through
	 * attributionTrack first. Intents without data are ignored.
	 */
	public static void ParseIntent(Intent intent) {
			if (intent != null && intent.getData() != null) {
                // An intent is handled only once
                if(intent.getBooleanExtra("already_processed", false)){
                    return;
                }
                // Intents relaunched from recent apps are ignored
                else if((intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0){
                    return;
                }
                JSONObject deepLinkKeyValues = new JSONObject();
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Set<String> keySet = bundle.keySet();
                    for (String key : keySet) {
                        // getString yields null for extras that are not strings, so those keys are
                        // still sent, with an empty value.
                        String temp = bundle.getString(key);
                        if (temp == null){
                            temp = "";
                        }
                        try {
                            try {
                                deepLinkKeyValues.put(key, URLDecoder.decode(temp, "UTF-8"));
                            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                                deepLinkKeyValues.put(key, temp);
                                e.printStackTrace();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

				Uri arrivedUri = intent.getData();
				Set<String> queryParams = new HashSet<String>();
				if(Build.VERSION.SDK_INT > 11)
				queryParams = arrivedUri.getQueryParameterNames();
                String attributionReferrer = null;
				for (String key : queryParams) {
					try {
                        String temp;
                        try {
                            temp = arrivedUri.getQueryParameter(key);
                            if (temp == null)
                                temp = "";
                            temp = URLDecoder.decode(temp, "UTF-8");
                        }catch(UnsupportedEncodingException | IllegalArgumentException e){
                            temp = arrivedUri.getQueryParameter(key);
                            e.printStackTrace();
                        }

                        if(key.equals(Helper.REFERRER_KEY)){
                            attributionReferrer = temp;
                        }
                        // Query parameters are put after the extras, so a parameter replaces an
                        // extra with the same key.
                        deepLinkKeyValues.put(key, temp);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
                // Runs before the deep-link callback, so attribution is recorded first. It does
                // nothing when no referrer was present or it is blank.
                setAttributionRefferal(attributionReferrer);
                deepIntegratedMessageRecieved(deepLinkKeyValues);
                // The marker is set only after both callbacks return, on this same Intent object,
                // so a later call with this intent returns early.
                intent.putExtra("already_processed", true);
			}
	}

    private static void setAttributionRefferal(String referrerString){
        if(isStringNotNullOrEmpty(referrerString)){
            attributionTrack(referrerString);
        }
    }

	/*
	 * Native callbacks
	 */
	public native static void onLocationUpdate(boolean isPermissionGranted,
			String latitude, String longitude);

	/**
	 * Native methods are bound in the loaded native library. Calling any of them before it is
	 * linked throws UnsatisfiedLinkError, which only onPostExecute catches.
	 */
	public native static void advertisingIdReceived(String adId);

	public native static void deviceIdCb(boolean isPermissionGranted,
			String deviceId);

	public native static void attributionTrack(String data);

	public native static void deepIntegratedMessageRecieved(JSONObject deepLinkKeyValues);

	@Override
	public void onResume() {
	}

	@Override
	public void onPause() {
	}

	/**
	 * Unregistering a receiver that was never registered throws, for example when the constructor
	 * had no context. The exception is ignored.
	 */
	@Override
	public void onDestroy() {
		try {
			if (receiver != null)
				PluginWrapper.getContext().unregisterReceiver(receiver);
		} catch (Exception e) {
		}
	}

	@Override
	public boolean onActivityResult_2(int requestCode, int resultCode,
			Intent data) {
		// Returns false, so the activity result is not consumed here.
		return false;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
	}

	/**
	 * Routes a permission answer by its name to the exec method that was waiting for it. Other
	 * permission names are ignored.
	 */
	@Override
	public void isPermissionGranted(String permissionName,
			boolean isPermissionGranted) {
		if (permissionName.equals(permissionArray[PHONE_STATE])) {
			deviceIdExec(isPermissionGranted);
		} else if (permissionName
				.equals(Manifest.permission.ACCESS_COARSE_LOCATION)) {
			locationExec(isPermissionGranted);
		} else if (permissionName
				.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			saveAndGetExternalImagePathExec(isPermissionGranted);
		}
	}

	/**
	 * Returns the lowercase 32-character hex MD5 of the string's bytes in the platform default
	 * charset, or null if MD5 is unavailable. A null input throws.
	 */
	public static String calculateMD5Hash(String inputString) {
		String md5 = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(inputString.getBytes());
			byte messageDigest[] = digest.digest();
			StringBuilder hexString = new StringBuilder();

			for (byte aMessageDigest : messageDigest) {
				// Masking with 0xFF turns the signed byte into 0 to 255, so -1 becomes "ff"
				// instead of a sign-extended value.
				String h = Integer.toHexString(0xFF & aMessageDigest);
				// Pads single-digit values, so byte 10 gives "0a" and every byte takes two
				// characters.
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			md5 = hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5;
	}

	private NetworkChangedReceiver receiver;
	/**
	 * Written only by the constructor and set to a non-null value there. The currency and number
	 * formatters read it.
	 */
	private static Locale currentLocale_;
	public static final String RUPEE_SYMBOL = "\u20B9";

	/**
	 * API level at which runtime permissions start.
	 */
	private final static int MARSHMALLOW_SDK_VERSION = 23;
	public static final int LOCATION_PERMISSION = 0;
	/**
	 * Index into permissionArray that selects READ_PHONE_STATE.
	 */
	public static final int PHONE_STATE = 1;
    public static final int EXTERNAL_STORAGE = 2;
    /**
     * Query parameter name that ParseIntent forwards to attributionTrack.
     */
    private static String REFERRER_KEY = "referrer";

	private static String localImagePath;

	/**
	 * Its order sets the order of names in getAllowedPermissions. Entry PHONE_STATE must stay
	 * READ_PHONE_STATE for getDeviceId and isPermissionGranted.
	 */
	private static final String permissionArray[] = { Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.FLASHLIGHT,
			Manifest.permission.ACCESS_COARSE_LOCATION };

	/**
	 * Meta-data key that getApplicationName checks first, as a string and then as a resource ID.
	 */
	private static final String APP_NAME_KEY = "com.alnolia.InstallReferrerNotifier.app_name";

	private static final long MILLION_VALUE = 1000000;
	private static final long LAKH_VALUE = 100000;
	private static final long CRORE_VALUE = 10000000;

	private static final long BILLION_VALUE = 1000000000;
	private static final String BILLION_SYMBOL = "b";
	private static final String MILLION_SYMBOL = "m";
	private static final String CRORE_SYMBOL = "Cr";
	private static final String LAKH_SYMBOL = "L";

	/**
	 * Declared last, so the static fields above are initialized before the constructor runs. It is
	 * the one instance passed to PermissionRequestManager as the callback.
	 */
	private static final Helper helper_ = new Helper();

}
