/*
 * Collects a feedback title, a message of at most 1000 characters with a live counter, and a past
 * date and time, then files them as a support ticket. Send needs a non-empty message and then asks
 * whether to attach zipped logs. Both answers end in onZipComplete, with the zip Uri or with null.
 * onZipComplete builds a support-ticket Conversation, saves and sends it through the host
 * FeedbackAndSupportActivity's presenter and replaces this fragment with SupportTicketFragment. If
 * the presenter is missing because the host is stopped, the Uri is parked and onResume replays it.
 */
package com.norlerel.edison.feedback.ui.fragments;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.norlerel.edison.core.activity.BaseActivity;
import com.norlerel.edison.feedback.ui.IFeedBackSupportContract;
import com.norlerel.edison.feedback.ui.activity.FeedbackAndSupportActivity;
import com.norlerel.ucc.R;
import com.norlerel.ucc.common.model.line.Line;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.messages.presenter.MessagesPresenter;
import com.norlerel.ucc.settings.presenter.ZipAsyncTask;
import com.norlerel.ucc.ui.base.BaseFragment;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.UUID;

public class FeedbackSupportFragment extends BaseFragment implements View.OnClickListener, IFeedBackSupportContract {
    @BindView(R.id.feedbacktitle) EditText mFeedbackTitle;
    @BindView(R.id.feedbackmsg) EditText mFeedbackMsg;
    @BindView(R.id.wordcout) TextView mWordCount;
    @BindView(R.id.when) TextView mtvWhen;
    @BindView(R.id.date) TextView mDate;
    @BindView(R.id.sendbtn) Button mSendButton;
    /**
     * Non-null only while the length limit is on; removeFilter uses it to skip clearing filters
     * that were never set.
     */
    private InputFilter filter;
    // Logs zipped while the screen was stopped (no presenter); the feedback is sent on resume.
    private Uri mPendingZippedUri;

    /**
     * A character limit; the "/1000" suffix in the counter text has to match it.
     */
    private final int MAX_WORDS = 1000;
    public static final String TAG = "FeedbackSupportFragment";


    public static FeedbackSupportFragment newInstance(List<Contact> selectedcontacts) {

        return new FeedbackSupportFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_feedbacksupport_edison;
    }

    @Override
    protected void setupUI(@Nullable Bundle savedInstanceState) {
        // Toolbar setup runs only while attached and casts the host to BaseActivity; the back
        // button's clicks go to onClick, which finishes the activity.
        if (getActivity() != null) {
            getActivity().setTitle(R.string.drawer_feedbacksupport);
            // set action icon
            ((BaseActivity) getActivity()).setToolbarIcon((Bitmap) Utils.getSupportIconBitmap().get(0));
            ((BaseActivity) getActivity()).showProfileImage(true);
            ((BaseActivity) getActivity()).showToolbarBackButton(true);
            ((BaseActivity) getActivity()).showSearchView(false);
            ((BaseActivity) getActivity()).showFab(false);

            if(((BaseActivity) getActivity()).getToolbar() != null) {
                ((BaseActivity) getActivity()).getToolbar().getBackButton().setOnClickListener(this);
            }
        }
        mFeedbackMsg.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence chars, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence chars, int i, int i1, int i2) {
                // Do nothing
            }

            @Override
            public void afterTextChanged(Editable editable) {
                int length = editable.toString().length();
                // Despite the names, this counts characters. At 1000 or more, a length filter
                // pinned to 1000 blocks further growth and longer text is cut back; dropping back
                // under removes it.
                if(length >= MAX_WORDS) {
                    setCharLimit(mFeedbackMsg, MAX_WORDS);
                    // Example: pasting to 1005 characters deletes indices 1000 to 1005 and returns
                    // early; the delete fires this watcher again with length 1000, which sets the
                    // counter to "1000/1000".
                    if(length > MAX_WORDS) {
                        editable.delete(MAX_WORDS, length);
                        return;
                    }
                } else {
                    removeFilter(mFeedbackMsg);
                }
                // At 999 characters the counter reads "999/1000".
                mWordCount.setText(String.valueOf(length)+"/1000");
            }
        });
        mSendButton.setOnClickListener(this);
        // The "when" field starts at the current time until the user picks another.
        mDate.setText(Utils.daytimeFormat(new Date()));
        mDate.setOnClickListener(this);
    }

    private void setCharLimit(EditText et, int max) {
        filter = new InputFilter.LengthFilter(max);
        // Replaces every filter on the field with this single length filter.
        et.setFilters(new InputFilter[]{ filter });
    }

    private void removeFilter(EditText et) {
        if(filter != null) {
            // Clears all filters on the field, not only the length filter.
            et.setFilters(new InputFilter[0]);
            filter = null;
        }
    }

    @Override
    public void onClick(View view) {
        FileLogUtils.d(TAG, "onClick()");
        int viewId = view.getId();
        switch (viewId) {
            case R.id.back_button:
                FileLogUtils.d(TAG, "onClick() back_button");
                if(getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.sendbtn:
                FileLogUtils.d(TAG, "onClick() sendbtn");
                // Only a truly empty message is refused; whitespace alone passes and goes on to
                // the log-sharing dialog.
                if(!TextUtils.isEmpty(mFeedbackMsg.getText())) {
                    showZipMessage(view);
                } else {
                    FileLogUtils.d(TAG, "onClick() feedback Message is empty");
                    Toast.makeText(getContext(), "Feedback message is empty.", Toast.LENGTH_LONG).show();
                    mFeedbackMsg.setFocusable(true);
                }
                break;
            case R.id.date:
                selectDateTime();
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.feedback, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pending Uri is cleared before replaying it, so if the presenter were still null
        // onZipComplete would park it again rather than loop.
        if (mPendingZippedUri != null) {
            Uri zippedUri = mPendingZippedUri;
            mPendingZippedUri = null;
            onZipComplete(zippedUri);
        }
    }

    @Override
    public void onZipComplete(Uri zippedUri) {
        FileLogUtils.d(TAG, "In onZipComplete(), zippedUri is " + zippedUri);
        // Assumes the host is FeedbackAndSupportActivity; a null presenter means it is between
        // onStop and onStart.
        if (((FeedbackAndSupportActivity) getActivity()).getPresenter() == null) {
            mPendingZippedUri = zippedUri;
            return;
        }
        // create a conversation
        Conversation conversation = new Conversation();
        // One random UUID is the conversation and contribution id, and doubled with a colon it is
        // the session id, such as "u:u".
        String uuid = UUID.randomUUID().toString();
        conversation.setConversationId(uuid);
        conversation.setType(2);
        conversation.setSessionId(uuid + ":" + uuid);
        conversation.setContributionId(uuid);

        String uid = PersistenceManager.getInstance().getUserProfile().mUID;
        conversation.setUid(uid);
        String did = LineUtils.getInstance().getDID(getActivity());
        conversation.setLineId(did);
        conversation.setActive(true);
        conversation.setBlocked(false);
        // set subject
        conversation.setSubject("Help:"+mFeedbackTitle.getText().toString());
        conversation.setIsSupportTicket(true);
        // add two participants - help uri and self uri
        String helpUri = Utils.getSupportContactUri();
        // With no support URI nothing is saved or sent, and the send button is enabled again.
        if (helpUri == null || TextUtils.isEmpty(helpUri)) {
            FileLogUtils.e(TAG, "In onZipComplete(), SupportContactUri is null, ignoring user's feedback");
            mSendButton.setEnabled(true);
            return;
        }
        Participant p1 = new Participant();
        p1.setUri(NumberUtils.getInstance().stripPrefixes(helpUri)); // the config's vCard URI is "tel:+1..."

        // The sender is the user's line matching the support URI, or else a UID line built from
        // the profile email; its value is also the second participant and the PAF header.
        Line selectedLine = LineUtils.getMatchingLineForUri(getContext(), helpUri);
        if (selectedLine == null) {
            selectedLine = new Line(LineUtils.LineType.UID, PersistenceManager.getInstance().getUserProfile().getmEmail());
        }
        Participant p2 = new Participant();
        p2.setUri(selectedLine.value);

        List<Participant> participants = new ArrayList<>();
        participants.add(p1);
        participants.add(p2);

        conversation.setParticipantList(participants);

        // set line
        conversation.setLine(selectedLine);

        // set pafHeader
        conversation.setPafHeader(selectedLine.value);

        MessagesPresenter presenter = ((FeedbackAndSupportActivity) getActivity()).getPresenter();
        presenter.setConversation(conversation);
        // The conversation is saved before the attachment and message are added to it.
        presenter.saveConversationToDatabase();

        // send zip file, if present
        String scheme = zippedUri != null ? zippedUri.getScheme() : null;
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            presenter.onFileAttached(null, zippedUri);
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            presenter.onContentAttached(zippedUri, "application/zip");
        }
        // Add message to messageList object
        presenter.addMessageToList(presenter.createMessageObject(mFeedbackTitle.getText().toString(), null));
        presenter.setCanSendMessages(true);
        TimeZone tz = TimeZone.getDefault();
        // The sent text joins the picked time, the default time zone id and the message, such as
        // "<date text> Europe/Berlin App froze".
        String finalString = mDate.getText().toString() + " " +tz.getID() + " " + mFeedbackMsg.getText().toString();
        presenter.onSendClicked(finalString, conversation.getLine(), null);
        // update the chat icon
        try{
            updateIcon(presenter);
        }catch (Exception ex){
            FileLogUtils.e(TAG,"updateIcon -> ex:"+ex.toString());
        }
        // Re-enables the button that the zip dialog disabled.
        mSendButton.setEnabled(true);
        FileLogUtils.d(TAG, "onZipComplete() before navigate");
        // Replacing this fragment drops the form after a successful send.
        navigateToSupportTicket();
        FileLogUtils.d(TAG, "onZipComplete() After navigate");
    }

    /**
     * Set group or chat icon
     */
    private void updateIcon(MessagesPresenter presenter){
        // Makesure bitmap saved before calling this method
        File file = Utils.getSupportBitmapFile();
        // With no saved support bitmap the conversation keeps its default icon.
        if( file!=null && file.exists()){
            presenter.updateGroupIcon(file.getAbsolutePath());
        }
    }

    private void navigateToSupportTicket(){
        // Assumes the fragment is still attached; getActivity() is dereferenced without a check.
        getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.content, SupportTicketFragment.newInstance(), SupportTicketFragment.TAG).setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

    public static FeedbackSupportFragment newInstance() {
        // Unlike the list overload, this one attaches an empty arguments bundle.
        Bundle args = new Bundle();
        FeedbackSupportFragment fragment = new FeedbackSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void showZipMessage(View view) {
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.feedback_log_share_title)
                .setMessage(R.string.feedback_msg_zip_content)
                .setPositiveButton(R.string.feedback_log_send_text, (dialog, which) -> {
                    FileLogUtils.d(TAG, "onClick() zip is in progress");
                    // The callback is registered before zipping starts, so it is in place when the
                    // zip finishes; disabling the send button blocks a second send until
                    // onZipComplete enables it again.
                    ZipAsyncTask.registerOnZipComplete(zippedUri -> onZipComplete(zippedUri));
                    Utils.zipLogFiles(getActivity());
                    view.setEnabled(false);
                }).setNegativeButton(R.string.feedback_log_cancel_text, (dialog, which) -> {
            dialog.dismiss();
            // Declining the logs still files the feedback, with no attachment.
            onZipComplete(null);
        })
                .show();
    }

    private void selectDateTime(){
        // Captured once when the picker opens; its date and its hour and minute act as "now" for
        // the future check.
        final Calendar instance = Calendar.getInstance();
        final int year = instance.get(Calendar.YEAR);
        final int month = instance.get(Calendar.MONTH);
        final int date = instance.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                final int hour = instance.get(Calendar.HOUR_OF_DAY);
                final int min = instance.get(Calendar.MINUTE);

                TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(), (view1, hourOfDay, minute) -> {
                    // if the selected date and time lie in the future, fall back to the current time
                    Calendar picked = Calendar.getInstance();
                    // Seconds and milliseconds are zeroed on both sides, so times compare by the
                    // minute: opened at 14:05, picking 14:06 today is refused and the field is set
                    // to 14:05, while picking 14:05 is accepted.
                    picked.set(year, month, dayOfMonth, hourOfDay, minute, 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    Date timestamp = picked.getTime();
                    Calendar now = Calendar.getInstance();
                    now.set(instance.get(Calendar.YEAR), instance.get(Calendar.MONTH), instance.get(Calendar.DAY_OF_MONTH), hour, min, 0);
                    now.set(Calendar.MILLISECOND, 0);
                    Date timestampNow = now.getTime();
                    if(timestamp.after(timestampNow)) {
                        // future time is selected, don't allow to schedule
                        Toast.makeText(getContext(), getString(R.string.feedback_msg_future_time_restriction), Toast.LENGTH_LONG).show();
                        mDate.setText(Utils.daytimeFormat(timestampNow));
                    } else {
                        // take selected date and time
                        mDate.setText(Utils.daytimeFormat(timestamp));
                    }
                }, hour, min, false);
                timePickerDialog.show();
            }
        }, year, month, date);
        // Later days cannot be picked, so the time check only has to catch later hours on today's
        // date.
        datePickerDialog.getDatePicker().setMaxDate(System.currentTimeMillis());
        datePickerDialog.show();
    }
}
