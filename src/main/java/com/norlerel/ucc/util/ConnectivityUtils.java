package com.norlerel.ucc.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Static helpers that read the device's connectivity state. Each check returns false when the
 * connectivity service is unavailable.
 */
public class ConnectivityUtils {

	private static final String TAG = "ConnectivityUtils";

	/**
	 * Checks if the user has Mobile Data Connected. Requires an active Internet
	 * data connection from your UE on that interface to return true.
	 * 
	 * @return boolean
	 */
	public static boolean isMobileDataConnected(Context context) {
		boolean isMobileConnected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager)(context.getSystemService(Context.CONNECTIVITY_SERVICE));
		// Below API 23 the active network is read through NetworkInfo. From API 23 it is read
		// through the NetworkCapabilities of getActiveNetwork().
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			NetworkInfo info = null;
			if (connectivityManager != null) {
				info = connectivityManager.getActiveNetworkInfo();
			}
			if (info != null) {
				if (info.getType() ==
						ConnectivityManager.TYPE_MOBILE && info.isConnected()) {
					isMobileConnected = true;

				}
			}
		} else {
			NetworkCapabilities capabilities = null;
			if (connectivityManager != null) {
				// Capabilities are null when there is no active network, and the result stays
				// false.
				capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.getActiveNetwork());
			}
			if (capabilities == null) {
				// No Network connections found.
				FileLogUtils.d(TAG, "isMobileDataConnected: no active network found");
			} else {
				// Only the transport of the active network is tested here. Its connected or
				// validated state is not checked on this branch.
				isMobileConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
			}


		}

		FileLogUtils.i(TAG, "isMobileDataConnected type: " + isMobileConnected);
		return isMobileConnected;
	}

	/**
	 * Checks if the user has the Wifi Connected. Requires an active Internet
	 * data connection from your UE on that interface to return true.
	 * 
	 * @return boolean
	 */
	public static boolean isWifiConnected(Context context) {
		NetworkInfo[] allNetworkInfo;
		ConnectivityManager manager = (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		// Below API 23 every known network is scanned. The connected state of the first Wi-Fi
		// entry is returned even if another network is the default. With no Wi-Fi entry the result
		// is false.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			if (manager != null) {
				allNetworkInfo = manager.getAllNetworkInfo();
			} else {
				allNetworkInfo = new NetworkInfo[0];
			}
			if (allNetworkInfo != null) {
				for (NetworkInfo ni : allNetworkInfo) {
					if (ni != null) {
						if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
							FileLogUtils
									.i(TAG, "isWifiConnected type: " +
											ni.isConnected());
							return ni.isConnected();
						}
					}
				}
			}
		} else {
			NetworkCapabilities capabilities = null;
			if (manager != null) {
				// From API 23 only the active network counts, so Wi-Fi that is up but not the
				// default network reports false.
				capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
			}
			if (capabilities != null) {
				boolean isWifiConnected = capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI);
				FileLogUtils
						.i(TAG, "isWifiConnected type: " +
								isWifiConnected);
				return isWifiConnected;
			} else {
				return false;
			}
		}
		return false;
	}

	/**
	 *  Checks internet connectivity
	 */
	public static boolean isInternetConnectivityAvailable(Context context)
	{
		NetworkInfo info = null;
		ConnectivityManager connectivityManager = (ConnectivityManager) (context
				.getSystemService(Context.CONNECTIVITY_SERVICE));

		if (connectivityManager == null) {
			FileLogUtils.e(TAG,"isInternetConnectivityAvailable() ConnectivityManager == null");
			return false;
		}

		// NetworkInfo is used on every API level here. A null result means there is no default
		// network.
		info = connectivityManager.getActiveNetworkInfo();

		if (info != null) {
			FileLogUtils.e(TAG,"isInternetConnectivityAvailable() NetworkInfo " +
					info.isConnected() +
					info.getState().name());
			return info.isConnected();
		}
		FileLogUtils.e(TAG, "isInternetConnectivityAvailable() NetworkInfo == null");
		return false;
	}

	public static boolean isAirplaneModeOn(Context context) {
		// If the setting is absent it reads as 0, which means airplane mode is off.
		return Settings.Global.getInt(context.getContentResolver(),
				Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}


	/**
	 * Method which informs if emergency numbers are routed to the native
	 * dialer, based on whether the device is voice capable.
	 * @param context context
	 * @return true: the device is voice capable
	 */

     @SuppressLint("NewApi")
     public static boolean isEmergencyNumberRoutingToNative(Context context) {
     // A missing telephony service is treated as not voice capable, so the method returns false.
     final TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

     if(null == telephonyManager)
     {
	FileLogUtils.d(TAG,"isEmergencyNumberRoutingToNative() TelephonyManager is null");
	return false;
     }

       return telephonyManager.isVoiceCapable();
     }
}
