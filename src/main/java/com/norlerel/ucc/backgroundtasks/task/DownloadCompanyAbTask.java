package com.norlerel.ucc.backgroundtasks.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.executor.Priority;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.data.source.repository.ContactsRepository;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Copies company address book contacts from the remote source into the local store. It returns
 * true only when something was inserted; false covers fetch failure, an empty result and "nothing
 * new".
 */
public class DownloadCompanyAbTask extends PriorityCallable<Boolean> {
    private static final String TAG = "DownloadCompanyAbTask";

    private DataType mDataType;
    private String mDataId;
    private String mFilter;
    private boolean mDownloadAll = false;
    private final Context mContext;

    public DownloadCompanyAbTask(@NonNull Context context, String mId, Priority priority) {
        super(mId, TaskType.DOWNLOAD, null, priority);
        this.mContext = context;
    }

    private String getDataId() {
        return mDataId;
    }
    public void setDataId(String dataId) {
        this.mDataId = dataId;
    }

    private String getFilter() {
        return mFilter;
    }
    public void setFilter(String filter) {
        this.mFilter = filter;
    }

    private DataType getDataType() {
        return mDataType;
    }
    public void setDataType(DataType dataType) {
        this.mDataType = dataType;
    }

    private boolean getDownloadAll() {
        return mDownloadAll;
    }
    public void setDownloadAll(boolean downloadAll) {
        mDownloadAll = downloadAll;
    }

    /**
     * A null intent only logs, so previously set fields keep their values.
     */
    public void extractDataFromIntent(Intent intent) {
        if (intent != null) {
            this.mDataId = intent.getStringExtra("UCCAppServiceIntents.ExtraId");
            this.mFilter = intent.getStringExtra("UCCAppServiceIntents.ExtraFilter");

            // When the extra is missing this defaults to false, so the single lookup in
            // downloadBySearchFilter() runs.
            this.mDownloadAll = intent.getBooleanExtra("UCCAppServiceIntents.ExtraDownloadAll", false);

            this.mDataType = (DataType) intent.getSerializableExtra("UCCAppServiceIntents.ExtraLogType");
        } else {
            FileLogUtils.e(TAG, "extractIntentData(): intent is null");
        }
    }

    @Override
    public String toString() {
        return "DownloadCompanyAbTask{" +
                "mDataId='" + getDataId() + '\'' +
                ", mFilter='" + getFilter() + '\'' +
                ", mDataType=" + getDataType() +
                ", mDownloadAll=" + getDownloadAll() +
                '}';
    }

    @Override
    public Boolean call() {
        FileLogUtils.d(TAG, "call: " + this.toString());

        setRunning(true);

        // In full-download mode the data ID and filter are ignored.
        if (getDownloadAll()) {
            return downloadAllContacts();
        } else {
            return downloadBySearchFilter();
        }
    }

    private boolean downloadAllContacts() {
        FileLogUtils.d(TAG, "downloadAllContacts()");

        List<Contact> contacts = null;
        // A thrown fetch leaves contacts null and takes the same early exit as an empty list.
        try {
            // the remote source hands its result only to a callback (its list form returns null); an error reaches none
            CompletableFuture<List<Contact>> loaded = new CompletableFuture<>();
            ContactsRepository.getInstance().getAll(mContext, DataType.CONTACT, BaseDataSource.DataSource.REMOTE, new ContactsDataSource.LoadCallback<Contact>() {
                @Override
                public void onDataLoaded(@NonNull List<Contact> dataList, @NonNull DataType datatype, @NonNull BaseDataSource.DataSource source) {
                    loaded.complete(dataList);
                }

                @Override
                public void onDataNotAvailable(@NonNull DataType datatype, @NonNull BaseDataSource.DataSource source) {
                    loaded.complete(null);
                }
            });
            contacts = loaded.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            FileLogUtils.e(TAG, "downloadAllContacts() ", e);
        }

        // First check if contact list is valid
        if (contacts == null || contacts.isEmpty()) {
            FileLogUtils.e(TAG,"downloadAllContacts(): contact list is empty. Skipping contacts processing.");
            return false;
        }

        FileLogUtils.d(TAG, "downloadAllContacts(): Downloaded " + contacts.size() + " contacts from XDMS");

        // Remove already existing contacts
        Iterator<Contact> iterator = contacts.iterator();
        while(iterator.hasNext()){
            Contact contact = iterator.next();

            // The local lookup below is keyed by ID, so contacts without one are dropped first.
            if(TextUtils.isEmpty(contact.getId())) {
                iterator.remove();
                FileLogUtils.d(TAG, "downloadAllContacts(): Bad contact data. Name = " + contact.getDisplayName());
                continue;
            }

            // Contacts already stored locally are dropped so that the insert adds only new ones.
            if(ContactsRepository.getInstance().get(mContext, DataType.CONTACT, BaseDataSource.DataSource.LOCAL, contact.getId()) != null)
            {
                iterator.remove();
            }
        }

        // Every downloaded contact was either invalid or already present, so there is nothing to
        // insert.
        if(contacts.isEmpty())
        {
            return false;
        }

        List<Uri> ret = ContactsRepository.getInstance().insert(mContext, contacts, BaseDataSource.DataSource.LOCAL);
        if(ret == null || !ret.isEmpty())
        {
            return false;
        }

        // Second, check files that we need to download
        for(Contact contact: contacts)
        {
            if(!TextUtils.isEmpty(contact.getPhotoThumbnailUri())) {
            }
        }

        return true;
    }

    private boolean downloadBySearchFilter() {
        FileLogUtils.d(TAG, "downloadBySearchFilter()");

        List<Contact> contacts;
        boolean isFilter = false;

        // The data ID takes precedence. The filter is used only when the ID is empty, and only
        // then is isFilter true. If both are empty, the filter value is sent as the query as it
        // is.
        String query = !TextUtils.isEmpty(getDataId())? getDataId() : getFilter();

        if(TextUtils.isEmpty(getDataId())) {
            isFilter = true;
        }

         // Insert flag in search
        contacts = ContactsRepository.getInstance().get(mContext, DataType.CONTACT, BaseDataSource.DataSource.REMOTE, query, isFilter, null);
        if (contacts != null && !contacts.isEmpty()) {
            FileLogUtils.d(TAG, "downloadBySearchFilter(): Contact found in remote company AB");

            // Only the first remote match is stored; any further matches are ignored.
            Contact contact = contacts.get(0);

            Uri uri = ContactsRepository.getInstance().insert(mContext, contact, BaseDataSource.DataSource.LOCAL);
            if (uri != null)
            {
                return true;
            }
        } else {
            FileLogUtils.d(TAG, "downloadBySearchFilter(): Contact NOT found in company AB");
        }
        return false;
    }

    @Override
    public void onCancelled() {
        FileLogUtils.d(TAG, "onCancelled(): task ID: " + getId());
        super.onCancelled();
    }
}
