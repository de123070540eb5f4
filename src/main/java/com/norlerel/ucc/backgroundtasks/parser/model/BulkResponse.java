/*
 * Holds the Gson-parsed reply to a bulk request: a bulkResponseList whose response entries carry a
 * code, a reason, and possibly a success object with one resourceURL or a failure whose
 * serviceException lists resource URLs in its variables. Three helpers walk the response list and
 * flatten it into URL lists. Each returns a new list, and an empty one when the reply or its
 * response list is missing. The not-found and failed lists come from serviceException variables,
 * not from success entries.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BulkResponse {

    @SerializedName("bulkResponseList")
    @Expose
    private BulkResponseList mBulkResponse;

    public BulkResponseList getBulkResponse() {
        return mBulkResponse;
    }

    public void setBulkResponse(BulkResponseList mBulkResponse) {
        this.mBulkResponse = mBulkResponse;
    }

    /**
     * Takes the resourceURL of every response that has a success object, whatever its code; a null
     * URL is added as it is.
     */
    public List<String> getSuccessResourceUrlList() {
        List<String> successUrlList = new ArrayList<>();
        if (mBulkResponse != null) {
            List<Response> responseList = mBulkResponse.getResponseList();
            if (responseList != null && responseList.size() > 0) {
                for (Response response : responseList) {
                    Success success = response.getSuccess();
                    if (success != null) {
                        String url = success.getResourceURL();
                        successUrlList.add(url);
                    }
                }
            }
        }
        return successUrlList;
    }

    /**
     * Only responses with code 404 count. Their URLs come from failure.serviceException.variables,
     * so one response can contribute several URLs.
     */
    public List<String> getNotFoundResourceUrlList() {
        List<String> notFoundUrlList = new ArrayList<>();
        if (mBulkResponse != null) {
            List<Response> responseList = mBulkResponse.getResponseList();
            if (responseList != null && responseList.size() > 0) {
                for (Response response : responseList) {
                    if (response.getCode() == 404) {
                        Failure failure = response.getFailure();
                        if (failure != null) {
                            ServiceException serviceException = failure.getServiceException();
                            if (serviceException != null && serviceException.getVariables() != null) {
                                notFoundUrlList.addAll(serviceException.getVariables());
                            }
                        }
                    }
                }
            }
        }
        return notFoundUrlList;
    }

    /**
     * With false, 404 responses are skipped, so this result and getNotFoundResourceUrlList
     * together cover every failure; with true, 404 URLs appear here as well. Example: a 200 with
     * success, a 404 with variables [a] and a 403 with variables [b] give success [url], not-found
     * [a], failed(false) [b] and failed(true) [a, b]. A failure object is collected whatever the
     * code.
     */
    public List<String> getFailedResourceUrlList(boolean considerNotFoundResources) {
        List<String> failedUrlList = new ArrayList<>();
        if (mBulkResponse != null) {
            List<Response> responseList = mBulkResponse.getResponseList();
            if (responseList != null && responseList.size() > 0) {
                for (Response response : responseList) {
                    if (!considerNotFoundResources && response.getCode() == 404) {
                        continue;
                    }
                    Failure failure = response.getFailure();
                    if (failure != null) {
                        ServiceException serviceException = failure.getServiceException();
                        if (serviceException != null && serviceException.getVariables() != null) {
                            failedUrlList.addAll(serviceException.getVariables());
                        }
                    }
                }
            }
        }
        return failedUrlList;
    }

    public class BulkResponseList {
        @SerializedName("response")
        @Expose
        private List<Response> mResponseList;

        public List<Response> getResponseList() {
            return mResponseList;
        }
    }

    public class Response {
        @SerializedName("code")
        @Expose
        private int mCode;
        @SerializedName("reason")
        @Expose
        private String mReason;
        @SerializedName("success")
        @Expose
        private Success mSuccess;
        @SerializedName("failure")
        @Expose
        private Failure mFailure;

        public int getCode() {
            return mCode;
        }

        public void setCode(int mCode) {
            this.mCode = mCode;
        }

        public String getReason() {
            return mReason;
        }

        public void setReason(String mReason) {
            this.mReason = mReason;
        }

        public Success getSuccess() {
            return mSuccess;
        }

        public void setSuccess(Success mSuccess) {
            this.mSuccess = mSuccess;
        }

        public Failure getFailure() {
            return mFailure;
        }

        public void setFailure(Failure mFailure) {
            this.mFailure = mFailure;
        }
    }

    public class Success {
        @SerializedName("resourceURL")
        @Expose
        private String resourceURL;

        public void setResourceURL(String resourceURL) {
            this.resourceURL = resourceURL;
        }

        public String getResourceURL() {
            return resourceURL;
        }
    }

    public class Failure {
        @SerializedName("serviceException")
        @Expose
        private ServiceException mServiceException;

        public void setServiceException(ServiceException mServiceException) {
            this.mServiceException = mServiceException;
        }

        public ServiceException getServiceException() {
            return mServiceException;
        }
    }

    public class ServiceException {
        @SerializedName("messageId")
        @Expose
        private String mMessageId;
        @SerializedName("text")
        @Expose
        private String mText;
        @SerializedName("variables")
        @Expose
        private List<String> mVariables = new ArrayList<String>();

        public String getMessageId() {
            return mMessageId;
        }

        public void setMessageId(String mMessageId) {
            this.mMessageId = mMessageId;
        }

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public List<String> getVariables() {
            return mVariables;
        }

        public void setVariables(List<String> mVariables) {
            this.mVariables = mVariables;
        }
    }
}
