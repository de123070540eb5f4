/*
 * Reports whether the device's automatic time and automatic time zone settings in Settings.Global
 * are switched off. NetworkTime uses this to choose between the system clock and SNTP. A setting
 * counts as on only when it reads exactly 1; any other value counts as off.
 */
package com.valsaro.commonssdk.ntp;

import android.content.Context;
import android.provider.Settings;

import com.valsaro.exceptionhandlersdk.exception.ASDKException;
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode;
import com.valsaro.exceptionhandlersdk.sdk.ExceptionHandler;

import timber.log.Timber;

public final class NetworkTimeUtils {
	
	
	private static final int SETTINGS_AUTO_TIME_ON = 1;
	
	private static final int SETTINGS_AUTO_TIME_ZONE_ON = 1;
	
	
	private NetworkTimeUtils() {}
	
	
	
	/**
	 * Static synchronized, so all three checks run under the class lock; a null context is
	 * reported before the settings are read.
	 */
	public static synchronized boolean isAutoTimeSettingsDisabled(Context context) throws ASDKException {

		ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

		if(context == null) {
			exceptionHandler.handleCustomException(
					ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context is required");
		}

		Timber.v("isAutoTimeSettingsDisabled()");

		// Stays -1 when the setting is missing and the handler call returns normally, so a missing
		// setting counts as disabled.
		int autoTime = -1;

		try {
			autoTime = Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.AUTO_TIME);		
		}
		catch (Settings.SettingNotFoundException e) {

			Timber.e(e, "isAutoTimeSettingsDisabled");

			exceptionHandler.handleSystemException(
					e,
					"This setting was not found, please verify");
		}

		return autoTime != SETTINGS_AUTO_TIME_ON;
	}



	public static synchronized boolean isAutoTimeZoneSettingsDisabled(Context context) throws ASDKException {

		ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

		if(context == null) {
			exceptionHandler.handleCustomException(
					ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context is required");
		}

		Timber.v("isAutoTimeZoneSettingsDisabled()");

		// Same default as above: a missing time zone setting leaves -1, which counts as disabled.
		int autoTimeZone = -1;

		try {
			autoTimeZone = Settings.Global.getInt(context.getContentResolver(), android.provider.Settings.Global.AUTO_TIME_ZONE);		
		}
		catch (Settings.SettingNotFoundException e) {

			Timber.e(e, "isAutoTimeZoneSettingsDisabled");

			exceptionHandler.handleSystemException(
					e,
					"This setting was not found, please verify");
		}

		return autoTimeZone != SETTINGS_AUTO_TIME_ZONE_ON;
	}



	public static synchronized boolean isAutoDateTimeSettingsDisabled(Context context) throws ASDKException {

		ExceptionHandler exceptionHandler = ExceptionHandler.getInstance();

		if(context == null) {
			exceptionHandler.handleCustomException(
					ExceptionCode.MISSING_APPLICATION_CONTEXT,
					"Context is required");
		}

		Timber.v("isAutoDateTimeSettingsDisabled()");

		// Short-circuits, so the time zone setting is read only when automatic time is on; the
		// result is true if either setting is off.
		return isAutoTimeSettingsDisabled(context) || isAutoTimeZoneSettingsDisabled(context);
	}
	
}
