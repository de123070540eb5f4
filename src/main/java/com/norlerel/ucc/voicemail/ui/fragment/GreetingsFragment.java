/*
 * Hosts the voicemail greetings screen as the view half of a presenter pair: a list of saved
 * greetings with play, assign and delete actions, a search box that filters that list, and a
 * recording panel with a title field and a greeting-type choice. The presenter is created in
 * setupUI and receives resume, pause and destroy from the matching lifecycle callbacks. User
 * actions go from the adapter, the recording view and the search box into this fragment, which
 * forwards them to the presenter. The presenter calls back through the contract methods to refresh
 * the list, drive the recording panel and show toasts.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;
import com.norlerel.ucc.voicemail.contracts.GreetingsContract;
import com.norlerel.ucc.voicemail.presenter.GreetingsPresenter;
import com.norlerel.ucc.voicemail.ui.adapter.GreetingsAdapter;
import com.norlerel.ucc.voicemail.ui.view.RecordGreetingView;

import java.util.List;

public class GreetingsFragment extends BaseFragment implements GreetingsContract.View, GreetingsAdapter.OnClickListener,
        RecordGreetingView.OnClickListener, SearchView.OnQueryTextListener {
    public static final String TAG = "GreetingsFragment";
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.greetingType)
    RadioGroup mGreetingTypeView;

    @BindView(R.id.customTitle)
    EditText mCustomTitle;

    @BindView(R.id.labelCustomTitle)
    TextView mLabelCustomTitle;

    @BindView(R.id.recordGreetingView)
    RecordGreetingView mRecordingView;

    /**
     * Created in setupUI and set to null in onDestroy, so it is only usable between those two
     * points.
     */
    private GreetingsContract.Presenter mPresenter;

    private GreetingsAdapter mAdapter;
    /**
     * Longest title, in characters, that getRecordingFileName accepts.
     */
    private static final int MAXIMUM_FILENAME_LENGTH = 250 ;

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        mPresenter = new GreetingsPresenter(this);
        mPresenter.create();
    }

    @Override
    public void onResume() {
        super.onResume();
        mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.destroy();
        // Drops the adapter and presenter only after the presenter has been told to destroy
        // itself.
        mAdapter = null;
        mPresenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.greetings, menu);
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem searchItem = menu.findItem(R.id.search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(this);

        // The menu must be inflated first, or findItem has no search item to return.
        Utils.changeSearchViewHintColor(getContext(), searchView);
    }

    @Override
    public void initializeControls() {
        // Runs before the activity check, so the options menu is requested even when no activity
        // is attached yet.
        setHasOptionsMenu(true);
        if (getActivity() == null) {
            return;
        }

        getActivity().setTitle(R.string.greeting_title);

        // If there is no activity this line is never reached and mAdapter stays null, which
        // setData checks for.
        mAdapter = new GreetingsAdapter(getActivity(), this);
        mAdapter.setAnimationOnForwardScrolling(true)
                .setAnimationDuration(300)
                .setAnimationInterpolator(new DecelerateInterpolator())
                .setAnimationOnReverseScrolling(true);

        if (mRecordingView != null)
            mRecordingView.setOnClickListener(this);

        // Falls back to looking the list up in the activity's view tree when binding left the
        // field null.
        if (mRecyclerView == null) {
            mRecyclerView = getActivity().findViewById(R.id.recyclerView);
        }

        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.setAdapter(mAdapter);
            mRecyclerView.addItemDecoration(new DividerItemDecoration(
                    mRecyclerView.getContext(),
                    DividerItemDecoration.VERTICAL));
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setMaxProgress(int maxProgress) {
        mRecordingView.setMaxProgress(maxProgress);
    }

    @Override
    public void setData(List<Greeting> greetings) {
        // Logs a count of 0 for a null list instead of failing.
        FileLogUtils.d(TAG, "setData(): count: " + (greetings != null ? greetings.size() : 0));

        // Re-enables the title field and hides its label on every call, even when the list is null
        // and the adapter is not updated.
        mCustomTitle.setEnabled(true);
        mLabelCustomTitle.setVisibility(View.GONE);

        if (mAdapter != null && greetings != null)
            mAdapter.setData(greetings);
    }

    @Override
    public void onRecordingStarted() {
        mRecordingView.onRecordingStarted();
    }

    @Override
    public boolean hasMinLength() {
        return mRecordingView.hasMinLength();
    }

    @Override
    public void onProgressChanged(int progress) {
    }

    @Override
    public void onRecordingStopped() {
        mRecordingView.onRecordingStopped();
    }

    @Override
    public void onRecordingReset() {
        mRecordingView.onRecordingReset();
        // A reset is reported to the user as a recording that was shorter than the minimum
        // duration.
        showToastMessage(getResources().getString(R.string.greeting_toast_error_min_duration));
    }

    @Override
    public void onRecordingSaved() {
        // Clears the title so the next recording starts with an empty name.
        mCustomTitle.getText().clear();
        mRecordingView.onRecordingSaved();
    }

    @Override
    public void updateDuration() {
        mRecordingView.updateDuration();
    }

    @Override
    public void updatePlayStatus(int position, boolean isPlayInProgress) {
        mAdapter.updatePlayStatus(position, isPlayInProgress);
    }

    @Override
    public void onPlayClick(int position) {
        KeyboardUtils.forceCloseKeyboard(mCustomTitle);
        mPresenter.onPlayClicked(position);
    }

    @Override
    public void onAssignClick(int position) {
        // Assigning is ignored while PersistenceManager's getUccIsActDeactivation returns true; a
        // missing PersistenceManager instance does not block it.
        if (PersistenceManager.getInstance() != null && PersistenceManager.getInstance().getUccIsActDeactivation()) {
            return;
        }
        KeyboardUtils.forceCloseKeyboard(mCustomTitle);
        mPresenter.onAssignClicked(position);
    }

    @Override
    public void onDeleteClick(int position) {
        FileLogUtils.d(TAG, "onDeleteClick : position : " + position);
        mPresenter.onDeleteClicked(position);
    }

    @Override
    public void onRecordClicked() {
        KeyboardUtils.forceCloseKeyboard(mCustomTitle);
        // Can be null when the title was rejected; the value goes to the presenter as it is.
        String recordingFileName = getRecordingFileName();
        FileLogUtils.d(TAG, "getRecordingFileName() " + recordingFileName);
        mPresenter.onRecordClicked(recordingFileName);
    }

    @Override
    public void onStopClicked() {
        mPresenter.onStopClicked();
    }

    @Override
    public void onSaveClicked() {
        mPresenter.onSaveClicked(getGreetingType());
    }

    /**
     * Returns null after a toast for a title containing "/" or "\", for example "a/b", or for one
     * longer than 250 characters, so 251 is rejected and 250 is accepted. An empty title comes
     * back as "".
     */
    private String getRecordingFileName() {
        String fileName = mCustomTitle.getText().toString();
        if (fileName.contains("/") || fileName.contains("\\")) {
            showToastMessage(getString(R.string.invalid_file_name_warning_msg));
            return null;
        } else if (fileName.length() > MAXIMUM_FILENAME_LENGTH) {
            showToastMessage(getString(R.string.greetings_file_name_is_too_long_msg));
            return null;
        } else {
            return mCustomTitle.getText().toString();
        }
    }

    private String getGreetingType() {
        if (mGreetingTypeView != null) {
            int typeId = mGreetingTypeView.getCheckedRadioButtonId();
            // With no button checked, getCheckedRadioButtonId returns -1, which gives
            // "normal-greeting".
            return typeId == R.id.radioNameType ? "voice-signature" : "normal-greeting";
        }
        return "normal-greeting";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_greetings;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters on each change of the search text, so clearing the box runs the filter with an
        // empty string.
        mAdapter.setFilter(newText);
        mAdapter.filterItems();
        return true;
    }
}
