/*
 * Runs the custom voicemail greetings screen, which switches between a list of saved greetings and
 * a recorder panel for recording a new greeting or playing back one from the list. A presenter,
 * either set through setPresenter or taken from the hosting VoicemailRecordingFragment, registers
 * this view, then calls initializeControls and setData. The recorder's listeners and the list
 * adapter's listener call back into the fragment to validate titles, enable Save, assign a
 * greeting to the line or start multi-select deletion. The fragment passes numeric codes to the
 * NotifyUIUpdate callback from newInstance when the screen changes.
 */
package com.norlerel.edison.settings.ui.fragments.voicemail;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.edison.settings.contract.CustomGreetingsContract;
import com.norlerel.edison.settings.contract.SettingsContract;
import com.norlerel.edison.settings.ui.adapter.CustomGreetingsAdapter;
import com.norlerel.edison.ui.customviews.GreetingRecorder;
import com.norlerel.edison.ui.customviews.GreetingRecorder.Listener;
import com.norlerel.edison.util.ThemeUtils;
import com.norlerel.edison.util.multi_select.MultiSelector;
import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.FileUtils;
import com.norlerel.ucc.util.IllegalFilePathException;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;
import com.norlerel.ucc.voicemail.ui.fragment.VoicemailRecordingFragment;

import java.io.File;
import java.util.List;

public class CustomGreetingsFragment extends Fragment implements CustomGreetingsContract.View, GreetingRecorder.Listener {
    public static final String                         TAG                 = "CustomGreetingsFragment";
    /**
     * mAdapter is created in initializeControls and set to null in onDestroy, so every other use
     * checks it for null; viewRecorder is the panel shown in place of the list while recording or
     * playing.
     */
    CustomGreetingsAdapter mAdapter; @BindView(R.id.viewRecorder) View viewRecorder;
    @BindView(R.id.recyclerView
    )
    RecyclerView mRecyclerView;
    @BindView(R.id.create_new_greeting) TextView mCreateNewGreeting;
    @BindView(R.id.bSave) Button mSaveButton;
    @BindView(R.id.bCancel) Button mCancelButton;
    @BindView(R.id.bDelete) Button mDeleteButton;
    @BindView(R.id.etTitle) EditText etTitle;
    @BindView(R.id.greetingRecorder) GreetingRecorder mGreetingRecorder;

    /**
     * Created on the first showProgressDialog call and kept for reuse; dismissProgressDialog hides
     * it but keeps the object.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Must be non-null by onViewCreated, which calls it without a check: either setPresenter
     * supplied it or the hosting recording fragment creates it there.
     */
    private CustomGreetingsContract.Presenter mPresenter;
    /**
     * Assigned only in onCreateOptionsMenu; setData checks it for null, but the click handlers and
     * createNewGreeting use it directly.
     */
    private MenuItem                           menuAdd;
    /**
     * Set by actionModeCallback.onCreateActionMode; updateActionMenu and setData finish it.
     */
    private ActionMode actionMode;
    private static final String LINE_ID = "lineId";
    /**
     * Stored only in this field, not in the arguments bundle, so it holds only what newInstance
     * passed in.
     */
    private GreetingsContract.NotifyUIUpdate   mView;
    /** The greeting showSelectedGreeting opened; Delete deletes it. */
    private Greeting mShownGreeting;

    /**
     * The line id goes into the arguments because adapterListener.onClick reads it back to assign
     * a greeting to this line.
     */
    public static CustomGreetingsFragment newInstance(String lineId, GreetingsContract.NotifyUIUpdate view) {
        CustomGreetingsFragment lineListFragment = new CustomGreetingsFragment();
        Bundle bundle = new Bundle();
        bundle.putString(LINE_ID, lineId);
        lineListFragment.mView = view;
        lineListFragment.setArguments(bundle);
        return lineListFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag onCreateOptionsMenu is never called, and menuAdd stays null.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.preference_voicemail_custom_greetings, container, false);
        // Fills every @BindView field; nothing may touch those views before this call.
        ButterKnife.bind(this, v);

        // Set background color based on theme
        v.setBackgroundColor(ThemeUtils.getColorFromTheme(getActivity(), R.attr.windowBackground));
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Obtain the presenter from the hosting voicemail recording fragment if none was set
        if (mPresenter == null) {
            // Looks up whatever fragment occupies the voicemailcontent container; a presenter is
            // only created when it is a VoicemailRecordingFragment.
            Fragment voicemailContentFragment = getActivity().getFragmentManager().findFragmentById(R.id.voicemailcontent);
            if (voicemailContentFragment != null
                    && voicemailContentFragment instanceof VoicemailRecordingFragment) {
                mPresenter = ((VoicemailRecordingFragment) voicemailContentFragment).createPresenter();
            }
        }

        // Registers this view with the presenter before the title filter is set; onResume repeats
        // the registration.
        mPresenter.updateView(this);

        // The title later becomes a file name through the presenter's getRecordingFile, so typed
        // characters are limited by the file-name filter.
        etTitle.setFilters(new InputFilter[]{FileUtils.getFileNameInputFilter()});
    }

    public void setPresenter(CustomGreetingsContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration comes before resume so that the presenter works with this view when it
        // resumes.
        mPresenter.updateView(this);
        mPresenter.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdapter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.settings_voicemail_custom_greetings, menu);
        menuAdd = menu.findItem(R.id.menuAdd);

        // Greetings are capped at six: with 6 or more items the add item is tinted gray and
        // disabled. setData applies the same limit again each time new data arrives.
        if (mAdapter != null && mAdapter.getItemCount() >= 6) {
            menuAdd.getIcon().setTint(getContext().getResources().getColor(R.color.button_tint_disabled));
            menuAdd.setEnabled(false);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menuAdd:
                createNewGreeting();
                break;
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
        }
        // Both handled ids still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

    @OnClick({R.id.bSave, R.id.bCancel, R.id.bDelete, R.id.create_new_greeting})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bCancel:
                // Cancel is refused with a toast while recording or playing, so the recorder panel
                // stays open until the user stops it.
                if (mGreetingRecorder != null && mGreetingRecorder.isRecording()) {
                    showToastMessage(getString(R.string.greeting_toast_cancel_stop_recording));
                    return;
                }
                if (mGreetingRecorder != null && mGreetingRecorder.isPlaying()) {
                    showToastMessage(getString(R.string.stop_playing_greeting));
                    return;
                }
                ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_custom_greetings_title));
                mRecyclerView.setVisibility(View.VISIBLE);
                viewRecorder.setVisibility(View.GONE);
                menuAdd.setVisible(true);
                if (mAdapter != null && mAdapter.getItemCount() > 0) {
                    mCreateNewGreeting.setVisibility(View.GONE);
                } else {
                    mCreateNewGreeting.setVisibility(View.VISIBLE);
                }
                if (mView != null) {
                    // Sends code 1002, the same code createNewGreeting sends.
                    mView.notifyUIChange(1002);
                }
                break;
            case R.id.bDelete:
                // Delete is refused only while playing here; a recording in progress is caught by
                // handleRecorderVisibility after the delete request.
                if (mGreetingRecorder != null && mGreetingRecorder.isPlaying()) {
                    showToastMessage(getString(R.string.stop_playing_greeting));
                    return;
                }
                // Deletes by the name of the greeting opened by showSelectedGreeting;
                // mShownGreeting is not cleared afterwards.
                if (mPresenter != null && mShownGreeting != null) {
                    mPresenter.onDeleteGreeting(mShownGreeting.getName(), true);
                }
                handleRecorderVisibility();
                break;
            case R.id.bSave:
                final String title = etTitle.getText().toString();

                // Check if custom file name is valid
                if (!mPresenter.onSaveClicked(mGreetingRecorder.getRecordingFile(),
                        "normal-greeting",
                        mGreetingRecorder.isRecording(),
                        mGreetingRecorder.isPlaying(),
                        title)) {
                    return;
                }

                // Even after the presenter accepts, the panel closes only when recording has
                // stopped and the recorder has a file; otherwise the "file not created" toast is
                // shown.
                if (!mGreetingRecorder.isRecording() && mGreetingRecorder.getRecordingFile() != null) {
                    ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_custom_greetings_title));
                    mRecyclerView.setVisibility(View.VISIBLE);
                    viewRecorder.setVisibility(View.GONE);
                    menuAdd.setVisible(true);
                    if (mView != null) {
                        // Sends code 1005 only on this successful save path.
                        mView.notifyUIChange(1005);
                    }
                } else {
                    showToastMessage(getString(R.string.greeting_toast_file_not_created));
                }
                break;
            case R.id.create_new_greeting:
                createNewGreeting();
                break;
        }
    }

    /**
     * Acts only while the list is visible, so the menu item or the prompt does nothing while the
     * recorder is already open. Save starts disabled and is enabled by
     * listenerRecorder.onRecordingStopped.
     */
    private void createNewGreeting() {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_custom_record_greetings_title));
            etTitle.setText("");
            etTitle.setEnabled(true);
            mRecyclerView.setVisibility(View.GONE);
            viewRecorder.setVisibility(View.VISIBLE);
            // The recorder is reset before its listeners and mode are set, so a new session does
            // not reuse the previous one's state.
            mGreetingRecorder.resetToRecorder();
            mGreetingRecorder.setRecorderListener(listenerRecorder);
            mGreetingRecorder.setPlayerListener(mGreetingPlayerListener);
            mGreetingRecorder.setMode(GreetingRecorder.Mode.RECORD_AND_PLAY);
            menuAdd.setVisible(false);
            mCreateNewGreeting.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.VISIBLE);
            mCancelButton.setVisibility(View.VISIBLE);
            mDeleteButton.setVisibility(View.GONE);
            manipulateSaveButton(false);
            if (mView != null) {
                mView.notifyUIChange(1002);
            }
        }
    }

    /**
     * Opens a saved greeting read-only: PLAY mode, a disabled title field and only the Delete
     * button. The path must pass FileUtils.isValidAppFilePath; otherwise IllegalFilePathException
     * is thrown before the recorder or mShownGreeting receives the file.
     */
    private void showSelectedGreeting(Greeting greeting) {
        if (mRecyclerView.getVisibility() == View.VISIBLE) {
            mRecyclerView.setVisibility(View.GONE);
            viewRecorder.setVisibility(View.VISIBLE);
            mGreetingRecorder.resetToRecorder();
            mGreetingRecorder.setRecorderListener(listenerRecorder);
            mGreetingRecorder.setPlayerListener(mGreetingPlayerListener);
            mGreetingRecorder.setMode(GreetingRecorder.Mode.PLAY);
            File file = new File(greeting.getFilePath());
            if (!FileUtils.isValidAppFilePath(file)) {
                throw new IllegalFilePathException("Illegal file path: " + file.getAbsolutePath());
            }
            mGreetingRecorder.setAudioRecorderFile(file);
            mGreetingRecorder.setFile(file);
            // Remembered so that the Delete button knows which greeting to remove.
            mShownGreeting = greeting;
            etTitle.setText(greeting.getName());
            etTitle.setEnabled(false);
            menuAdd.setVisible(false);
            mCreateNewGreeting.setVisibility(View.GONE);
            mSaveButton.setVisibility(View.GONE);
            mCancelButton.setVisibility(View.GONE);
            mDeleteButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new adapter on each call and attaches adapterListener. If the view was not bound,
     * it falls back to looking up the RecyclerView in the activity. It then copies the presenter's
     * duration limits and over-length message into the recorder.
     */
    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        setHasOptionsMenu(true);

        ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_custom_greetings_title));

        //set adapter
        mAdapter = new CustomGreetingsAdapter();
        mAdapter.setListener(adapterListener);

        //set recycler view
        if (mRecyclerView == null) {
            mRecyclerView = (RecyclerView) getActivity().findViewById(R.id.recyclerView);
        }

        if (mRecyclerView != null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            layoutManager.setAutoMeasureEnabled(false);
            mRecyclerView.setLayoutManager(layoutManager);
            mRecyclerView.setHasFixedSize(true);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
        // These values bound what GreetingRecorder accepts: the maximum sets its progress range
        // and the minimum triggers onMinDurationProblem.
        setMaxProgress(mPresenter.getMaxGreetingDuration());
        setMinCustomGreetingDuration(mPresenter.getMinimumGreetingDuration());
        setGreetingLengthExceededMessage(mPresenter.getGreetingLengthExceedMessage());
    }

    @Override
    public void showToastMessage(String msg) {
        // Skipped when the fragment is not attached, since Toast needs a context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void setMaxProgress(int progress) {
        FileLogUtils.d(TAG, "setMaxProgress() maxProgress="+progress);
        mGreetingRecorder.setMaxDuration(progress);
    }

    public void setMinCustomGreetingDuration(int minDuration) {
        FileLogUtils.d(TAG, "setMinCustomGreetingDuration() minDuration="+minDuration);
        mGreetingRecorder.setMinDuration(minDuration, true);
    }
    public void setGreetingLengthExceededMessage(String text) {
        mGreetingRecorder.setGreetingLengthExceededMessage(text);
    }

    @Override
    public void reset() {
        // Only delegates to the presenter's dataRefresh.
        mPresenter.dataRefresh();
    }

    @Override
    public void startRecording() {
    }

    @Override
    public void showDialogWait(String message) {
    }

    @Override
    public void showProgressDialog(int message) {
        FileLogUtils.d(TAG, "showProgressDialog()");

        // The dialog cannot be cancelled by back or an outside touch, so only
        // dismissProgressDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        // The argument is a string resource id, not text; a second call while showing only
        // replaces the message.
        mProgressDialog.setMessage(getResources().getString(message));

        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void dismissProgressDialog() {
        FileLogUtils.d(TAG, "dismissProgressDialog()");

        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void dismissDialogWait() {

    }

    @Override
    public int getFragmentRecordContainerViewId() {
        // Returns 0 because this screen has no separate record container.
        return 0;
    }

    @Override
    public String getGreetingFileName() {
        // Returns the raw title without trimming, unlike listenerRecorder.getRecordingFile, which
        // trims it.
        return etTitle.getText().toString();
    }

    @Override
    public void setData(List<Greeting> data) {
        // A null list is logged as a count of 0 and then treated like an empty one.
        FileLogUtils.d(TAG, "setData(): count: " + (data != null ? data.size() : 0));
        etTitle.setEnabled(true);
        if (mAdapter != null && data != null) {
            // Highlights the presenter's latest "normal-greeting" only if its type matches
            // case-insensitively; otherwise it passes -1L as the selected id.
            final Greeting latestGreeting = mPresenter.getLatestGreeting(
                    "normal-greeting");
            if (latestGreeting != null
                    && latestGreeting.getType().equalsIgnoreCase("normal-greeting")) {
                mAdapter.setSelectedGreetingId(latestGreeting.getId());
            } else {
                mAdapter.setSelectedGreetingId(-1L);
            }

            // Clears and disables multi-select and finishes any action mode, so a refreshed list
            // starts with nothing selected.
            mAdapter.getMultiSelector().clear();
            mAdapter.getMultiSelector().setEnabled(false);

            if (actionMode != null) {
                actionMode.finish();
            }
            // The adapter receives the presenter's filtered normal greetings, while the menu limit
            // below counts the data argument.
            mAdapter.setData(mPresenter.filterNormalGreetings());
            mAdapter.notifyDataSetChanged();
        }
        // With 6 or more greetings, add is disabled and tinted gray; with 1 to 5 it is enabled and
        // black; with none or null the prompt appears and add is enabled.
        if (data != null && data.size() > 0) {
            mCreateNewGreeting.setVisibility(View.GONE);
            if (menuAdd != null) {
                if (data.size() >= 6) {
                    // The tint needs a context and is skipped when detached, but the enabled state
                    // is still updated.
                    if (getContext() != null) {
                        menuAdd.getIcon().setTint(getContext().getResources().getColor(R.color.button_tint_disabled));
                    }
                    menuAdd.setEnabled(false);
                } else {
                    if (getContext() != null) {
                        menuAdd.getIcon().setTint(getContext().getResources().getColor(R.color.black));
                    }
                    menuAdd.setEnabled(true);
                }
            }
        } else {
            mCreateNewGreeting.setVisibility(View.VISIBLE);
            if (menuAdd != null) {
                if (getContext() != null) {
                    menuAdd.getIcon().setTint(getContext().getResources().getColor(R.color.black));
                }
                menuAdd.setEnabled(true);
            }
        }

    }

    /**
     * Routes list interaction: a click on a greeting opens it, a tap assigns or toggles, and a
     * long press starts multi-select.
     */
    private CustomGreetingsAdapter.Listener adapterListener = new CustomGreetingsAdapter.Listener() {
        @Override
        public void showGreeting(Greeting greeting) {
            FileLogUtils.d(TAG, "showGreeting(), Greeting clicked: " + greeting.toString());
            showSelectedGreeting(greeting);
        }

        @Override
        public void onClick(int position) {
            // In multi-select mode a tap toggles the row; otherwise it asks the presenter to
            // assign the greeting at that position to the line id from the arguments.
            if (mAdapter.getMultiSelector().isEnabled()) {
                mAdapter.getMultiSelector().toggle(position);
                updateActionMenu();
            } else {
                mPresenter.onAssignClicked(getArguments().getString(LINE_ID), position);
            }
        }

        @Override
        public boolean onLongClick(int position) {
            // The first long press enables selection and starts the action mode, which sets
            // actionMode through onCreateActionMode before the toggle below uses it.
            if (!mAdapter.getMultiSelector().isEnabled()) {
                mAdapter.getMultiSelector().setEnabled(true);
                getActivity().startActionMode(actionModeCallback);
            }

            mAdapter.getMultiSelector().toggle(position);
            updateActionMenu();
            return false;
        }

        @Override
        public MultiSelector getMultiSelector() {
            return mAdapter.getMultiSelector();
        }

        // The action mode's title shows the selected count; after selecting two rows it reads "2",
        // and deselecting both finishes the mode.
        private void updateActionMenu() {
            if (mAdapter.getMultiSelector().getCount() == 0) {
                actionMode.finish();
            } else {
                actionMode.setTitle("" + mAdapter.getMultiSelector().getCount());
            }
        }
    };

    /**
     * Does nothing when detached; otherwise enables or disables Save and switches its text between
     * the normal color and grey.
     */
    private void manipulateSaveButton(boolean enable) {
        if (getContext() != null) {
            mSaveButton.setEnabled(enable);
            if (enable) {
                mSaveButton.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.player_save_cancel_buttons_text_color));
            } else {
                mSaveButton.setTextColor(
                        ContextCompat.getColor(getContext(), R.color.grey));
            }
        }
    }

    /**
     * Only playback errors are reported to the user, as a toast; the other events are ignored.
     */
    private Listener.Player mGreetingPlayerListener = new Listener.Player() {
        @Override
        public void onPlaybackStarted() {

        }

        @Override
        public void onPlaybackPaused() {

        }

        @Override
        public void onPlaybackError(String errorMessage) {
            showToastMessage(errorMessage);
        }

        @Override
        public void onPlaybackMuted() {

        }

        @Override
        public void onPlaybackUnmuted() {

        }
    };

    /**
     * Supplies the file to record into and reports recorder problems as toasts.
     */
    private Listener.Recorder listenerRecorder = new Listener.Recorder() {
        @Override
        public File getRecordingFile() {
            // Checks run in order: empty after trimming, then '/' or '\\', then over 250
            // characters. For example, "  " gives the empty-name toast, and a 251-character title
            // gives the too-long toast; each returns null.
            final String title = etTitle.getText().toString().trim();

            // Check if title is empty
            if (TextUtils.isEmpty(title)) {
                showToastMessage(getString(R.string.pref_voicemail_greetings_name_is_empty));
                return null;
            }

            // Check if title contains '/', '\'
            if (title.contains("/") || title.contains("\\")) {
                showToastMessage(getString(R.string.invalid_file_name_warning_msg));
                return null;
            }

            // Check if title is too long (>250 symbols)
            if (title.length() > 250) {
                showToastMessage(getString(R.string.greetings_file_name_is_too_long_msg));
                return null;
            }

            // Title is valid, try to create recording file
            File recordingFile = mPresenter.getRecordingFile(title);

            // A null from the presenter means the name was rejected there, and the "invalid name"
            // toast is shown.
            if (recordingFile == null) {
                // Display toast notification with "Invalid File Name" message
                showFilenameEmptyError();
            }

            return recordingFile;
        }

        @Override
        public void deleteOldRecordedGreeting() {
        }

        @Override
        public void showFilenameEmptyError() {
            showToastMessage(getString(R.string.pref_voicemail_greetings_name_invalid));
        }

        @Override
        public void onRecordingStarted() {

        }

        @Override
        public void onMinDurationProblem() {
            showToastMessage(getString(R.string.pref_voicemail_greetings_min_duration_error));
        }

        @Override
        public void onRecordingStopped() {
            // The counterpart of the manipulateSaveButton(false) call in createNewGreeting: Save
            // becomes usable once a take exists.
            manipulateSaveButton(true);
        }
        @Override
        public void showActiveCallError() {
            showToastMessage(getString(R.string.recrding_not_allowed));
        }
        @Override
        public void onRecordError(String message) {
            showToastMessage(message);
        }
    };
    /**
     * Drives the contextual bar for deleting several greetings at once.
     */
    private ActionMode.Callback actionModeCallback  = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionMode = mode;
            MenuInflater menuInflater = mode.getMenuInflater();
            menuInflater.inflate(R.menu.action_menu_custom_greetings, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returns false because the menu is fully built in onCreateActionMode and needs no
            // update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menuDelete:
                    // Hands the whole selection to the presenter; the mode is not finished here,
                    // and setData finishes it when the list refreshes.
                    mPresenter.onDeleteClicked(mAdapter.getMultiSelector());
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Turns selection mode off but keeps the selected positions; setData clears them.
            mAdapter.getMultiSelector().setEnabled(false);
        }
    };

    /**
     * Leaves the recorder panel the same way Cancel does, but without notifying mView. It refuses
     * while recording or playing, and does nothing when the panel is already hidden.
     */
    public void handleRecorderVisibility() {
        if (mGreetingRecorder.isRecording()) {
            showToastMessage(getString(R.string.greeting_toast_cancel_stop_recording));
            return;
        }
        if (mGreetingRecorder.isPlaying()) {
            showToastMessage(getString(R.string.stop_playing_greeting));
            return;

        }
        if (viewRecorder.getVisibility() == View.VISIBLE) {
            ((SettingsContract.View) getActivity()).getToolBar().setTitle(getString(R.string.pref_voicemail_custom_greetings_title));
            mRecyclerView.setVisibility(View.VISIBLE);
            viewRecorder.setVisibility(View.GONE);
            menuAdd.setVisible(true);
            if (mAdapter != null && mAdapter.getItemCount() > 0) {
                mCreateNewGreeting.setVisibility(View.GONE);
            } else {
                mCreateNewGreeting.setVisibility(View.VISIBLE);
            }

        }
    }
    /**
     * Lets callers check whether the recorder panel is open, for example before handling back.
     */
    public int getRecorderVisibility() {
        return viewRecorder.getVisibility();
    }

    /**
     * Only passes code 1008 to the callback; the fragment's own views are not changed.
     */
    public void handleBackKey() {
        if (mView != null) {
            mView.notifyUIChange(1008);
        }
    }
}
