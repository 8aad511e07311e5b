/*
 * Hosts the animal-sound gallery screen. It loads a category of animals from resource arrays into
 * a Gallery, plays their sounds through an AudioPlayer, and can make a chosen sound a system
 * ringtone, notification, alarm or contact ringtone. It does this by copying the raw resource to
 * shared storage and registering it in the MediaStore with the package name as artist. Setting and
 * removing pass through a chain of steps: the runtime storage permission, then the write-settings
 * screen, resumed in onRequestPermissionsResult and onActivityResult by request code, with the
 * pending position and kind kept in fields and in saved instance state. Removing a sound that is a
 * current system default restores a saved earlier default or opens the system sound picker, and
 * when launched with the ringtone-picker action the chosen sound is returned as a result instead
 * of being set. Menu, quit, terms and restart dialogs share mModelessDialog and hide the ad banner
 * while they are shown.
 */
package com.cydafen.animalringtones;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cydafen.animalringtones.util.PositionSwitcher;
import com.cydafen.animalringtones.util.Utilities;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.medio.audioplayer.AudioPlayer;
import com.medio.audioplayer.AudioPlayerListener;
import com.medio.catchexception.CatchException;
import com.medio.locale.LocaleManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map.Entry;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImagesActivity extends WikiWebView
{
	/**
	 * Sentinel for "no position" and "not launched as a picker"; it is compared against
	 * basePosition, setAsTypeIndex and mRingtoneTypesFromOtherApp.
	 */
	public static final int NONE = -1;
	/**
	 * Category codes passed to loadAnimalsType; each one selects a resource array of per-animal
	 * flags and a radio button. type_all_animals sits outside the contiguous 0 to 8 range but is
	 * also the default branch of that switch.
	 */
	public static final int type_birds = 0;
	public static final int type_farm_animals = 1;
	public static final int type_wild_animals = 2;
	public static final int type_pet_animals = 3;
	public static final int type_mammals = 4;
	public static final int type_reptiles_and_amphibians = 5;
	public static final int type_insects = 6;
	public static final int type_land = 7;
	public static final int type_water = 8;
	public static final int type_all_animals = 98;

	/**
	 * Order used for next and previous category navigation, with all animals first and then 0
	 * through 8. Example: from type_birds (index 1) the next call loads index 2,
	 * type_farm_animals; from type_water (index 9) nothing happens because 10 is not below the
	 * size of 10.
	 */
	public static final List<Integer> AnimalTypesList = Arrays.asList(type_all_animals, type_birds, type_farm_animals, type_wild_animals, type_pet_animals, type_mammals, type_reptiles_and_amphibians, type_insects, type_land, type_water);

	/**
	 * SharedPreferences file holding the "rated" flag, the "runCnt" quit counter and the saved
	 * default sound URIs, keyed by PREFS_DEFAULT_RINGTONE_TYPE_PREFIX plus the type number.
	 */
	public static final String PREFERENCES_NAME = "ARpreferences";
	/**
	 * Request codes kept distinct so onRequestPermissionsResult and onActivityResult can tell
	 * which pending flow to resume: setting a sound, removing one, removing all, the contact
	 * chooser or the default-sound picker.
	 */
	public static final int REQUEST_PERMISSION_CODE = 73073123;
	public static final int CONTACT_CHOOSER_ACTIVITY_CODE = 73729;

	public static final int REQUEST_PICKER_FOR_DEFAULT_SOUND_CODE = 730731323;
	public static final int REQUEST_PERMISSION_FOR_REMOVING_ONE_RING_CODE = 730731227;
	public static final int WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ONE_RING_CODE = 730731228;
	public static final int REQUEST_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE = 730731125;
	public static final int WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE = 730731126;
	public static final int WRITE_SETTINGS_PERMISSION_CODE = 73073124;

	/**
	 * Space-separated language codes, tested with String.contains on the whole string, so the
	 * device language matches as a substring; for example "pl" is found. When it matches, an
	 * explanatory dialog comes before the storage request, or the restart help is offered.
	 */
	public static final String mLanguagesForPermissionInfo = "cs da de el en es fa fr hu ko pl pt ru th vi zh";
	public static final String mLanguagesForRestartInfo = "cs de el en hu ko pl pt ru th vi zh";
	/**
	 * Current category. It is saved and restored with instance state and can be overridden by the
	 * launch action in onCreate.
	 */
	private int mAnimalsType;

	/**
	 * Display names and resource base names are parallel lists read from R.array.animals and
	 * R.array.animals_files; ComplexSndPosition.basePosition indexes both.
	 */
	private ArrayList<String> names;
	private ArrayList<String> fileNames;

	//Ringtone
	private Uri newRingtonUri = null;
	/**
	 * Sound chosen in setSoundAsRingtone and filled with copyFrom. setRingtone reads it later,
	 * once permissions are in place, and it is saved in instance state across the settings round
	 * trip.
	 */
	private ComplexSndPosition sndPositionForRingtone = new ComplexSndPosition();
	/**
	 * Target kind for setRingtone, using the mapping noted above that method; the value 3 also
	 * selects the contact permission path. It is saved in instance state because the permission
	 * and settings screens may recreate the activity.
	 */
	private int setAsType = 0;
	/**
	 * Sound waiting to be removed after a trash click; a basePosition of NONE means nothing is
	 * pending, which both the direct path and the post-settings removal path check.
	 */
	private ComplexSndPosition sndPositionForRingtoneRemoving = new ComplexSndPosition();

	/**
	 * Flags from the current category array, indexed like names; loadGallery shows an animal only
	 * when its entry is nonzero.
	 */
	private ArrayList<Integer> active = new ArrayList<>();

	/**
	 * Maps a display index to a base position. loadGallery iterates over it, so the gallery order
	 * comes from it and not from the order of names.
	 */
	PositionSwitcher mSwitchedPosition = null;

	private AudioPlayer sound = null;

	private Gallery mGallery = null;

	private String mSystemCountryCode = "";

	/**
	 * Gallery positions that currently show a playing icon. setupIconOnList resets each one and
	 * empties the list, and an empty list is what lets the back key leave the screen.
	 */
	private List<Integer> playingList = new ArrayList<>();

	/**
	 * System sound types (ringtone, notification, alarm) whose current default was one of this
	 * app's sounds that a removal deleted. It is used as a set and every value is true.
	 * restoreDefaultRingtones takes out the types it can restore, and the picker result clears the
	 * rest.
	 */
	private ConcurrentHashMap<Integer, Boolean> removedCurrentRingtoneTypesMap = new ConcurrentHashMap<>();
	private static String PREFS_DEFAULT_RINGTONE_TYPE_PREFIX = "defaultType";

	/**
	 * Set when a menu item opens a dialog of its own, so the menu's dismiss listener leaves
	 * mModelessDialog and the banner to that new dialog.
	 */
	private boolean blockRestoringAdView = false;

	/**
	 * Positions reported by the latest FetchQueryAsync run; the gallery draws its trash icons from
	 * this list.
	 */
	private List<ComplexSndPosition> mAnimalPositionsSetAsRingtones = new ArrayList<>();

	/**
	 * Only one query runs at a time: a new refresh cancels the previous one, and onDestroy cancels
	 * the last.
	 */
	private FetchQueryAsync mFetchQueryAsync = null;

	/**
	 * RingtoneManager type requested by a caller that opened this activity as a ringtone picker,
	 * or NONE. When set, setRingtone returns the URI as the activity result instead of changing a
	 * default, and the quit interstitial is turned off.
	 */
	private int mRingtoneTypesFromOtherApp = NONE;

	/**
	 * Shared click handler for every category radio button; it maps each view id to its type code.
	 */
	View.OnClickListener animalsTypeListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			switch (v.getId())
			{
				case R.id.buttonGroup0:
					loadAnimalsType(type_birds);
					break;
				case R.id.buttonGroup1:
					loadAnimalsType(type_farm_animals);
					break;
				case R.id.buttonGroup2:
					loadAnimalsType(type_wild_animals);
					break;
				case R.id.buttonGroup3:
					loadAnimalsType(type_pet_animals);
					break;
				case R.id.buttonGroup4:
					loadAnimalsType(type_mammals);
					break;
				case R.id.buttonGroup5:
					loadAnimalsType(type_reptiles_and_amphibians);
					break;
				case R.id.buttonGroup6:
					loadAnimalsType(type_insects);
					break;
				case R.id.buttonGroup7:
					loadAnimalsType(type_land);
					break;
				case R.id.buttonGroup8:
					loadAnimalsType(type_water);
					break;
				case R.id.buttonGroup98:
					loadAnimalsType(type_all_animals);
					break;
			}
		}
	};

	/**
	 * Creates the directory with a single mkdir when it is missing, so a target whose parent is
	 * absent fails. The non-short-circuit & evaluates every check, and the result is true only
	 * when the path exists, is a directory and is writable.
	 */
	private static boolean checkIsFilesDirWritable(File targetPath)
	{
		// Create placeholder directory if it does not exists
		File workDir = new File(targetPath.getAbsolutePath());
		boolean success = true;
		if (!workDir.exists()) {
			success = workDir.mkdir();
		}

		// Check if directory successfully exists and that it is writable
		success = success & workDir.isDirectory() & workDir.canWrite();

		return success;
	}

	/**
	 * Route into setRingtone for the system kinds once storage access is held. Below M
	 * isWriteSettingsAllowed always returns true, so the else branch runs only on M and later.
	 * There it opens this package's write-settings screen, and onActivityResult resumes with
	 * WRITE_SETTINGS_PERMISSION_CODE.
	 */
	private void checkWriteSettingsPermission()
	{
		if (isWriteSettingsAllowed())
		{
			setRingtone();
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));

			try
			{
				startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_CODE);
			}
			catch (Exception e)
			{
				CatchException.logException(e);
				toastBottom(getString(R.string.permissionIntentException), TOAST_TYPE_ERROR);
			}
		}
	}

	/**
	 * Removes every sound of this app once write settings are allowed; otherwise it opens the
	 * settings screen and resumes in onActivityResult. The single & keeps restoreDefaultRingtones
	 * running even when nothing was deleted. The success toast appears only when the picker is not
	 * needed for any type.
	 */
	private void checkWriteSettingsPermissionForRemovingAllRings()
	{
		if (isWriteSettingsAllowed())
		{
			boolean successfullyRemoved = removeAllRingtones();

			if (successfullyRemoved & !restoreDefaultRingtones())
			{
				toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
			}
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
			intent.setData(Uri.parse("package:" + getPackageName()));

			try
			{
				startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE);
			}
			catch (Exception e)
			{
				CatchException.logException(e);
				toastBottom(getString(R.string.permissionIntentException), TOAST_TYPE_ERROR);
			}
		}
	}

	/**
	 * A sound that is not a current system default is deleted without write-settings access,
	 * because no default has to be restored. Only the currently-set case goes through the settings
	 * check and restoreDefaultRingtones.
	 */
	private void checkWriteSettingsPermissionForRemovingOneRing()
	{
		if (sndPositionForRingtoneRemoving.basePosition != NONE)
		{
			if (isCurrentlySet(sndPositionForRingtoneRemoving))
			{
				if (isWriteSettingsAllowed())
				{
					boolean successfullyRemoved = removeRingtone(sndPositionForRingtoneRemoving);

					if (successfullyRemoved & !restoreDefaultRingtones())
					{
						toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
					}
				}
				else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
				{
					Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
					intent.setData(Uri.parse("package:" + getPackageName()));

					try
					{
						startActivityForResult(intent, WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ONE_RING_CODE);
					}
					catch (Exception e)
					{
						CatchException.logException(e);
						toastBottom(getString(R.string.permissionIntentException), TOAST_TYPE_ERROR);
					}
				}
			}
			else
			{
				boolean successfullyRemoved = removeRingtone(sndPositionForRingtoneRemoving);

				if (successfullyRemoved)
				{
					toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
				}
			}
		}
	}

	/**
	 * The package name is stored as the MediaStore artist of every inserted sound, and the queries
	 * use it to recognise this app's rows.
	 */
	private String getArtistName()
	{
		return getPackageName();
	}

	/**
	 * Returns the _ID of the first row whose DATA matches filePath, or -1. When no row matches,
	 * moveToFirst leaves the cursor before the first row and getLong throws; the catch keeps -1,
	 * so setRingtone inserts a new row.
	 */
	private long getAudioIdFromFilePath(Uri uri, String filePath, ContentResolver cr)
	{
		long retVal = -1;
		Cursor c = null;
		String[] projection = {Audio.Media._ID};

		try
		{
			c = cr.query(uri, projection, Audio.Media.DATA + " LIKE ?", new String[]{filePath}, null);

			if (c != null)
			{
				c.moveToFirst();

				retVal = c.getLong(c.getColumnIndex(projection[0]));
			}
		}
		catch (Exception ex)
		{
			//something went really wrong
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		return retVal;
	}

	// Returns the best available location for storing files with the given name.
	// The "name" parameter is intended to be the name of either a directory or a file.
	// It's basically one of :
	// Environment.DIRECTORY_RINGTONES
	// Environment.DIRECTORY_NOTIFICATIONS
	// Environment.DIRECTORY_ALARMS
	public static File getBestAvailableFilesDir(Context context, String name)
	{
		// #1
		String rootDirStr = Environment.getExternalStorageDirectory().getPath();

		// Candidates are tried in order and the first writable one is returned; each test may
		// create the directory. First candidate: the primary external storage root plus name, so a
		// root of "/sdcard" gives "/sdcard/Ringtones".
		if (!rootDirStr.endsWith("/"))
			rootDirStr += "/";

		File path = new File(rootDirStr + name);

		if (checkIsFilesDirWritable(path)) {
			return path;
		}

		// #2
		path = Environment.getExternalStoragePublicDirectory(name);
		// Second candidate: the platform's public directory of the same name.
		if (checkIsFilesDirWritable(path)) {
			return path;
		}

		// #3
		File[] externalCacheDirs = ContextCompat.getExternalFilesDirs(context, null);
		// Third candidate: each app-specific external directory is cut at "/Android" to recover
		// its volume root. Example: "/storage/1A2B-3C4D/Android/data/pkg/files" splits to
		// "/storage/1A2B-3C4D", which gives "/storage/1A2B-3C4D/Ringtones". Null entries in the
		// array are skipped.
		if (externalCacheDirs != null) {
			for (File dir : externalCacheDirs) {
				if (dir != null) {
					String[] parts = dir.getPath().split("/Android");
					rootDirStr = parts[0];
					path = new File(rootDirStr + "/" + name);
					if (checkIsFilesDirWritable(path)) {
						return path;
					}
				}
			}
		}

		// #4
		File[] storageDirs = (new File("/storage/")).listFiles();
		// Fourth candidate: every entry directly under /storage, with name appended.
		if (storageDirs != null) {
			for (File dir : storageDirs) {
				if (dir != null) {
					path = new File(dir.getAbsolutePath() + "/" + name);
					if (checkIsFilesDirWritable(path)) {
						return path;
					}
				}
			}
		}

		// #5 parse the output of the "mount" command
		String output = "";
		// Fifth candidate: runs the mount command with stderr merged into stdout and collects the
		// output into one string. Any failure leaves the string empty, so the parsing below is
		// skipped.
		try {
			ProcessBuilder processBuilder = new ProcessBuilder();
			processBuilder.command("mount");
			processBuilder.redirectErrorStream(true);
			Process process = processBuilder.start();
			process.waitFor();

			InputStream stdout = process.getInputStream();
			byte[] buffer = new byte[1024];
			int bytesRead;
			while ((bytesRead = stdout.read(buffer)) != -1)
			{
				output += new String(buffer, 0, bytesRead);
			}
			stdout.close();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		if (!output.trim().isEmpty())
		{
			String[] lines = output.split("\n");
			for (String line : lines) {
				// First pass over lines for block devices under vold. Each word that starts with
				// "/" and does not mention vold is a possible mount point. On M and later it must
				// end in two groups of four hex digits, as in "/mnt/media_rw/1a2b-3c4d"; below M
				// it must contain "ext" or "sdcard".
				if (line.toLowerCase().contains("/dev/block/vold"))
				{
					String[] words = line.split(" ");
					for (String word : words) {
						if (word.startsWith("/")
								&& !word.toLowerCase(Locale.US).contains("vold"))
						{
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							{
								if (word.toLowerCase().matches(".*[0-9a-f]{4}[-][0-9a-f]{4}"))
								{
									path = new File(word + "/" + name);
									if (checkIsFilesDirWritable(path))
									{
										return path;
									}
								}
							} else if (word.toLowerCase().contains("ext")
									|| word.toLowerCase().contains("sdcard"))
							{
								path = new File(word + "/" + name);
								if (checkIsFilesDirWritable(path))
								{
									return path;
								}
							}
						}
					}
				}
			}
			// writable vold mounts with a known file system
			for (String line : lines) {
				// Second pass: any vold line that names one of the listed file systems and "rw",
				// skipping asec lines; the same word filter picks the mount points. The (?i) flag
				// makes the pattern case-insensitive.
				if (!line.toLowerCase(Locale.US).contains("asec")
						&& line.matches(
						"(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*"))
				{
					String[] words = line.split(" ");
					for (String word : words) {
						if (word.startsWith("/")
								&& !word.toLowerCase(Locale.US).contains("vold"))
						{
							path = new File(word + "/" + name);
							if (checkIsFilesDirWritable(path))
							{
								return path;
							}
						}
					}
				}
			}
		}

		// #6 known vendor specific locations
		String secondaryStorage = System.getenv("SECONDARY_STORAGE");
		// Sixth candidate: the path from SECONDARY_STORAGE, or from EXTERNAL_SDCARD_STORAGE when
		// the first is unset or empty, is appended as the last entry of a fixed list of possible
		// roots.
		if (secondaryStorage == null || secondaryStorage.length() == 0)
		{
			secondaryStorage = System.getenv("EXTERNAL_SDCARD_STORAGE");
			if (secondaryStorage == null)
			{
				secondaryStorage = "";
			}
		}

		String[] dirsToTest = {
				"/HWUserData",
				"/LocalDisk",
				"/FAT",
				"/mnt/emmc",
				"/mnt/ext_card",
				"/mnt/extern_sd",
				"/mnt/extsd",
				"/mnt/ext_sd",
				"/mnt/ext_sdcard",
				"/mnt/external",
				"/mnt/external1",
				"/mnt/external_sd",
				"/mnt/external_sdcard",
				"/mnt/externalSdCard",
				"/mnt/extsdcard",
				"/mnt/extSdCard",
				"/mnt/flash",
				"/mnt/media",
				"/mnt/media_rw/sdcard1",
				"/mnt/nand",
				"/mnt/sdcard",
				"/mnt/sdcard/_ExternalSD",
				"/mnt/sdcard/ext_sd",
				"/mnt/sdcard/extStorages/SdCard",
				"/mnt/sdcard/external_sd",
				"/mnt/sdcard/external_sdcard",
				"/mnt/sdcard/SD_CARD",
				"/mnt/sdcard/sdcard1",
				"/mnt/sdcard/sdcard2",
				"/mnt/sdcard/tflash",
				"/mnt/sdcard/removable_sdcard",
				"/mnt/sdcard-ext",
				"/mnt/sdcard2",
				"/removable/microsd",
				"/Removable/MicroSD",
				"/Removable/SD",
				"/sdcard/sd",
				"/storage/sdcard0",
				"/storage/sdcard0/external_sdcard",
				"/storage/sdcard1",
				"/storage/extsdcard",
				"/storage/extSdCard",
				"/storage/external_SD",
				"/storage/ext_sd",
				"/storage/removable/sdcard1",
				"/storage/usbcard1",
				"/data/sdext",
				"/data/sdext2",
				"/data/sdext3",
				"/data/sdext3",
				"/media/external",
				"/media/external/audio/media",
				secondaryStorage
		};

		for (String dirToTest : dirsToTest) {
			path = new File(dirToTest + "/" + name);

			if (checkIsFilesDirWritable(path))
			{
				return path;
			}
		}

		// No candidate was writable; setRingtone reports this case as error 1.
		return null;
	}

	/**
	 * Maps each of the three system types to the title of its current default sound, or to "" when
	 * there is none or the lookup fails. "" is used because ConcurrentHashMap rejects null values,
	 * and it lets callers compare with equals without a null check.
	 */
	private ConcurrentHashMap<Integer, String> getCurrentRingtoneNames()
	{
		List<Integer> typesList = Arrays.asList(RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM);
		ConcurrentHashMap<Integer, String> namesList = new ConcurrentHashMap<>();

		for (int type: typesList)
		{
			try
			{
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), type);

				if (uri != null)
				{
					Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);

					if (ringtone != null)
					{
						namesList.put(type, ringtone.getTitle(mContext));
					}
					else
					{
						namesList.put(type, "");
					}
				}
				else
				{
					namesList.put(type, "");
				}
			}
			catch (Exception e)
			{
				CatchException.logException(e);
				namesList.put(type, "");
			}
		}

		return namesList;
	}

	/**
	 * Resource base name for a position: the fileNames entry, with "_" and the extension number
	 * appended when extPosition is positive. Example: "cat" with extPosition 2 gives "cat_2",
	 * while extPosition 0 keeps "cat". The name is used for the drawable, the raw sound and the
	 * copied file.
	 */
	private String getFileName(ComplexSndPosition cplxPosition)
	{
		String name = fileNames.get(cplxPosition.basePosition);

		if (cplxPosition.extPosition > 0)
		{
			name = String.format(Locale.ENGLISH, "%s_%d", name, cplxPosition.extPosition);
		}

		return name;
	}

	/**
	 * MediaStore title of a copied sound: the prefix plus the display name, with the same "_n"
	 * suffix as getFileName. isCurrentlySet, removeRingtone and removeAllRingtones compare titles
	 * against this exact string, so changing the format stops sounds that are already installed
	 * from matching.
	 */
	private String getRingtoneName(ComplexSndPosition cplxPosition)
	{
		String name = getRingtonePrefixText() + names.get(cplxPosition.basePosition);

		if (cplxPosition.extPosition > 0)
		{
			name = String.format(Locale.ENGLISH, "%s_%d", name, cplxPosition.extPosition);
		}

		return name;
	}

	/**
	 * Fixed title prefix. storeDefaultRingtone refuses to save a default whose title contains it,
	 * so a restore never brings back one of this app's own sounds.
	 */
	private String getRingtonePrefixText()
	{
		return getString(R.string.app_name) + ": ";
	}

	/**
	 * True when the MediaStore holds at least one row with this package as artist; the menu's
	 * remove-all item does nothing when it is false.
	 */
	private boolean isAnyRingtoneToRemove()
	{
		Cursor c = null;
		boolean retVal = false;
		// Search the ringtones for our ringtone
		String[] projection =
				{
						Audio.Media._ID,
						Audio.Media.DATA
				};

		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();

		try
		{
			// Search for an audio file of ours already managed
			// by android media scanner.
			c = cr.query(uri, projection, Audio.Media.ARTIST + " LIKE ?", new String[]{getArtistName()}, null);

			if (c != null && c.getCount() > 0)
			{
				retVal = true;
			}
		}
		catch (Exception ex)
		{
			//something went really wrong
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		return retVal;
	}

	/**
	 * Checks the three system defaults for a title equal to this position's ringtone name. A
	 * failure on one type is logged, and the next type is still checked.
	 */
	private boolean isCurrentlySet(ComplexSndPosition cplxPosition)
	{
		List<Integer> typesList = Arrays.asList(RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM);
		String name = getRingtoneName(cplxPosition);

		for (int type: typesList)
		{
			try
			{
				Uri uri = RingtoneManager.getActualDefaultRingtoneUri(mContext, type);

				if (uri != null)
				{
					Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);
					String ringtoneCurrentName = ringtone.getTitle(mContext);
					if (ringtoneCurrentName != null && ringtoneCurrentName.equals(name))
					{
						return true;
					}
				}
			}
			catch (Exception e)
			{
				CatchException.logException(e);
			}
		}

		return false;
	}

	/**
	 * Also true whenever the app's current_locale string resource is "en", whatever the device
	 * language.
	 */
	private boolean isLanguageToShowPermissionInfoMessage()
	{
		return mLanguagesForPermissionInfo.contains(Locale.getDefault().getLanguage())
				|| getString(R.string.current_locale).equals("en");
	}

	private boolean isLanguageToShowRestartMessage()
	{
		return mLanguagesForRestartInfo.contains(Locale.getDefault().getLanguage())
				|| getString(R.string.current_locale).equals("en");
	}

	/**
	 * Only the music stream is checked, which matches the volume stream set in onStart.
	 */
	private boolean isMuted()
	{
		return (((AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC) == 0);
	}

	private boolean isReadContactsAllowed()
	{
		return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Treated as allowed below Jelly Bean; from that version on, the runtime check decides.
	 */
	private boolean isReadStorageAllowed()
	{
		// Getting the permission status
		return ((Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) || (ContextCompat.checkSelfPermission(mContext, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED));
	}

	private boolean isWriteContactsAllowed()
	{
		return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * From M on, Settings.System.canWrite decides; on earlier versions the code returns true with
	 * no check.
	 */
	private boolean isWriteSettingsAllowed()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			// Android M Permission check
			return Settings.System.canWrite(mContext);
		}

		return true;
	}

	private boolean isWriteStorageAllowed()
	{
		// Getting the permission status
		return (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED);
	}

	/**
	 * Stops playback, records the type, checks the matching radio button and scrolls it into view,
	 * then rebuilds active from the category array and reloads the gallery. Unknown codes fall
	 * through to the all-animals array and button.
	 */
	private void loadAnimalsType(int animalsType)
	{
		RadioButton rb;

		stopSound();
		mAnimalsType = animalsType;

		Resources res = getResources();
		TypedArray tap;

		switch (animalsType)
		{
			case type_birds:
				tap = res.obtainTypedArray(R.array.birds);
				rb = findViewById(R.id.buttonGroup0);
				break;
			case type_farm_animals:
				tap = res.obtainTypedArray(R.array.farm_animals);
				rb = findViewById(R.id.buttonGroup1);
				break;
			case type_wild_animals:
				tap = res.obtainTypedArray(R.array.wild_animals);
				rb = findViewById(R.id.buttonGroup2);
				break;
			case type_pet_animals:
				tap = res.obtainTypedArray(R.array.pet_animals);
				rb = findViewById(R.id.buttonGroup3);
				break;
			case type_mammals:
				tap = res.obtainTypedArray(R.array.mammals);
				rb = findViewById(R.id.buttonGroup4);
				break;
			case type_reptiles_and_amphibians:
				tap = res.obtainTypedArray(R.array.reptiles_and_amphibians);
				rb = findViewById(R.id.buttonGroup5);
				break;
			case type_insects:
				tap = res.obtainTypedArray(R.array.insects);
				rb = findViewById(R.id.buttonGroup6);
				break;
			case type_land:
				tap = res.obtainTypedArray(R.array.land);
				rb = findViewById(R.id.buttonGroup7);
				break;
			case type_water:
				tap = res.obtainTypedArray(R.array.water);
				rb = findViewById(R.id.buttonGroup8);
				break;
			case type_all_animals:
			default:
				tap = res.obtainTypedArray(R.array.all_animals);
				rb = findViewById(R.id.buttonGroup98);
				break;
		}

		rb.setChecked(true);

		scrollToButtonIfNotVisible(rb);

		if (animalsType <= type_all_animals)
		{
			active.clear();
			for (int i=0; i < tap.length(); i++)
			{
				active.add(tap.getInt(i, 0));
			}
			tap.recycle();
		}

		loadGallery();
	}

	/**
	 * Rebuilds the gallery from scratch. For each display index it looks up the base position and
	 * skips animals with a zero flag or the name "--". It then collects the base photo plus each
	 * extension photo that exists as a resource, with animal_extensions giving the number of
	 * extensions per position.
	 */
	private void loadGallery()
	{
		if (mGallery != null)
		{
			mGallery.clear();
		}

		TypedArray tap = getResources().obtainTypedArray(R.array.animal_extensions);
		int displayWidth = metrics.widthPixels;
		int displayHeightValue = 0;
		boolean heightCheck = true;

		ComplexSndPosition cplxPosition = new ComplexSndPosition();

		for (int index = 0; index < mSwitchedPosition.size(); index++)
		{
			int position = mSwitchedPosition.getSwitchedPosition(index);
			ArrayList<Integer> photoId = new ArrayList<>();

			if (active.get(position) != 0 && position < names.size() && !names.get(position).contentEquals("--"))
			{
				cplxPosition.basePosition = position;
				cplxPosition.extPosition = 0;

				photoId.add(getPhotoId(cplxPosition));

				for (int ext = 1; ext <= tap.getInt(position, 0); ext++)
				{
					cplxPosition.extPosition = ext;
					int extPhotoId = getPhotoId(cplxPosition);
					if (extPhotoId > 0)
					{
						photoId.add(extPhotoId);
					}
				}

				// Item height is measured only once, from the first shown animal's base photo, by
				// decoding just its bounds and scaling it to the screen width; every item reuses
				// that height. Example: a 720x480 image on a 1080-pixel-wide screen gives a ratio
				// of 1.5 and a height of 720.
				if (heightCheck)
				{
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					options.inPreferredConfig = Bitmap.Config.RGB_565;
					BitmapFactory.decodeResource(getResources(), photoId.get(0), options);

					float imageRatio = (float) displayWidth / options.outWidth;

					displayHeightValue = (int) (options.outHeight * imageRatio);

					heightCheck = false;
				}

				mGallery.add(photoId, names.get(position), wiki_links.get(position), position, displayWidth, displayHeightValue);
			}
		}

		tap.recycle();

		// Selecting item 0 puts the view back at the first animal after a category change.
		mGallery.notifyDataSetChanged();
		mGallery.setSelected(0);
	}

	/**
	 * Pushes the current list of installed positions to the gallery's trash icons; it does nothing
	 * before the gallery exists.
	 */
	private void refreshTrashesInGallery()
	{
		if (mGallery != null)
		{
			mGallery.updateTrashPositions(mAnimalPositionsSetAsRingtones);
		}
	}

	/**
	 * Skipped when read access is missing. The listener replaces the list contents in place, so
	 * the gallery gets the full new set when refreshTrashesInGallery runs.
	 */
	private void refreshUsedRingtones()
	{
		if (isReadStorageAllowed())
		{
			if (mFetchQueryAsync != null)
			{
				mFetchQueryAsync.cancel(true);
			}

			mFetchQueryAsync = new FetchQueryAsync(getContentResolver(), getArtistName(), getRingtonePrefixText(), names, new FetchQueryAsync.OnSuccessQueryFetchListener() {
				@Override
				public void onSuccessQueryFetchListener(List<ComplexSndPosition> cplxPositionList) {
					mAnimalPositionsSetAsRingtones.clear();
					mAnimalPositionsSetAsRingtones.addAll(cplxPositionList);
					refreshTrashesInGallery();
				}
			});

			mFetchQueryAsync.execute();
		}
	}

	/**
	 * Releases the player and nulls it, so later stopSound calls skip it.
	 */
	private void releaseSound()
	{
		if (sound != null) {
			sound.release();
			sound = null;
		}
	}

	/**
	 * Walks every row with this package as artist. For each row it records any system type whose
	 * current title equals the row title, deletes the file if present, then deletes the MediaStore
	 * row; rows with a null DATA path are left alone. The current names are read again for every
	 * row. Returns true when at least one row was deleted.
	 */
	private boolean removeAllRingtones()
	{
		int deletedCount = 0;
		Cursor c = null;
		// Search the ringtones for our ringtone
		String columns[] =
				{
					Audio.Media._ID,
					Audio.Media.DATA,
					Audio.Media.TITLE
				};

		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();

		try
		{
			// Search for an audio file of ours already managed
			// by android media scanner.
			c = cr.query(uri, columns, Audio.Media.ARTIST + " LIKE ?", new String[]{getArtistName()}, null);

			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();

				do
				{
					String name = c.getString(c.getColumnIndex(columns[2]));

					for (Entry<Integer, String> entry: getCurrentRingtoneNames().entrySet())
					{
						if (entry.getValue().equals(name))
						{
							removedCurrentRingtoneTypesMap.put(entry.getKey(), true);
						}
					}

					long id = c.getLong(c.getColumnIndex(columns[0]));
					String filePath = c.getString(c.getColumnIndex(columns[1]));

					if (filePath != null)
					{
						File file = new File(filePath);
						if (file.exists())
						{
							//noinspection ResultOfMethodCallIgnored
							file.delete();
						}

						Uri fileUri = ContentUris.withAppendedId(uri, id);
						if (fileUri != null)
						{
							deletedCount += cr.delete(fileUri, null, null);
						}
					}
				} while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			//something went really wrong
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		// The trash icons are refreshed even when the query failed.
		refreshUsedRingtones();

		return deletedCount > 0;
	}

	/**
	 * Finds rows by exact title but deletes only those whose artist is this package, so a row with
	 * the same title and another artist is left alone. System types using that title are recorded
	 * once, before any deletion.
	 */
	private boolean removeRingtone(ComplexSndPosition cplxPosition)
	{
		int deletedCount = 0;
		Cursor c = null;
		// Search the ringtones for our ringtone
		String columns[] =
				{
					Audio.Media._ID,
					Audio.Media.ARTIST,
					Audio.Media.DATA
				};

		Uri uri = Audio.Media.EXTERNAL_CONTENT_URI;
		ContentResolver cr = getContentResolver();

		try
		{
			String name = getRingtoneName(cplxPosition);

			// Search for an audio file of ours already managed
			// by android media scanner.
			c = cr.query(uri, columns, Audio.Media.TITLE + " LIKE ?", new String[]{name}, null);

			if (c != null && c.getCount() > 0)
			{
				c.moveToFirst();

				for (Entry<Integer, String> entry: getCurrentRingtoneNames().entrySet())
				{
					if (entry.getValue().equals(name))
					{
						removedCurrentRingtoneTypesMap.put(entry.getKey(), true);
					}
				}

				do
				{
					long id = c.getLong(c.getColumnIndex(columns[0]));
					String artist = c.getString(c.getColumnIndex(columns[1]));
					String filePath = null;

					if (artist != null && artist.contentEquals(getArtistName()))
					{
						filePath = c.getString(c.getColumnIndex(columns[2]));
					}

					if (filePath != null)
					{
						File file = new File(filePath);

						if (file.exists())
						{
							//noinspection ResultOfMethodCallIgnored
							file.delete();
						}

						Uri fileUri = ContentUris.withAppendedId(uri, id);
						if (fileUri != null)
						{
							deletedCount += cr.delete(fileUri, null, null);
						}
					}
				} while (c.moveToNext());
			}
		}
		catch (Exception ex)
		{
			//something went really wrong
			ex.printStackTrace();
		}
		finally
		{
			if (c != null)
			{
				c.close();
			}
		}

		refreshUsedRingtones();

		return deletedCount > 0;
	}

	/**
	 * In the listed languages, a dialog explains the request first and the request is sent from
	 * its OK button; closing the dialog any other way sends nothing. The banner is hidden while
	 * the dialog shows and restored when it is dismissed.
	 */
	private void requestStoragePermission()
	{
		ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (isLanguageToShowPermissionInfoMessage())
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utilities.getContextThemeWrapper(mContext));
			alertDialogBuilder.setMessage(getString(R.string.writeStoragePermissionInfo));

			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.buttonOK),
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							//Requesting the permission
							ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
						}
					});

			mModelessDialog = alertDialogBuilder.create();
			mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mModelessDialog = null;

					restoreAdMobBanner();
				}
			});
			mModelessDialog.setCancelable(true);
			mModelessDialog.setOwnerActivity(this);

			hideAdMobBanner();

			mModelessDialog.show();
		}
		else
		{
			//Requesting the permission
			ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_CODE);
		}
	}

	/**
	 * The contact flow asks for storage and both contact permissions in one request, and the
	 * explanatory dialog appears only when read storage is still missing. The result comes back
	 * under REQUEST_PERMISSION_CODE, where setAsType 3 leads straight to setRingtone.
	 */
	private void requestStoragePermissionForContact()
	{
		ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

		if (!isReadStorageAllowed() && isLanguageToShowPermissionInfoMessage())
		{
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utilities.getContextThemeWrapper(mContext));
			alertDialogBuilder.setMessage(getString(R.string.writeStoragePermissionInfo));

			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.buttonOK),
					new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();

							//Requesting the permission
							ActivityCompat.requestPermissions(mActivity, new String[]
									{
										Manifest.permission.WRITE_EXTERNAL_STORAGE,
										Manifest.permission.READ_CONTACTS,
										Manifest.permission.WRITE_CONTACTS
									}, REQUEST_PERMISSION_CODE);
						}
					});

			mModelessDialog = alertDialogBuilder.create();
			mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					mModelessDialog = null;

					restoreAdMobBanner();
				}
			});
			mModelessDialog.setCancelable(true);
			mModelessDialog.setOwnerActivity(this);

			hideAdMobBanner();

			mModelessDialog.show();
		}
		else
		{
			//Requesting the permission
			ActivityCompat.requestPermissions(mActivity, new String[]
					{
							Manifest.permission.WRITE_EXTERNAL_STORAGE,
							Manifest.permission.READ_CONTACTS,
							Manifest.permission.WRITE_CONTACTS
					}, REQUEST_PERMISSION_CODE);
		}
	}

	/**
	 * No explanatory dialog here; the result is routed to
	 * checkWriteSettingsPermissionForRemovingAllRings.
	 */
	private void requestStoragePermissionForRemovingAllRings()
	{
		ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

		//Requesting the permission
		ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE);
	}

	/**
	 * No explanatory dialog here; the result is routed to
	 * checkWriteSettingsPermissionForRemovingOneRing, which reads sndPositionForRingtoneRemoving.
	 */
	private void requestStoragePermissionForRemovingOneRing()
	{
		ActivityCompat.shouldShowRequestPermissionRationale(mActivity, Manifest.permission.READ_EXTERNAL_STORAGE);

		//Requesting the permission
		ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_PERMISSION_FOR_REMOVING_ONE_RING_CODE);
	}

	/**
	 * For each recorded type that has a URI saved by storeDefaultRingtone, removes the type from
	 * the map and sets that URI back as the default. Types left without a saved URI go to the
	 * system sound picker, titled with their names joined by commas, and onActivityResult applies
	 * the picked sound to all of them. Returns true when the picker was needed. Example: ringtone
	 * saved but alarm not, so the ringtone is restored, the picker opens for the alarm, and the
	 * method returns true.
	 */
	private boolean restoreDefaultRingtones()
	{
		Set<Integer> types = new HashSet<Integer>(removedCurrentRingtoneTypesMap.keySet());
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);

		for(int type: types)
		{
			String uriString = preferences.getString(PREFS_DEFAULT_RINGTONE_TYPE_PREFIX + type, null);

			if (uriString != null)
			{
				if (removedCurrentRingtoneTypesMap != null)
				{
					removedCurrentRingtoneTypesMap.remove(type);
				}

				try
				{
					Uri uri = Uri.parse(uriString);

					if (uri != null)
					{
						RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), type, uri);
					}
				}
				catch (Exception e) {
					CatchException.logException(e);}
			}
		}

		// let the user pick a sound for the types without a stored default
		if (removedCurrentRingtoneTypesMap.size() > 0)
		{
			Intent ringtoneIntent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, true);
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL);
			String titleString = "";
			for (int type: removedCurrentRingtoneTypesMap.keySet())
			{
				if (!titleString.isEmpty())
				{
					titleString += ",";
				}

				switch (type)
				{
					case RingtoneManager.TYPE_RINGTONE:
						titleString += getString(R.string.typeRingtone);
						break;
					case RingtoneManager.TYPE_NOTIFICATION:
						titleString += getString(R.string.typeNotification);
						break;
					case RingtoneManager.TYPE_ALARM:
						titleString += getString(R.string.typeAlarm);
						break;
				}
			}
			ringtoneIntent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, titleString);

			try
			{
				startActivityForResult(ringtoneIntent, REQUEST_PICKER_FOR_DEFAULT_SOUND_CODE);
			}
			catch (Exception e)
			{
				CatchException.logException(e);
				toastBottom(getString(R.string.otherIntentException), TOAST_TYPE_ERROR);
			}
		}

		return removedCurrentRingtoneTypesMap.size() > 0;
	}

	/**
	 * Runs later through a Handler post, not immediately, so it measures the view state after the
	 * current call has finished. Example: with a visible range of 0 to 500 and a button at x 450
	 * with width 100, the right edge of 550 is past 500 by 50, so the view scrolls to 50.
	 */
	private void scrollToButtonIfNotVisible(final RadioButton rb)
	{
		Handler handler = new Handler();
		handler.post(new Runnable()
		{
			public void run()
			{
				Rect scrollBounds = new Rect();
				HorizontalScrollView hsv = findViewById(R.id.buttonsGroup);

				// Visible part of the scroll view
				hsv.getDrawingRect(scrollBounds);

				// Find the X-position of the button
				float rbLeft = rb.getX();
				float rbRight = rbLeft + rb.getWidth();

				if (scrollBounds.left > rbLeft)
				{
					// if is not in scroll bounds, go to it
					hsv.scrollTo((int)rbLeft, 0);
				}
				else if (scrollBounds.right < rbRight)
				{
					// Scroll just enough to show the right edge of the button
					int dif = (int)(rbRight - scrollBounds.right);
					hsv.scrollTo(scrollBounds.left + dif, 0);
				}
			}
		});
	}

	/**
	 * Opens an email composer whose subject carries the app name, version, country, OS release,
	 * manufacturer and model. The version fields stay empty and 0 if the package lookup fails, and
	 * a toast is shown when no email app handles the intent.
	 */
	private void sendErrorReport()
	{
		int versionCode = 0;
		String versionName = "";

		try
		{
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		Uri data = Uri.parse("mailto:?subject=" + String.format(getString(R.string.sendErrorTitle), getString(R.string.app_name), versionName, versionCode, mSystemCountryCode, Build.VERSION.RELEASE, Build.MANUFACTURER, Build.MODEL) + "&body=&to=" + getString(R.string.sendErrorEmail));
		intent.setData(data);

		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			toastBottom(R.string.emailClientNotInstalledTxt, TOAST_TYPE_ERROR);
		}
	}

	/**
	 * "#" is removed from the animal name before it goes into the mailto URI, because in a URI it
	 * would start the fragment and cut off the text.
	 */
	private void sendTranslationProposition(ComplexSndPosition cplxPosition)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW);
		String animalName = names.get(cplxPosition.basePosition);
		animalName = animalName.replace("#", "");
		Uri data = Uri.parse("mailto:?subject=" + String.format(getString(R.string.sendTranslationTitle), getString(R.string.app_name), mSystemCountryCode, Build.VERSION.RELEASE) + "&body=" + String.format(getString(R.string.sendTranslationBody), animalName) + "&to=" + getString(R.string.sendErrorEmail));
		intent.setData(data);

		try
		{
			startActivity(intent);
		}
		catch (ActivityNotFoundException e)
		{
			toastBottom(R.string.emailClientNotInstalledTxt, TOAST_TYPE_ERROR);
		}
	}

	/**
	 * Translucent status must be cleared and system bar drawing enabled for setStatusBarColor to
	 * take effect; the method does this only on Lollipop and later.
	 */
	private void setStatusBarColor()
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
		{
			Window window = getWindow();

			if (window != null)
			{
				window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
				window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
				window.setStatusBarColor(Color.parseColor("#D80024"));
			}
		}
	}

	/**
	 * Resets every playing icon and empties the list; both the player's end listener and stopSound
	 * call it.
	 */
	private void setupIconOnList()
	{
		if (mGallery != null)
		{
			for (int i = 0; i < playingList.size(); i++)
			{
				mGallery.stopPlaying(playingList.get(i));
			}
		}

		playingList.clear();
	}

	/**
	 * In languages without the restart text, the error report opens at once. The dialog field and
	 * banner are reset here because the menu's dismiss listener was told to leave them alone.
	 */
	private void showInfoAboutRestartAndReportError()
	{
		if (isLanguageToShowRestartMessage())
		{
			showMessageAboutRestart(true);
		}
		else
		{
			mModelessDialog = null;
			restoreAdMobBanner();
			sendErrorReport();
		}
	}

	/**
	 * When ads are allowed, enabled and loaded, the interstitial shows first and the quit dialog
	 * follows when it closes, after a new interstitial load is started; otherwise the quit dialog
	 * shows at once.
	 */
	private void showInterstitialAndCloseApp()
	{
		if (!mRemoveAds && mShowQuitInterstitial && mInterstitial != null && mInterstitial.isLoaded())
		{
			mInterstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();

					loadInterstitial();
					showQuitDialog();
				}
			});

			mInterstitial.show();
		}
		else
		{
			showQuitDialog();
		}
	}

	/**
	 * Same pattern for playback: the sound starts after the ad closes, and the gallery's playing
	 * icon is set there as well.
	 */
	private void showInterstitialAndPlaySound(final int galleryPosition, final ComplexSndPosition cplxPosition)
	{
		if (!mRemoveAds && mShowTransitionInterstitial && mInterstitial != null && mInterstitial.isLoaded())
		{
			mInterstitial.setAdListener(new AdListener()
			{
				@Override
				public void onAdClosed()
				{
					super.onAdClosed();

					loadInterstitial();

					if (mGallery != null)
					{
						mGallery.setIsPlaying(galleryPosition);
					}

					playSound(galleryPosition, cplxPosition);
				}
			});

			mInterstitial.show();
		}
		else
		{
			playSound(galleryPosition, cplxPosition);
		}
	}

	/**
	 * With the report button the dialog offers report or cancel; when opened from the help icon it
	 * has only OK.
	 */
	private void showMessageAboutRestart(boolean showErrorReportButton)
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utilities.getContextThemeWrapper(mContext));
		alertDialogBuilder.setMessage(getString(R.string.messageAboutRestart));

		if (showErrorReportButton)
		{
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.errorReport),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							sendErrorReport();
						}
					});
			alertDialogBuilder.setNegativeButton(getResources().getString(R.string.buttonCancel),
					new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
		}
		else
		{
			alertDialogBuilder.setPositiveButton(getResources().getString(R.string.buttonOK),
				new DialogInterface.OnClickListener()
				{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
		}

		mModelessDialog = alertDialogBuilder.create();
		mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				mModelessDialog = null;

				restoreAdMobBanner();
			}
		});
		mModelessDialog.setCancelable(true);
		mModelessDialog.setOwnerActivity(this);

		hideAdMobBanner();

		mModelessDialog.show();
	}

	/**
	 * Shows the bundled terms page in a WebView inside a dialog that cannot be cancelled, so only
	 * OK closes it, and the WebView is stopped, cleared and destroyed on dismiss. The banner is
	 * not hidden here: the menu's blockRestoringAdView keeps it hidden, and this dialog's dismiss
	 * restores it.
	 */
	private void showTermOfUseDialog()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Utilities.getContextThemeWrapper(mContext));
		View layout = getLayoutInflater().inflate(R.layout.terms_of_use_dlg, null);
		alertDialogBuilder.setView(layout);
		final WebView termsWebView = layout.findViewById(R.id.webview);

		termsWebView.setWebViewClient(new WebViewClient());

		termsWebView.getSettings().setLoadsImagesAutomatically(true);
		termsWebView.getSettings().setJavaScriptEnabled(true);
		termsWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			termsWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		}

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			termsWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			termsWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		}

		termsWebView.loadUrl("file:///android_res/raw/terms_of_use.html");

		alertDialogBuilder.setPositiveButton(getResources().getString(R.string.buttonOK),
				new DialogInterface.OnClickListener()
				{

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		mModelessDialog = alertDialogBuilder.create();
		mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				mModelessDialog = null;

				restoreAdMobBanner();
				termsWebView.stopLoading();
				termsWebView.clearHistory();
				termsWebView.clearCache(true);
				termsWebView.destroy();
			}
		});
		mModelessDialog.setCancelable(false);
		mModelessDialog.setOwnerActivity(this);
		mModelessDialog.show();
	}

	/**
	 * Tries the store scheme first and falls back to the web address when no app handles it. Both
	 * URIs are a string resource with the given package name appended.
	 */
	private void startMarketPage(String packageName)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playAppStore) + packageName));
		try
		{
			if (intent.resolveActivity(getPackageManager()) != null)
			{
				startActivity(intent);
			}
			else
			{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.playAppUri) + packageName));

				if (intent.resolveActivity(getPackageManager()) != null)
				{
					startActivity(intent);
				}
				else
				{
					toastBottom(getString(R.string.otherIntentException), TOAST_TYPE_ERROR);
				}
			}
		}
		catch (Exception e)
		{
			CatchException.logException(e);
			toastBottom(getString(R.string.otherIntentException), TOAST_TYPE_ERROR);
		}
	}

	/**
	 * Saves a type's current default before it is overwritten, unless its title carries this app's
	 * prefix, so repeated sets keep the first default that did not come from this app. Failures
	 * are logged, and setting goes on.
	 */
	private void storeDefaultRingtone(int type)
	{
		try
		{
			SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
			Uri uri = RingtoneManager.getActualDefaultRingtoneUri(getApplicationContext(), type);

			if (uri != null)
			{
				Ringtone ringtone = RingtoneManager.getRingtone(mContext, uri);

				if (ringtone != null && !ringtone.getTitle(mContext).contains(getRingtonePrefixText()))
				{
					SharedPreferences.Editor preferenceEditor = preferences.edit();

					preferenceEditor.putString(PREFS_DEFAULT_RINGTONE_TYPE_PREFIX + type, uri.toString());
					preferenceEditor.apply();
				}
			}
		}
		catch (Exception e)
		{
			CatchException.logException(e);
		}
	}

	/**
	 * Once this flag is set, the quit dialog stops offering the rating button.
	 */
	private void writeRatedToPreferences()
	{
		SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		SharedPreferences.Editor preferenceEditor = preferences.edit();
		preferenceEditor.putBoolean("rated", true);
		preferenceEditor.apply();
	}

	/**
	 * getIdentifier returns 0 when no drawable has that name; loadGallery relies on this to skip
	 * missing extensions.
	 */
	public int getPhotoId(ComplexSndPosition cplxPosition)
	{
		return getResources().getIdentifier(getFileName(cplxPosition), "drawable", getPackageName());
	}

	/**
	 * Raw sound resource id for the same base name used by the drawable.
	 */
	public int getSoundId(ComplexSndPosition cplxPosition)
	{
		return getResources().getIdentifier(getFileName(cplxPosition), "raw", getPackageName());
	}

	/**
	 * Reads the local defaults right away so the ad flags have values before any network fetch,
	 * then fetches after a 10 ms delay. Success, failure and any exception all end in createAds.
	 * Picker mode turns off the quit interstitial after each read.
	 */
	void initFirebaseRemoteConfig()
	{
		try
		{
			mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
					.setDeveloperModeEnabled(false)
					.build();
			mFirebaseRemoteConfig.setConfigSettings(configSettings);
			mFirebaseRemoteConfig.setDefaults(R.xml.remote_config_defaults);

			mShowTransitionInterstitial = mFirebaseRemoteConfig.getBoolean("transition_interstitial_enable");
			mShowQuitInterstitial = mFirebaseRemoteConfig.getBoolean("quit_interstitial_enable");
			mShowBannerAds = mFirebaseRemoteConfig.getBoolean("lower_banner_enable");

			if (mRingtoneTypesFromOtherApp != NONE)
			{
				mShowQuitInterstitial = false;
			}
		}
		catch (Exception e)
		{
			CatchException.logException(e);
		}

		if (mFirebaseRemoteConfig != null)
		{
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run()
				{
					try
					{
						// cacheExpiration is 3 hours (60 * 60 * 3) in seconds
						// If your app is using developer mode, cacheExpiration is set to 0, so each fetch call will
						// fetch configuration values from the service.
						long cacheExpiration = 3 * 3600;

						if (mFirebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled())
						{
							cacheExpiration = 0;
						}

						mFirebaseRemoteConfig.fetch(cacheExpiration)
								.addOnSuccessListener(new OnSuccessListener<Void>()
								{
									@Override
									public void onSuccess(Void aVoid)
									{
										mFirebaseRemoteConfig.activateFetched();

										mShowTransitionInterstitial = mFirebaseRemoteConfig.getBoolean("transition_interstitial_enable");
										mShowQuitInterstitial = mFirebaseRemoteConfig.getBoolean("quit_interstitial_enable");
										mShowBannerAds = mFirebaseRemoteConfig.getBoolean("lower_banner_enable");

										// Applied again because the fetched values overwrite the
										// earlier override.
										if (mRingtoneTypesFromOtherApp != NONE)
										{
											mShowQuitInterstitial = false;
										}

										createAds();
									}
								})
								.addOnFailureListener(new OnFailureListener()
								{
									@Override
									public void onFailure(@NonNull Exception e)
									{
										createAds();
									}
								});
					}
					catch (Exception e)
					{
						CatchException.logException(e);

						createAds();
					}
				}
			}, 10);
		}
		else
		{
			createAds();
		}
	}

	/**
	 * Order matters here: the gallery must exist before loadAnimalsType, because loadGallery adds
	 * to it without a null check, and names and the position switcher must already be set by
	 * onCreate. The Gallery is told whether the activity runs in picker mode.
	 */
	@Override
	protected void initUI()
	{
		super.initUI();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		AppBarLayout appBarLayout = findViewById(R.id.app_bar);
		CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
		layoutParams.setBehavior(new FixAppBarLayoutBehavior());
		
		if (isLanguageToShowRestartMessage())
		{
			ImageView helpButton = appBarLayout.findViewById(R.id.button_help);
			helpButton.setVisibility(View.VISIBLE);
			helpButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View view)
				{
					showMessageAboutRestart(false);
				}
			});
		}

		(findViewById(R.id.button_menu)).setOnClickListener(
			new View.OnClickListener()
			{
				public void onClick(View view)
				{
					showMenuDialog();
				}
			});

		mGallery = new Gallery(this, (mRingtoneTypesFromOtherApp != NONE));

		findViewById(R.id.buttonGroup0).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup1).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup2).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup3).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup4).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup5).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup6).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup7).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup8).setOnClickListener(animalsTypeListener);
		findViewById(R.id.buttonGroup98).setOnClickListener(animalsTypeListener);

		loadAnimalsType(mAnimalsType);

		if (!mRemoveAds)
		{
			initFirebaseRemoteConfig();
		}

		refreshUsedRingtones();
	}

	@SuppressLint("NewApi")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Resumes flows that left the app: the contact chooser, the write-settings screen for
		// setting, removing all or removing one, and the default-sound picker. The settings cases
		// ignore resultCode and check canWrite again, because the grant is read back from the
		// system.
		switch (requestCode)
		{
			case CONTACT_CHOOSER_ACTIVITY_CODE:
				if (resultCode == RESULT_OK)
				{
					try
					{
						// newRingtonUri was set by setRingtone before the chooser opened and
						// survives recreation through instance state. The chosen contact's lookup
						// key is turned into a current contact URI, and the sound URI is written
						// into its custom ringtone column. The numbers in the error toasts (6, 7,
						// 8, 4) tell the failure points apart.
						if (newRingtonUri != null)
						{
							// the user has picked a contact
							// let's read the contact's lookup key
							// from the returned data
							Uri contactUri = data.getData();
							String[] projection = {ContactsContract.Contacts.LOOKUP_KEY};
							Cursor cursorID = getContentResolver().query(contactUri,
									projection, null, null, null);

							cursorID.moveToFirst();
							if (cursorID.getCount() > 0)
							{
								String lookUpKey = cursorID.getString(0);

								cursorID.close();

								Uri rawContactUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookUpKey);

								contactUri = ContactsContract.Contacts.lookupContact(getContentResolver(), rawContactUri);

								if (contactUri != null)
								{
									ContentValues values = new ContentValues(1);
									values.put(ContactsContract.Contacts.CUSTOM_RINGTONE, newRingtonUri.toString());
									getContentResolver().update(contactUri, values, null, null);

									toastBottom(R.string.success, TOAST_TYPE_SUCCESS);
								}
								else
								{
									toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 6", TOAST_TYPE_ERROR);
									CatchException.log("ImagesActivity::onActivityResult Error code: 6");
								}
							}
							else
							{
								toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 7", TOAST_TYPE_ERROR);
								CatchException.log("ImagesActivity::onActivityResult Error code: 7");
							}
						}
						else
						{
							toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 8", TOAST_TYPE_ERROR);
							CatchException.log("ImagesActivity::onActivityResult Error code: 8");
						}
					}
					catch (Exception e)
					{
						CatchException.logException(e);
						toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 4", TOAST_TYPE_ERROR);
					}
				}

				break;
			case WRITE_SETTINGS_PERMISSION_CODE:
				if (isWriteSettingsAllowed())
				{
					setRingtone();
				}
				else
				{
					toastBottom(R.string.permissionNotGranted, TOAST_TYPE_INFO);
				}
				break;
			case WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE:
				if (isWriteSettingsAllowed())
				{
					boolean successfullyRemoved = removeAllRingtones();

					if (successfullyRemoved & !restoreDefaultRingtones())
					{
						toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
					}
				}
				else
				{
					toastBottom(R.string.permissionNotGrantedForOperation, TOAST_TYPE_INFO);
				}
				break;
			case WRITE_SETTINGS_PERMISSION_FOR_REMOVING_ONE_RING_CODE:
				if (isWriteSettingsAllowed())
				{
					if (sndPositionForRingtoneRemoving.basePosition != NONE)
					{
						boolean successfullyRemoved = removeRingtone(sndPositionForRingtoneRemoving);

						if (successfullyRemoved & !restoreDefaultRingtones())
						{
							toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
						}
					}
				}
				else
				{
					toastBottom(R.string.permissionNotGrantedForOperation, TOAST_TYPE_INFO);
				}
				break;
			case REQUEST_PICKER_FOR_DEFAULT_SOUND_CODE:
				if (resultCode == RESULT_OK)
				{
					// The picked sound is applied to every type still waiting for one, and the map
					// is cleared even if setting fails. A cancelled picker leaves the entries in
					// place.
					Uri ringtoneUri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

					if (ringtoneUri != null)
					{
						try
						{
							for (int type: removedCurrentRingtoneTypesMap.keySet())
							{
								RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), type, ringtoneUri);
							}

							toastBottom(getString(R.string.success), TOAST_TYPE_NORMAL);
						}
						catch (Exception e)
						{
							CatchException.logException(e);
						}
						finally
						{
							removedCurrentRingtoneTypesMap.clear();
						}
					}
				}
				break;
		}
	}

	public void onChangeToNextAnimalsType()
	{
		int position = AnimalTypesList.indexOf(mAnimalsType) + 1;
		if (position < AnimalTypesList.size())
		{
			loadAnimalsType(AnimalTypesList.get(position));
		}
	}

	/**
	 * At index 0, the all-animals entry, the previous index is -1 and nothing happens.
	 */
	public void onChangeToPreviousAnimalsType()
	{
		int position = AnimalTypesList.indexOf(mAnimalsType) - 1;
		if (position >= 0)
		{
			loadAnimalsType(AnimalTypesList.get(position));
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// The theme is set before super.onCreate and the no-title feature is requested before
		// setContentView, which the framework requires.
		setTheme(R.style.AppBaseTheme);
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_images);

		MobileAds.initialize(mContext, getString(R.string.ADMOB_APP_ID));

		setStatusBarColor();

		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		mSwitchedPosition = new PositionSwitcher(mContext);
		mSystemCountryCode = LocaleManager.getSystemCountry(mContext);

		// names and fileNames are filled before initUI reads them.
		names = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.animals)));
		fileNames = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.animals_files)));

		// Restores the pending set and remove state written by onSaveInstanceState. The removal
		// position falls back to NONE, so nothing is removed unless the user asked.
		if (savedInstanceState != null)
		{
			mAnimalsType = savedInstanceState.getInt("animalsType", AnimalTypesList.get(0));

			setAsType = savedInstanceState.getInt("setAsType", 0);
			String uriString = savedInstanceState.getString("newRingtonUri", null);
			if (uriString != null)
			{
				newRingtonUri = Uri.parse(uriString);
			}
			sndPositionForRingtone.basePosition = savedInstanceState.getInt("basePositionForRingtone", 0);
			sndPositionForRingtone.extPosition = savedInstanceState.getInt("extPositionForRingtone", 0);
			sndPositionForRingtoneRemoving.basePosition = savedInstanceState.getInt("basePositionForRemoving", NONE);
			sndPositionForRingtoneRemoving.extPosition = savedInstanceState.getInt("extPositionForRemoving", 0);
		}
		else
		{
			mAnimalsType = AnimalTypesList.get(0);
		}

		Intent intent = getIntent();

		// Launch actions map first to a local code and then to a category. The picker action
		// records only a positive requested type. For example, TYPE_ALARM (4) makes later sets
		// target alarms, because setAsType uses the same 1, 2 and 4 codes as RingtoneManager,
		// while TYPE_ALL (7) falls to the all-kinds default.
		String action = intent.getAction();
		if (action != null)
		{
			int actionType = NONE;

			switch (action)
			{
				case "BIRDS":
					actionType = 1;
					break;
				case "FARM":
					actionType = 2;
					break;
				case "INSECTS":
					actionType = 3;
					break;
				case "WATER":
					actionType = 4;
					break;
				case RingtoneManager.ACTION_RINGTONE_PICKER:
					actionType = 0;
					break;
			}

			switch (actionType)
			{
				case 0:
					int type = intent.getIntExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, NONE);
					if (type > 0)
					{
						mRingtoneTypesFromOtherApp = type;
					}
					break;

				case 1:
					mAnimalsType = type_birds;
					break;

				case 2:
					mAnimalsType = type_farm_animals;
					break;

				case 3:
					mAnimalsType = type_insects;
					break;

				case 4:
					mAnimalsType = type_water;
					break;
			}
		}

		// The player's end callback resets the playing icons.
		sound = new AudioPlayer(mContext);
		sound.setListener(new AudioPlayerListener()
		{
			public void setOnEndListener()
			{
				ImagesActivity.this.setupIconOnList();
			}
		});

		initUI();

		TermsAndPolicyAcceptance.CheckTermsAccepted(mContext);
	}

	/**
	 * Cancels the pending query, clears the playing state, then frees the gallery and the player.
	 */
	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// release the player (used resources)

		if (mFetchQueryAsync != null)
		{
			mFetchQueryAsync.cancel(true);
		}

		if (playingList != null)
		{
			playingList.clear();
		}

		if (mGallery != null)
		{
			mGallery.destroy();
		}

		releaseSound();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back closes the wiki view first, and stops playback if a sound is playing. Only with
		// nothing playing does it leave the screen: through the quit interstitial and dialog
		// normally, or by finishing at once in picker mode. Back is always consumed by returning
		// true. Call, end-call, camera and home keys stop the sound and then fall through to the
		// default handling.
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				if (mToast != null)
				{
					mToast.cancel();
				}

				if (showWikiWebView)
				{
					closeWikiWebView();
				}
				else if (playingList != null && playingList.isEmpty())
				{
					if (mRingtoneTypesFromOtherApp == NONE)
					{
						showInterstitialAndCloseApp();
					}
					else
					{
						finish();
					}
				}
				else
				{
					stopSound();
				}

				return true;
			case KeyEvent.KEYCODE_CALL:
			case KeyEvent.KEYCODE_ENDCALL:
			case KeyEvent.KEYCODE_CAMERA:
			case KeyEvent.KEYCODE_HOME:
				stopSound();
				break;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause()
	{
		super.onPause();

		// The sound stops whenever the activity pauses.
		stopSound();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										@NonNull String[] permissions,
										@NonNull int[] grantResults)
	{
		// Every permission in the request must be granted. REQUEST_PERMISSION_CODE serves both set
		// paths: the contact kind goes straight to setRingtone, while the other kinds still need
		// write-settings. The installed-sound list is refreshed afterwards in every case, since
		// read access may have just been granted.
		boolean allGranted = true;
		for (int grantResult : grantResults)
		{
			if (grantResult != PackageManager.PERMISSION_GRANTED)
			{
				allGranted = false;
				break;
			}
		}

		switch (requestCode)
		{
			case REQUEST_PERMISSION_CODE:
				if (allGranted)
				{
					// contact type
					if (setAsType == 3)
					{
						setRingtone();
					}
					else
					{
						checkWriteSettingsPermission();
					}
				}
				else
				{
					toastBottom(R.string.permissionNotGranted, TOAST_TYPE_INFO);
				}
				break;
			case REQUEST_PERMISSION_FOR_REMOVING_ALL_RINGS_CODE:
				if (allGranted)
				{
					checkWriteSettingsPermissionForRemovingAllRings();
				}
				else
				{
					toastBottom(R.string.permissionNotGrantedForOperation, TOAST_TYPE_INFO);
				}
				break;
			case REQUEST_PERMISSION_FOR_REMOVING_ONE_RING_CODE:
				if (allGranted)
				{
					checkWriteSettingsPermissionForRemovingOneRing();
				}
				else
				{
					toastBottom(R.string.permissionNotGrantedForOperation, TOAST_TYPE_INFO);
				}
				break;
		}

		refreshUsedRingtones();
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		// The keys match those read in onCreate; the URI is stored only when present.
		outState.putInt("animalsType", mAnimalsType);

		outState.putInt("setAsType", setAsType);
		if (newRingtonUri != null)
		{
			outState.putString("newRingtonUri", newRingtonUri.toString());
		}
		outState.putInt("basePositionForRingtone", sndPositionForRingtone.basePosition);
		outState.putInt("extPositionForRingtone", sndPositionForRingtone.extPosition);
		outState.putInt("basePositionForRemoving", sndPositionForRingtoneRemoving.basePosition);
		outState.putInt("extPositionForRemoving", sndPositionForRingtoneRemoving.extPosition);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		// To apply volume keys correctly
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	public void playSound(int galleryPosition, ComplexSndPosition cplxPosition)
	{
		// The position is recorded before playing so its icon can be reset later, and the player
		// is stopped first so only one sound plays. A muted music stream shows a hint.
		playingList.add(galleryPosition);

		if (sound != null)
		{
			sound.stop();
		}

		try
		{
			sound.playByName(getFileName(cplxPosition), null);
		}
		catch (Exception e)
		{
			CatchException.logException(e);
		}

		if (isMuted())
		{
			toastBottom(getString(R.string.mute_on), TOAST_TYPE_INFO);
		}
	}

	public void setFromGalleryClickOnPause(ComplexSndPosition cplxPosition)
	{
		// Pausing stops all sound, whatever position was clicked.
		stopSound();
	}

	public void setFromGalleryClickOnRingtone(ComplexSndPosition cplxPosition)
	{

	}

	public void setFromGalleryClickOnPlay(int galleryPosition, ComplexSndPosition cplxPosition)
	{
		showInterstitialAndPlaySound(galleryPosition, cplxPosition);
	}

	public void setFromGalleryClickOnSendTranslation(ComplexSndPosition cplxPosition)
	{
		sendTranslationProposition(cplxPosition);
	}

	public void setFromGalleryClickOnTrash(ComplexSndPosition cplxPosition)
	{
		// Remembers the position, then removes at once when storage access is held, or requests it
		// and resumes in onRequestPermissionsResult.
		sndPositionForRingtoneRemoving.copyFrom(cplxPosition);

		if (isWriteStorageAllowed())
		{
			checkWriteSettingsPermissionForRemovingOneRing();
		}
		else
		{
			requestStoragePermissionForRemovingOneRing();
		}
	}

	public void setFromGalleryClickOnWiki(ComplexSndPosition cplxPosition)
	{
		// The flag is set before opening, so repeated clicks open only one view; while it is set,
		// the back key closes the view.
		if (!showWikiWebView)
		{
			showWikiWebView = true;

			openWikiWebView(cplxPosition.basePosition);
		}
	}

	// setAsType: 1 ringtone, 2 notification, 3 contact, 4 alarm, anything else all of ringtone, notification and alarm
	protected void setRingtone()
	{
		// Each system kind saves the current default first so a later removal can restore it. The
		// contact kind saves nothing because no system default changes. Alarms and notifications
		// get their own directories; everything else uses the ringtones directory.
		String type;
		switch (setAsType)
		{
			case 4:
				storeDefaultRingtone(RingtoneManager.TYPE_ALARM);
				type = Environment.DIRECTORY_ALARMS;
				break;
			case 2:
				storeDefaultRingtone(RingtoneManager.TYPE_NOTIFICATION);
				type = Environment.DIRECTORY_NOTIFICATIONS;
				break;
			case 3:
				type = Environment.DIRECTORY_RINGTONES;
				break;
			case 1:
				storeDefaultRingtone(RingtoneManager.TYPE_RINGTONE);
				type = Environment.DIRECTORY_RINGTONES;
				break;
			default:
				type = Environment.DIRECTORY_RINGTONES;
		}

		// Cleared so that a failed run does not pass an earlier sound to the contact chooser or to
		// a picker caller.
		newRingtonUri = null;

		File path = getBestAvailableFilesDir(mContext, type);

		if (path == null)
		{
			toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 1", TOAST_TYPE_ERROR);
			return;
		}

		String filePrefix = getFileName(sndPositionForRingtone);
		String fileExt = "ogg";
		File file = new File(path, filePrefix + "." + fileExt);
		// The raw resource is opened through an android.resource URI with the same base name. It
		// is copied in 1024-byte chunks only when the file does not exist yet, so an earlier copy
		// is reused, and a copy failure drops the file and reports insufficient memory.
		Uri soundUri = Uri.parse("android.resource://" + getPackageName() + "/raw/" + filePrefix);

		ContentResolver resolver = getContentResolver();
		AssetFileDescriptor assetFileDescriptor = null;
		FileOutputStream fileOutputStream = null;

		try
		{
			assetFileDescriptor = resolver.openAssetFileDescriptor(soundUri, "r");
		}
		catch (FileNotFoundException e)
		{
			CatchException.logException(e);
		}

		// copy the sound resource to the file unless it already exists
		if (!file.exists() && assetFileDescriptor != null)
		{
			try
			{
				byte[] buffer = new byte[1024];
				FileInputStream fileInputStream = assetFileDescriptor.createInputStream();
				fileOutputStream = new FileOutputStream(file);
				int lengthRead;

				lengthRead = fileInputStream.read(buffer);
				while (lengthRead != -1)
				{
					fileOutputStream.write(buffer, 0, lengthRead);

					lengthRead = fileInputStream.read(buffer);
				}

				fileOutputStream.close();
			}
			catch (IOException e)
			{
				CatchException.logException(e);
				toastBottom(R.string.ringtoneSetInsufficientMemory, TOAST_TYPE_ERROR);
				file = null;
			}
		}

		// Closing the descriptor also closes the stream read from it
		try
		{
			if (fileOutputStream != null)
			{
				fileOutputStream.close();
			}
			if (assetFileDescriptor != null)
			{
				assetFileDescriptor.close();
			}
		}
		catch (IOException e)
		{
			CatchException.logException(e);
		}

		// The MediaStore row carries the path, title, size, MIME type "audio/ogg", this package as
		// artist and the kind flags. A row that already exists for the path is updated instead of
		// duplicated. The numbers in the toasts mark the failure: 1 no directory, 2 copy failed, 3
		// no URI, 5 no resolver.
		if (file != null)
		{
			// Insert it into the database
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
			values.put(MediaStore.MediaColumns.TITLE, getRingtoneName(sndPositionForRingtone));
			values.put(MediaStore.MediaColumns.SIZE, file.length());
			values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/" + fileExt);
			values.put(Audio.Media.ARTIST, getArtistName());
			values.put(Audio.Media.IS_MUSIC, false);

			switch (setAsType)
			{
				case 4:
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					break;
				case 3:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					break;
				case 2:
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					break;
				case 1:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					break;
				default:
					values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
					values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
					values.put(MediaStore.Audio.Media.IS_ALARM, true);
					break;
			}

			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());

			if (resolver != null)
			{
				long id = getAudioIdFromFilePath(uri, file.getAbsolutePath(), resolver);

				if (id == -1)
				{
					try
					{
						newRingtonUri = resolver.insert(uri, values);
					}
					catch (Exception e)
					{
						CatchException.logException(e);
					}
				}
				else
				{
					// force updating the file in media provider
					try
					{
						resolver.update(uri, values, MediaStore.MediaColumns._ID + "=" + id, null);

						newRingtonUri = ContentUris.withAppendedId(uri, id);
					}
					catch (Exception e)
					{
						CatchException.logException(e);
					}
				}

				// In picker mode the URI, which may be null, is returned to the caller and the
				// activity ends; no default is changed.
				if (mRingtoneTypesFromOtherApp != NONE)
				{
					Intent intent = new Intent();
					intent.putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, newRingtonUri);
					setResult(RESULT_OK, intent);
					finish();
				}
				else if (newRingtonUri != null)
				{
					try
					{
						// The contact kind opens the contact chooser and finishes in
						// onActivityResult; the other kinds set the system default for their type
						// and refresh the trash icons.
						switch (setAsType)
						{
							case 4:
								RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_ALARM, newRingtonUri);
								toastBottom(R.string.success, TOAST_TYPE_SUCCESS);
								break;
							case 3:
								Intent contactPickerIntent = new Intent(Intent.ACTION_PICK);
								contactPickerIntent.setDataAndType(ContactsContract.Contacts.CONTENT_URI, ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
								startActivityForResult(contactPickerIntent, CONTACT_CHOOSER_ACTIVITY_CODE);
								break;
							case 2:
								RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_NOTIFICATION, newRingtonUri);
								toastBottom(R.string.success, TOAST_TYPE_SUCCESS);
								break;
							case 1:
								RingtoneManager.setActualDefaultRingtoneUri(getApplicationContext(), RingtoneManager.TYPE_RINGTONE, newRingtonUri);
								toastBottom(R.string.success, TOAST_TYPE_SUCCESS);
								break;
						}
					}
					catch (Exception e)
					{
						CatchException.logException(e);
						toastBottom(R.string.permissionNotGranted, TOAST_TYPE_INFO);
					}

					refreshUsedRingtones();
				}
				else
				{
					toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 3", TOAST_TYPE_ERROR);
				}
			}
			else
			{
				toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 5", TOAST_TYPE_ERROR);
			}
		}
		else
		{
			toastBottom(getString(R.string.ringtoneSetErrorOccurred) + " 2", TOAST_TYPE_ERROR);
		}
	}

	public void setSoundAsRingtone(ComplexSndPosition cplxPosition, int setAsTypeIndex)
	{
		// Stores the position and kind, then picks the permission path: the contact kind needs
		// storage and both contact permissions, while the other kinds need storage and then
		// write-settings. A NONE index means the call comes from picker mode, so the requested
		// RingtoneManager type becomes the kind. A NONE base position is only logged.
		sndPositionForRingtone.copyFrom(cplxPosition);
		if (sndPositionForRingtone.basePosition == NONE)
		{
			CatchException.log("sndPositionForRingtone.basePosition == -1");
		}

		if (setAsTypeIndex != NONE)
		{
			SetAsTypes types = new SetAsTypes(mContext);
			setAsType = types.setAsTypesArray[setAsTypeIndex].listItemType;
		}
		else
		{
			setAsType = mRingtoneTypesFromOtherApp;
		}

		// contact type
		if (setAsType == 3)
		{
			if (isWriteStorageAllowed() && isReadContactsAllowed() && isWriteContactsAllowed())
			{
				setRingtone();
			}
			else
			{
				requestStoragePermissionForContact();
			}
		}
		else
		{
			if (isWriteStorageAllowed())
			{
				checkWriteSettingsPermission();
			}
			else
			{
				requestStoragePermission();
			}
		}
	}

	public void shareApp()
	{
		// Offers a share chooser with the app name as subject and a short description plus the
		// store web link as text.
		Intent sendIntent = new Intent();
		sendIntent.setAction(Intent.ACTION_SEND);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
		sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_short_description) + ".\n\n" + getString(R.string.playAppUri) + getPackageName());
		sendIntent.setType("text/plain");

		if (sendIntent.resolveActivity(getPackageManager()) != null)
		{
			startActivity(Intent.createChooser(sendIntent, getString(R.string.shareUsing)));
		}
		else
		{
			toastBottom(R.string.otherIntentException, TOAST_TYPE_ERROR);
		}
	}

	public void showMenuDialog()
	{
		// prepare the alert box
		AlertDialog.Builder alertBox = new AlertDialog.Builder(Utilities.getContextThemeWrapper(this));

		final ListMenu listData = new ListMenu(this);
		MenuListAdapter listAdapter = new MenuListAdapter(this, R.layout.menu_list_item, listData);

		blockRestoringAdView = false;

		alertBox.setSingleChoiceItems(listAdapter, -1, new DialogInterface.OnClickListener()
		{

			@Override
			public void onClick(DialogInterface dialog, int item)
			{
				switch (listData.menuListArray.get(item).listItemImage)
				{
					case R.drawable.menu_buttons_default:
						if (isWriteStorageAllowed())
						{
							if (isAnyRingtoneToRemove())
							{
								checkWriteSettingsPermissionForRemovingAllRings();
							}
						}
						else
						{
							requestStoragePermissionForRemovingAllRings();
						}
						break;
					case R.drawable.menu_buttons_hand:
						writeRatedToPreferences();
						startMarketPage(getPackageName());
						break;
					case R.drawable.menu_buttons_share:
						shareApp();
						break;
					case R.drawable.menu_buttons_more:
						showOtherAppDialog();
						break;
					case R.drawable.menu_buttons_message:
						blockRestoringAdView = true;
						showInfoAboutRestartAndReportError();
						break;
					case R.drawable.menu_buttons_termofuse:
						blockRestoringAdView = true;
						showTermOfUseDialog();
						break;
				}

				dialog.dismiss();
			}
		});

		mModelessDialog = alertBox.create();

		mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				if (!blockRestoringAdView)
				{
					mModelessDialog = null;

					restoreAdMobBanner();
				}
			}
		});

		hideAdMobBanner();

		mModelessDialog.show();
	}

	public void showOtherAppDialog()
	{
		// Tries the store address first and falls back to the web address when no app can open it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.otherAppStore)));
		try
		{
			if (intent.resolveActivity(getPackageManager()) != null)
			{
				startActivity(intent);
			}
			else
			{
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.otherAppUri)));

				if (intent.resolveActivity(getPackageManager()) != null)
				{
					startActivity(intent);
				}
				else
				{
					toastBottom(getString(R.string.otherIntentException), TOAST_TYPE_ERROR);
				}
			}
		}
		catch (Exception e)
		{
			CatchException.logException(e);
			toastBottom(getString(R.string.otherIntentException), TOAST_TYPE_ERROR);
		}
	}

	public void showQuitDialog()
	{
		// Builds the quit dialog in mModelessDialog. runCnt counts confirmed quits and starts at
		// 1; until it reaches 2, or once the app is rated, the rating text and image are hidden
		// and the rate button opens the other-apps page. Example: the first quit shows other apps
		// and stores 2, so the next quit offers rating.
		mModelessDialog = new Dialog(mContext, R.style.quitDialogTheme);
		final Dialog quitDialog = mModelessDialog;
		LayoutInflater inflater = mActivity.getLayoutInflater();
		mModelessDialog.setContentView(inflater.inflate(R.layout.quit_dlg, null));
		final SharedPreferences preferences = getSharedPreferences(PREFERENCES_NAME, MODE_PRIVATE);
		final boolean isRated = preferences.getBoolean("rated", false);
		final int runCnt = preferences.getInt("runCnt", 1);

		if (isRated || runCnt < 2)
		{
			mModelessDialog.findViewById(R.id.quit_dlg_text1).setVisibility(View.GONE);
			mModelessDialog.findViewById(R.id.quit_dlg_image).setVisibility(View.GONE);
			TextView text = mModelessDialog.findViewById(R.id.quit_dlg_text2);
			text.setPadding(20, 20, 20, 20);
		}

		Button quitButton = mModelessDialog.findViewById(R.id.quitDlgButtonYes);
		quitButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				SharedPreferences.Editor preferenceEditor = preferences.edit();
				preferenceEditor.putInt("runCnt", runCnt + 1);
				preferenceEditor.apply();

				quitDialog.dismiss();

				finish();
			}
		});

		Button cancelButton = mModelessDialog.findViewById(R.id.quitDlgButtonNo);
		cancelButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				quitDialog.cancel();
			}
		});

		Button rateButton = mModelessDialog.findViewById(R.id.quitDlgButtonRate);

		if (isRated || runCnt < 2)
		{
			rateButton.setText(R.string.otherAppsTitle);
			rateButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					showOtherAppDialog();
				}
			});
		}
		else
		{
			rateButton.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					writeRatedToPreferences();
					startMarketPage(getPackageName());
				}
			});
			ImageView rateImage = mModelessDialog.findViewById(R.id.quit_dlg_image);
			rateImage.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					writeRatedToPreferences();
					startMarketPage(getPackageName());
				}
			});
		}

		ImageView otherAppImage = mModelessDialog.findViewById(R.id.icon);
		otherAppImage.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				showOtherAppDialog();
			}
		});

		mModelessDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				mModelessDialog = null;

				restoreAdMobBanner();
			}
		});

		mModelessDialog.setCanceledOnTouchOutside(false);

		try
		{
			// Shown only while the activity is not finishing, with the banner hidden after it
			// appears.
			if (!isFinishing())
			{
				mModelessDialog.show();
				hideAdMobBanner();
			}
		}
		catch (Exception e)
		{
			CatchException.logException(e);
		}
	}

	public void stopSound()
	{
		if (sound != null)
		{
			sound.stop();
		}

		// Icons are reset only when some position is recorded.
		if (playingList != null && !playingList.isEmpty())
		{
			setupIconOnList();
		}
	}

	public void updateTrashAfterChangeExtension(ComplexSndPosition cplxPosition)
	{
		// Reapplies the whole installed list to the gallery's trash icons.
		refreshTrashesInGallery();
	}
}
