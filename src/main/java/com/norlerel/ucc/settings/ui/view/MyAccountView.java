/*
 * Declares the activity access and activity launch an account view provides.
 */
package com.norlerel.ucc.settings.ui.view;

import android.app.Activity;
import android.content.Intent;

public interface MyAccountView {

    Activity getActivity();

    void startActivity(Intent intent);
}
