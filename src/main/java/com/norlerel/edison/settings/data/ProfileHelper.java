/*
 * Builds the settings line list from the stored user profile: first the work line, then each
 * common work line, then the user id entry. Each is a MyProfileObject with an item type, title,
 * display name, formatted secondary text and an extraCwlEnabled flag. Numbers get the same
 * treatment in both places: an 11-digit number beginning with 1 gains a plus sign, is
 * US-formatted, and loses a leading 1 or +1 before the parenthesis. SDK registration decides the
 * flag for the work line and the user id, while common work lines use their own enabled value.
 */
package com.norlerel.edison.settings.data;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.dataaccess.uccsdk.PelvinoSDKManger;
import com.norlerel.ucc.domain.dataaccess.uccsdk.SDKManager;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class ProfileHelper {

    private static final String TAG = "ProfileHelper";

    /**
     * The class has only static methods and is not meant to be instantiated.
     */
    private ProfileHelper(){
    }

    /**
     * Builds the list of the user's lines (work line, common work lines and user id) from the local database.
     * @return the list of lines, empty if there is no user profile
     */
    public static List<MyProfileObject> getLines(Context context, boolean isForMcmFeature) {
        // The flag is passed unchanged to the common work line query.
        FileLogUtils.d(TAG, "getLines() enabledLinesOnly=" + isForMcmFeature);
        List<MyProfileObject> myProfileObjectList = new ArrayList<>();
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
        if(userProfile != null) {
            String emailId = userProfile.mEmail;
            //Populate Mobile Line DID details
            MyProfileObject dIDObject = new MyProfileObject();
            // The item type is the enum ordinal, so reordering LineUtils.LineType changes these
            // values.
            dIDObject.setItemType(LineUtils.LineType.DID.ordinal());
            dIDObject.setPrimaryText("Work line");
            String phoneNumber = CDBUserProfileDataInteractor.getInstance(context).getDIDFromCDBUserProfileDataTable(emailId);
            FileLogUtils.d(TAG, "getLines() mobileNumber=" + phoneNumber);
            // The display name keeps the raw stored number, because it is set before the plus
            // prefix and the formatting below.
            dIDObject.setDisplayName(phoneNumber);
            if (!TextUtils.isEmpty(phoneNumber)) {
                // Example: 15551234567 has 11 digits and a leading 1, so it becomes +15551234567
                // before formatting; a 10-digit number is passed on as is.
                if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
                    phoneNumber = "+" + phoneNumber;
                }
                String formattedNumber = NumberUtils.getInstance().getFormattedUSNumber(phoneNumber);
                if (!TextUtils.isEmpty(formattedNumber)) {
                    if (formattedNumber.startsWith("1(")) {
                        formattedNumber = formattedNumber.substring(1);
                    } else if (formattedNumber.startsWith("+1(")) {
                        formattedNumber = formattedNumber.substring(2);
                    }
                }
                FileLogUtils.d(TAG, "getLines() formattedNumber=" + formattedNumber);
                SpannableString spannable = new SpannableString(formattedNumber);
                if (!TextUtils.isEmpty(spannable)) {
                    dIDObject.setSecondaryText(spannable);
                    // The work line is listed only when the formatted text is non-empty, and an
                    // empty stored number skips it entirely.
                    myProfileObjectList.add(dIDObject);
                }
                boolean isReg = (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED);
                // This is set after the add but on the same object, so the listed entry still gets
                // the flag.
                dIDObject.putExtra("extraCwlEnabled", isReg);
            }
            //Common Work Line details
            List<CWLData> cwlDataList = CDBUserProfileDataInteractor.getInstance(context).getAllRecordsFromCommonWorkLineTable(isForMcmFeature);
            for (CWLData cwlData : cwlDataList) {
                MyProfileObject myProfileObject = new MyProfileObject();
                myProfileObject.setItemType(LineUtils.LineType.CWLS.ordinal());
                myProfileObject.setPrimaryText(cwlData.getName());
                phoneNumber = Utils.getParseRemoteUri(cwlData.getLine());
                myProfileObject.setDisplayName(phoneNumber);
                // Entries whose parsed number is empty or is the text null, in any case, are
                // dropped.
                if (!TextUtils.isEmpty(phoneNumber) && !phoneNumber.equalsIgnoreCase("null")) {
                    if (phoneNumber.length() == 11 && phoneNumber.startsWith("1")) {
                        phoneNumber = "+" + phoneNumber;
                    }
                    String formattedNum = NumberUtils.getInstance().getFormattedUSNumber(phoneNumber);

                    if (!TextUtils.isEmpty(formattedNum)) {
                        if (formattedNum.startsWith("1(")) {
                            formattedNum = formattedNum.substring(1);
                        } else if (formattedNum.startsWith("+1(")) {
                            formattedNum = formattedNum.substring(2);
                        }
                    }
                    SpannableString spannable = new SpannableString(formattedNum);
                    myProfileObject.setSecondaryText(spannable);
                    // Common work lines take their own enabled value instead of the SDK
                    // registration state.
                    myProfileObject.putExtra("extraCwlEnabled", cwlData.getEnabled());
                    myProfileObjectList.add(myProfileObject);
                }
            }

            MyProfileObject unifiedIdObject = new MyProfileObject();
            unifiedIdObject.setItemType(LineUtils.LineType.UID.ordinal());
            unifiedIdObject.setPrimaryText(context.getString(R.string.my_id));
            unifiedIdObject.setDisplayName(emailId);
            unifiedIdObject.setSecondaryText(new SpannableString(emailId));
            boolean isReg = (SDKManager.getInstance().isUCCSdkRegistered() == PelvinoSDKManger.SDKRegState.REG_STATE_REGISTERED);
            unifiedIdObject.putExtra("extraCwlEnabled", isReg);

            // When a profile exists, the user id entry is always added last.
            myProfileObjectList.add(unifiedIdObject);
        }

        // The list is empty when no user profile is stored.
        return myProfileObjectList;
    }

}
