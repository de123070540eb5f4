package com.norlerel.ucc.findmefollowme.ui.fragments;

import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

/**
 * Dialog for entering a personal number and its type; the views are bound by
 * EnterPersonalNumberDialog_ViewBinding.
 */
public class EnterPersonalNumberDialog extends DialogFragment {
    EditText numberValue;
    Spinner numberType;
}
