/*
 * Hosts the feedback and support screens and serves as the MessagesContract.ParentView whose
 * MessagesPresenter those screens use. onCreate locks the orientation, inflates the base layout,
 * starts a Mint transaction and picks the fragment for R.id.content from the "navigate" extra: the
 * support ticket list for "support-tickets", otherwise the feedback form. The presenter lives only
 * from onStart to onStop, so while the activity is stopped getPresenter returns null and callers
 * have to wait. The Mint transaction is cancelled on back press and stopped in onDestroy.
 */
package com.norlerel.edison.feedback.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.norlerel.edison.core.activity.DataBindingBaseActivity;
import com.norlerel.edison.feedback.ui.fragments.FeedbackSupportFragment;
import com.norlerel.edison.feedback.ui.fragments.SupportTicketFragment;
import com.norlerel.edison.messages.contract.MessagesContract;
import com.norlerel.edison.messages.navigator.MessageListNavigator;
import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.QoEBuilder;
import com.splunk.mint.Mint;

import java.util.List;

public class FeedbackAndSupportActivity extends DataBindingBaseActivity implements MessagesContract.ParentView {

    private static final String TAG = "FeedbackAndSupportActivity";

    /**
     * Built once in onCreate and handed to each presenter that onStart creates.
     */
    private MessagesContract.Navigator mNavigator;

    /**
     * Null before the first onStart and again after every onStop.
     */
    private MessagesPresenter mPresenter;

    /**
     * Mint transaction id returned by transactionStart; it stays "" until onCreate runs and is
     * reused by the cancel and stop calls.
     */
    private String mintTxID = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        // Phones are held in portrait, while SCREEN_ORIENTATION_LOCKED keeps a tablet in whatever
        // rotation it opens in.
        if (!getResources().getBoolean(R.bool.isTablet)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
        super.onCreate(savedInstanceState);

        // base template
        setContentView(R.layout.activity_base);
        ButterKnife.bind(this);
        setSupportActionBar(getToolbar());

        FileLogUtils.d(TAG, "onCreate()");

        // create Mint transaction
        mintTxID = Mint.transactionStart(TAG, QoEBuilder.getSplunkCustomData());

        showBottomNavigationView(false);
        showSearchView(false);

        // Has to exist before onStart, which passes it to the new presenter.
        mNavigator = new MessageListNavigator(this);

        String navigate="";
        List<Contact> selectedContactList = null;
        // Extras are null when the activity is started through getIntent(Context), which adds
        // none; navigate then stays "" and the feedback form is shown.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null && bundle.containsKey("navigate")) {
            navigate= (String) bundle.get("navigate");
        }
        if (bundle != null && bundle.containsKey("selectedcontacts")) {
            // Read as a Serializable and cast without checking the element type; stays null when
            // the extra is absent.
            selectedContactList = (List<Contact>) bundle.getSerializable("selectedcontacts");
        }
        // The match ignores case, so "Support-Tickets" also opens the ticket list; any other or
        // missing value opens the feedback form with the contact list.
        if (!TextUtils.isEmpty(navigate) && navigate.equalsIgnoreCase("support-tickets")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, SupportTicketFragment.newInstance(), SupportTicketFragment.TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(R.id.content, FeedbackSupportFragment.newInstance(selectedContactList), FeedbackSupportFragment.TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
        }
    }

    /**
     * The intent carries no extras, so this entry point always lands on the feedback form.
     */
    public static Intent getIntent(Context context) {
        return new Intent(context, FeedbackAndSupportActivity.class);
    }

    @Override
    public FragmentActivity getActivity() {
        return this;
    }

    @Override
    public Fragment getContactPickerFragment() {
        // This screen has no contact picker, so presenter code asking for one gets null.
        return null;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public MessagesPresenter getPresenter() {
        return mPresenter;
    }

    /**
     * This and the following ParentView callbacks through updateSelectionLimitTitle do nothing
     * here, so presenter calls to them have no visible effect on this screen.
     */
    @Override
    public void updateBadgeCount() {

    }

    @Override
    public void setContactSelectionLimit(int limit) {

    }

    @Override
    public void showMessageView() {

    }

    @Override
    public void onParticipantAddedError(Contact contact, String displayName, String uriText){

    }

    @Override
    public void showChangeGroupNameDialog(String prefilledText) {

    }

    @Override
    public void initializeControls() {
    }

    @Override
    public void updateGroupData(boolean isGroup, String groupName, String groupSubject, List<Group> groupListArray, List<Participant> participantList, List<Participant> participantAdminList, String selfUri, boolean canEditGroupImage) {

    }

    @Override
    public void showGroupImageSelectionScreen(String groupName) {

    }

    @Override
    public void showContactPickerView() {

    }

    @Override
    public void showProgressDialog(int msg) {

    }

    @Override
    public void dismissProgressDialog() {

    }

    @Override
    public void onParticipantError(int errorNum, int errorType) {

    }

    @Override
    public void showToastMessage(String message) {

    }

    @Override
    public void updateSelectionLimitTitle() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        FileLogUtils.d(TAG, "In onStart(), mPresenter is " + mPresenter);
        // onStop always nulls the presenter, so each start builds a fresh one; create() runs
        // before the base activity is given it.
        if (mPresenter == null) {
            mPresenter = new MessagesPresenter(this, mNavigator);
            mPresenter.create();
            // Update the presenter in Parent View
            setPresenter(mPresenter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The back press finishes the activity, so onDestroy later calls transactionStop with the
        // same id as well.
        Mint.transactionCancel(mintTxID, "Back pressed", QoEBuilder.getSplunkCustomData());
    }

    @Override
    protected void onStop() {
        super.onStop();
        FileLogUtils.d(TAG, "In onStop(), mPresenter is " + mPresenter);
        // Nulling lets the next onStart create a new presenter; meanwhile FeedbackSupportFragment
        // sees null and holds its zipped Uri until onResume.
        if (mPresenter != null) {
            mPresenter.destroy();
            mPresenter = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Mint.transactionStop(mintTxID, QoEBuilder.getSplunkCustomData());
    }
}
