/*
 * Hosts the screen where the user records, plays, names, saves and deletes one "voice-signature"
 * greeting for a single line. setupUI creates a CustomGreetingsPresenter, passing it the line id,
 * number and type that newInstance stored in the arguments. The presenter does the storage work
 * and calls back through the CustomGreetingsContract.View methods, chiefly setData, which rebuilds
 * the recorder, title and buttons from the current greetings list. Save and delete clicks, and the
 * initial state from the arguments or setState, all go through processUserAction, which reports UI
 * changes to a NotifyUIUpdate listener. A local broadcast receiver is registered once the view
 * exists and removed in onDestroy; it stops any recording when an incoming call or meeting is
 * announced.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.settings.contract.CustomGreetingsContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.presenter.CustomGreetingsPresenter;
import com.norlerel.edison.settings.ui.activity.SettingsActivity;
import com.norlerel.edison.ui.customviews.GreetingRecorder;
import com.norlerel.edison.util.ThemeUtils;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;

import java.io.File;
import java.util.List;

public class VoicemailRecordingFragment extends Fragment implements CustomGreetingsContract.View {

    public static final String TAG = "VoicemailRecordingFragment";
    private static final String EXTRA_GREETINGS_ID = "extra_id";
    private static final String ARG_LINE_ID = "line_id";
    private static final String ARG_UNFORMATTED_NUMBER = "unformatted_number";
    private static final String ARG_LINE_TYPE = "line_type";

    /**
     * Static, so one listener is shared by every instance of the fragment, and each newInstance
     * call replaces it, including for fragments already created.
     */
    private static GreetingsContract.NotifyUIUpdate mView;
    /**
     * -1 means no state has been chosen yet. setupUI then reads the state from the arguments, so a
     * value set earlier through setState takes precedence.
     */
    private int mState = -1;

    @BindView(R.id.viewRecorder)
    View viewRecorder;
    @BindView(R.id.greetingRecorder)
    GreetingRecorder mGreetingRecorder;
    @BindView(R.id.etTitle)
    EditText etTitle;
    @BindView(R.id.bSave)
    Button mSaveButton;
    @BindView(R.id.bDelete)
    Button mDeleteButton;

    private ProgressDialog mProgressDialog;
    private IncomingCallBroadcastReceiver mBroadcastReceiver;
    /**
     * Set when getRecordingFile rejects the typed title, and cleared when a recording starts or a
     * valid title is accepted. While it is set, setData leaves the title and file alone instead of
     * refilling them from the latest stored greeting.
     */
    private boolean isVoicemailTitleEmpty = false;
    /**
     * Becomes true once the ctvGreetingName action runs and is not reset here. From then on,
     * setData locks the title field and turns off the recorder's record-your-name play mode.
     */
    private boolean mIsRecordYourName;

    private GreetingRecorder.Listener.Recorder mGreetingRecorderListener = new GreetingRecorder.Listener.Recorder() {
        @Override
        public void onRecordingStarted() {
            isVoicemailTitleEmpty = false;
        }

        @Override
        public void onRecordingStopped() {
            // A finished recording is what makes saving possible, so the save button is enabled
            // only here; setData disables it again.
            manipulateSaveButton(true);
        }

        @Override
        public void deleteOldRecordedGreeting() {
            // Removes the stored greeting before a new one replaces it, using the same presenter
            // call as the delete button.
            if (mPresenter != null && mPresenter.getActiveGreeting() != null) {
                Greeting greeting = mPresenter.getActiveGreeting();
                mPresenter.onDeleteGreeting(greeting.getName(), true);
            }

        }

        @Override
        public void onRecordError(String error) {
            showToastMessage(error);
        }

        @Override
        public File getRecordingFile() {
            // Validates the typed title before the presenter turns it into a file; a null return
            // tells the recorder there is no file to record into. For example, "  hello/there  "
            // is trimmed, still contains a slash and is refused with the invalid-name toast. A
            // 250-character title passes, while a 251-character one is refused as too long.
            String fileName = etTitle.getText().toString().trim();
            if (TextUtils.isEmpty(fileName)) {
                isVoicemailTitleEmpty = true;
                showToastMessage(getString(R.string.pref_voicemail_greetings_name_is_empty));
                return null;
            } else if (fileName.contains("/") || fileName.contains("\\")) {
                isVoicemailTitleEmpty = true;
                showToastMessage(getString(R.string.invalid_file_name_warning_msg));
                return null;
            } else if (fileName.length() > 250) {
                isVoicemailTitleEmpty = true;
                showToastMessage(getString(R.string.greetings_file_name_is_too_long_msg));
                return null;
            } else {
                if (!TextUtils.isEmpty(fileName)) {
                    isVoicemailTitleEmpty = false;
                }
            }
            // The presenter can still refuse the name; in that case the generic invalid-name toast
            // is shown and null is returned.
            File f = mPresenter.getRecordingFile(fileName);
            if (f == null) {
                showFilenameEmptyError();
            }
            return f;

        }

        @Override
        public void showFilenameEmptyError() {
            showToastMessage(getString(R.string.pref_voicemail_greetings_name_invalid));
        }

        @Override
        public void onMinDurationProblem() {
            showToastMessage(getString(R.string.pref_voicemail_greetings_min_duration_error));
        }

        @Override
        public void showActiveCallError() {
            showToastMessage(getString(R.string.recrding_not_allowed));
        }
    };

    /**
     * Only playback errors reach the user; the other playback events need no UI change here.
     */
    private GreetingRecorder.Listener.Player mGreetingPlayerListener = new GreetingRecorder.Listener.Player() {
        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackMuted() {

        }

        @Override
        public void onPlaybackUnmuted() {

        }

        @Override
        public void onPlaybackError(String error) {
            showToastMessage(error);
        }
    };

    private CustomGreetingsContract.Presenter mPresenter;

    /**
     * Use this factory method to instantiate the class with argument values
     *
     * @param lineId  line identifier
     * @param number  unformatted number
     * @param lineType line type
     * @param state   state of the fragment
     * @param view    instance of NotifyUIUpdate
     * @return A new instance of fragment VoicemailRecordingFragment.
     */
    public static VoicemailRecordingFragment newInstance(String lineId, String number, String lineType, final int state, GreetingsContract.NotifyUIUpdate view) {
        // State and line details go into the arguments bundle, which the platform keeps across
        // fragment recreation. The listener cannot be put in a bundle, so it is held in the static
        // mView instead.
        Bundle args = new Bundle();
        args.putInt(EXTRA_GREETINGS_ID, state);
        args.putString(ARG_LINE_ID, lineId);
        args.putString(ARG_UNFORMATTED_NUMBER, number);
        args.putString(ARG_LINE_TYPE, lineType);
        VoicemailRecordingFragment fragment = new VoicemailRecordingFragment();
        fragment.setArguments(args);
        mView = view;
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater,
                             @Nullable final ViewGroup container,
                             @Nullable final Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.preference_voicemail_recording, container, false);
        // Binds the annotated fields and the save/delete click handler to the inflated views;
        // nothing may use those fields before this runs.
        ButterKnife.bind(this, root);
        root.setBackgroundColor(ThemeUtils.getColorFromTheme(getActivity(), R.attr.windowBackground));
        return root;
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both calls need the bound views, so they run only after the view has been created.
        setupUI();
        initializeBroadcastReceiver();
    }

    private void setupUI() {
        FileLogUtils.d(TAG, "setupUI()");
        // Runs before processUserAction because the save and delete paths call into mPresenter.
        createPresenter();
        if (mState == -1) {
            mState = getArguments().getInt(EXTRA_GREETINGS_ID);
        }
        processUserAction(mState);
        // Restricts the characters typed into the title to those FileUtils accepts in file names.
        etTitle.setFilters(new InputFilter[]{FileUtils.getFileNameInputFilter()});
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches this fragment as the presenter's view before resume, so any callbacks that
        // resume triggers reach it.
        mPresenter.updateView(this);
        mPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in initializeBroadcastReceiver. The presenter is nulled after
        // destroy, which is why several paths check mPresenter for null.
        LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).unregisterReceiver(mBroadcastReceiver);
        FileLogUtils.d(TAG, "onDestroy()");
        mPresenter.destroy();
        mPresenter = null;
    }

    private void initializeBroadcastReceiver() {
        IntentFilter f = new IntentFilter();
        f.addAction("com.valsaro.uccapp.android.IncomingCallInd");
        f.addAction("com.valsaro.uccapp.android.IncomingMeetingInd");

        // The null check registers the receiver only once per instance, however often
        // onViewCreated runs again for a recreated view.
        if (mBroadcastReceiver == null) {
            mBroadcastReceiver = new IncomingCallBroadcastReceiver();
            LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).registerReceiver(mBroadcastReceiver, f);
        }
    }

    public CustomGreetingsContract.Presenter createPresenter() {
        // Each call builds a fresh presenter, runs create and passes it the line details from the
        // arguments, so the arguments must be set, as newInstance does.
        mPresenter = new CustomGreetingsPresenter(this, getActivity());
        mPresenter.create();
        mPresenter.setLineDetails(getArguments().getString(ARG_LINE_ID), getArguments().getString(ARG_UNFORMATTED_NUMBER), getArguments().getString(ARG_LINE_TYPE));
        return mPresenter;
    }

    /**
     * Sets the state of the fragment, which is processed as the initial user action
     * when the UI is set up.
     *
     * @param state the state to process on setup
     */
    public void setState(int state) {
        this.mState = state;
    }


    /**
     * Only save and delete are wired to clicks. Both are routed by view id into the same
     * dispatcher that handles the initial state.
     */
    @OnClick({R.id.bSave, R.id.bDelete})
    public void onClick(View v) {
        processUserAction(v.getId());
    }


    /**
     * The id is either a clicked view's id or the fragment state, which uses the same view ids as
     * its values.
     */
    private void processUserAction(int id) {
        FileLogUtils.d(TAG, "processUserAction()");
        switch (id) {
            case R.id.bSave:
                // Passes the recorder's current file and its recording and playing flags to the
                // presenter. A false result ends the action with no further UI change.
                boolean status = mPresenter.onSaveClicked(mGreetingRecorder.getRecordingFile(), "voice-signature", mGreetingRecorder.isRecording(), mGreetingRecorder.isPlaying(), etTitle.getText().toString());
                FileLogUtils.d(TAG, "processUserAction(): save status: " + status );
                if (!status) {
                    return;
                }
                // Even when the presenter accepts the save, the recorder is hidden only if
                // recording has stopped and a file exists.
                if (mGreetingRecorder.isRecording() || mGreetingRecorder.getRecordingFile() == null) {
                    showToastMessage(getString(R.string.greeting_toast_file_not_created));
                } else {
                    viewRecorder.setVisibility(View.GONE);
                }
                break;
            case R.id.bDelete:
                // Deleting is refused with a toast while the greeting is playing.
                if(mGreetingRecorder != null && mGreetingRecorder.isPlaying()){
                    showToastMessage(getString(R.string.stop_playing_greeting));
                    return;
                }
                if (mPresenter != null && mPresenter.getActiveGreeting() != null) {
                    Greeting greeting = mPresenter.getActiveGreeting();
                    mPresenter.onDeleteGreeting(greeting.getName(), true);
                }
                break;

            case R.id.bCancel:
                // Cancel is refused while recording or playing. Otherwise the recorder is hidden
                // and the listener receives code 1003.
                if(mGreetingRecorder != null && mGreetingRecorder.isRecording()){
                    showToastMessage(getString(R.string.greeting_toast_cancel_stop_recording));
                    return;
                }
                if(mGreetingRecorder != null && mGreetingRecorder.isPlaying()){
                    showToastMessage(getString(R.string.stop_playing_greeting));
                    return;
                }
                viewRecorder.setVisibility(View.GONE);
                if (mView != null) {
                    mView.notifyUIChange(1003);
                }
                break;

            // Hides the recorder and, when a listener exists, opens the custom greetings screen.
            // The cast requires the host activity to be a SettingsActivity. If the fragment has no
            // presenter, a new one is built here without create or line details.
            case R.id.ctvGreetingCustom:
                FileLogUtils.d(TAG, "processUserAction() R.id.ctvGreetingCustom");
                viewRecorder.setVisibility(View.GONE);
                if (mView != null) {
                    mView.notifyUIChange(1002);
                    FileLogUtils.d(TAG, "mPresenter  :  " + mPresenter);
                    if (mPresenter == null) {
                        mPresenter = new CustomGreetingsPresenter(this, getActivity());
                    }
                    ((SettingsActivity) getActivity()).getNavigator().navigateToVoicemailCustomGreetings(
                            getArguments().getString(ARG_LINE_ID), mPresenter, mView);
                }
                break;

            // Toggles the recorder's visibility, reporting 1000 when it is hidden and 1001 when it
            // is shown.
            case R.id.ctvGreetingName:
                mIsRecordYourName = true;
                if (viewRecorder.getVisibility() == View.VISIBLE) {
                    viewRecorder.setVisibility(View.GONE);
                    if (mView != null) {
                        mView.notifyUIChange(1000);
                    }
                } else {

                    viewRecorder.setVisibility(View.VISIBLE);
                    if (mView != null) {
                        mView.notifyUIChange(1001);
                    }

                }
                break;
        }
    }

    @Override
    public void initializeControls() {
        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_greetings_type_name));
        // The cast above requires the host to implement SettingsContract.View. The recorder's
        // duration limits and over-length message all come from the presenter.
        mGreetingRecorder.setMaxDuration(mPresenter.getMaxGreetingDuration());
        mGreetingRecorder.setMinDuration(mPresenter.getMinimumGreetingDuration(), true);
        mGreetingRecorder.setGreetingLengthExceededMessage(mPresenter.getGreetingLengthExceedMessage());
    }

    @Override
    public void showToastMessage(String message) {
        FileLogUtils.d(TAG, "showToastMessage() message=" + message);
        // Skipped when the fragment is detached or its activity is finishing, because a toast
        // needs a live activity context.
        if ((getActivity() != null) && !getActivity().isFinishing()) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setData(List<Greeting> greetings) {
        // Ignored while recording so a take in progress is not reset. Otherwise the recorder is
        // reset, both listeners are reattached, and both buttons are disabled before the new state
        // is decided.
        if (mGreetingRecorder != null && !mGreetingRecorder.isRecording()) {
            mGreetingRecorder.resetToRecorder();
            mGreetingRecorder.setRecorderListener(mGreetingRecorderListener);
            mGreetingRecorder.setPlayerListener(mGreetingPlayerListener);
            mGreetingRecorder.setMode(GreetingRecorder.Mode.RECORD_OR_PLAY);
            boolean isRecordYourCallExist = false;
            manipulateSaveButton(false);
            manipulateDeleteButton(false);
            if (greetings.size() > 0 && mPresenter != null) {
                // Only the latest voice-signature greeting is loaded; its type is checked again
                // before use.
                Greeting greeting = mPresenter.getLatestGreeting("voice-signature");
                if (greeting != null && greeting.getType().equalsIgnoreCase("voice-signature")) {
                    FileLogUtils.d(TAG, "Latest greeting is: " + greeting.toString());
                    if (mView != null) {
                        mView.notifyUIChange(1004);
                    }
                    viewRecorder.setVisibility(View.VISIBLE);
                    if (!isVoicemailTitleEmpty) {
                        etTitle.setText(greeting.getName());
                        // The stored path must pass the app's file-path check; otherwise
                        // IllegalFilePathException is thrown and the file is not loaded.
                        if (!FileUtils.isValidAppFilePath(greeting.getFilePath())) {
                            throw new IllegalFilePathException("Invalid file path: " + greeting.getFilePath());
                        }
                        File file = new File(greeting.getFilePath());
                        mGreetingRecorder.setAudioRecorderFile(file);
                        mGreetingRecorder.setFile(file);
                        manipulateDeleteButton(true);
                    }
                    if (mIsRecordYourName) {
                        mGreetingRecorder.setPlayRecordYourNameGreetingMode(false);
                        etTitle.setEnabled(false);
                    }
                } else {
                    // No matching greeting: the title is cleared and made editable, and the
                    // recorder is emptied and put in record-your-name play mode, reported as 1005.
                    etTitle.setEnabled(true);
                    etTitle.setText("");
                    mGreetingRecorder.resetToRecorder();
                    mGreetingRecorder.setPlayRecordYourNameGreetingMode(true);
                    mGreetingRecorder.setFile(null);
                    manipulateDeleteButton(false);
                    if (mView != null) {
                        mView.notifyUIChange(1005);
                    }
                }
                // Separately from which greeting is latest, this checks whether any
                // voice-signature greeting exists; if one does, code 1007 is reported after either
                // branch.
                for (Greeting item : greetings) {
                    if (item.getType().equalsIgnoreCase("voice-signature")) {
                        isRecordYourCallExist = true;
                        break;
                    }
                }
            } else {
                // An empty list or a missing presenter gives the same reset as above, reported as
                // 1006 instead.
                etTitle.setText("");
                mGreetingRecorder.resetToRecorder();
                mGreetingRecorder.setFile(null);
                etTitle.setEnabled(true);
                mGreetingRecorder.setPlayRecordYourNameGreetingMode(true);
                manipulateDeleteButton(false);
                if (mView != null) {
                    mView.notifyUIChange(1006);
                }
            }
            if (isRecordYourCallExist && mView != null) {
                mView.notifyUIChange(1007);
            }
        }
    }

    @Override
    public void reset() {
        etTitle.setText("");
        mGreetingRecorder.resetToRecorder();
    }

    @Override
    public void startRecording() {

    }

    @Override
    public int getFragmentRecordContainerViewId() {
        return R.id.voicemailcontent;
    }

    @Override
    public void showProgressDialog(int messageResourceId) {
        FileLogUtils.d(TAG, "showProgressDialog()");
        // One dialog is created lazily and reused. It cannot be cancelled by the back key or an
        // outside touch while the presenter works. Each call replaces the message and shows the
        // dialog only if it is not already visible.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        mProgressDialog.setMessage(getResources().getString(messageResourceId));
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        FileLogUtils.d(TAG, "dismissProgressDialog()");
        // Does nothing if no dialog has been shown yet.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void setMaxProgress(int duration) {

    }

    @Override
    public void showDialogWait(String text) {

    }

    @Override
    public void dismissDialogWait() {

    }

    @Override
    public String getGreetingFileName() {
        return etTitle.getText().toString();
    }

    /**
     * Enables or disables the save button and updates its text colour accordingly.
     *
     * @param isEnable whether the save button is enabled
     */
    private void manipulateSaveButton(boolean isEnable) {
        // An enabled button uses the player text colour and a disabled one is grey, so the colour
        // always matches the state.
        if (null != mSaveButton.getContext()) {
            mSaveButton.setEnabled(isEnable);
            if (isEnable) {
                mSaveButton.setTextColor(ContextCompat.getColor(mSaveButton.getContext(), R.color.player_save_cancel_buttons_text_color));
            } else {
                mSaveButton.setTextColor(ContextCompat.getColor(mSaveButton.getContext(), R.color.grey));
            }
        }
    }

    /**
     * Same enable-and-colour rule as manipulateSaveButton, applied to the delete button.
     */
    private void manipulateDeleteButton(boolean isEnable) {
        if (null != mDeleteButton.getContext()) {
            mDeleteButton.setEnabled(isEnable);
            if (isEnable) {
                mDeleteButton.setTextColor(ContextCompat.getColor(mDeleteButton.getContext(), R.color.player_save_cancel_buttons_text_color));
            } else {
                mDeleteButton.setTextColor(ContextCompat.getColor(mDeleteButton.getContext(), R.color.grey));
            }
        }
    }

    /**
     * Tells the caller whether the recorder may be closed. It returns false with a toast while
     * recording or playing; otherwise it releases the recorder and returns true.
     */
    public boolean handleRecorderVisibility() {
        if (mGreetingRecorder.isRecording()) {
            showToastMessage(getString(R.string.greeting_toast_cancel_stop_recording));
            return false;
        }else if (mGreetingRecorder.isPlaying()) {
            showToastMessage(getString(R.string.stop_playing_greeting));
            return false;
        }
        mGreetingRecorder.releaseRecorder();
        return true;
    }

    /**
     * This will receive the incoming calls and meetings intent call and stop recording if recording
     * is in progress
     */
    private class IncomingCallBroadcastReceiver extends BroadcastReceiver {
        /**
         * Registered only for the incoming call and meeting actions, so any delivery stops an
         * active recording; an idle recorder is left untouched.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            FileLogUtils.d(TAG, "broadcast received " + intent.getAction());
            if (mGreetingRecorder != null && mGreetingRecorder.isRecording()) {
                mGreetingRecorder.stopRecording();
            }
        }
    }
}
