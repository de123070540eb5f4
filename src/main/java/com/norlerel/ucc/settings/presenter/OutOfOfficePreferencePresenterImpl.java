/*
 * Presents out-of-office settings to OutOfOfficeFragment. getOOOData loads the stored object from
 * the profile repository into a field that every display getter reads, so it must run before any
 * getter, or the getters dereference null. The string getters turn null, empty or "null" values
 * into an empty string and split date-time strings at the T into month/day/year dates and 12-hour
 * times. Fetch and update requests go to the SDK user profile interactor. Its responses reach the
 * fragment through a callback that is registered in bind and removed in unBind.
 */
package com.norlerel.ucc.settings.presenter;

import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.FMFMObject;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.PersonalRoomData;
import com.norlerel.ucc.domain.interactor.uccsdk.UCCSDKUserProfileInteractor;
import com.norlerel.ucc.domain.interactor.uccsdk.impl.UCCSDKUserProfileInteractorImpl;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.findmefollowme.models.OutOfOfficeObject;
import com.norlerel.ucc.settings.ui.fragment.OutOfOfficeFragment;
import com.norlerel.ucc.util.FileLogUtils;

public class OutOfOfficePreferencePresenterImpl implements OutOfOfficePreferencePresenter{
    private final String TAG = OutOfOfficePreferencePresenterImpl.class.getSimpleName();
    private final ProfileRepositoryInteractor interactor;
    private final OutOfOfficeFragment fragment;
    /**
     * Only getOOOData sets this field, and all the display getters read it. SDK responses do not
     * change it.
     */
    private OutOfOfficeObject outOfOfficeObject;
    private static final String PM_FORMAT = "PM";
    private static final String AM_FORMAT = "AM";
    private UCCSDKUserProfileInteractor mUCCSDKUserProfileInteractor = null;
    /**
     * Keeps the last non-null object delivered by a fetch or update response.
     */
    private OutOfOfficeObject mOOOObject = null;


    /**
     * Only the fresh-object and update out-of-office responses are handled here. Both go through
     * handleOnJsonObjectResponseOOO, and the other callbacks do nothing.
     */
    private final UCCSDKUserProfileInteractor.Callback mUserProfileInteractorCallback = new UCCSDKUserProfileInteractor.Callback() {


        @Override
        public void onOOOJsonGetFreshObjectResp(OutOfOfficeObject outOfOfficeObject, String freshFMFMData, int responseCode, boolean result) {
            FileLogUtils.i(TAG, "onOOOJsonGetFreshObjectResp responseCode:" + responseCode + ", status:" + result);
            handleOnJsonObjectResponseOOO(result, responseCode, outOfOfficeObject);
        }
        @Override
        public void onEnableSequentialForkingPolicy(FMFMObject object, int responseCode, boolean result) {

        }
        @Override
        public void onEnableParallelForkingPolicy(FMFMObject object, int responseCode, boolean result) {

        }
        @Override
        public void onDisableFMFMForkingPolicy(FMFMObject object, int responseCode, boolean result) {

        }

        @Override
        public void onDeleteFMFMObject(int responseCode, boolean result) {

        }

        @Override
        public void onFMFMJsonGetFreshObjectResp(FMFMObject fmfmObject, PersonalRoomData personalRoomData, OutOfOfficeObject outOfOfficeObject, String freshFMFMData, int responseCode, boolean result) {

        }

        @Override
        public void onGetUserPreference(boolean alreadyLoggedIn) {

        }

        @Override
        public void onUpdateFMFMObject(FMFMObject object, int responseCode, boolean result, String transactionId) {

        }
        @Override
        public void onUpdateOOOObject(OutOfOfficeObject oooObject, int responseCode, boolean result) {
            FileLogUtils.i(TAG, "onUpdateOOOObject responseCode:" + responseCode + "status:" + result);
            handleOnJsonObjectResponseOOO(result, responseCode, oooObject);
        }
        @Override
        public void onDeUnRegisterStatusInd() {

        }
        @Override
        public void onDeRegisterStatusInd() {

        }
    };


    public OutOfOfficePreferencePresenterImpl(OutOfOfficeFragment fragment) {
        this.fragment = fragment;
        // The repository is looked up once through the fragment's activity and reused by every
        // getOOOData call.
        this.interactor = ProfileRepositoryInteractor.getInstance(fragment.getActivity());

        mUCCSDKUserProfileInteractor = UCCSDKUserProfileInteractorImpl.getInstance();
    }

    @Override
    public void bind() {
        // The callback must be registered here for fetch and update responses to reach the
        // fragment.
        mUCCSDKUserProfileInteractor.addCallback(mUserProfileInteractorCallback);
    }

    @Override
    public void unBind() {
        FileLogUtils.i(TAG, "MyProfileIssue: " + "unBind calling this.mUCCSDKUserProfileInteractor.removeCallback()");

        // Pairs with bind. Once the callback is removed, responses no longer reach the fragment
        // through it.
        mUCCSDKUserProfileInteractor.removeCallback(mUserProfileInteractorCallback);
    }

    @Override
    public OutOfOfficeObject getOOOData() {
        // This reads the stored copy and caches it for the getters. A fresh server copy comes only
        // through getFreshOOOObject and the callback.
        outOfOfficeObject = interactor.getDataFromOutOfOfficeTable();
        return outOfOfficeObject;
    }

    @Override
    public void getFreshOOOObject() {
        FileLogUtils.i(TAG, "getFreshOOOObject");
        // Nothing is returned here. The fragment is updated only when the registered callback
        // receives the response.
        mUCCSDKUserProfileInteractor.getFreshOOOObject();
    }

    @Override
    public boolean getOOOStatus() {
        return outOfOfficeObject.getIsOOOChecked();
    }

    @Override
    public String getFromDay() {
        // A start time shaped like YYYY-MM-DDThh:mm comes back as MM/DD/YYYY. A null value, an
        // empty value or the text null in any case gives an empty string.
        String date = outOfOfficeObject.getStartTime();
        if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
            return "";
        } else {
            // The part before the first T is split on hyphens and reordered from year-month-day to
            // month/day/year. A date part with fewer than three hyphen fields throws
            // ArrayIndexOutOfBoundsException.
            String[] dateInStart = date.split("T");
            String[] dateIn = dateInStart[0].split("-");
            String year = dateIn[0];
            date = dateIn[1] + "/" + dateIn[2] + "/" +  year;
            return date;
        }
    }

    @Override
    public String getToDay() {
        // This is the same conversion as getFromDay, applied to the end time.
        String date = outOfOfficeObject.getEndTime();
        if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
            return "";
        } else {
            String[] dateInStart = date.split("T");
            String[] dateIn = dateInStart[0].split("-");
            String year = dateIn[0];
            date = dateIn[1] + "/" + dateIn[2] + "/" + year;
            return date;
        }
    }

    @Override
    public String getFromTime() {
        String date = outOfOfficeObject.getStartTime();
        if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
            return "";
        } else {
            // Keeps what follows the first T. With no T, indexOf returns -1 and substring starts
            // at 0, so the whole string is treated as the time.
            date = date.substring(date.indexOf("T") + 1,date.length());
            // This catches a value that ends in T, which leaves nothing after it.
            if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
                return "";
            }
            // For example, 14:05:00 gives hr 14 and min 05. Because 14 is above 11 the suffix is
            // PM, and because it is above 12 it becomes 2, giving 2:05 PM.
            String[] Time = date.split(":");
            String hr = Time[0];
            String min = Time[1];
            int hour = Integer.parseInt(hr);
            String format = AM_FORMAT;
            // Hour 12 stays 12 with PM, and hour 0 stays 0 with AM, so midnight shows as 0:mm AM.
            // parseInt drops a leading zero from the hour but not from the minutes, so 09:05 gives
            // 9:05 AM.
            if (hour > 11) {
                format = PM_FORMAT;
                if (hour > 12) {
                    hour = hour - 12; //convert to 12-hour format
                }
            }
            return String.valueOf(hour) + ":" + min + " " + format;
        }
    }

    @Override
    public String getToTime() {
        // This is the same conversion as getFromTime, applied to the end time.
        String date = outOfOfficeObject.getEndTime();
        if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
            return "";
        } else {
            date = date.substring(date.indexOf("T") + 1,date.length());
            if (date == null || date.isEmpty() || (date.equalsIgnoreCase("null"))) {
                return "";
            }
            String[] Time = date.split(":");
            String hr = Time[0];
            String min = Time[1];
            int hour = Integer.parseInt(hr);
            String format = AM_FORMAT;
            if (hour > 11) {
                format = PM_FORMAT;
                if (hour > 12) {
                    hour = hour - 12; //convert to 12-hour format
                }
            }
            return String.valueOf(hour) + ":" + min + " " + format;
        }
    }

    @Override
    public String getFTN() {
        // A null value, an empty value or the text null in any case comes back as an empty string,
        // so the view never shows it.
        if (outOfOfficeObject.getFTN() == null || outOfOfficeObject.getFTN().isEmpty() || (outOfOfficeObject.getFTN().equalsIgnoreCase("null"))) {
            return "";
        } else {
            return outOfOfficeObject.getFTN();
        }
    }

    @Override
    public String getVmGreetingURL() {
        // Blanks the greeting URL by the same rule as getFTN.
        if (outOfOfficeObject.getVMGreetingURL() == null || outOfOfficeObject.getVMGreetingURL().isEmpty() || (outOfOfficeObject.getVMGreetingURL().equalsIgnoreCase("null"))) {
            return "";
        } else {
            return outOfOfficeObject.getVMGreetingURL();
        }
    }

    @Override
    public boolean getSendMessageStatus() {
        return outOfOfficeObject.getIsSendMessageChecked();
    }

    @Override
    public String getInternalMessage() {
        // Blanks the internal message by the same rule as getFTN.
        if (outOfOfficeObject.getInternalMessage() == null || outOfOfficeObject.getInternalMessage().isEmpty() || (outOfOfficeObject.getInternalMessage().equalsIgnoreCase("null"))) {
            return "";
        } else {
            return outOfOfficeObject.getInternalMessage();
        }
    }

    @Override
    public String getExternalMessage() {
        if (outOfOfficeObject.getExternalMessage() == null || outOfOfficeObject.getExternalMessage().isEmpty() || (outOfOfficeObject.getExternalMessage().equalsIgnoreCase("null"))) {
            return "";
        } else {
            return outOfOfficeObject.getExternalMessage();
        }
    }

    @Override
    public void updateOOOObject(OutOfOfficeObject oooObject) {
        FileLogUtils.i(TAG, "updateOOOObject");
        // Nothing is returned here. The outcome reaches the fragment through the registered
        // callback's update response.
        mUCCSDKUserProfileInteractor.updateOOOObject(oooObject);
    }


    /**
     * A null object does not overwrite the last kept one. The fragment is still told the status
     * and code, and the null object is passed on to it.
     */
    private void  handleOnJsonObjectResponseOOO(boolean status, int statusCode, OutOfOfficeObject outOfOfficeObject) {
        if (outOfOfficeObject != null) {
            mOOOObject = outOfOfficeObject;
        }
        fragment.updateOOOContent(status, statusCode, outOfOfficeObject);
    }
}
