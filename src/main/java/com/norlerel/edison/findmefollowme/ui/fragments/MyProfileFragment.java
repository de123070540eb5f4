/*
 * Shows the signed-in user's profile as a list and fills the host activity's header. setupUI gets
 * the shared ProfilePresenter, binds it and asks it for a fresh object, then builds a
 * MyProfilePresenter around it and fills the adapter from that presenter's data. The public
 * helpers for refreshing rows, the blocking wait dialog, the rename dialog and toasts serve the
 * presenter and adapter, which both receive this fragment. The fragment assumes its host is
 * MyProfileActivity, casting getActivity() to reach the header views and the cached profile.
 */
package com.norlerel.edison.findmefollowme.ui.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norlerel.edison.findmefollowme.adapters.MyProfileAdapter;
import com.norlerel.edison.findmefollowme.presenter.MyProfilePresenterImpl;
import com.norlerel.edison.findmefollowme.ui.activities.MyProfileActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.findmefollowme.presenter.MyProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenter;
import com.norlerel.ucc.findmefollowme.presenter.ProfilePresenterImpl;
import com.norlerel.ucc.findmefollowme.ui.dialog.ChangeCWLName;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.ImageUtils;

import java.util.List;

public class MyProfileFragment extends BaseFragment {

    public static final String TAG = "MyProfileFragment";

    @BindView(R.id.my_profile_recycler_view)
    RecyclerView recyclerView;

    /**
     * Null before setupUI and again after onDestroyView; the activity checks for this before using
     * it.
     */
    private MyProfilePresenter presenter;

    /**
     * Obtained from ProfilePresenterImpl.getInstance; bound in setupUI and unbound in
     * onDestroyView.
     */
    private ProfilePresenter commonPresenter;

    private MyProfileAdapter myProfileAdapter;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Created on the first showDialogWait and reused, so later calls only change the message.
     */
    private ProgressDialog dialogWait;

    private String nName;

    /**
     * Created once and reused; its listener reads the presenter field at confirm time and forwards
     * the entered values to updateCWLName.
     */
    private ChangeCWLName dialgoChangeCWL;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only on first creation.
        CDBUserProfileDataInteractor.getInstance(getActivity().getApplicationContext()).displayUserProfileDataTable();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {


        setHasOptionsMenu(true);
        // The shared presenter is bound and refreshed before MyProfilePresenterImpl is built
        // around it.
        commonPresenter = ProfilePresenterImpl.getInstance(getActivity());
        commonPresenter.bind();
        commonPresenter.getFreshFMFMObject();

        presenter = new MyProfilePresenterImpl(this, commonPresenter);
        presenter.bind();

        myProfileAdapter = new MyProfileAdapter(this, presenter);
        layoutManager = new LinearLayoutManager(getActivity().getApplicationContext());

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(myProfileAdapter);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));

        // Fills the rows once from the presenter; later refreshes go through updateLines or
        // resetAdapter.
        resetAdapter(presenter.getAdapterData());

        // Runs last because it reads presenter.getUserProfile() for the avatar URL, so the
        // presenter must already exist.
        populateAccountInformation();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_profile;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.my_profile_detail, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.share: {
                // Sharing is left to the presenter; the item still goes on to super, which decides
                // the return value.
                getPresenter().shareContact();
            }
            break;

            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public MyProfilePresenter getPresenter() {
        return presenter;
    }

    /**
     * After the adapter's data is replaced, the full-list notify makes every row rebind.
     */
    public void resetAdapter(List<MyProfileObject> adapterData) {
        myProfileAdapter.resetAdapter(adapterData);

        myProfileAdapter.notifyDataSetChanged();
    }

    public void showDialogWait(String message) {
        // It can't be cancelled by back or an outside touch, so only dismissDialogWait closes it.
        if (dialogWait == null) {
            dialogWait = new ProgressDialog(getActivity());
            dialogWait.setCancelable(false);
            dialogWait.setCanceledOnTouchOutside(false);
        }

        dialogWait.setMessage(message);

        // When only the message changes, an already visible dialog is not shown again.
        if (!dialogWait.isShowing()) {
            dialogWait.show();
        }

    }

    public void dismissDialogWait() {

        if (dialogWait != null && dialogWait.isShowing()) {
            dialogWait.dismiss();
        }

    }

    public void showChangeCWLDialog(String name, String number, String deafultNumber) {
        if (dialgoChangeCWL == null) {
            dialgoChangeCWL = new ChangeCWLName(getActivity(), new ChangeCWLName.ClickListener() {
                @Override
                public void onPositive(String name, String number, String defaultNumber) {
                    presenter.updateCWLName(name, number, defaultNumber);
                }
            });
        }

        // The given values are shown each time, even when the dialog instance is reused.
        dialgoChangeCWL.show(name, number, deafultNumber);

    }

    public void toast(String message) {
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Both presenters are released when the view goes away; nulling them makes getPresenter
        // return null, which the activity checks before use.
        if (commonPresenter != null) {
            commonPresenter.unBind();
            commonPresenter = null;
        }
        if (presenter != null) {
            presenter.unbind();
            presenter = null;
        }
    }

    public void updateLines() {
        resetAdapter(presenter.getAdapterData());
    }

    private void populateAccountInformation() {

        // Does nothing when the fragment is detached.
        if (getActivity() != null) {
            UserProfile userProfile = ((MyProfileActivity) getActivity()).getUserProfile();

            if (userProfile != null) {
                String email = userProfile.mEmail;

                // Prefers the full name and falls back to the display name when the full name is
                // null or empty; an empty full name with display name X gives X.
                String displayName = !TextUtils.isEmpty(userProfile.getFullName()) ? userProfile.getFullName() : userProfile.getDisplayName();

                // The avatar URL comes from the presenter's profile, not the activity's cached
                // one, and is passed together with the chosen display name.
                String userIcon = presenter.getUserProfile().getmUserImageUrl();
                ImageUtils.setAvatar(((MyProfileActivity) getActivity()).getAvatarView(), userIcon, displayName);

                // The name, its visibility and the activity title are set only for a non-empty
                // name; otherwise the header is left as it was.
                if (!TextUtils.isEmpty(displayName)) {
                    ((MyProfileActivity) getActivity()).getContactName().setText(displayName);
                    ((MyProfileActivity) getActivity()).getContactName().setVisibility(View.VISIBLE);
                    this.getActivity().setTitle(displayName);

                }
                // The email is shown in the view the activity calls contact number; an empty email
                // leaves that view unchanged.
                if (!TextUtils.isEmpty(email)) {
                    ((MyProfileActivity) getActivity()).getContactNumber().setText(email);
                }
            }
        }
    }
}
