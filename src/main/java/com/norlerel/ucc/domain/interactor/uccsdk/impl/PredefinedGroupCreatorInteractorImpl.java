/*
 * Creates a personal group on the server and then refreshes the locally stored groups from the
 * server's answer. createNewGroup packs the parallel member lists into a PersonalGroupDetail and
 * sends it through the shared HTTPPredefinedGroupReq, whose listener is this object. A 200 reply
 * to the add starts a background task that removes the local copy of that group and asks the
 * server for it again. A 200 reply to that fetch starts a second task that parses the XML and
 * rewrites the stored groups. The registered Callback hears the status and group index only after
 * that second task finishes, or at once on a non-200 status at either step.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.os.AsyncTask;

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
import com.norlerel.ucc.domain.interactor.uccsdk.PredefinedGroupCreatorInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class PredefinedGroupCreatorInteractorImpl extends AbstractInteractor implements PredefinedGroupCreatorInteractor, HTTPPredefinedGroupListener{
    
    private static final String TAG = "PredefinedGroupCreatorInteractorImpl";
    
    /**
     * Receives the final add result; while null, results are dropped.
     */
    private Callback mPredefinedGroupCreatorback = null;
    
    private Context mContext = null;

    /**
     * Built once in the constructor with this object as listener; once removeCallback sets it to
     * null, no further add or fetch requests are sent.
     */
    private HTTPPredefinedGroupReq mHTTPPredefinedGroupReq = null;
    
    public PredefinedGroupCreatorInteractorImpl(Executor threadExecutor,
            MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);
        mContext = context;
        mHTTPPredefinedGroupReq = new HTTPPredefinedGroupReq(mContext);
        mHTTPPredefinedGroupReq.setListener(this);
    }

    @Override
    public void addCallback(Callback callback) {
        mPredefinedGroupCreatorback = callback;
    }

    @Override
    public void removeCallback(Callback callback) {
        // Clears the callback whichever one is passed, and drops the request so later
        // createNewGroup calls and pending refetches send nothing.
        mPredefinedGroupCreatorback = null;
        mHTTPPredefinedGroupReq = null;
    }

    @Override
    public void run() {

    }

    @Override
    public void createNewGroup(ArrayList<String> strArrMemberDtlUrl,
            ArrayList<String> strArrMemberDtlDisplayName,
            ArrayList<String> strArrMemberDtlIndex, String strGroupIndex,
            String strGroupDisplayName) {
        FileLogUtils.i(TAG, "createNewGroup groupName:" + strGroupDisplayName + " groupId:" + strGroupIndex);
        
        PersonalGroupDetail pgd = new PersonalGroupDetail();
        
        pgd.setStrGroupIndex(strGroupIndex);
        pgd.setStrGroupDisplayName(strGroupDisplayName);
        
        
        
        // The three member lists are parallel, so entry i of each describes the same member. The
        // loop runs over the URL list's size, so the index and name lists must be at least that
        // long or get() throws IndexOutOfBoundsException.
        for(int i = 0 ; i < strArrMemberDtlUrl.size(); i++){
            GroupMemberDetail gmd = new GroupMemberDetail();
            gmd.setMemberIndex(strArrMemberDtlIndex.get(i));
            
            NameEntry nameEntry = new NameEntry();
            nameEntry.setNameEntryIndex("dslkhdskj");
            nameEntry.setDisplayName(strArrMemberDtlDisplayName.get(i));
            gmd.setMemberName(nameEntry);
            gmd.setMemberDetailUrl(strArrMemberDtlUrl.get(i));
            pgd.addGroupMemberDetail(gmd);
        }
        
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();          
        // User address built as uid@realm; for example, mUID 1001 and mTenantRealm corp give
        // 1001@corp.
        String strAsAddress = userProfile.mUID + "@" + userProfile.mTenantRealm;    
        // Copied to a local so the null check and the call use the same reference.
        HTTPPredefinedGroupReq httpPredefinedGroupReq = mHTTPPredefinedGroupReq;
        if(null != httpPredefinedGroupReq){
            httpPredefinedGroupReq.addPersonalGroup(accessToken, strAsAddress, strGroupIndex, strGroupDisplayName, pgd);
        }
        

    }

    @Override
    public void addPersonalGroupStatusInd(int statusCode, String groupIndex, String groupDisplayName) {
        FileLogUtils.i(TAG, "addPersonalGroupStatusInd statusCode :" + statusCode + " groupId:" + groupIndex);

        // Success is not reported yet: the callback fires only after the refetched group has been
        // stored. Any other status is passed on at once with the group index, and groupDisplayName
        // is not forwarded.
        if(statusCode == 200){
            DeleteDBWithOldGroupInfoBackGroundTask deleteDB = new DeleteDBWithOldGroupInfoBackGroundTask();
            // Positional arguments: [0] is the status as text and [1] is the group index, the
            // order doInBackground reads them in.
            deleteDB.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(statusCode), groupIndex); 
        }else{
            if (null != mPredefinedGroupCreatorback){
                
                mPredefinedGroupCreatorback.addPersonalGroupStatusInd(statusCode, groupIndex);
            }
        }
    }

    @Override
    public void deletePersonalGroupStatusInd(int statusCode, String groupIndex) {
        FileLogUtils.i(TAG, "deletePersonalGroupStatusInd statusCode :" + statusCode + " grName:" + groupIndex);
        
    }
    
    /**
     * Deletes the stored copy of one group, then starts the refetch from this background thread.
     * It has no onPostExecute, so its returned status reaches no one; the outcome arrives later
     * through getPredefinedIndividualGroupStatusInd.
     */
    private class DeleteDBWithOldGroupInfoBackGroundTask extends AsyncTask<String, Integer, Integer> {
              
        protected Integer doInBackground(String... stringsArr) {
            FileLogUtils.d(TAG, "DeleteDBWithOldGroupInfoBackGroundTask");
            String response = stringsArr[0];
            String groupIndex = stringsArr[1];
            ABContactStorage2.deleteExistingGroup(groupIndex);
            getPredefinedIndividualGroup(groupIndex);
            
            return Integer.parseInt(response);
        }
     
    }
    
    /**
     * Parses the refetched XML, replaces the stored groups with the parsed list, and reports the
     * status on the main thread.
     */
    private class UpdateDBWithNewGroupInfoBackGroundTask extends AsyncTask<String, Integer, Integer> {
        /**
         * Kept as a field because onPostExecute, not doInBackground, needs it for the callback.
         */
        private String grNameId = null;
        
        protected Integer doInBackground(String... stringsArr) {
            String response = stringsArr[0];
            String xmlBody = stringsArr[1];
            grNameId = stringsArr[2];
            
            PCCContactDetail pccContactDetail = ABXMLParser.parserXML(xmlBody);
            List<PersonalGroupDetail> personalGroupDetailList = null;
            // If parsing yields null, the stored groups stay as they were, yet onPostExecute still
            // reports the success status.
            if(pccContactDetail != null) {
                
                // Deleting every group before inserting leaves the table holding exactly the
                // groups in this response, not only the one just created.
                ABContactStorage2.deleteAllExistingGroups();
                personalGroupDetailList = pccContactDetail.getPersonalGroupDetailList();
                for(PersonalGroupDetail iterator : personalGroupDetailList){
                    ABContactStorage2.insertGroupToDb(mContext, iterator);
                }
            }
            
            return Integer.parseInt(response);
        }
        
        /**
         * AsyncTask runs this on the main thread, so the callback gets status 200 and the group id
         * there.
         */
        protected void onPostExecute(Integer result){
            FileLogUtils.i(TAG, "UpdateDBWithNewGroupInfoBackGroundTask onPostExecute()");
            
            if(mPredefinedGroupCreatorback != null){
                mPredefinedGroupCreatorback.addPersonalGroupStatusInd(result, grNameId);
            }
        }
    }
    
    /**
     * Requests one group by id; the reply comes back in getPredefinedIndividualGroupStatusInd.
     */
    private void getPredefinedIndividualGroup(String grNameId){
        FileLogUtils.i(TAG, "getPredefinedIndividualGroup grNameId:" + grNameId);
        
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();          
        String strAsAddress = userProfile.mUID + "@" + userProfile.mTenantRealm;    

        // The request may have been released by removeCallback while the background task ran
        HTTPPredefinedGroupReq httpPredefinedGroupReq = mHTTPPredefinedGroupReq;
        if(null != httpPredefinedGroupReq){
            httpPredefinedGroupReq.getPredefinedIndividualGroups(accessToken, strAsAddress, grNameId);
        }
        
    }

    @Override
    public void deleteAllPersonalGroupsStatusInd(int httpStatusCode) {
        FileLogUtils.i(TAG, "deleteAllPersonalGroupsStatusInd statusCode :" + httpStatusCode);

    }

    /**
     * Only logs, because this class never sends the list-all request.
     */
    @Override
    public void getPredefinedGroupStatusInd(int httpStatusCode, String xmlBody) {
        FileLogUtils.i(TAG, "getPredefinedGroupStatusInd statusCode :" + httpStatusCode);
        
        
        
    }

    @Override
    public void getPredefinedIndividualGroupStatusInd(int httpStatusCode,
            String xmlBody, String grNameId) {
        // Positional arguments: [0] is the status text, [1] is the XML body and [2] is the group
        // id, matching the task's reads.
        if(httpStatusCode == 200){
            UpdateDBWithNewGroupInfoBackGroundTask updateDBTask = new UpdateDBWithNewGroupInfoBackGroundTask();
            updateDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(httpStatusCode), xmlBody, grNameId);
        }else{
            if (null != mPredefinedGroupCreatorback){
                
                mPredefinedGroupCreatorback.addPersonalGroupStatusInd(httpStatusCode, grNameId);
            }
        }
    }
}
