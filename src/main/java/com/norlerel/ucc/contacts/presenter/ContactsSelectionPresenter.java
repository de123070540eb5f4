/*
 * Presenter for the contact selection screen that feeds its View from two sources. Favorites come
 * from ContactsRepository's local store on every resume and return through an anonymous load
 * callback, while typed text goes to a ContactSearch whose results come back through the
 * ContactSearch.Listener methods. setSearchType must run before searchContacts, because it is the
 * only place contactSearch is created. destroy stops any search still in progress.
 */
package com.norlerel.ucc.contacts.presenter;

import androidx.annotation.NonNull;

import com.norlerel.ucc.contacts.contact_search.ContactSearch;
import com.norlerel.ucc.contacts.contract.ContactsSelectionContract;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;

import java.util.List;

public class ContactsSelectionPresenter implements ContactsSelectionContract.Presenter,
        ContactSearch.Listener {

    private static final String KEY_INPUT = "keyInput";
    private static final String KEY_DATA_SOURCE = "dataSource";

    private final ContactsSelectionContract.View mView;
    /**
     * Forwards the loaded favorites to the view, or null when none are available, so the view
     * handles both outcomes through one method.
     */
    private final ContactsDataSource.LoadCallback loadFavoritesCallback = new ContactsDataSource.LoadCallback() {
        @Override
        public void onDataLoaded(@NonNull List data, @NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
            // The view is final but may have been null at construction, so callbacks check it
            // before use.
            if (mView != null) {
                mView.onFavoriteContactsLoaded(data);
            }
        }

        @Override
        public void onDataNotAvailable(@NonNull DataType dataType, @NonNull BaseDataSource.DataSource dataSource) {
            if (mView != null) {
                mView.onFavoriteContactsLoaded(null);
            }
        }
    };
    private ContactSearch contactSearch;

    public ContactsSelectionPresenter(final ContactsSelectionContract.View view) {
        this.mView = view;
    }

    @Override
    public void setSearchType(ContactSearch.Type type) {
        // Creates a new search bound to this presenter as listener; until this runs, contactSearch
        // is null and searchContacts cannot work.
        this.contactSearch = new ContactSearch(mView.getContext(), type, this);
    }

    @Override
    public void create() {

    }

    @Override
    public void resume() {
        // Favorites are reloaded on every resume, so changes made on other screens appear on
        // return.
        loadFavouriteContacts();
    }

    @Override
    public void pause() {

    }

    @Override
    public void destroy() {
        // The null check covers a presenter that was never given a search type.
        if (contactSearch != null) {
            contactSearch.stopSearching();
        }
    }

    @Override
    public void stop() {
    }

    @Override
    public void loadFavouriteContacts(){
        // Reads only the local source; the result comes back asynchronously through
        // loadFavoritesCallback.
        ContactsRepository.getInstance().getFavorites(mView.getContext(),
                DataType.CONTACT,
                BaseDataSource.DataSource.LOCAL,
                loadFavoritesCallback);
    }

    @Override
    public Contact getNativeContact(String dialedNumber) {
        // A synchronous lookup in local contacts by the dialed number; the contact is returned
        // directly rather than through a callback.
        return ContactsRepository.getInstance().get(mView.getContext(),
                DataType.CONTACT,
                BaseDataSource.DataSource.LOCAL,
                dialedNumber);
    }

    @Override
    public void searchContacts(String text) {
        contactSearch.searchAsync(text, true);
    }

    @Override
    public void onContactsLoaded(List<Contact> contacts, String query, BaseDataSource.DataSource source) {
        // Passes results straight to the view, together with the query and source, so the view can
        // match them to the text that produced them.
        mView.onContactsLoaded(contacts, query, source);
    }

    /**
     * Search errors and info events are ignored, so the view gets no notice of them.
     */
    @Override
    public void onError(int errorType) {}

    @Override
    public void onInfo(int infoType) {}

}
