/*
 * Builds and sends authenticated HTTPS GET requests that search or fetch contacts from a remote
 * contacts service, and cancels pending ones. Each static method builds a URI with Uri.Builder
 * from either the login-supplied host and path or ones the caller passes, then adds fixed and
 * caller-driven query parameters. It attaches a bearer token read from the "access_token"
 * preference plus a JSON Accept header, and wraps everything in an EndPoint tagged with a
 * RequestTypeEnum value. The EndPoint goes to the NetworkController obtained for that URL with a
 * fresh random transaction id, and the response arrives through the supplied IResponseCallback
 * rather than as a return value. The only call ordering enforced here is in the filter search,
 * which cancels its request type before sending.
 */
package com.norlerel.ucc.data.source.remote;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.norlerel.networksdk.network.EndPoint;
import com.norlerel.networksdk.network.IResponseCallback;
import com.norlerel.networksdk.network.NetworkController;
import com.norlerel.networksdk.network.RequestTypeEnum;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.Utils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * All members are static and the only field is the log tag, so calls share nothing here beyond
 * what LoginUtils, the preferences and NetworkController hold.
 */
public class ContactRemoteSearchTask {

    /**
     * Log tag; some methods pass the same literal directly instead of this constant.
     */
    private static final String TAG = "ContactRemoteSearch";

    /**
     * Requests the full contact list from the login-supplied host and path with search_val "all",
     * all "true" and page 1, tagged REMOTE_CONTACT_DOWNLOAD_ALL; the method returns nothing and
     * results reach iResponseCallback.
     */
    public static void contactRemoteSearchAll(IResponseCallback iResponseCallback) {
        // appendEncodedPath inserts the contacts path as given, keeping its slashes and escapes,
        // while appendQueryParameter encodes each name and value; parameters appear in append
        // order, here ?search_val=all&page_no=1&all=true.
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .authority(LoginUtils.getInstance().getContactSearchAuthority())
                .appendEncodedPath(LoginUtils.getInstance().getContactsURL())
                .appendQueryParameter("search_val", "all")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("all", "true")
                .build();

        // Built fresh per call, so no header state carries over between requests.
        Map<String, String> customheader = new HashMap<>();

        // The token is read from preferences on every call, so a token stored after login or
        // refresh is used by the next request.
        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        // Asks for JSON in UTF-8; every method in this class sets these same two headers.
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d(TAG, "contactRemoteSearchAll(): uri :" + contactGroupURI.toString());
        // Only the header names are logged, so the token value does not reach the log.
        FileLogUtils.d(TAG, "contactRemoteSearchAll():customheader :" + customheader.keySet().toString());

        // The map was created as a HashMap, so the cast EndPoint needs cannot fail; the body is
        // null because this is a GET.
        EndPoint endPoint = new EndPoint(Request.Method.GET, contactGroupURI.toString(), (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_DOWNLOAD_ALL, 0, iResponseCallback);

        // A new random id per request; it is passed to processNetworkRequest and logged below so a
        // log entry can be matched to its request.
        String transactionId = UUID.randomUUID().toString();

        // The controller is looked up with the full request URL and the app's current TLS
        // validation flag on every call.
        NetworkController.getInstance(contactGroupURI.toString(), UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Fetches one contact by id, with images, from the login-supplied host and path; tagged
     * REMOTE_CONTACT_SEARCH_BY_CONTACTID.
     */
    public static void contactRemoteSearchByContactId(String contactId, IResponseCallback iResponseCallback) {
        // Same host and path as the full download, but search_val is "default" and includeImages
        // is "true".
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .authority(LoginUtils.getInstance().getContactSearchAuthority())
                .appendEncodedPath(LoginUtils.getInstance().getContactsURL())
                .appendQueryParameter("search_val", "default")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("includeImages", "true")
                .build();

        // cid is joined by string concatenation after build(), so the builder does not
        // percent-encode it and it always comes last; "&" works because the built URI already has
        // a query, e.g. "...&includeImages=true" plus contactId "42" gives
        // "...&includeImages=true&cid=42".
        String urlWithCid = contactGroupURI.toString() + "&cid=" + contactId;

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        // This logs the URI without the cid; the request itself uses urlWithCid.
        FileLogUtils.d(TAG, "contactRemoteSearchByContactId(): uri :" + contactGroupURI.toString());
        FileLogUtils.d(TAG, "contactRemoteSearchByContactId():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, urlWithCid, (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CONTACTID, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        // Both the controller lookup and the EndPoint use urlWithCid, the URL actually sent.
        NetworkController.getInstance(urlWithCid, UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);
        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Free-text search on the first page with the login-supplied host and path; value goes through
     * appendQueryParameter, so "a b" is sent as search_val=a%20b, and no page_size parameter is
     * added.
     */
    public static void contactRemoteSearchByValue(String value, IResponseCallback iResponseCallback) {
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .authority(LoginUtils.getInstance().getContactSearchAuthority())
                .appendEncodedPath(LoginUtils.getInstance().getContactsURL())
                .appendQueryParameter("search_val", value)
                .appendQueryParameter("page_no", "1")
                .build();

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d(TAG, "contactRemoteSearchByValue(): uri :" + contactGroupURI.toString());
        FileLogUtils.d(TAG, "contactRemoteSearchByValue():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, contactGroupURI.toString(), (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_VALUE, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(contactGroupURI.toString(), UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Fetches a contact by cid from an explicit host and path, with images, a fixed search_val of
     * "dummy" and page_size from applicationPropertySearchLimit; a limit of 25 yields
     * page_size=25, followed by the appended cid.
     */
    public static void contactRemoteSearchByCid(String hostName, String contactUrl, int applicationPropertySearchLimit,
                                                String cid, IResponseCallback iResponseCallback) {
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .authority(hostName)
                .appendEncodedPath(contactUrl)
                .appendQueryParameter("includeImages", "true")
                .appendQueryParameter("search_val", "dummy")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("page_size", String.valueOf(applicationPropertySearchLimit))
                .build();

        // As in contactRemoteSearchByContactId, cid is concatenated unencoded after the built
        // query.
        String finalUrlWithCid = contactGroupURI.toString() + "&cid=" + cid;

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource(): uri :" + contactGroupURI.toString());
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, finalUrlWithCid, (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CID, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(finalUrlWithCid, UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Overload that adds src=provider and sends no page_size, so applicationPropertySearchLimit
     * goes unused in the URL; it shares the REMOTE_CONTACT_SEARCH_BY_CID tag with the overload
     * above.
     */
    public static void contactRemoteSearchByCid(String hostName, String contactUrl, int applicationPropertySearchLimit,
                                                String cid, String provider, IResponseCallback iResponseCallback) {
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .authority(hostName)
                .appendEncodedPath(contactUrl)
                .appendQueryParameter("includeImages", "true")
                .appendQueryParameter("search_val", "dummy")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("src", provider)
                .build();

        // The built query ends with src=provider, then "&cid=" and cid are appended as plain text.
        String urlWithCid = contactGroupURI.toString() + "&cid=" + cid;

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource(): uri :" + contactGroupURI.toString());
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, urlWithCid, (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_CID, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(urlWithCid, UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Lists every contact from one provider: all=true, page 1, page_size from
     * applicationPropertySearchLimit, src=providerName and images included; tagged
     * REMOTE_CONTACT_SEARCH_BY_SOURCE.
     */
    public static void contactRemoteSearchBySource(String hostName, String contactUrl, String providerName,
                                                   int applicationPropertySearchLimit, IResponseCallback iResponseCallback) {
        Uri contactGroupURI = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(hostName) // authority() would encode the endpoint's ":port" as %3A
                .appendEncodedPath(contactUrl)
                .appendQueryParameter("includeImages", "true")
                .appendQueryParameter("search_val", "dummy")
                .appendQueryParameter("all", "true")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("page_size", String.valueOf(applicationPropertySearchLimit))
                .appendQueryParameter("src", providerName)
                .build();

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource(): uri :" + contactGroupURI.toString());
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, contactGroupURI.toString(), (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_BY_SOURCE, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(contactGroupURI.toString(),
                UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Fetches one page without images; with isSearchBy true, searchValue is the free-text
     * search_val, otherwise search_val is "dummy" and searchValue is sent as cid. isSearchBy is a
     * boxed Boolean, so passing null throws NullPointerException at the if.
     */
    public static void contactRemoteSearchByPagination(String hostName, String contactUrl, int searchLimit, int pageNo,
                                                       Boolean isSearchBy, String searchValue, @NonNull IResponseCallback iResponseCallback) {
        Uri.Builder partialUriBuilder = new Uri.Builder()
                .scheme("https")
                .authority(hostName)
                .appendEncodedPath(contactUrl)
                .appendQueryParameter("includeImages", "false")
                .appendQueryParameter("page_no", String.valueOf(pageNo))
                .appendQueryParameter("page_size", String.valueOf(searchLimit));
        // Example: searchLimit 20, pageNo 3, isSearchBy false and searchValue "42" give
        // includeImages=false&page_no=3&page_size=20&search_val=dummy&cid=42, and here cid is
        // encoded by appendQueryParameter.
        if (isSearchBy) {
            partialUriBuilder.appendQueryParameter("search_val", searchValue);
        } else {
            partialUriBuilder.appendQueryParameter("search_val", "dummy");
            partialUriBuilder.appendQueryParameter("cid", searchValue);
        }

        // build() fixes the parameters in append order, so page_no and page_size always come
        // before search_val and cid.
        Uri contactGroupURI = partialUriBuilder.build();
        Map<String, String> customHeader = new HashMap<>();

        customHeader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customHeader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d(TAG, "contactRemoteSearchByFilter(): uri :" + contactGroupURI.toString());

        String url = contactGroupURI.toString();
        // Tagged REMOTE_CONTACT_SEARCH_PAGINATION, a different key from the one
        // contactRemoteSearchByFilter cancels.
        EndPoint endPoint = new EndPoint(Request.Method.GET, url, (HashMap<String, String>) customHeader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH_PAGINATION, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(url,
                UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * First-page search without images, taking a primitive isSearchBy so null cannot reach the
     * branch; only this method cancels pending requests under the REMOTE_CONTACT_SEARCH key before
     * sending.
     */
    public static void contactRemoteSearchByFilter(String hostName, String contactUrl, boolean isSearchBy, String
            searchValue, int searchLimit, IResponseCallback iResponseCallback) {
        Uri.Builder partialUriBuilder = new Uri.Builder()
                .scheme("https")
                .encodedAuthority(hostName) // authority() would encode the endpoint's ":port" as %3A
                .appendEncodedPath(contactUrl)
                .appendQueryParameter("includeImages", "false")
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("page_size", String.valueOf(searchLimit));
        // Same switch as the pagination method: true sends searchValue as free text, false sends
        // "dummy" plus searchValue as cid.
        if (isSearchBy) {
            partialUriBuilder.appendQueryParameter("search_val", searchValue);
        } else {
            partialUriBuilder.appendQueryParameter("search_val", "dummy");
            partialUriBuilder.appendQueryParameter("cid", searchValue);
        }

        Uri contactGroupURI = partialUriBuilder.build();
        Map<String, String> customHeader = new HashMap<>();

        customHeader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customHeader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d(TAG, "contactRemoteSearchByFilter(): uri :" + contactGroupURI.toString());

        String url = contactGroupURI.toString();
        // The controller is fetched once and reused, so the cancel and the send below go to the
        // same instance.
        NetworkController networkController = NetworkController.getInstance(url,
                UCCMainApp.getInstance().isTLSValidationEnabled());
        // Drop any earlier search still in flight before sending the new one
        networkController.cancelPendingReq(RequestTypeEnum.REMOTE_CONTACT_SEARCH.toString());

        // getIndividualContact also tags its request REMOTE_CONTACT_SEARCH, so its requests carry
        // the same key string the cancel above uses.
        EndPoint endPoint = new EndPoint(Request.Method.GET, url, (HashMap<String, String>) customHeader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        networkController.processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }


    /**
     * Looks up a user's contact entry from one provider: userId goes into search_val, src is
     * providerName, includeImages follows isDefault, and page 1 uses page_size from pageSize.
     */
    public static void getIndividualContact(String hostName, String uccContactUrl, String username, String userId,
                                            boolean isDefault, String providerName, int pageSize, IResponseCallback
                                                    iResponseCallback) {
        // String.valueOf writes isDefault as the text "true" or "false".
        Uri uccContactGroupDataURI = new Uri.Builder()
                .scheme("https")
                .authority(hostName)
                .appendEncodedPath(uccContactUrl)
                .appendQueryParameter("includeImages", String.valueOf(isDefault))
                .appendQueryParameter("search_val", userId)
                .appendQueryParameter("src", providerName)
                .appendQueryParameter("page_no", "1")
                .appendQueryParameter("page_size", String.valueOf(pageSize))
                .build();

        // The same string is used for the EndPoint and the controller lookup below.
        String uri = uccContactGroupDataURI.toString();

        Map<String, String> customheader = new HashMap<>();

        customheader.put("Authorization",
                "Bearer " + Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token"));
        customheader.put("Accept", "application/json; charset=UTF-8");
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource(): uri :" + uccContactGroupDataURI.toString());
        FileLogUtils.d("ContactRemoteSearch", "contactRemoteSearchBySource():customheader :" + customheader.keySet().toString());

        EndPoint endPoint = new EndPoint(Request.Method.GET, uri, (HashMap<String, String>) customheader, null,
                Request.Priority.NORMAL, RequestTypeEnum.REMOTE_CONTACT_SEARCH, 0, iResponseCallback);

        String transactionId = UUID.randomUUID().toString();

        NetworkController.getInstance(uri, UCCMainApp.getInstance().isTLSValidationEnabled())
                .processNetworkRequest(endPoint, transactionId);

        FileLogUtils.d(TAG, "Request sent for Transaction ID:" + transactionId);
    }

    /**
     * Cancels pending requests whose key is the enum's toString(), on the controller obtained for
     * uri with the current TLS flag; despite the parameter name, any RequestTypeEnum value can be
     * passed, such as REMOTE_CONTACT_SEARCH_BY_SOURCE.
     */
    public static void cancelPendingContactRequest(String uri, RequestTypeEnum remoteContactDownloadAll) {
        NetworkController.getInstance(uri, UCCMainApp.getInstance().isTLSValidationEnabled())
                .cancelPendingReq(remoteContactDownloadAll.toString());

    }
}
