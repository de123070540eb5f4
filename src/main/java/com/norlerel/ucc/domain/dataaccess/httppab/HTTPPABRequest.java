/*
 * Sends personal address book requests to a contact server over HTTP and reports each outcome to
 * one registered listener. The constructor gets a Retrofit proxy for HTTPPABRequestApi from the
 * shared HttpRetrofitClient. Each public method builds its target URL through LoginUtils, enqueues
 * the call asynchronously and returns at once. The callback passes the HTTP status, plus the body
 * text for the two reads, to the matching listener method along with the caller's request data. A
 * transport failure is reported as status 0 with an empty body. The listener is read only when a
 * callback fires, so if none is set then, the result is dropped.
 */
package com.norlerel.ucc.domain.dataaccess.httppab;

import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.dataaccess.httppab.listener.HTTPABResponseListener;
import com.norlerel.ucc.domain.dataaccess.httppab.model.IndividualContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.XMLCreator;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCABContactInteractor;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LoginUtils;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class HTTPPABRequest {

    private static final String TAG = "HTTPPABRequest";
    /**
     * Used as the Accept header. The two read requests append an XML media type to it, so getPCC
     * sends "Application/json, application/vnd.oma.cab-pcc+xml".
     */
    public static final String APPLICATION_JSON = "Application/json";
    private HTTPPABRequestApi mApi;
    /**
     * Single receiver for every result. It is null until setListener is called, and while it is
     * null each callback finishes without reporting anything.
     */
    private HTTPABResponseListener mHTTPABResponseListener = null;


    /**
     * Creates the proxy once per instance from the shared client's PAB Retrofit client, so every
     * request here uses that client's configuration.
     */
    public HTTPPABRequest() {
        mApi = HttpRetrofitClient.getInstance().getPABRequestClient().create(HTTPPABRequestApi.class);
    }
    /**
     * May be called at any time. A request already in flight reports to whichever listener is set
     * when its callback runs, and passing null silences pending results.
     */
    public void setListener(HTTPABResponseListener listener){
        this.mHTTPABResponseListener = listener;
    }
    /**
     * Reads the PCC document at the management URL plus "/" plus entity. For entity "alice" and
     * management URL M the target is M/alice, with the token added as the access_token query
     * parameter.
     */
    public void getPCC(String accessToken, String entity,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "getPCC() entity=" + entity+", cloudContactRequestData="+cloudContactRequestData);
        String url = LoginUtils.getInstance().getPCCHTTPManagementUrl() + "/" + entity;
        Call<ResponseBody> call = mApi.getPCCForPAB(url, accessToken, APPLICATION_JSON+", application/vnd.oma.cab-pcc+xml");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "getPCC onResponse:" + response.code());

                // Stays empty unless a body is read. Retrofit gives a null body for non-2xx
                // statuses, so a 404 reaches the listener as (404, "").
                String responseXML = "";
                if (response.body() != null) {
                    try {
                        // bytes() reads the whole body and closes it, and the result is decoded
                        // with the platform default charset. If reading throws, the status is
                        // still reported, with an empty string.
                        responseXML = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getPCC onResponse:" + responseXML);
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "onResponse(): " + e);
                    }
                }
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.getPCCStatusInd(response.code(), responseXML,cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                // Status 0 marks a network or conversion failure and cannot be confused with a
                // real HTTP status from the server.
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.getPCCStatusInd(0, "",cloudContactRequestData);

            }
        });
    }

    /**
     * Serialises the contact with XMLCreator and PUTs it as a PCC XML document to the same URL
     * that getPCC reads. Only the status is reported. This call sends application/xml as its
     * Accept header, while the other calls send APPLICATION_JSON.
     */
    public void putPCCForPAB(String accessToken, String entity, PCCContactDetail pccContactDetail,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "putPCCForPAB() entity:" + entity);

        String requestXML = XMLCreator.getPCCXMLDocument(pccContactDetail);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/vnd.oma.cab-pcc+xml"),requestXML);
        String url = LoginUtils.getInstance().getPCCHTTPManagementUrl() + "/" + entity;
        Call<ResponseBody> call = mApi.putPCCForPAB(url, accessToken,"application/xml", requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "putPCCForPAB onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.putPCCStatusInd(response.code(),cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "putPCCForPAB onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.putPCCStatusInd(0,cloudContactRequestData);
            }
        });
    }


    /**
     * Deletes the PCC resource at the management URL plus entity. The listener receives the
     * status, or 0 on failure.
     */
    public void deletePCCForPAB(String accessToken, String entity,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deletePCCForPAB() entity: " + entity);
        String url = LoginUtils.getInstance().getPCCHTTPManagementUrl() + "/" + entity;
        Call<ResponseBody> call = mApi.deletePCCForPAB(url, accessToken, APPLICATION_JSON);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deletePCCForPAB onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.deletePCCStatusInd(response.code(),cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "deletePCCForPAB onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.deletePCCStatusInd(0,cloudContactRequestData);
            }
        });
    }

    /**
     * Creates the whole address book with one PUT, using XML from
     * XMLCreator.createFullAddressBook, at the URL that LoginUtils derives from entity. The
     * opening log calls toString on pccContactDetail and cloudContactRequestData. Both must
     * therefore be non-null, or the method throws before any request is sent.
     */
    public void createAddressBook(String accessToken, String entity, PCCContactDetail pccContactDetail,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.d(TAG, "PAB PUT AB request: createAddressBook(): entity : " + entity + ", pccContactDetail : " + pccContactDetail.toString()+", cloudContactRequestData : "+cloudContactRequestData.toString());

        String addressBookXml =XMLCreator.createFullAddressBook(pccContactDetail);
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/vnd.oma.cab-address-book+xml"), addressBookXml);

        Call<ResponseBody> call = mApi.createAddressBook(LoginUtils.getUrlToCreateOrDeleteAddressBook(entity), accessToken, APPLICATION_JSON, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.d(TAG, "PAB PUT AB response: CreateAddressBook onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.createAddressBookInd(response.code(),cloudContactRequestData);

            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, Throwable t) {
                FileLogUtils.d(TAG, "PAB PUT AB response: CreateAddressBook onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.createAddressBookInd(0,cloudContactRequestData);
            }
        });
    }

    /**
     * Fetches the address book from the URL that createAddressBook writes to. The listener gets
     * the body text together with entity. The text is empty for a non-2xx status, a read error or
     * a failure.
     */
    public void getCreatedAddressBook(String accessToken, String entity,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "getCreatedAddressBook() entity: " + entity);

        Call<ResponseBody> call = mApi.getCreatedAddressBook(LoginUtils.getUrlToCreateOrDeleteAddressBook(entity), accessToken, APPLICATION_JSON+", application/vnd.oma.cab-address-book+xml");
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "getCreatedAddressBook onResponse:" + response.code());
                String xmlResponse = "";
                if (response.body() != null) {
                    try {
                        xmlResponse = new String(response.body().bytes());
                        FileLogUtils.i(TAG, "getCreatedAddressBook onResponse:" + xmlResponse);
                    } catch (IOException e) {
                        FileLogUtils.e(TAG, "getCreatedAddressBook(): onResponse(): " + e);
                    }
                }
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.getCreatedAddressBookInd(response.code(), xmlResponse,entity,cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "getCreatedAddressBook onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.getCreatedAddressBookInd(0, "",entity,cloudContactRequestData);
            }
        });
    }

    /**
     * PUTs one contact as an XCAP element to the per-contact URL built from entity and contactId,
     * so the same call adds a new id or replaces an existing one. On a response the listener gets
     * contactId back. On failure it gets status 0 and an empty string in that place.
     */
    public void addUpdateIndividualContact(String accessToken, String entity, String contactId, IndividualContactDetail individualContactDetail,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "addUpdateIndividualContact() entity:  " + entity + " contactId:" + contactId);

        // The body is sent as an XCAP element, so the XML declaration is stripped
        String indvContact = XMLCreator.createNewOrUpdateIndividualContact(individualContactDetail).replace("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" ,"" );
        // replace removes only this exact declaration text, wherever it occurs. A declaration
        // written with other quoting or attributes would stay in the body.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/xcap-el+xml; charset=\"utf-8\""), indvContact);

        Call<ResponseBody> call = mApi.addUpdateIndividualContact(LoginUtils.getUrlToDeleteOrUpdateContactInAddressBook(entity, contactId), accessToken, APPLICATION_JSON, requestBody);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "addUpdateIndividualContact onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.addUpdateIndividualContactInd(response.code(), contactId,entity,cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "addUpdateIndividualContact onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.addUpdateIndividualContactInd(0, "",entity,cloudContactRequestData);
            }
        });

    }
    /**
     * Uses the same per-contact URL as addUpdateIndividualContact, so delete and update target one
     * resource. contacId is passed back to the listener on both success and failure.
     */
    public void deleteIndividualContact(String accessToken, String entity, String contacId,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deleteIndividualContact() entity:" + entity + " contactID:" + contacId);
        String url = LoginUtils.getUrlToDeleteOrUpdateContactInAddressBook(entity, contacId);

        Call<ResponseBody> call = mApi.deleteContactFromAddressBook(url, accessToken, APPLICATION_JSON);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deleteIndividualContact onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.deleteIndividualContactInd(response.code(),contacId,entity,cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "deleteIndividualContact onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                        mHTTPABResponseListener.deleteIndividualContactInd(0,contacId,entity,cloudContactRequestData);

            }
        });
    }

    /**
     * Removes the address book at the URL it shares with createAddressBook and
     * getCreatedAddressBook. entity is passed back to the listener with the status.
     */
    public void deleteCreatedAddressBook(String accessToken, String entity,UCCABContactInteractor.CloudContactRequestData cloudContactRequestData) {
        FileLogUtils.i(TAG, "deleteCreatedAddressBook() entity:" + entity);
        String url = LoginUtils.getUrlToCreateOrDeleteAddressBook(entity);
        Call<ResponseBody> call = mApi.deleteCreatedAddressBook(url, accessToken,APPLICATION_JSON);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(@NotNull Call<ResponseBody> call, @NotNull Response<ResponseBody> response) {
                FileLogUtils.i(TAG, "deleteCreatedAddressBook onResponse:" + response.code());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.deleteCreatedAddressBookInd(response.code(), entity,cloudContactRequestData);
            }

            @Override
            public void onFailure(@NotNull Call<ResponseBody> call, @NotNull Throwable t) {
                FileLogUtils.i(TAG, "deleteCreatedAddressBook onFailure:" + t.getMessage());
                if(mHTTPABResponseListener!=null)
                    mHTTPABResponseListener.deleteCreatedAddressBookInd(0, entity,cloudContactRequestData);

            }
        });
    }
}
