/*
 * Builds identifiers and descriptive strings for the running device. getDeviceId picks one of two
 * ID schemes by a resource integer. The version-1 scheme joins a hashed first part, from Android
 * ID, Wi-Fi MAC or serial number, with a hashed IMEI; the version-2 scheme MD5-hashes Android ID,
 * serial and both interface MACs into one value. Each scheme stores its inputs or its result in
 * default SharedPreferences, so later calls reuse the stored value. Other helpers read the serial
 * through getprop, format interface MACs, describe the model and screen, and classify the active
 * network by a short letter code.
 */
package com.talnemex.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talnemex.baselib.R;
import com.talnemex.baselib.app.ApplicationBase;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

public class DeviceIdUtils
{
	private static final String DEVICE_ID = "device_id";
	private static final String PREF_DEVICE_ID_V_2 = "pref_device_id_v2";
	private static final String VALUE_EMPTY = "empty";
	private static final String IMEI = "imei";
	private static final String DEFAULT_WLAN = "wlan0";
	private static final String DEFAULT_ETH = "eth0";

	public static String getDeviceId()
	{
		// Reads the resource from the application instance; any version other than 1 selects the
		// version-2 scheme.
		Context context = ApplicationBase.getInstance();
		final int deviceIdVersion = context.getResources().getInteger(R.integer.device_id_version);
		final String deviceId;
		if (deviceIdVersion == 1)
		{
			deviceId = getDeviceIdV1(context);
		}
		else
		{
			deviceId = getDeviceIdV2(context);
		}
		return deviceId;
	}

	/**
	 * Computed once and stored, so later calls return the stored hash even if the inputs change.
	 * Missing parts add their fallback text to the hash input: "empty" from getSerialNumber or
	 * getMACAddress, "" for an interface without a hardware address, and the text null for a null
	 * Android ID.
	 */
	@NonNull
	private static String getDeviceIdV2(Context context)
	{
		final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String deviceId = preferences.getString(PREF_DEVICE_ID_V_2, VALUE_EMPTY);
		if(deviceId.equals(VALUE_EMPTY))
		{
			final String serialNumber = getSerialNumber();
			final String androidId = getAndroidId(context);
			final String wifiMac = getMACAddress(DEFAULT_WLAN);
			final String etherMac = getMACAddress(DEFAULT_ETH);
			final String baseDeviceId = androidId + serialNumber + wifiMac + etherMac;
			deviceId = Util.md5hash(baseDeviceId);

			// commit writes synchronously before the ID is returned.
			preferences.edit().putString(PREF_DEVICE_ID_V_2, deviceId).commit();
		}
		return deviceId;
	}

	/** @return ethernet MAC or wifi MAC in case when ethernet MAC is not available. In other case return null*/
	@SuppressWarnings("unused")
	public static String getAvailableMacAddress()
	{
		String rst = getMACAddress(DEFAULT_ETH);
		// Both "" (no hardware address) and "empty" (no such interface, or an error) count as
		// missing.
		if (isEmptyMacAddress(rst))
			rst = getMACAddress(DEFAULT_WLAN);
		if (isEmptyMacAddress(rst))
			return null;
		return rst;
	}

	private static boolean isEmptyMacAddress(@Nullable String from)
	{
		return TextUtils.isEmpty(from) || VALUE_EMPTY.equals(from);
	}

	/**
	 * Result is the first part, ending in '_', followed by the IMEI hash. A null IMEI hash is
	 * appended as the text null.
	 */
	@NonNull
	private static String getDeviceIdV1(Context context)
	{
		String rst = getFirstPartLegacyDeviceId(context) + getImeiHash(context);
		LogTv.d("rst: " + rst);
		return rst;
	}

	/**
	 * @return legacy device id
	 */
	@NonNull
	public static String getFirstPartLegacyDeviceId(Context context)
	{
		// Tries the stored value, then Android ID, then Wi-Fi MAC, then serial number, stopping at
		// the first that is neither empty nor "empty".
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String rst = pref.getString(DEVICE_ID, VALUE_EMPTY);
		if (rst.equals(VALUE_EMPTY))
		{
			rst = getAndroidId(context);
			if (TextUtils.isEmpty(rst))
			{
				rst = VALUE_EMPTY;
			}
			LogTv.d("aid: " + rst);
		}
		if (rst.equals(VALUE_EMPTY))
		{
			rst = getWiFiMac(context);
			if (TextUtils.isEmpty(rst))
			{
				rst = VALUE_EMPTY;
			}
			LogTv.d("wfm: " + rst);
		}
		if (rst.equals(VALUE_EMPTY))
		{
			String serialNumber = getSerialNumber();
			if (!TextUtils.isEmpty(serialNumber))
			{
				rst = serialNumber;
			}
		}

		// Stored on every call, including "empty", so a device with no source found runs the whole
		// chain again next time.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(DEVICE_ID, rst).commit();

		if (rst.equals(VALUE_EMPTY))
		{
			rst = "emulator_";
		}
		else
		{
			// The raw value is reduced to the absolute value of its String hash code, e.g. a value
			// hashing to -42 gives 42_.
			rst = String.valueOf(Math.abs(rst.hashCode())) + '_';
		}
		return rst;
	}

	@Nullable
	public static String getSerialNumber()
	{
		String rst = VALUE_EMPTY;
		BufferedReader input = null;
		Process proc = null;
		try
		{
			// Reads only the first line of the command's output; on IOException the result stays
			// "empty".
			proc = Runtime.getRuntime().exec("getprop ro.serialno");
			input = new BufferedReader(new InputStreamReader(proc.getInputStream()));
			rst = input.readLine();
			if (rst == null) rst = VALUE_EMPTY;
			LogTv.d("gtpr: " + rst);
		}
		catch (IOException ignored)
		{
		}
		finally
		{
			// Runs on success and on failure, so the reader is closed and the child process
			// destroyed either way.
			FileUtil.closeSilent(input);
			if(proc != null) proc.destroy();
		}
		return rst;
	}

	private static String getWiFiMac(Context context)
	{
		String rst = VALUE_EMPTY;
		Context appContext = context.getApplicationContext();
		WifiManager manager = (WifiManager) appContext.getSystemService(Context.WIFI_SERVICE);
		if (manager != null)
		{
			final WifiInfo wifiInfo = manager.getConnectionInfo();
			if (null != wifiInfo)
			{
				// getMacAddress may return null here, which the caller treats as empty.
				rst = wifiInfo.getMacAddress();
			}
		}
		return rst;
	}

	public static String getAndroidId(Context context)
	{
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * A null name takes the first interface listed. Returns "" when the matching interface has no
	 * hardware address, and "empty" when none matches or any exception is thrown.
	 */
	public static String getMACAddress(String interfaceName)
	{
		try
		{
			List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
			for (NetworkInterface intf : interfaces)
			{
				if (interfaceName != null)
				{
					if (!intf.getName().equalsIgnoreCase(interfaceName)) continue;
				}
				byte[] mac = intf.getHardwareAddress();
				if (mac == null) return "";
				StringBuilder buf = new StringBuilder();
				for (byte aMac : mac)
				{
					// %02X formats a negative byte as its unsigned value, so bytes 0x0A and 0xAB
					// give 0A:AB once the trailing colon is removed.
					buf.append(String.format("%02X:", aMac));
				}
				if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
				return buf.toString();
			}
		}
		catch (Exception ignored)
		{
		}
		return VALUE_EMPTY;
	}

	public static String getUniqPlayId() {
		// Appends the current nanoTime in base 36 to the device ID, so two calls differ.
		return getDeviceId() + Long.toString(System.nanoTime(), 36);
	}
	public static String getDevice(int width, int height) {
		// BlackBerry devices always report 640x480. Otherwise, width 1920 and height 1080 give the
		// URL-encoded model followed by _1920x1080.
		return isBlackBerry() ? Util.urlEncode(Build.MODEL)+"_640x480" : Util.urlEncode(Build.MODEL)+"_"+String.valueOf(width)+"x"+String.valueOf(height);
	}

	public static String getDevice(DisplayMetrics dm) {
		return getDevice(dm.widthPixels, dm.heightPixels);
	}


	public static String getDevice(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
		return getDevice(dm);
	}

	/**
	 * The stored raw IMEI is reused. A fresh one is read only with READ_PHONE_STATE granted and is
	 * stored only when non-empty; any Throwable from the read is logged and ignored.
	 */
	private static String getImeiHash(Context context) {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		String rst = pref.getString(IMEI, VALUE_EMPTY);
		if(VALUE_EMPTY.equals(rst))
		{
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			if(tm != null)
			{
				try
				{
					if(PermissionUtil.hasPermission(context, android.Manifest.permission.READ_PHONE_STATE))
					{
						rst = tm.getDeviceId();
						if(rst != null && !rst.isEmpty())
						{
							PreferenceManager.getDefaultSharedPreferences(context).edit().putString(IMEI, rst).commit();
						}
					}
				}
				catch (Throwable ex)
				{
					LogTv.e("DeviceIdUtils", ex);
				}
			}
		}
		if(rst != null && !VALUE_EMPTY.equals(rst))
		{
			// Only the absolute String hash code is returned; null or "empty" gives null.
			rst = String.valueOf(Math.abs(rst.hashCode()));
		}
		else
		{
			rst = null;
		}
		return rst;
	}
	//return first letter of getConnectionTypeEx: w - wifi, m - mobile, o - offline or other
	public static String getConnectionType(Context context)
	{
		// Returns the first letter only, so every mobile code collapses to m.
		return getConnectionTypeEx(context).substring(0, 1);
	}

	//return w - wifi, o - offline or other, m - unknown mobile, mg - GPRS/CDMA, me - EDGE/EVDO rev.0, m3 - UMTS/EVDO rev.A, mh - HSPA/EVDO rev.B, m4 - LTE
	public static String getConnectionTypeEx(Context context)
	{
		String rst = "o";
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		if(cm != null)
		{
			NetworkInfo active = cm.getActiveNetworkInfo();

			// A connecting or unavailable network counts as offline, o.
			if(active != null && active.isAvailable() && active.getState() == NetworkInfo.State.CONNECTED)
			{
				int nType = active.getType();
				int nSubType = active.getSubtype();

				// WiMAX is reported as w, the same as Wi-Fi.
				if(nType == ConnectivityManager.TYPE_WIFI || nType == ConnectivityManager.TYPE_WIMAX)
				{
					rst = "w";
				}
				else if(nType == ConnectivityManager.TYPE_MOBILE ||
					 nType == ConnectivityManager.TYPE_MOBILE_DUN ||
					 nType == ConnectivityManager.TYPE_MOBILE_HIPRI ||
					 nType == ConnectivityManager.TYPE_MOBILE_MMS ||
					 nType == ConnectivityManager.TYPE_MOBILE_SUPL)
				{
					switch(nSubType)
					{
						case TelephonyManager.NETWORK_TYPE_GPRS:
						case TelephonyManager.NETWORK_TYPE_CDMA:
							rst = "mg"; //2G
							break;
						case TelephonyManager.NETWORK_TYPE_EDGE:
						case TelephonyManager.NETWORK_TYPE_EVDO_0:
							rst = "me";
							break;
						case TelephonyManager.NETWORK_TYPE_UMTS:
						case TelephonyManager.NETWORK_TYPE_EVDO_A:
							rst = "m3";
							break;
						case TelephonyManager.NETWORK_TYPE_HSPA:
						case TelephonyManager.NETWORK_TYPE_HSDPA:
						case TelephonyManager.NETWORK_TYPE_HSPAP:
						case TelephonyManager.NETWORK_TYPE_HSUPA:
						case TelephonyManager.NETWORK_TYPE_EVDO_B:
							rst = "mh";
							break;
						case TelephonyManager.NETWORK_TYPE_LTE:
							rst = "m4";
							break;
						default:
							rst = "m";
							break;
					}
				}
			}
		}
		return rst;
	}

	public static boolean isBlackBerry() {
		// Checks only whether the os.name system property equals qnx; a missing property reads as
		// "".
		String name = System.getProperty("os.name", "");
		return "qnx".equals(name);
	}

}
