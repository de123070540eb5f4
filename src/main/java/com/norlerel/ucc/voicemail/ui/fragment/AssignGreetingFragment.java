/*
 * Screen for assigning one greeting to phone lines, driven by an AssignGreetingPresenter through
 * the AssignGreetingsContract.View methods. setupUI creates the presenter and passes it the
 * greeting id from the arguments; the presenter then calls back to set up the list, supply lines,
 * show the file name and show or hide progress. The save menu item asks the presenter to save, and
 * the presenter can read the edited lines through getLines, which returns the adapter's list with
 * assigned flags set by row clicks. setData does nothing until initializeControls has created the
 * adapter, so that call must come first.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.voicemail.contracts.AssignGreetingsContract;
import com.norlerel.ucc.voicemail.model.Line;
import com.norlerel.ucc.voicemail.presenter.AssignGreetingPresenter;
import com.norlerel.ucc.voicemail.ui.adapter.AssignGreetingsAdapter;

import java.util.List;

public class AssignGreetingFragment extends BaseFragment implements AssignGreetingsContract.View {

    public static final String TAG = "AssignGreetingFragment";
    private static final String ARG_GREETING_ID = "arg_greeting_id";
    private static final String ARG_GREETING_FILEPATH_URL = "arg_greeting_filePath_url";

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;
    @BindView(R.id.voicemailTitle)
    TextView mVoicemailTextView;

    private AssignGreetingsContract.Presenter mPresenter;
    private AssignGreetingsAdapter mAdapter;

    private ProgressDialog mProgressDialog;
    private String mFilePathUrl;

    /**
     * Fragment with Greeting id as parameter.
     */
    public static AssignGreetingFragment newInstance(long greetingId, String fileUrl) {
        AssignGreetingFragment fragment = new AssignGreetingFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_GREETING_ID, greetingId);
        args.putString(ARG_GREETING_FILEPATH_URL, fileUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The lines are not stored and no arguments are set, so setupUI sets no greeting id and
     * mFilePathUrl stays null.
     */
    public static AssignGreetingFragment newInstance(List<Line> lineIds) {
        return new AssignGreetingFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_assign_greetings;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {

        mPresenter = new AssignGreetingPresenter(this);
        // create runs before setGreetingId, so the presenter is created without the id.
        mPresenter.create();
        if (getArguments() != null) {
            mPresenter.setGreetingId(getArguments().getLong(ARG_GREETING_ID));
            mFilePathUrl = getArguments().getString(ARG_GREETING_FILEPATH_URL);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPresenter != null)
            mPresenter.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mPresenter != null)
            mPresenter.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // References are cleared after destroy so the null checks in onResume and onPause skip the
        // presenter.
        if (mPresenter != null)
            mPresenter.destroy();
        mAdapter = null;
        mPresenter = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.greeting_assign, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {

            case R.id.save:
                mPresenter.onMenuSave();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void initializeControls() {
        FileLogUtils.d(TAG, "initializeControls()");
        // Without this the save menu from onCreateOptionsMenu would not be shown.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.greeting_title);
        // The adapter is created even when the list view is missing, so setData still stores
        // lines.
        mAdapter = new AssignGreetingsAdapter(getActivity(), mFilePathUrl);
        if (mRecyclerView != null) {
            mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
            mRecyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
            mRecyclerView.setAdapter(mAdapter);
        }
    }

    @Override
    public void showToastMessage(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void setFileName(String fileName) {
        // This exact text is used as a marker for no recorded file, and the label shows "Default"
        // instead.
        if (!fileName.equals("Error: No file")) {
            mVoicemailTextView.setText(fileName);
        } else {
            mVoicemailTextView.setText("Default");
        }
    }

    @Override
    public void setData(List<Line> lines) {
        FileLogUtils.d(TAG, "setData(): " + lines);
        if (mAdapter != null) {
            mAdapter.setData(lines);
        }
    }

    @Override
    public List<Line> getLines() {
        // Returns the live list held by the adapter, not a copy made here.
        return mAdapter.getItems();
    }

    @Override
    public void showProgressDialog(int message) {
        FileLogUtils.d(TAG, "showProgressDialog()");
        // One dialog is made and reused. It cannot be dismissed by back or an outside touch, so
        // only dismissProgressDialog closes it.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(getContext());
            mProgressDialog.setCancelable(false);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }
        // The message is a string resource id; calling again while showing only replaces the text.
        mProgressDialog.setMessage(getResources().getString(message));
        if (!mProgressDialog.isShowing())
            mProgressDialog.show();
    }

    @Override
    public void dismissProgressDialog() {
        FileLogUtils.d(TAG, "dismissProgressDialog()");
        if (mProgressDialog != null) {
            // The dialog is kept for reuse by the next showProgressDialog.
            mProgressDialog.dismiss();
        }
    }

}
