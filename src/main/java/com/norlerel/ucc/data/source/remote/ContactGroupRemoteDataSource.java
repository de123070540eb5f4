/*
 * Talks to a remote personal address book service over HTTP to fetch, create, change and remove
 * contact groups, and reports each outcome through the caller's callback. The single instance
 * holds one Retrofit API proxy built from the shared PAB client. Each network method first reads
 * the stored user profile and access token from PersistenceManager to build the user ID and
 * credentials. Fetches parse a PCC XML body into a group list, while inserts and updates turn the
 * group into XML and send it to a per-group URL built from the user ID and group index. Every
 * request is enqueued, so the methods return before any callback fires.
 */
package com.norlerel.ucc.data.source.remote;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.norlerel.ucc.backgroundtasks.parser.PccXmlParser;
import com.norlerel.ucc.backgroundtasks.parser.XmlCreator;
import com.norlerel.ucc.backgroundtasks.parser.model.Pcc;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.ContactGroupDataSource;
import com.norlerel.ucc.data.source.ContactsDataSource;
import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.httppab.HTTPPABRequestApi;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Only the callback-based getAll, insert, update and delete send requests; the other overrides
 * return empty or default values without touching the network.
 */
public class ContactGroupRemoteDataSource implements ContactGroupDataSource<Group> {

    /**
     * Retrofit proxy created once in the constructor and reused for every request this instance
     * makes.
     */
    private final HTTPPABRequestApi mAPI;

    private static ContactGroupRemoteDataSource sInstance;
    /**
     * Log tag passed to FileLogUtils on every response and error.
     */
    private final static String TAG = "ContactGroupRemoteDataSource";

    /**
     * Building the proxy here ties this instance to whichever PAB client HttpRetrofitClient
     * returns on first use.
     */
    private ContactGroupRemoteDataSource() {
        mAPI = HttpRetrofitClient.getInstance().getPABRequestClient()
                .create(HTTPPABRequestApi.class);
    }

    /**
     * Creates the instance on the first call and returns that same object on later calls.
     */
    public static ContactGroupRemoteDataSource getInstance() {
        if (sInstance == null) {
            sInstance = new ContactGroupRemoteDataSource();
        }
        return sInstance;
    }

    /**
     * Loads the predefined groups from the server. The callback gets the parsed list on success,
     * or onDataNotAvailable for a non-200 status, an empty body, an unparsable PCC, a missing
     * group list, a read error or a transport failure. The context, dataType and dataSource
     * arguments are not read, and results are always tagged CONTACT_GROUP and REMOTE.
     */
    @Override
    public void getAll(@NonNull Context context, @NonNull DataType dataType,
                       @NonNull BaseDataSource.DataSource dataSource,
                       @NonNull ContactsDataSource.LoadCallback<Group> callback) {
        // Get User Profile
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // Get user ID
        String userId = userProfile.mUID + "@" + userProfile.mTenantRealm;

        // Get access token
        String accessToken = PersistenceManager.getInstance().getIAMAccessToken();

        // The user ID joins UID and tenant realm with "@", so UID u1 in realm r1 becomes u1@r1;
        // the third argument lists both JSON and the PCC XML media type.
        mAPI.getPredefinedGroup(userId, accessToken, "Application/json, application/vnd.oma.cab-pcc+xml")
                .enqueue(new Callback<ResponseBody>() {

                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Status and message are logged before any branching, so every server
                        // reply leaves a trace.
                        FileLogUtils.d(TAG, "onResponse(): " + response.code()
                                + ", message: " + response.message());
                        // Only exactly 200 counts as success; a 201 or 204 falls through to
                        // onDataNotAvailable in the final else.
                        if (response.code() == 200) {
                            if (response.body() != null) {
                                try {
                                    // bytes() reads the whole body into memory and closes it; the
                                    // String constructor decodes it with the platform default
                                    // charset.
                                    final String responseString = new String(response.body().bytes());
                                    // A null result from parsePcc is handled the same way as a PCC
                                    // with no group list.
                                    final Pcc pcc = PccXmlParser.getInstance().parsePcc(responseString);
                                    if (pcc != null) {
                                        final List<Group> groupList = pcc.getGroupList();
                                        if (groupList != null) {
                                            // An empty but non-null list still goes to
                                            // onDataLoaded, so callers must handle zero groups
                                            // themselves.
                                            callback.onDataLoaded(groupList, DataType.CONTACT_GROUP,
                                                    BaseDataSource.DataSource.REMOTE);
                                            // Returning here keeps the shared onDataNotAvailable
                                            // call below from firing after a successful load.
                                            return;
                                        }
                                    }
                                    callback.onDataNotAvailable(DataType.CONTACT_GROUP,
                                            BaseDataSource.DataSource.REMOTE);
                                } catch (IOException e) {
                                    // Errors while reading the body are logged and reported as
                                    // unavailable, so they do not escape the Retrofit callback.
                                    FileLogUtils.e(TAG, "getAll(): " + e);
                                    callback.onDataNotAvailable(DataType.CONTACT_GROUP,
                                            BaseDataSource.DataSource.REMOTE);
                                }
                            } else {
                                callback.onDataNotAvailable(DataType.CONTACT_GROUP,
                                        BaseDataSource.DataSource.REMOTE);
                            }
                        } else {
                            callback.onDataNotAvailable(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Network errors, timeouts and cancellations end here with no response
                        // code.
                        FileLogUtils.d(TAG, "onFailure(): " + t.getMessage());
                        callback.onDataNotAvailable(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                    }
                });
    }

    /**
     * The synchronous variant returns a new empty list on each call; remote groups arrive only
     * through the callback overload above.
     */
    @Override
    public List<Group> getAll(@NonNull Context context, @NonNull DataType dataType,
                              @NonNull BaseDataSource.DataSource dataSource) {
        return new ArrayList<>();
    }

    @Override
    public List<Group> get(@NonNull Context context, @NonNull DataType dataType,
                           @NonNull BaseDataSource.DataSource dataSource, @NonNull String groupName, boolean isExact) {
        return new ArrayList<>();
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull BaseDataSource.DataSource dataSource, @NonNull String value,
                    boolean isExact, @NonNull ContactsDataSource.LoadCallback<Group> callback) {

    }

    @Override
    public Group get(@NonNull Context context, @NonNull DataType dataType,
                     @NonNull BaseDataSource.DataSource dataSource, @NonNull String nameOrIndex,
                     @NonNull ContactGroupDataSource.SearchType searchType) {
        return null;
    }

    @Override
    public void get(@NonNull Context context, @NonNull DataType dataType,
                    @NonNull BaseDataSource.DataSource dataSource, @NonNull String nameOrIndex,
                    @NonNull ContactGroupDataSource.SearchType searchType,
                    @NonNull ContactsDataSource.GetCallback<Group> callback) {

    }

    /**
     * The synchronous insert returns null and sends nothing; the callback overload below performs
     * the request.
     */
    @Override
    public Uri insert(@NonNull Context context, @NonNull Group entry,
                      @NonNull BaseDataSource.DataSource dataSource) {
        return null;
    }

    /**
     * Sends the group as XML to the per-group URL built from the user ID and group index. Insert
     * and update use the same API call and URL, so an insert for an existing index targets the
     * same resource an update would.
     */
    @Override
    public void insert(@NonNull Context context, @NonNull Group group,
                       @NonNull BaseDataSource.DataSource dataSource, ContactsDataSource.InsertCallback callback) {
        // Get User Profile
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // Get user ID
        String userId = userProfile.mUID + "@" + userProfile.mTenantRealm;

        // Get access token
        String accessToken = PersistenceManager.getInstance().getIAMAccessToken();

        // Create XML
        String personalGroup = XmlCreator.getInstance().createContactGroup(group);

        // When XmlCreator returns null, no request is made and the callback receives nothing.
        if (null != personalGroup) {
            FileLogUtils.d(TAG, "personalGroup: " + personalGroup);

            // Removes the XML declaration only when it matches this exact text; a declaration with
            // other quoting, spacing or encoding name stays in the body.
            personalGroup = personalGroup.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

            // The body carries media type application/xcap-el+xml, while the "application/xml"
            // argument below is passed as its own separate parameter.
            RequestBody body = RequestBody.create(MediaType.parse("application/xcap-el+xml"),
                    personalGroup);

            mAPI.addUpdatePersonalGroup(LoginUtils.getUrlToAddUpdateDeletePersonalGroup(
                    userId, group.getGroupIndex()), accessToken, "application/xml", body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            FileLogUtils.d(TAG,
                                    "onResponse(): " + response.code() + ", message: " + response.message());
                            // The callback may be null, in which case the response is only logged.
                            if (callback != null) {
                                if (response.code() == 200) {
                                    // Success reports one affected entry and passes back the group
                                    // index that formed the URL.
                                    callback.onInsertSuccess(DataType.CONTACT_GROUP,
                                            BaseDataSource.DataSource.REMOTE, 1, group.getGroupIndex());
                                } else {
                                    callback.onInsertFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            // Transport failures count as a failed insert, the same as a non-200
                            // status.
                            FileLogUtils.d(TAG, "onFailure(): " + t.getMessage());
                            if (callback != null) {
                                callback.onInsertFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                            }
                        }
                    });
        }
    }

    /**
     * Returns 0 and sends no request; the callback overload below does the remote update.
     */
    @Override
    public int update(@NonNull Context context, @NonNull Group group,
                      @NonNull BaseDataSource.DataSource dataSource) {
        return 0;
    }

    /**
     * Builds the same XML and calls the same URL and API method as insert; only the callback
     * methods differ, with a count of 1 on success. Unlike insert, it does not log the generated
     * XML.
     */
    @Override
    public void update(@NonNull Context context, @NonNull Group group,
                       @NonNull BaseDataSource.DataSource dataSource, ContactsDataSource.UpdateCallback updateCallback) {
        // Get User Profile
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // Get user ID
        String userId = userProfile.mUID + "@" + userProfile.mTenantRealm;

        // Get access token
        String accessToken = PersistenceManager.getInstance().getIAMAccessToken();

        // Create XML
        String personalGroup = XmlCreator.getInstance().createContactGroup(group);

        if (null != personalGroup) {
            personalGroup = personalGroup.replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>", "");

            RequestBody body = RequestBody.create(MediaType.parse("application/xcap-el+xml"),
                    personalGroup);

            mAPI.addUpdatePersonalGroup(LoginUtils.getUrlToAddUpdateDeletePersonalGroup(
                    userId, group.getGroupIndex()), accessToken, "application/xml", body)
                    .enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            FileLogUtils.d(TAG,
                                    "onResponse(): " + response.code() + ", message: " + response.message());
                            // A null updateCallback leaves the outcome visible only in the log.
                            if (updateCallback != null) {
                                if (response.code() == 200) {
                                    updateCallback.onUpdateSuccess(DataType.CONTACT_GROUP,
                                            BaseDataSource.DataSource.REMOTE, 1);
                                } else {
                                    updateCallback.onUpdateFailed(DataType.CONTACT_GROUP,
                                            BaseDataSource.DataSource.REMOTE);
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            FileLogUtils.d(TAG, "onFailure(): " + t.getMessage());
                            if (updateCallback != null) {
                                updateCallback.onUpdateFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                            }
                        }
                    });
        }
    }

    /**
     * Removes the group at the same per-group URL used by insert and update. No XML body is built;
     * the third argument carries an XCAP element media type with a UTF-8 charset.
     */
    @Override
    public void delete(@NonNull Context context, @NonNull Group group, @NonNull BaseDataSource.DataSource dataSource
            , ContactsDataSource.DeleteCallback callback) {
        // Get User Profile
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();

        // Get user ID
        String userId = userProfile.mUID + "@" + userProfile.mTenantRealm;

        // Get access token
        String accessToken = PersistenceManager.getInstance().getIAMAccessToken();

        mAPI.deletePersonalGroup(LoginUtils.getUrlToAddUpdateDeletePersonalGroup(userId,
                group.getGroupIndex()), accessToken, "application/xcap-el+xml; charset=\"utf-8\"")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        FileLogUtils.d(TAG, "onResponse(): " + response.code());
                        if (callback != null) {
                            // Only 200 is success; any other status, including other 2xx codes,
                            // reports onDeleteFailed.
                            if (response.code() == 200) {
                                callback.onDeleteSuccess(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE, 1);
                            } else {
                                callback.onDeleteFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Transport failures go straight to onDeleteFailed without a log line,
                        // unlike the other methods.
                        if (callback != null) {
                            callback.onDeleteFailed(DataType.CONTACT_GROUP, BaseDataSource.DataSource.REMOTE);
                        }
                    }
                });
    }

    /**
     * Takes no action and does not call the callback.
     */
    @Override
    public void deleteAllWithIds(@NonNull Context context, @NonNull List<Group> list,
                                 @NonNull BaseDataSource.DataSource dataSource,
                                 ContactsDataSource.DeleteCallback callback) {

    }

    @Override
    public void registerDataObserver(@NonNull Context context, @NonNull DataType dataType,
                                     BaseDataSource.DataObserverCallback dataObserverCallback) {

    }

    @Override
    public void unregisterDataObserver(@NonNull Context context, @NonNull DataType dataType) {

    }

    /**
     * Takes no action and does not call the callback.
     */
    @Override
    public void resetTable(@NonNull Context context, @NonNull DataType dataType,
                           BaseDataSource.DeleteCallback callback) {

    }
}
