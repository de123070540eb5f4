/*
 * Declares what an incoming-call screen shows from a matched contact and the receiving line.
 */
package com.norlerel.ucc.ui.call;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.contact_search.Contact;

public interface IncomingCallView {
    void showPhoto(Contact contact);

    void showCallerName(Contact contact);

    void showCallerDesignation(Contact contact);

    void showLineInfo(@NonNull String lineId);
}
