package com.norlerel.ucc.ui.call;

import android.app.Activity;

import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.source.BaseDataSource;

import java.util.List;

/**
 * Callbacks the dialer presenter uses to drive the screen: showing messages and contact details,
 * opening the line picker, and reaching the activity.
 */
public interface DialerActivityView {


    /**
     * Make Fax
     */
    void makeFax(String number, String contactName);

    /**
     * On contacts loaded callback
     */
    public void onContactsLoaded(final List<Contact> contacts, String query, BaseDataSource.DataSource dataSource);

    /**
     * Show message as dialog
     */
    void showMessage(String string);

    /**
     * Show message as dialog
     */
    void showMessage(int id);

    /**
     * Show toast message
     */
    void showToast(int id);

    /**
     * Open lines spinner
     */
    void openLinesSpinner();

    /**
     * Get Activity
     */
    Activity getActivity();

    /**
     * Show Contact details
     */
    void showContactDetails(Contact c);
}
