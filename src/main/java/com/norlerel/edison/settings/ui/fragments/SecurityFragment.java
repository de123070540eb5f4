/*
 * A security settings screen that adds nothing to PasscodePreferenceFragment, since onCreate only
 * calls through.
 */
package com.norlerel.edison.settings.ui.fragments;

import android.os.Bundle;

import com.norlerel.ucc.security.fingerlock.PasscodePreferenceFragment;

public class SecurityFragment extends PasscodePreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

}
