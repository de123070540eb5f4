/*
 * Declares what the dialer screen asks of its presenter: the lines it can call from, validating a
 * target and placing a call, the last dialed URI, and contact lookup and search.
 */
package com.norlerel.ucc.ui.presenter;

import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.presenter.BasePresenter;

import java.util.List;

/**
 * Specifies the contract between the view and the presenter.
 */
public interface DialerPresenter extends BasePresenter {

    /**
     * Get available lines list
     */
    List<Line> getLines();

    /**
     * Returns false when no line fits the URI's type; strictLine keeps a caller-chosen DID or CWLS
     * line for an extension.
     */
    boolean validateAndCall(Line line, String remoteUri, boolean isVideo, String relatedSessionId, boolean strictLine);

    String getLastDialedUri();

    void setLastDialedUri(String uri);

    Contact getContact(String remoteUri);

    void loadAllContacts();

    void searchContacts(String filter);

    void stopSearching();

    void setContact(Contact contact);
}
