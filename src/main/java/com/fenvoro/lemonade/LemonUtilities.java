/*
 * Static process-wide helpers for a browser app, all resting on an application Context that
 * setContext must store before any method reading appContext runs. The @CalledByNative methods
 * hand device, locale, network, path and proxy data to native code, and getClientType maps the
 * package name to a client string using the package-name checks further down. Other helpers
 * normalize typed URLs, convert units, build bitmaps, delete file trees and lazily supply a
 * SettingsStore. getProxyList keeps proxyCache across calls, so once credentials for an address
 * and port are cached they are not looked up again.
 */
package com.fenvoro.lemonade;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.View;
import android.webkit.URLUtil;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.chromium.base.annotations.CalledByNative;

import unnamed.SettingsStore;
import unnamed.StringUtils;

public class LemonUtilities {
	/**
	 * Holds the address, port and credentials of HTTP proxies found by getProxyList; the shown
	 * code only adds to it, once for each new address:port.
	 */
	public static ArrayList<ProxySetting> proxyCache = new ArrayList<ProxySetting>();
	public static String cachedString;
	public static Context appContext;
	public static SettingsStore settingsInstance;
	public static int counter = 0;
	/**
	 * Case-insensitive. Group 1 is the scheme: with "://" for http/https, or with a colon for the
	 * other listed schemes. Group 2 is the rest of the URL.
	 */
	public static final Pattern urlPattern =
			Pattern.compile("(?i)((?:http|https):\\/\\/|(?:inline|data|about|content|javascript|cloudmosa):)(.*)");
	public static Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;

	private static native int akwk(int i);

	public static boolean isTvAis() {
		return appContext.getPackageName().contains("puffinTV.AIS");
	}

	public static boolean isTvFireOs() {
		return isFireOsTv(false);
	}

	/**
	 * True for a FireOS TV package name. Otherwise, unless skipBuildCheck is set, it is true for
	 * any TV package on a device whose brand is "Amazon".
	 */
	public static boolean isFireOsTv(boolean skipBuildCheck) {
		if (appContext.getPackageName().contains("puffinTV.FireOS")) {
			return true;
		}
		if (skipBuildCheck) {
			return false;
		}
		return isTv() && Build.BRAND.equals("Amazon");
	}

	/**
	 * Only TV packages are checked; elsewhere this returns false whatever the model.
	 */
	public static boolean modelContains(String substring) {
		return isTv() && Build.MODEL.contains(substring);
	}

	/**
	 * The store page is built from the application package, not from the given context. Any
	 * failure to start the activity, such as no handler for market: URIs, is swallowed.
	 */
	public static void openPlayStore(Context context) {
		try {
			Intent i = new Intent();
			String url = "market://details?id=" + appContext.getPackageName();
			i.setAction(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
		}
	}

	@SuppressLint("infer")
	public static void setContext(Context context) {
		String message = "setContext sApplicationContext=" + context;
		// Must run before the other helpers, which dereference appContext.
		appContext = context;
	}

	public static String normalizeUrl(String url) {
		String original = url;
		url = url.trim();
		boolean hasSpace = url.indexOf(' ') != -1;

		Matcher m = urlPattern.matcher(url);
		if (m.matches()) {
			String scheme = m.group(1);
			String lcScheme = scheme.toLowerCase();
			if (!lcScheme.equals(scheme)) {
				url = StringUtils.startBuilder(lcScheme).append(m.group(2)).toString();
			}
			String encoded = url.replace(" ", "%20");
			if (!hasSpace || !Patterns.WEB_URL.matcher(encoded).matches()) return url;
			return encoded;
		}

		if (hasSpace) return original;

		if (Patterns.WEB_URL.matcher(url).matches()) {
			return URLUtil.guessUrl(url);
		}
		return original;
	}

	public static boolean isSdkAtLeast(int api) {
		return Build.VERSION.SDK_INT >= api;
	}

	/**
	 * At density 2.0, 10 dp gives 20.0 px.
	 */
	public static float dpToPx(int dp) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics());
	}

	public static int pxToDp(float px) {
		DisplayMetrics metrics = appContext.getResources().getDisplayMetrics();
		// Rounds to the nearest dp: at density 2.0, 25 px gives 13.
		return Math.round(px / metrics.density);
	}

	/**
	 * Children are deleted first because File.delete removes a directory only when it is empty. If
	 * list() returns null, deleting the directory itself is still attempted; delete failures are
	 * ignored.
	 */
	public static void deleteRecursively(File dirFile) {
		if (dirFile.isDirectory()) {
			String[] fileList = dirFile.list();
			if (fileList != null)
			for (int i = 0; i < fileList.length; ++i)
				deleteRecursively(new File(dirFile, fileList[i]));
		}
		dirFile.delete();
	}

	/**
	 * A BitmapDrawable's own bitmap is returned as is. Any other drawable is drawn into a new
	 * ARGB_8888 bitmap of its intrinsic size, or into a 1x1 bitmap when either dimension is not
	 * positive.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		Bitmap bitmap;
		if (drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		} else {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// This sets the drawable's bounds to the bitmap size, and the drawable keeps those bounds
		// after the call.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Falls back lazily to the shared default SettingsStore; a store assigned to settingsInstance
	 * beforehand is kept.
	 */
	public static SettingsStore getSettings() {
		if (settingsInstance == null) {
			settingsInstance = SettingsHolder.defaultInstance;
		}
		return settingsInstance;
	}

	public static SettingsStore getDelegate() {
		return getSettings();
	}

	/** The search bar's speech orb is hidden where nothing can recognise speech. */
	public static boolean shouldHideSpeechOrb() {
		return appContext.getPackageManager().queryIntentActivities(
				new Intent(android.speech.RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).isEmpty();
	}

	/** Icons are darkened on a light (not night) UI. */
	public static boolean shouldDarkenIcons() {
		return (appContext.getResources().getConfiguration().uiMode
				& android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_NO;
	}

	/**
	 * Returns 0 when the package lookup fails.
	 */
	public static int getVersionCode() {
		int versionCode;
		try {
			versionCode = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			versionCode = 0;
		}
		return versionCode;
	}

	@CalledByNative
	public static String getAcceptLanguages() {
		String[] localeList;
		appContext.getResources();
		AssetManager assets = Resources.getSystem().getAssets();
		// The locales come from the system resources, not the app's, and are joined with commas
		// with no trailing separator.
		localeList = assets.getLocales();
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < localeList.length; i++) {
			sb.append(localeList[i]);
			if (i != localeList.length - 1) {
				sb.append(",");
			}
		}
		return sb.toString();
	}

	@CalledByNative
	public static String getCachePath() {
		return appContext.getCacheDir().getAbsolutePath();
	}

	@CalledByNative
	public static String getClientType() {
		if (isPuffinMain()) {
			return "lemon";
		}
		if (appContext.getPackageName().contains("puffinFree") || appContext.getPackageName().contains("puffinx")) {
			return "lemon_freemium";
		}
		if (appContext.getPackageName().contains("puffinPlus")) {
			return "lemon_plus";
		}
		if (appContext.getPackageName().contains("puffinCloudappsPaid")) {
			return "lemon_cloudapps_freemium";
		}
		if (appContext.getPackageName().contains("puffinCloudappsDemo")) {
			return "lemon_cloudapps_demo";
		}
		if (isIncognito()) {
			return "lemon_incognito";
		}
		if (appContext.getPackageName().contains("puffinLite")) {
			return "lemon_freemium";
		}
		if (isFacebook()) {
			return "lemon_fb";
		}
		if (isAcademy()) {
			return "lemon_academy";
		}
		if (appContext.getPackageName().contains("puffinDesktop.AIS")) {
			return "lemon_desktop_ais";
		}
		if (isDesktop()) {
			return "lemon_desktop_demo";
		}
		if (isChina()) {
			return "lemon_china";
		}
		if (isForVariant()) {
			return "lemon_xyz";
		}
		if (isTvAis()) {
			return "lemon_tv_ais";
		}
		if (appContext.getPackageName().contains("puffinTV.YouTube.AIS")) {
			return "lemon_tv_youtube_ais";
		}
		if (appContext.getPackageName().contains("puffinTV.YouTube")) {
			return "lemon_tv_youtube";
		}
		if (appContext.getPackageName().contains("puffinTV.Demo")) {
			return "lemon_tv_demo";
		}
		if (isTvCloudApps()) {
			return "lemon_tv_cloud_apps";
		}
		if (isTvFireOs()) {
			return "lemon_tv_fireos_freemium";
		}
		if (isTv()) {
			return "lemon_tv_freemium";
		}
		return "";
	}

	@CalledByNative
	public static String getClientVersion() {
		String versionName;
		try {
			PackageManager pm = appContext.getPackageManager();
			versionName = pm.getPackageInfo(appContext.getPackageName(), 0).versionName;
		} catch (Exception e) {
			versionName = "";
		}
		return versionName;
	}

	@CalledByNative
	public static String getDeviceId() {
		String deviceId = null;
		if (appContext.getPackageName().contains("puffinPlus")) {
			TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
			try {
				if (isSdkAtLeast(Build.VERSION_CODES.O)) {
					deviceId = telephonyManager.getImei();
					if (deviceId == null) {
						deviceId = telephonyManager.getMeid();
					}
				} else {
					deviceId = telephonyManager.getDeviceId();
				}
			} catch (Exception e) {
				deviceId = null;
			}
		}
		if (deviceId == null) {
			deviceId = StringUtils.pairBuilder(Build.SERIAL, Settings.Secure.getString(appContext.getContentResolver(), "android_id")).append(getModel()).append(getManufacturer()).toString();
		}
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		messageDigest.update(deviceId.getBytes(), 0, deviceId.length());
		byte[] digest = messageDigest.digest();
		StringBuilder hexString = new StringBuilder();
		for (int i = 0; i < digest.length; i++) {
			// Masking gives 0..255, and the padding keeps two digits per byte: 0x0A is written
			// "0A" after uppercasing.
			int value = digest[i] & 255;
			if (value <= 15) {
				hexString.append("0");
			}
			hexString.append(Integer.toHexString(value));
		}
		String deviceIdHex = hexString.toString().toUpperCase(Locale.ENGLISH);
		// the last two hex digits are replaced by a checksum of the others
		int cs = 0;
		// getNumericValue reads 0-9 as 0-9 and A-F as 10-15, so 30 digits sum to at most 450.
		// Digits summing to 300 give 300 % 256 = 44, which is written "2c".
		for (int i2 = 0; i2 < deviceIdHex.length() - 2; i2++) {
			cs += Character.getNumericValue(deviceIdHex.charAt(i2));
		}
		int cs2 = cs % 256;
		StringBuilder result = new StringBuilder(deviceIdHex.substring(0, deviceIdHex.length() - 2));
		if (cs2 <= 15) {
			result.append("0");
		}
		result.append(Integer.toHexString(cs2));
		return result.toString().toLowerCase(Locale.ENGLISH);
	}

	@CalledByNative
	public static String getLocale() {
		if (isChina()) {
			return "zh-cn";
		}
		StringBuffer sb = new StringBuffer();
		Locale locale = Locale.getDefault();
		String language = locale.getLanguage();
		if (language != null) {
			sb.append(language.toLowerCase());
			String country = locale.getCountry();
			if (country != null) {
				sb.append("-");
				sb.append(country.toLowerCase());
			}
		} else {
			sb.append("en");
		}
		return sb.toString();
	}

	@CalledByNative
	public static String getManufacturer() {
		return Build.MANUFACTURER;
	}

	@CalledByNative
	public static String getModel() {
		return Build.MODEL;
	}

	@CalledByNative
	public static String getOsVersion() {
		String release = Build.VERSION.RELEASE;
		if (release.equals("N")) {
			return "6.0.99";
		}
		return release;
	}

	@CalledByNative
	public static String getPackageName() {
		return appContext.getPackageName();
	}

	@CalledByNative
	public static ProxySetting[] getProxyList(String requestUrl) {
		URI uri = null;
		List<Proxy> proxyList = null;
		ProxySetting[] proxySettingList = null;
		int proxyCount = 0;
		ProxySelector proxySelector = ProxySelector.getDefault();

		try {
			uri = URI.create(requestUrl);
		} catch (IllegalArgumentException e) {
			int baseDomainEndIndex = requestUrl.substring(requestUrl.indexOf("://") + 3).indexOf("/") + requestUrl.indexOf("://") + 3 + 1;
			String baseDomain = requestUrl.substring(0, baseDomainEndIndex);
			try {
				uri = URI.create(baseDomain);
			} catch (IllegalArgumentException e2) {
				return new ProxySetting[0];
			}
		}
		proxyList = proxySelector.select(uri);

		// Counting first sizes the array exactly, because every non-direct proxy is either HTTP or
		// SOCKS and each adds one entry.
		for (int i = 0; i < proxyList.size(); i++) {
			if (proxyList.get(i).type() != Proxy.Type.DIRECT) {
				proxyCount++;
			}
		}
		proxySettingList = new ProxySetting[proxyCount];

		int index = 0;
		for (int i2 = 0; i2 < proxyList.size(); i2++) {
			Proxy p = proxyList.get(i2);
			switch (p.type()) {
				case HTTP:
					proxySettingList[index] = new ProxySetting();
					proxySettingList[index].mType = 1;
					// The host as given (an address's text form reads "host/ip:port") and the port.
					proxySettingList[index].mAddress = ((InetSocketAddress) p.address()).getHostString();
					proxySettingList[index].mPort = ((InetSocketAddress) p.address()).getPort();
					boolean proxyCached = false;
					int ii = 0;
					// Looks for cached credentials with the same address and port.
					while (true) {
						if (ii >= proxyCache.size()) {
							break;
						} else if (proxySettingList[index].mAddress.equals(proxyCache.get(ii).mAddress) && proxySettingList[index].mPort == proxyCache.get(ii).mPort) {
							proxySettingList[index].mUsername = proxyCache.get(ii).mUsername;
							proxySettingList[index].mPassword = proxyCache.get(ii).mPassword;
							proxyCached = true;
							break;
						} else {
							ii++;
						}
					}
					// Credentials are fetched under "address:port:U" and "address:port:P" keys and
					// cached. Without BrowserClient.sInstance nothing is cached, so a later call
					// looks them up again.
					if (!proxyCached && BrowserClient.sInstance != null) {
						proxySettingList[index].mUsername = BrowserClient.sInstance.lcd(proxySettingList[index].mAddress + ":" + proxySettingList[index].mPort + ":U");
						proxySettingList[index].mPassword = BrowserClient.sInstance.lcd(proxySettingList[index].mAddress + ":" + proxySettingList[index].mPort + ":P");
						ProxySetting proxyEntry = new ProxySetting();
						proxyEntry.mType = proxySettingList[index].mType;
						proxyEntry.mAddress = proxySettingList[index].mAddress;
						proxyEntry.mPort = proxySettingList[index].mPort;
						proxyEntry.mUsername = proxySettingList[index].mUsername;
						proxyEntry.mPassword = proxySettingList[index].mPassword;
						proxyCache.add(proxyEntry);
					}
					index++;
			}
			// This check follows the switch. An HTTP proxy never matches it as well, so each proxy
			// adds at most one entry.
			if (p.type() == Proxy.Type.SOCKS) {
				proxySettingList[index] = new ProxySetting();
				proxySettingList[index].mType = 3;
				index++;
			}
		}
		return proxySettingList;
	}

	@CalledByNative
	public static String getPublicPicturePath() {
		return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
	}

	@CalledByNative
	public static String getTimezoneId() {
		return TimeZone.getDefault().getID();
	}

	@CalledByNative
	public static String getUAOsCpu() {
		// Release "10" gives "Android 10"; an empty release falls back to "Android 1.0".
		StringBuffer sb = new StringBuffer();
		sb.append("Android ");
		String version = getOsVersion();
		if (version.length() > 0) {
			sb.append(version);
		} else {
			sb.append("1.0");
		}
		return sb.toString();
	}

	@CalledByNative
	public static String getUAPlatform() {
		return new StringBuffer().append(Build.MODEL).append(" Build/").append(Build.ID).toString();
	}

	public static float getDensity() {
		return appContext.getResources().getDisplayMetrics().density;
	}

	public static int getDimensionPx(int id) {
		return appContext.getResources().getDimensionPixelSize(id);
	}

	@CalledByNative
	public static boolean isNetworkReachable() {
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean available = false;
		if (manager != null) {
			NetworkInfo networkInfo = manager.getActiveNetworkInfo();
			if (networkInfo != null && networkInfo.isAvailable()) {
				available = true;
			}
		}
		return available;
	}

	/**
	 * Returns the secondary external files directory, or null when there is none.
	 */
	public static String getSdCardPath() {
		String sdCardPath = getSecondaryStoragePath();

		if (sdCardPath == null) {
			Objects.requireNonNull(getSettings());
		}
		return sdCardPath;
	}

	/**
	 * Only on API 23+: index 1 of getExternalFilesDirs is the first secondary volume, and an entry
	 * is null while that volume is unavailable. Older releases get null.
	 */
	public static String getSecondaryStoragePath() {
		String secondaryStoragePath = null;
		if (isSdkAtLeast(Build.VERSION_CODES.M)) {
			File[] paths = appContext.getExternalFilesDirs(null);
			if (paths.length > 1 && paths[1] != null) {
				secondaryStoragePath = paths[1].getAbsolutePath();
			}
		}
		return secondaryStoragePath;
	}

	@CalledByNative
	public static void killProcess() {
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Adds each view's top while walking up to the content view, which counts as 0. A view at top
	 * 30 in a frame at top 100 inside content gives 130. The view must lie inside
	 * android.R.id.content, since the walk stops only there.
	 */
	public static int getViewTopOffset(View aFrame) {
		if (aFrame == aFrame.getRootView().findViewById(android.R.id.content)) {
			return 0;
		}
		return aFrame.getTop() + getViewTopOffset((View) aFrame.getParent());
	}

	public static boolean isArcDevice() {
		return appContext.getPackageManager().hasSystemFeature("org.chromium.arc.device_management");
	}

	public static boolean isPuffinMain() {
		// Matches the main package exactly (ignoring case), or any package containing its debug
		// name.
		return appContext.getPackageName().equalsIgnoreCase("com.fenvoro.puffin") ||
				appContext.getPackageName().contains("com.fenvoro.puffin.debug");
	}

	public static boolean isAcademy() {
		return appContext.getPackageName().contains("puffinAcademy");
	}

	public static boolean isChina() {
		// Exact matches only, unlike most of these checks, which test substrings of the package
		// name.
		return appContext.getPackageName().equals("com.fenvoro.puffin.china") ||
				appContext.getPackageName().equals("com.fenvoro.puffin.china.debug");
	}

	public static boolean isCloudApps() {
		return appContext.getPackageName().contains("puffinCloudappsPaid") ||
				appContext.getPackageName().contains("puffinCloudappsDemo");
	}

	public static boolean isDesktop() {
		return appContext.getPackageName().contains("puffinDesktop");
	}

	public static boolean isFacebook() {
		return appContext.getPackageName().contains("puffinFB");
	}

	public static boolean isForVariant() {
		return appContext.getPackageName().contains("puffinFor");
	}

	public static boolean isIncognito() {
		return appContext.getPackageName().contains("puffinIncognito");
	}

	@CalledByNative
	public static int usingWiFi() {
		StringUtils.startBuilder("usingWiFi sApplicationContext=").append(appContext).toString();
		ConnectivityManager manager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			return 0;
		}
		NetworkInfo mobileInfo = manager.getNetworkInfo(0);
		boolean mobileConnected = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
		NetworkInfo wifiInfo = manager.getNetworkInfo(1);
		boolean wifiConnected = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
		if (wifiConnected) {
			return 1;
		}
		return mobileConnected ? -1 : 0;
	}

	public static boolean isAisManufacturer() {
		return Build.MANUFACTURER.equals("AIS");
	}

	public static boolean isTv() {
		return appContext.getPackageName().contains("puffinTV");
	}

	public static boolean isTvBase() {
		// Unlike isTv, this matches only a package name ending in "puffinTV", not suffixed
		// variants such as "puffinTV.FireOS".
		return appContext.getPackageName().endsWith("puffinTV");
	}

	public static boolean isTvCloudApps() {
		return appContext.getPackageName().contains("puffinTV.CloudApps");
	}

	/**
	 * True for a TV package whose version code ends in the decimal digit 1, such as 1234561. False
	 * off TV, or when package info cannot be read.
	 */
	public static boolean hasTvVersionSuffix() {
		if (!isTv())
			return false;
		try {
			int versionCode = appContext.getPackageManager().getPackageInfo(
					appContext.getPackageName(), 0).versionCode;
			int suffix = versionCode % 10;
			return suffix == 1;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Holds the SettingsStore.Impl that getSettings uses when no store was set.
	 */
	public static class SettingsHolder {
		public static final SettingsStore defaultInstance = new SettingsStore.Impl();
	}

}
