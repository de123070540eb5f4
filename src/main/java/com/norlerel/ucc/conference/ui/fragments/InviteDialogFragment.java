/*
 * Shows a dialog offering three ways to invite someone: by call, by message or by email. The
 * chosen option is reported to a listener. The caller creates the dialog with newInstance and
 * registers an InviteDialogFragmentOptionDialogListener through setListener. The ButterKnife
 * OnClick handlers then forward each button press to the matching listener method. onResume sizes
 * the dialog window to 85% of the screen width, with the height wrapped to its content.
 */
package com.norlerel.ucc.conference.ui.fragments;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.norlerel.ucc.R;

public class InviteDialogFragment extends DialogFragment {

    public interface InviteDialogFragmentOptionDialogListener {
        void onSelectInviteByCall();

        void onSelectInviteByEmail();

        void onSelectInviteByMessage();
    }

    public static final String TAG = "InviteDialogFragment";

    /**
     * Set through setListener. The click handlers call it without a null check, so it must be set
     * before the user can tap any option.
     */
    private InviteDialogFragmentOptionDialogListener listener;

    public static InviteDialogFragment newInstance() {
        Bundle args = new Bundle();
        InviteDialogFragment fragment = new InviteDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // A 1080-pixel-wide display gives 1080 × 0.85 = 918 pixels, and the int cast drops any
        // fraction. This is done in onResume because the dialog window exists by then.
        getDialog().getWindow().setLayout((int) (metrics.widthPixels * 0.85f),
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.InviteDialog);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_invite, null, false);

        // Binding here attaches the three OnClick handlers below to their buttons in the inflated
        // view.
        ButterKnife.bind(this, view);

        return view;
    }

    public void setListener(InviteDialogFragmentOptionDialogListener listener) {
        this.listener = listener;
    }

    @OnClick(R.id.invite_by_call)
    void inviteByCall(){
        listener.onSelectInviteByCall();
    }

    @OnClick(R.id.invite_by_message)
    void inviteByMessage(){
        listener.onSelectInviteByMessage();
    }

    @OnClick(R.id.invite_by_email)
    void inviteByEmail(){
        listener.onSelectInviteByEmail();
    }

}
