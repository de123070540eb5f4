/*
 * Fetches or deletes all of the user's personal groups on the server and mirrors the result into
 * local storage. The two request methods send through an HTTPPredefinedGroupReq whose listener is
 * this object. The replies return through the listener methods, which hand the storage work to
 * background AsyncTasks. Those tasks rewrite or clear the stored groups and then report the HTTP
 * status to the registered Callback from onPostExecute on the main thread. After removeCallback,
 * both the callback and the request are null, so later requests are skipped and results are
 * dropped.
 */
package com.norlerel.ucc.domain.interactor.uccsdk.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.norlerel.ucc.domain.dataaccess.httppab.HTTPPredefinedGroupReq;
import com.norlerel.ucc.domain.dataaccess.httppab.listener.HTTPPredefinedGroupListener;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.model.PersonalGroupDetail;
import com.norlerel.ucc.domain.dataaccess.httppab.storage.ABContactStorage2;
import com.norlerel.ucc.domain.dataaccess.httppab.xml.ABXMLParser;
import com.norlerel.ucc.domain.executor.Executor;
import com.norlerel.ucc.domain.executor.MainThread;
import com.norlerel.ucc.domain.interactor.base.AbstractInteractor;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.domain.interactor.uccsdk.PredefinedGroupsInteractor;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class PredefinedGroupsInteractorImpl extends AbstractInteractor implements PredefinedGroupsInteractor, HTTPPredefinedGroupListener{

    private static final String TAG = "PredefinedGroupsInteractorImpl";
    
    private Callback mPredefinedGroupsInteractorCallback = null;
    
    private Context mContext = null;

    /**
     * Set in the constructor with this object as listener; null after removeCallback, which the
     * request methods check before sending.
     */
    private HTTPPredefinedGroupReq mHTTPPredefinedGroupReq = null;
    
    public PredefinedGroupsInteractorImpl(Executor threadExecutor,
            MainThread mainThread, Context context) {
        super(threadExecutor, mainThread);
        mContext = context;
        mHTTPPredefinedGroupReq = new HTTPPredefinedGroupReq(mContext);
        mHTTPPredefinedGroupReq.setListener(this);
    }


    @Override
    public void addCallback(Callback callback) {
        mPredefinedGroupsInteractorCallback = callback;
    }

    @Override
    public void removeCallback(Callback callback) {
        mPredefinedGroupsInteractorCallback = null;
        mHTTPPredefinedGroupReq = null;
    }

    
    @Override
    public void getPredefinedGroups() {
        FileLogUtils.i(TAG, "getPredefinedGroups getPCC");
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();          
        // User address built as uid@realm; for example, mUID 1001 and mTenantRealm corp give
        // 1001@corp.
        String strAsAddress = userProfile.mUID + "@" + userProfile.mTenantRealm; 
        if(null != mHTTPPredefinedGroupReq){
            mHTTPPredefinedGroupReq.getPredefinedGroups(accessToken, strAsAddress);
        }
    
    }

    @Override
    public void deletePersonalGroups() {
        FileLogUtils.i(TAG, "deletePersonalGroups");
        String accessToken = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();          
        String strAsAddress = userProfile.mUID + "@" + userProfile.mTenantRealm; 
        if(null != mHTTPPredefinedGroupReq){
            mHTTPPredefinedGroupReq.deletePersonalGroups(accessToken, strAsAddress);
        }
    }

    @Override
    public void getPredefinedGroupStatusInd(int httpStatusCode, String xmlBody) {
        FileLogUtils.i(TAG, "getPredefinedGroupStatusInd");
        // On 200, the parse and database rewrite run off the calling thread and the callback
        // follows in onPostExecute. Any other status skips storage and is reported right away.
        if(httpStatusCode == 200){
            ParseAndUpdateGroupDBBackGroundTask parseAndUpdateGroupDBTask = new ParseAndUpdateGroupDBBackGroundTask();
            // Argument order here is [0] the XML body and [1] the status text, the reverse of the
            // delete task's single-argument form.
            parseAndUpdateGroupDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, xmlBody, String.valueOf(httpStatusCode)); 
        }else{
            if (null != mPredefinedGroupsInteractorCallback){
                
                mPredefinedGroupsInteractorCallback.getPredefinedGroupStatusInd(httpStatusCode);
            }
        }
    }

    @Override
    public void addPersonalGroupStatusInd(int httpStatusCode, String groupIndex, String groupDisplayName) {
        // Only logs, because this class never sends add requests.
        FileLogUtils.i(TAG, "addPersonalGroupStatusInd");
    }
    

    @Override
    public void deletePersonalGroupStatusInd(int httpStatusCode, String groupName) {
        FileLogUtils.i(TAG, "deletePersonalGroupStatusInd");
    }
    
    @Override
    public void run() {

    }

    @Override
    public void deleteAllPersonalGroupsStatusInd(int httpStatusCode) {
        FileLogUtils.i(TAG, "deleteAllPersonalGroupsStatusInd");
        
        // Every status goes to the task; it clears storage only for "200" but reports any status
        // to the callback.
        DeletePersonalGroupsDBBackGroundTask deletePersonalGroupsDBTask = new DeletePersonalGroupsDBBackGroundTask();
        deletePersonalGroupsDBTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, String.valueOf(httpStatusCode));
    }

    @Override
    public void getPredefinedIndividualGroupStatusInd(int httpStatusCode,
            String xmlBody, String grNameId) {

    }
    
    /**
     * Clears all stored groups when the server confirmed the delete, then reports the numeric
     * status on the main thread.
     */
    private class DeletePersonalGroupsDBBackGroundTask extends AsyncTask<String, Integer, Integer> {
        
        protected Integer doInBackground(String... stringsArr) {
            String strHttpStatusCode = stringsArr[0];
            // Compares the text form, so only an exact "200" clears storage; any other status
            // leaves the stored groups untouched.
            if(strHttpStatusCode.equals("200")){
                ABContactStorage2.deleteAllExistingGroups();
            }
            return Integer.parseInt(strHttpStatusCode);
        }
        
        protected void onPostExecute(Integer httpStatusCode){
            if (mPredefinedGroupsInteractorCallback != null){
                mPredefinedGroupsInteractorCallback.deleteAllPersonalGroups(httpStatusCode);
            }
        }
     
    }
    
    private class ParseAndUpdateGroupDBBackGroundTask extends AsyncTask<String, Integer, Integer> {
        
        /**
         * Parses the full group list and, when parsing succeeds, replaces every stored group with
         * it.
         */
        protected Integer doInBackground(String... stringsArr) {
            String xmlBody = stringsArr[0];
            String strHttpStatusCode = stringsArr[1];
            
            PCCContactDetail pccContactDetail = ABXMLParser.parserXML(xmlBody);
            List<PersonalGroupDetail> personalGroupDetailList = null;
            // A null parse result leaves storage unchanged, but onPostExecute still reports the
            // status, which is 200 on this path.
            if(pccContactDetail != null) {
                FileLogUtils.i(TAG, "pccContactDetail : " + pccContactDetail.toString());
                
                // Deleting first makes the table hold exactly the groups in this response, with no
                // leftovers from earlier fetches.
                ABContactStorage2.deleteAllExistingGroups();                
                personalGroupDetailList = pccContactDetail.getPersonalGroupDetailList();
                for(PersonalGroupDetail iterator : personalGroupDetailList){
                    ABContactStorage2.insertGroupToDb(mContext, iterator);
                }
                
            }

            return Integer.parseInt(strHttpStatusCode);
        }
        
        /**
         * The callback gets the numeric status on the main thread; a caller reads the stored
         * groups afterwards to see the result.
         */
        protected void onPostExecute(Integer httpStatusCode){
            FileLogUtils.i(TAG, "ParseAndUpdateGroupDBBackGroundTask onPostExecute : ");
            if (mPredefinedGroupsInteractorCallback != null){
                mPredefinedGroupsInteractorCallback.getPredefinedGroupStatusInd(httpStatusCode);
            }
        }
     
    }
}
