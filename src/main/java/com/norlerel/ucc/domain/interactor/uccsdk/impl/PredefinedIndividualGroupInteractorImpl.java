/*
 * Sends personal-group add and delete requests through an HTTP request object, then reacts to that
 * object's status indications by updating the local contact-group storage before telling the
 * single held callback. updateExisitngGroup builds a PersonalGroupDetail from three parallel lists
 * and submits it with the stored access token and a uid@realm sender name, while
 * deletePersonalGroup submits a delete by group index. The request object is built in the
 * constructor with this instance as its listener, dropped by removeCallback, and rebuilt lazily by
 * requestForUse. Storage work for a 200 result runs in an AsyncTask, so the callback is reached
 * from onPostExecute on the main thread; other status codes reach it directly.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.os.AsyncTask;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.httppab.HTTPPredefinedGroupReq;
import com.norlerel.ucc.domain.dataaccess.httppab.listener.HTTPPredefinedGroupListener;
import com.norlerel.ucc.domain.dataaccess.httppab.model.GroupMemberDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.NameEntry;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.storage.ABContactStorage2;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.ABXMLParser;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.PredefinedIndividualGroupInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCFMFMServiceIntent;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PredefinedIndividualGroupInteractorImpl extends AbstractInteractor implements PredefinedIndividualGroupInteractor, HTTPPredefinedGroupListener {
    private static final String TAG = "PredefinedIndividualGroupInteractorImpl";

    private Context mContext = null;
    private HTTPPredefinedGroupReq mHTTPPredefinedGroupReq = null;
    /**
     * The only consumer of results; every delivery below checks it for null first, so results that
     * arrive after removeCallback are dropped silently.
     */
    private PredefinedIndividualGroupInteractor.Callback mPredefinedIndividualGroupInteractorCallback = null;

    /**
     * Registering this instance as listener is what routes HTTP results back into the status
     * methods of this class.
     */
    public PredefinedIndividualGroupInteractorImpl(Executor threadExecutor, MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);
        this.mContext = context;

        mHTTPPredefinedGroupReq = new HTTPPredefinedGroupReq(mContext);
        mHTTPPredefinedGroupReq.setListener(this);
    }

    public void addCallback(PredefinedIndividualGroupInteractor.Callback callback) { 
        mPredefinedIndividualGroupInteractorCallback = callback;
    }

    /**
     * Clears the held callback whatever argument is passed, and also drops the request object that
     * updateExisitngGroup and deletePersonalGroup call; it is created again on their next use.
     */
    public void removeCallback(PredefinedIndividualGroupInteractor.Callback callback) {
        mPredefinedIndividualGroupInteractorCallback = null;
        mHTTPPredefinedGroupReq = null;
    }

    /**
     * Returns the held request, or builds a new one wired to this listener when removeCallback has
     * nulled it; calling the field directly after removeCallback would throw NullPointerException.
     */
    private HTTPPredefinedGroupReq requestForUse() {
        if (mHTTPPredefinedGroupReq == null) {
            mHTTPPredefinedGroupReq = new HTTPPredefinedGroupReq(mContext);
            mHTTPPredefinedGroupReq.setListener(this);
        }
        return mHTTPPredefinedGroupReq;
    }

    /**
     * memberUrl, displayName and memberIndex are parallel lists indexed together, and the count
     * comes from memberUrl, so the other two must be at least as long or get throws
     * IndexOutOfBoundsException. For example, with memberUrl of size 2, two GroupMemberDetail
     * entries are added, built from index 0 and index 1 of each list.
     */
    public void updateExisitngGroup(ArrayList<String> memberUrl , ArrayList<String> displayName, ArrayList<String> memberIndex,  String groupIndex, String groupName) {
        FileLogUtils.i(TAG, "createNewGroup groupName:" + groupName + " groupId:" + groupIndex);

        PersonalGroupDetail groupDetail = new PersonalGroupDetail();
        groupDetail.setStrGroupIndex(groupIndex);
        groupDetail.setStrGroupDisplayName(groupName);

        int count = memberUrl.size();

        for( int i =0 ; i< count; ++i) {
            GroupMemberDetail groupMemDetail = new GroupMemberDetail();
            groupMemDetail.setMemberIndex(memberIndex.get(i));
            NameEntry nameEntry = new NameEntry();
            // Every member gets the same fixed name-entry index string; only the display name
            // differs per member.
            nameEntry.setNameEntryIndex("dslkhdskj");
            nameEntry.setDisplayName(displayName.get(i));
            groupMemDetail.setMemberName(nameEntry);
            groupMemDetail.setMemberDetailUrl(memberUrl.get(i));

            groupDetail.addGroupMemberDetail(groupMemDetail);
        }

        // The user profile must already be stored, or reading mUID throws; a uid of "user" and
        // realm "realm" give the sender name "user@realm".
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile loggedInUserProfile = PersistenceManager.getInstance().getUserProfile();
        String fromUserName = loggedInUserProfile.mUID + "@" + loggedInUserProfile.mTenantRealm;

        // Nothing is returned here; the outcome comes back later through the listener's status
        // methods.
        requestForUse().addPersonalGroup(accessToken,fromUserName, groupIndex, groupName, groupDetail);

    }

    public void deletePersonalGroup(String strGroupIndex) {
        FileLogUtils.i(TAG, "deletePersonalGroup groupId:" + strGroupIndex);
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile loggedInUserProfile = PersistenceManager.getInstance().getUserProfile();
        String fromUserName = loggedInUserProfile.mUID + "@" + loggedInUserProfile.mTenantRealm;

        requestForUse().deletePersonalGroup(accessToken,fromUserName, strGroupIndex);

    }

    /**
     * Only logs the indication; no storage change and no callback follow.
     */
    public void getPredefinedGroupStatusInd(int statusCode,  String xmlStringStatus) {
        FileLogUtils.i(TAG, "getPredefinedGroupStatusInd");
    }

    public void getPredefinedIndividualGroupStatusInd(int statusCode,  String xmlStringStatus, String grNameId) {
        FileLogUtils.i(TAG, "getPredefinedIndividualGroupStatusInd statusCode:"+statusCode+ " grNameId:" + grNameId);
        // On 200 the XML is parsed and storage is rebuilt off the main thread; the status code is
        // passed as a string because the task takes only String parameters, and it is parsed back
        // to an int in doInBackground.
        if(statusCode == 200) {
            new UpdateDBWithNewGroupInfoBackGroundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(statusCode), xmlStringStatus, grNameId);
        }
        else {
            // On any other code storage is left unchanged and the callback gets the code, the
            // group name id and an empty third argument.
            if(mPredefinedIndividualGroupInteractorCallback != null) {
                mPredefinedIndividualGroupInteractorCallback.addPersonalGroupStatusInd(statusCode , grNameId, "");
            }
        }
    }

    @Override
    public void addPersonalGroupStatusInd(int statusCode,  String xmlStringRequest , String xmlStringStatus) {
        FileLogUtils.i(TAG, "addPersonalGroupStatusInd");
        if(mPredefinedIndividualGroupInteractorCallback != null) {
            mPredefinedIndividualGroupInteractorCallback.addPersonalGroupStatusInd(statusCode , xmlStringRequest, xmlStringStatus);
        }
    }

    @Override
    public void deletePersonalGroupStatusInd(int statusCode,  String deleteResponseString) {
        FileLogUtils.i(TAG, "deletePersonalGroupStatusInd");
        // On 200 the response string serves as the group key for ABContactStorage2.deleteGroup and
        // is echoed to the callback with a fixed 200; on failure the callback gets 0 rather than
        // the real status, together with the same string.
        if(statusCode == 200) {
            new AsyncTask<String,Void,String>(){
                @Override
                protected String doInBackground(String... params) {
                    ABContactStorage2.deleteGroup(UCCMainApp.getInstance(), params[0]);
                    return params[0];
                }
                @Override
                protected void onPostExecute(String param) {
                    FileLogUtils.i(TAG,"DeletePersonalgroupDBBackGroundTask onPostExecute()");
                    if(mPredefinedIndividualGroupInteractorCallback != null){
                        mPredefinedIndividualGroupInteractorCallback.deletePersonalGroup(200, param);
                    }
                }
            }.execute(deleteResponseString);

        }
        else {
            if(mPredefinedIndividualGroupInteractorCallback != null) {
                mPredefinedIndividualGroupInteractorCallback.deletePersonalGroup(0, deleteResponseString);
            }
        }

    }

    @Override
    public void deleteAllPersonalGroupsStatusInd(int statusCode) {
        FileLogUtils.i(TAG, "deleteAllPersonalGroupsStatusInd");
    }

    /**
     * Replaces all stored groups with the server's list: doInBackground runs on the thread pool,
     * and grNameId is kept in a field so that onPostExecute, on the main thread, can report it.
     */
    private class UpdateDBWithNewGroupInfoBackGroundTask extends AsyncTask<String,Integer, Integer>{
        private String grNameId = null;
        @Override
        protected Integer doInBackground(String... strings) {
            int statusCode = Integer.parseInt(strings[0]);
            String grptXmlResponse = strings[1];
            grNameId = strings[2];
            PCCContactDetail pccContactDetail = ABXMLParser.parserXML(grptXmlResponse);
            // When parsing yields null, storage is left as it was, but the status code is still
            // returned and reported.
            if (pccContactDetail != null) {
                // Clearing before inserting makes storage mirror the parsed list; without it,
                // groups missing from the response would stay stored and re-sent groups could be
                // stored twice.
                ABContactStorage2.deleteAllExistingGroups();
                List<PersonalGroupDetail> personalGroupDetailList = pccContactDetail.getPersonalGroupDetailList();
                for (PersonalGroupDetail personalGroupDetail : personalGroupDetailList) {
                    ABContactStorage2.insertGroupToDb(mContext,personalGroupDetail);
                }
            }
            return statusCode;
        }
        @Override
        protected void onPostExecute(Integer param) {
            FileLogUtils.i(TAG,"UpdateDBWithNewGroupInfoBackGroundTask onPostExecute()");
            if(mPredefinedIndividualGroupInteractorCallback != null) {
                // Reports in the same shape as the failure path: status, group name id, and an
                // empty string.
                mPredefinedIndividualGroupInteractorCallback.addPersonalGroupStatusInd(param, grNameId,"");

            }
        }
    }

    private class DeletePersonalGroup extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... strings) {
            ABContactStorage2.deleteGroup(UCCMainApp.getInstance(), strings[0]);
            return strings[0];
        }

        @Override
        protected void onPostExecute(String param) {
            FileLogUtils.i(TAG,"DeletePersonalgroupDBBackGroundTask onPostExecute()");
            if(mPredefinedIndividualGroupInteractorCallback != null) {
                mPredefinedIndividualGroupInteractorCallback.deletePersonalGroup(200, param);
            }
        }
    }


    private class DeletePersonalgroupDBBackGroundTask extends AsyncTask<String,Integer, Integer> {
        private String mGrNameId = null;

        @Override
        protected Integer doInBackground(final String... strings) {
            FileLogUtils.i(TAG,"DeletePersonalgroupDBBackGroundTask doInBackground()");
            mGrNameId = strings[0];
            String statusCode = strings[1];
            if (statusCode.equals("200")) {
                ABContactStorage2.deleteExistingGroup(mGrNameId);
            }
            return Integer.parseInt(statusCode);
        }

        @Override
        protected void onPostExecute(Integer param) {
            FileLogUtils.i(TAG,"DeletePersonalgroupDBBackGroundTask onPostExecute()");
            if(mPredefinedIndividualGroupInteractorCallback != null) {
                mPredefinedIndividualGroupInteractorCallback.deletePersonalGroup(param, mGrNameId);
            }
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(UCCFMFMServiceIntent.getGroupDeleteStatusRespInd(true));
        }
    }

    @Override
    public void run() {

    }
}
