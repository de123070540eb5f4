/*
 * Shows the available call lines in a scrolling list and lets the user rename an entry through a
 * dialog. onCreateView creates a LinesActivationPreferencePresenterImpl bound to this fragment,
 * passes it to the list adapter, and fills the adapter from the presenter's data. The presenter
 * and adapter then drive the screen through resetAdapter, scrollToPos, the wait dialog, the rename
 * dialog and toast. The presenter exists from onCreateView until onDestroyView unbinds and clears
 * it, so getPresenter returns null outside that span.
 */
package com.norlerel.ucc.settings.ui.fragment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.findmefollowme.ui.dialog.ChangeCWLName;
import com.norlerel.ucc.settings.presenter.LinesActivationPreferencePresenterImpl;
import com.norlerel.ucc.settings.presenter.LinesActivationPresenter;
import com.norlerel.ucc.settings.ui.activity.ApplicationSettingsActivity;
import com.norlerel.ucc.settings.ui.adapter.LinesActivationAdapter;

import java.util.List;

public class LinesActivationFragment extends Fragment {
    private String TAG = LinesActivationFragment.class.getSimpleName();
    private View mView;
    private RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private LinesActivationAdapter mLinesActivationAdapter;
    private LinesActivationPreferencePresenterImpl mLinesActivationPreferencePresenter;
    private ProgressDialog mDialogWait;
    private ChangeCWLName mDialogChangeCWL;

    public static LinesActivationFragment newInstance() {
        return new LinesActivationFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabling the options menu is what makes the framework call onPrepareOptionsMenu below;
        // the screen title is set on the host activity.
        setHasOptionsMenu(true);
        getActivity().setTitle(R.string.app_pref_calls_available_lines);
    }

    /**
     * Hides the host toolbar's menu items while this screen shows; the cast requires the host to
     * be an ApplicationSettingsActivity.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        ((ApplicationSettingsActivity) getActivity()).setVisibilityToolbarMenuItems(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_linesactivation, container, false);

        // A new presenter is created and bound each time the view is built, paired with the unbind
        // in onDestroyView.
        mLinesActivationPreferencePresenter = new LinesActivationPreferencePresenterImpl(this);
        mLinesActivationPreferencePresenter.bind();


        mRecyclerView = mView.findViewById(R.id.linesactivation_recycler_view);
        // The layout manager is kept in a field so scrollToPos can move the list directly.
        mLayoutManager = new LinearLayoutManager(getActivity().getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        DividerItemDecoration itemDecorator = new DividerItemDecoration(mRecyclerView.getContext(), DividerItemDecoration.VERTICAL);
        itemDecorator.setDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.separator_line));
        mRecyclerView.addItemDecoration(itemDecorator);

        // The adapter must exist before the resetAdapter call below, which uses it.
        mLinesActivationAdapter = new LinesActivationAdapter(this, mLinesActivationPreferencePresenter);
        mRecyclerView.setAdapter(mLinesActivationAdapter);

        // The first rows come from the presenter synchronously, so the list is filled before the
        // view is returned.
        resetAdapter(mLinesActivationPreferencePresenter.getAdapterData());

        return mView;
    }

    /**
     * Replaces all rows and redraws the whole list; it works only after onCreateView has created
     * the adapter.
     */
    public void resetAdapter(List<MyProfileObject> accountList) {
        mLinesActivationAdapter.resetAdapter(accountList);
        mLinesActivationAdapter.notifyDataSetChanged();
    }

    public void scrollToPos(int position) {
        mLayoutManager.scrollToPosition(position);
    }

    /**
     * One progress dialog is created lazily and reused; back and outside touches cannot cancel it,
     * so it stays until dismissDialogWait. Calling again while it is showing only changes the
     * message.
     */
    public void showDialogWait(String message) {
        if (mDialogWait == null) {
            mDialogWait = new ProgressDialog(getActivity());
            mDialogWait.setCancelable(false);
            mDialogWait.setCanceledOnTouchOutside(false);
        }
        mDialogWait.setMessage(message);
        if (!mDialogWait.isShowing()) {
            mDialogWait.show();
        }
    }

    public void dismissDialogWait() {
        if (mDialogWait != null && mDialogWait.isShowing()) {
            mDialogWait.dismiss();
        }
    }

    /**
     * The dialog and its listener are built on the first call and reused afterwards; the listener
     * reads the presenter field when the user confirms, so the new name goes to whichever
     * presenter is current at that moment.
     */
    public void showChangeCWLDialog(String accountName, String accountId, String existingCWLName) {
        if (mDialogChangeCWL == null) {
            mDialogChangeCWL = new ChangeCWLName(getActivity(), new ChangeCWLName.ClickListener() {
                @Override
                public void onPositive(String accountName, String accountId, String newCWLName) {
                    mLinesActivationPreferencePresenter.updateCWLName(accountName, accountId, newCWLName);
                }
            });
        }

        mDialogChangeCWL.show(accountName, accountId, existingCWLName);
    }

    public void toast(String msg) {
        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }

    public LinesActivationPresenter getPresenter() {
        return mLinesActivationPreferencePresenter;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Dismissing and dropping the wait dialog means a later showDialogWait builds a fresh one
        // for the next view.
        dismissDialogWait();
        mDialogWait = null;

        // Unbinding and clearing the presenter closes the span opened in onCreateView; after this
        // getPresenter returns null.
        if (mLinesActivationPreferencePresenter != null) {
            mLinesActivationPreferencePresenter.unbind();
            mLinesActivationPreferencePresenter = null;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
