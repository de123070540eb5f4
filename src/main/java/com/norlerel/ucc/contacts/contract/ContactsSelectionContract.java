package com.norlerel.ucc.contacts.contract;

import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.presenter.BasePresenter;
import com.norlerel.ucc.core.view.BaseView;
import com.norlerel.ucc.data.source.BaseDataSource;

import java.util.List;

/**
 * Abstraction of presenter component and view component for contacts selection. Both are needed  in
 * every fragment where you need to select entries. It includes all api that both components
 * have to implement.
 */

public interface ContactsSelectionContract {

    /**
     * Presenter side of contact selection. Shared by every fragment that lets the user pick
     * contacts.
     */
    interface Presenter extends BasePresenter {

        Contact getNativeContact(String number);

        void loadFavouriteContacts();

        void searchContacts(String query);

        /**
         * Sets the search type used by searchContacts.
         */
        void setSearchType(ContactSearch.Type type);

    }


    interface View extends BaseView {

        /**
         * Passes the request id and data source along with the result, so the View can tell which
         * request and source it came from.
         */
        void onContactsLoaded(List<Contact> contacts, String reqId, BaseDataSource.DataSource source);

        void onFavoriteContactsLoaded(List<Contact> contacts);

        void showFavourites(boolean show);

    }
}
