/*
 * Drives the screen where a recorded greeting is assigned to one of the user's lines.
 * setGreetingId asks DataManager for the greeting, and onDataLoaded stores it and builds the line
 * list from the user's CWL data plus one row for the user's email. Alongside, it keeps a copy of
 * each line as its original state. On save, each line the user has newly switched on gets a copy
 * of the recording named after the line id, and that copy is uploaded through the repository. The
 * insert callbacks then record the database id from a content URI and store a remote URI as the
 * resource URL; on the uploaded notice they close the screen.
 */
package com.norlerel.ucc.voicemail.presenter;

import android.text.TextUtils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.BaseModel;
import com.norlerel.ucc.data.model.DataType;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.data.source.DataManager;
import com.norlerel.ucc.data.source.repository.GreetingsRepository;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.contracts.AssignGreetingsContract;
import com.norlerel.ucc.voicemail.model.Line;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AssignGreetingPresenter implements AssignGreetingsContract.Presenter,
        BaseDataSource.GetCallback, BaseDataSource.InsertCallback,
        BaseDataSource.DataObserverCallback {

    private static final String TAG = "AssignGreetingPresenter";
    /**
     * Joins the line id and the original file name in the name of a per-line copy; for example,
     * line +15551234567 with greeting.wav gives +15551234567_greeting.wav.
     */
    private static final String SEPARATOR = "_";

    private AssignGreetingsContract.View mView;
    private GreetingsRepository mRepository;
    /**
     * Greeting loaded through setGreetingId. It stays null until onDataLoaded runs and is edited
     * in place during save.
     */
    private Greeting mGreeting;
    /**
     * Snapshot of the lines as first shown, in the same order as the list given to the view, so
     * save can compare each line with its starting state by position.
     */
    private List<Line> mOriginalLines;

    public AssignGreetingPresenter(AssignGreetingsContract.View view) {
        this.mView = view;
        mRepository = GreetingsRepository.getInstance();
    }

    @Override
    public void create() {
        FileLogUtils.d(TAG, "stop()");

        if (mView != null) {
            mView.initializeControls();
        }
    }

    @Override
    public void resume() {
        FileLogUtils.d(TAG, "resume()");
        // Greeting changes are observed only while the screen is resumed; pause removes this same
        // observer.
        if (mRepository != null && mView != null) {
            mRepository.registerDataObserver(mView.getContext(),
                    DataType.GREETING, this);
        }
    }

    @Override
    public void pause() {
        FileLogUtils.d(TAG, "pause()");
        if (mRepository != null && mView != null) {
            mRepository.unregisterDataObserver(mView.getContext(),
                    DataType.GREETING, this);
        }
    }

    @Override
    public void stop() {
        FileLogUtils.d(TAG, "stop()");
    }

    /**
     * After the view and repository are dropped, callbacks that check the view for null skip their
     * UI work.
     */
    @Override
    public void destroy() {
        FileLogUtils.d(TAG, "destroy()");
        mRepository = null;
        mView = null;
    }

    /**
     * errorId is a string resource id; it is resolved against the view's context, logged and shown
     * as a toast.
     */
    @Override
    public void onError(int errorId) {
        if (mView != null) {
            String errorText = mView.getContext().getString(errorId);
            FileLogUtils.e(TAG, "onError(): " + errorText);

            mView.showToastMessage(errorText);
        }
    }

    @Override
    public void onInfo(int infoId) {
        if (mView != null) {
            String infoText = mView.getContext().getString(infoId);
            FileLogUtils.i(TAG, "onInfo(): " + infoText);

            mView.showToastMessage(infoText);
        }
    }

    @Override
    public void setGreetingId(long id) {
        FileLogUtils.d(TAG, "setGreetingId(): ID: " + id);

        // The result arrives through onDataLoaded or onDataNotAvailable, because this presenter is
        // passed as the GetCallback.
        DataManager.getInstance().get(mView.getContext(), DataType.GREETING,
                id, false, this);
    }

    @Override
    public void onMenuSave() {
        if (mView == null) {
            FileLogUtils.e(TAG, "onMenuSave(): view is NULL");
            return;
        }
        // Save needs a loaded greeting whose file still exists on disk, because each new
        // assignment copies that file.
        if (mGreeting == null || TextUtils.isEmpty(mGreeting.getFilePath())) {
            FileLogUtils.e(TAG, "onMenuSave(): No greeting file");
            return;
        }
        if (!new File(mGreeting.getFilePath()).exists()) {
            FileLogUtils.e(TAG, "onMenuSave(): File does not exist on path: " + mGreeting.getFilePath());
            return;
        }
   
        // The view's lines must match mOriginalLines in order and count, since each original line
        // is looked up by the new line's index.
        List<Line> newLines = mView.getLines();
        // The path is read before the loop because setFilePath below replaces it with the copy's
        // path, and later copies must still come from the original recording.
        String originalFilePath = mGreeting.getFilePath();
       
        // first handle the lines with a new assignment:
        // update the line of the greeting and upload a copy of the recording
        for (Line newLine : newLines) {
            Line origLine = mOriginalLines.get(newLines.indexOf(newLine));
            FileLogUtils.d(TAG, "onMenuSave(): line original " + origLine.getTitle());

            // A line counts as newly assigned when it is on now, was off at load, and is not
            // already the greeting's line; for example, a line the user ticked while the
            // greeting's line id is empty qualifies.
            if ( (newLine.isAssigned()) && !(origLine.isAssigned()) &&
                 (TextUtils.isEmpty(mGreeting.getLineId()) ||
                 		!mGreeting.getLineId().equalsIgnoreCase(newLine.getLineId())) )  {

                mGreeting.setLineType(newLine.getTitle());
                mGreeting.setLineId(newLine.getLineId());

                // make a copy of the record file in the same folder
                String copyOfRecordFile =
                        createGreetingRecordCopy(originalFilePath, mGreeting.getLineId());
                if (!TextUtils.isEmpty(copyOfRecordFile)) {
                    mGreeting.setFilePath(copyOfRecordFile);
                    // The copy has no remote location yet; onInsertSuccess stores one when the
                    // returned URI is not a local greetings path.
                    mGreeting.setResourceUrl(null);
                    uploadGreeting(mGreeting);
                }
            }
        }
        
        // This second pass only logs each line that went from assigned to unassigned.
        for (Line newLine : newLines) {
            FileLogUtils.e(TAG, "onMenuSave(): check what lines are unassigned: ");
            
            Line origLine = mOriginalLines.get(newLines.indexOf(newLine));
            // check what lines are unassigned
            if (!newLine.isAssigned() && origLine.isAssigned()) {
            	String id = ((newLine.getLineId() != null) ? newLine.getLineId() : "null");

                FileLogUtils.e(TAG, "onMenuSave(): check what lines are unassigned: "
                		+ "(!line.isAssigned() && origLine.isAssigned()) -- "
                		+ "lineInfo " + id);
            }
        }
    }

    private String createGreetingRecordCopy(String filePath, String lineId) {
        String copyOfRecordFile = null;
        String filename = null;
        String folderPath = null;
        if (!TextUtils.isEmpty(filePath)) {
            int indexOfSlash = filePath.lastIndexOf('/');
            if (indexOfSlash > 0) {
                filename = filePath.substring(indexOfSlash + 1);
            }
            // Keeps everything up to and including the last slash; with no slash, lastIndexOf
            // gives -1 and the folder part is empty.
            folderPath = filePath.substring(0, filePath.
                    lastIndexOf('/') + 1);
        }

        try {
            copyOfRecordFile = FileUtils.copyFileUsingStream(
                    new File(filePath),
                    new File(folderPath + lineId + SEPARATOR + filename));
        } catch (Exception e) {
            FileLogUtils.e(TAG, "createGreetingRecordCopy() " + e);
        }
        return copyOfRecordFile;
    }

    /**
     * Shows a progress dialog that the insert callbacks dismiss, then writes the greeting to both
     * the local and the remote source with this presenter as the callback.
     */
    private void uploadGreeting(Greeting greeting) {
        if (mView != null) {
            mView.showProgressDialog(R.string.greeting_uploading);
        }

        if (mView != null) {
            mRepository.insertOrUpdate(
                    mView.getContext(), greeting, BaseDataSource.DataSource.BOTH, this);
        }
    }

    /**
     * Builds the rows for the view and the mOriginalLines snapshot together; it reads mGreeting,
     * so it runs from onDataLoaded.
     */
    private void loadLinesData() {

        FileLogUtils.d(TAG, "loadLinesData()");

        UserProfile user = PersistenceManager.getInstance().getUserProfile();
        if (user == null) return;

        List<CWLData> cwlData = ProfileRepositoryInteractor.getInstance(mView.getActivity()).getLinesFromCWL(user.getmEmail());
        mOriginalLines = new ArrayList<>();
        final List<Line> lines = new ArrayList<>();
        for (CWLData data : cwlData) {
            if (!TextUtils.isEmpty(data.getLine())) {
                // Digits are pulled from the line URI; the subtitle shows them in formatted form,
                // while the id uses the digits.
                String onlyNumber = Utils.Number.extractOnlyNumberFromUri(data.getLine());
            	 String mUSNumber = Utils.getFormattedUSNumber(onlyNumber);
                final Line line = new Line();
                // A missing name, or the text "null", falls back to the title CWL.
                line.setTitle(!TextUtils.isEmpty(data.getName()) && !data.getName().equals("null") ? data.getName() : "CWL");
                line.setSubtitle(mUSNumber);

                // Entries whose URI yields no digits are skipped, so they appear in neither list.
                if (!TextUtils.isEmpty(onlyNumber)) {
                    // fill the line id with number E.164
                    if (onlyNumber.startsWith("1") && onlyNumber.length() == 11) {
                    	line.setLineId("+" + onlyNumber);
                    } else {
                        line.setLineId(onlyNumber);
                    }

                    // greeting is assigned to that line
                    if (!TextUtils.isEmpty(mGreeting.getLineId()) &&
                            Utils.Number.extractOnlyNumberFromUri(mGreeting.getLineId()).equalsIgnoreCase(onlyNumber)) {
                        line.setAssigned(true);
                    }
                    // The enabled flag from the CWL data decides whether the row's assign option
                    // can be used.
                    line.setEnabled(data.getEnabled());

                    lines.add(line);
                    // The copy is taken before the user can edit the row, which freezes its
                    // starting assigned state for the comparison on save.
                    mOriginalLines.add(line.copy());
                }
            }
        }
        FileLogUtils.d(TAG, "mLines: " + mOriginalLines.toString());

        //UID handling
        String uid = CDBUserProfileDataInteractor.getInstance(mView.getActivity()).getTUIDFromCDBUserProfileDataTable(user.getmEmail());
        if (!TextUtils.isEmpty(user.getmEmail())) {
            Line line = new Line();
            line.setTitle(Line.UID);
            line.setSubtitle(user.getmEmail());
            line.setLineId(uid);

            // greeting is assigned to that line
            if (!TextUtils.isEmpty(mGreeting.getLineId())
            			&& 
            		(mGreeting.getLineId().equalsIgnoreCase(user.getmEmail()) ||
                     mGreeting.getLineId().equalsIgnoreCase(uid))) {
                line.setAssigned(true);
            }

            lines.add(line);
            mOriginalLines.add(line.copy());
        }

        //init ui
        if (mView != null) {
            mView.setData(lines);
        }


    }

    @Override
    public void onDataNotAvailable(DataType type) {
        FileLogUtils.d(TAG, "onDataNotAvailable(): data type: " + type);
        if (mView != null) {
            mView.setFileName("Error: No file");
        }
    }

    @Override
    public void onDataLoaded(BaseModel data) {
        // The cast relies on DataManager answering a GREETING request with a Greeting.
        mGreeting = (Greeting) data;
        FileLogUtils.d(TAG, "onDataLoaded(): " + mGreeting);
        if (mView != null) {
            mView.setFileName(mGreeting.getName());
            loadLinesData();
        }
    }

    @Override
    public void onInsertSuccess(DataType type, BaseDataSource.DataSource dataSource, String uri) {
        FileLogUtils.d(TAG, "onInsertSuccess(): URI: " + uri);
        // Only the uploaded notice closes the screen; the id and URL handling below still runs for
        // every type.
        if (type == DataType.GREETING_UPLOADED) {
            onInfo(R.string.greeting_toast_uploaded);
            if (mView != null) {
                mView.dismissProgressDialog();
                mView.getActivity().onBackPressed();
            }
        }

        // take the greeting DB id from the content URI
        if (uri.startsWith("content://")) {
            // For a URI ending in /42, the trailing segment 42 becomes the greeting's database id.
            String id = uri.substring(uri.lastIndexOf('/') + 1);
            if (!TextUtils.isEmpty(id)) {
                int recordingId = Integer.valueOf(id);
                mGreeting.setId(recordingId);
            }
        }
        // A URI outside the internal greetings folder is taken as the remote location and written
        // back to the repository with no callback.
        if (!uri.contains(FileUtils.getVoicemailGreetingsInternalFolder().getAbsolutePath())) {
            // not a local file, so store it as the resource url
            mGreeting.setResourceUrl(uri);
            if (mView != null && mView.getContext() != null) {
                mRepository.update(mView.getContext(), mGreeting, null);
            }
        }
    }

    @Override
    public void onInsertFailed(DataType type) {
        FileLogUtils.e(TAG, "onInsertFailed()");
        if (mView != null) {
            // The screen stays open after a failed insert; only the progress dialog is closed.
            mView.dismissProgressDialog();
        }
    }

    @Override
    public void notifyDataSetChanged(DataType dataType) {

        // Changes reported by the registered observer are only logged; the line list is not
        // rebuilt.
        FileLogUtils.d(TAG, "notifyDataSetChanged(): data type: " + (dataType != null ? dataType.name() : null));

    }
}
