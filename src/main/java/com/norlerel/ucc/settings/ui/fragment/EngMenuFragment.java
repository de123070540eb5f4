/*
 * Builds an engineering settings screen from the engmenu preference XML, with a custom
 * latitude/longitude switch, two coordinate text fields and a telecom framework switch. onCreate
 * looks up the preferences. setData applies stored state and hides switches that this screen does
 * not show. showLatLongInputData then adds or removes the coordinate fields to match the switch.
 * Edits to the switch and fields arrive in onPreferenceChange and are written through
 * PersistenceManager. The telecom switch gets no change listener here; its stored value reaches
 * onSharedPreferenceChanged, which registers or unregisters the phone account, and that listener
 * lives from onCreate to onDestroy.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.telecom.TelecomUtils;
import com.norlerel.ucc.settings.ui.activity.AppCompatPreferenceActivity;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.view.CustomSwitchPreference;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class EngMenuFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener,
		Preference.OnPreferenceChangeListener, SharedPreferences.OnSharedPreferenceChangeListener {

	private String TAG = "EngMenuFragment";

	private CustomSwitchPreference switchEnableLatLongInput;
	private EditTextPreference mLatitudePreference;
	private EditTextPreference mLongitudePreference;
	private SwitchPreference mOutOfOfficeSwitch;
	private SwitchPreference mPNBSwitch;
	private SwitchPreference mDNDSwitch;
	private CustomSwitchPreference mSwitchEnableTelecomFramework;
	PreferenceScreen EngPrefScreen;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.engmenu);

		// The title and options menu are set only when the host is an AppCompatPreferenceActivity
		// with an action bar; otherwise setHasOptionsMenu is never called for this fragment.
		if (getActivity() instanceof AppCompatPreferenceActivity) {
			ActionBar actionBar = ((AppCompatPreferenceActivity) getActivity()).getSupportActionBar();

			if (actionBar != null) {
				actionBar.setDisplayShowTitleEnabled(true);
				actionBar.setTitle(R.string.app_pref_app_engmenu);
				setHasOptionsMenu(true);
			}
		}

		// initialize properties
		EngPrefScreen = (PreferenceScreen) findPreference(getString(R.string.pref_key_engmenu));
		// Each lookup is cast to the type used in the XML, and all of these fields must resolve,
		// because setData and showLatLongInputData dereference every one of them.
		switchEnableLatLongInput = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_enable_LatLong_Input));
		mLatitudePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_latitude_input));
		mLongitudePreference = (EditTextPreference) findPreference(getString(R.string.pref_key_longitude_input));
		mOutOfOfficeSwitch = (SwitchPreference) findPreference(getString(R.string.pref_key_out_of_office));
		mPNBSwitch = (SwitchPreference) findPreference(getString(R.string.pref_key_personal_number_blocking));
		mDNDSwitch = (SwitchPreference) findPreference(getString(R.string.pref_key_do_not_disturb));
		mSwitchEnableTelecomFramework = (CustomSwitchPreference) findPreference(getString(R.string.pref_key_telecom_framework));

		// setData runs before the shared-preference listener is registered, so its setChecked
		// calls happen while this fragment is not yet listening.
		setData();

		PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// Unregisters from the same app-level default SharedPreferences used in onCreate, so
		// telecom key changes stop reaching this fragment once it is destroyed.
		PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance()).unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Casts the host to ApplicationSettingsActivity, so this fragment needs that activity whenever
	 * its options menu is prepared.
	 */
	@Override public void onPrepareOptionsMenu(Menu menu)
	{
		// restricts default toolbar menu
		((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	private void setData() {
		switchEnableLatLongInput.setOnPreferenceChangeListener(this);

		// The switch starts from PersistenceManager's flag. When that flag is false,
		// showLatLongInputData(false) also clears both stored coordinates, so opening the screen
		// with the switch off wipes them.
		if (PersistenceManager.getInstance().isLatLongCustomInput()) {
			switchEnableLatLongInput.setChecked(true);
			showLatLongInputData(true);
		} else {
			switchEnableLatLongInput.setChecked(false);
			showLatLongInputData(false);
		}
		// These three switches exist in the XML but are removed here on every load, so they never
		// appear even though the fields still hold them.
		getPreferenceScreen().removePreference(mDNDSwitch); // DO NOT DISTURB is removed
		getPreferenceScreen().removePreference(mOutOfOfficeSwitch);
		getPreferenceScreen().removePreference(mPNBSwitch);
		// Below API 26 (Android O) the telecom switch is hidden. Otherwise it shows the stored
		// value, falling back to TelecomUtils.isDeviceWhiteListed() when the key has never been
		// written.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
		{
			getPreferenceScreen().removePreference(mSwitchEnableTelecomFramework);
		} else {
			boolean enableTelecomFramework = PreferenceManager.getDefaultSharedPreferences(UCCMainApp.getInstance())
					.getBoolean(UCCMainApp.getInstance().getString(R.string.pref_key_telecom_framework),
							TelecomUtils.isDeviceWhiteListed());
			mSwitchEnableTelecomFramework.setChecked(enableTelecomFramework);
		}
	}

	/**
	 * Change listeners are hooked onto the coordinate fields only when they are shown, so their
	 * edits reach onPreferenceChange only while the switch is on. Hiding resets both stored
	 * coordinates to empty strings before removing the fields, so a stored latitude of 12.5 is
	 * lost once the switch goes off. The switch title flips between the enable and disable
	 * strings.
	 */
	private void showLatLongInputData(boolean show) {
		if (show) {
			switchEnableLatLongInput.setTitle(getString(R.string.str_disable_EUI_latlong_Change));
			EngPrefScreen.addPreference(mLatitudePreference);
			EngPrefScreen.addPreference(mLongitudePreference);
			mLatitudePreference.setOnPreferenceChangeListener(this);
			mLongitudePreference.setOnPreferenceChangeListener(this);
			mLatitudePreference.setSummary(PersistenceManager.getInstance().getCustomLatitudeValue());
			mLongitudePreference.setSummary(PersistenceManager.getInstance().getCustomLongitudeValue());
		} else {
			switchEnableLatLongInput.setTitle(getString(R.string.str_enable_latlong_Input_Change));
			PersistenceManager.getInstance().setCustomLatitudeValue("");
			PersistenceManager.getInstance().setCustomLongitudeValue("");
			EngPrefScreen.removePreference(mLatitudePreference);
			EngPrefScreen.removePreference(mLongitudePreference);
		}
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		return false;
	}

	/**
	 * Routes a change by comparing the preference key with the three resource keys; preferenceKey
	 * is only the logged copy and stays empty when the key is null. The switch sends a Boolean and
	 * the text fields send Strings, matching the casts. Returning false tells the preference
	 * framework not to apply the value itself, so the switch is set by hand through setChecked,
	 * and the text is kept only through PersistenceManager and the summary.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		String preferenceKey = "";
		if (preference.getKey() != null)
			preferenceKey = preference.getKey();

		FileLogUtils.d(TAG, "onPreferenceChange : preferenceKey : " + preferenceKey + ", newValue=" + newValue);

		if (getString(R.string.pref_key_enable_LatLong_Input).equals(preference.getKey())) {
			boolean enableLatLongCustomInput = (Boolean) newValue;
			if (enableLatLongCustomInput) {
				PersistenceManager.getInstance().enableLatLongCustomInput(true);
				switchEnableLatLongInput.setChecked(true);
				showLatLongInputData(true);
			} else {
				PersistenceManager.getInstance().enableLatLongCustomInput(false);
				switchEnableLatLongInput.setChecked(false);
				showLatLongInputData(false);
			}
		} else if (getString(R.string.pref_key_latitude_input).equals(preference.getKey())) {
			PersistenceManager.getInstance().setCustomLatitudeValue((String) newValue);
			mLatitudePreference.setSummary((String) newValue);
		} else if (getString(R.string.pref_key_longitude_input).equals(preference.getKey())) {
			PersistenceManager.getInstance().setCustomLongitudeValue((String) newValue);
			mLongitudePreference.setSummary((String) newValue);
		}
		return false;
	}

	/**
	 * Acts only on the telecom framework key. True registers the app's phone account with the
	 * telecom manager and false unregisters it; the false default applies only if the key is
	 * absent.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		FileLogUtils.d(TAG, "onSharedPreferenceChanged()  key=" + key);
		if (UCCMainApp.getInstance().getString(R.string.pref_key_telecom_framework).equals(key)) {
			boolean telecomFrameworkEnabled = sharedPreferences.getBoolean(key, false);
			FileLogUtils.d(TAG, "onSharedPreferenceChanged() enableTelecomFramework=" + telecomFrameworkEnabled);
			if(telecomFrameworkEnabled)
			{
				TelecomUtils.registerPhoneAccountWithTelecomManager(UCCMainApp.getInstance());
			} else {
				TelecomUtils.unregisterPhoneAccountWithTelecomManager(UCCMainApp.getInstance());
			}
		}
	}
}
