/*
 * Connects the fragment's view fields to views in the inflated layout and later releases them. The
 * constructor looks up each ID in source and assigns the result to the matching package-private
 * field, and Utils.findRequiredViewAsType fails if a view is missing or has the wrong type. unbind
 * sets the target and each field back to null. A second unbind call throws.
 */
package com.norlerel.ucc.voicemail.ui.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.norlerel.ucc.R;
import com.norlerel.ucc.voicemail.ui.view.VoicemailPlayer;

public class VoicemailListenFragment_ViewBinding implements Unbinder {
    /**
     * Holds the fragment until unbind; null means the bindings are already cleared.
     */
    private VoicemailListenFragment target;

    @UiThread
    public VoicemailListenFragment_ViewBinding(VoicemailListenFragment target, View source) {
        this.target = target;

        // Each ID matches the fragment's @BindView annotation, and the quoted field name appears
        // in the error raised when a lookup fails.
        target.mPhoto = Utils.findRequiredViewAsType(source, R.id.image, "field 'mPhoto'", ImageView.class);
        target.mInitials = Utils.findRequiredViewAsType(source, R.id.initials, "field 'mInitials'", TextView.class);
        target.mName = Utils.findRequiredViewAsType(source, R.id.title, "field 'mName'", TextView.class);
        target.mPhoneLabel = Utils.findRequiredViewAsType(source, R.id.subtitle, "field 'mPhoneLabel'", TextView.class);
        target.mNewFlag = Utils.findRequiredViewAsType(source, R.id.newFlag, "field 'mNewFlag'", TextView.class);
        target.mDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'mDuration'", TextView.class);
        target.mTime = Utils.findRequiredViewAsType(source, R.id.time, "field 'mTime'", TextView.class);
        target.mTranscriptLabel = Utils.findRequiredViewAsType(source, R.id.transcriptLabel, "field 'mTranscriptLabel'", TextView.class);
        target.mTranscript = Utils.findRequiredViewAsType(source, R.id.transcript, "field 'mTranscript'", TextView.class);
        target.mDownloaded = Utils.findRequiredViewAsType(source, R.id.downloadedFlag, "field 'mDownloaded'", TextView.class);
        target.mPlayerView = Utils.findRequiredViewAsType(source, R.id.playVoiceMailView, "field 'mPlayerView'", VoicemailPlayer.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VoicemailListenFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is cleared before the fields, so any later unbind call hits the exception
        // above.
        this.target = null;

        // Nulling the fields stops the fragment from keeping destroyed views alive, and the
        // fragment's null checks depend on it.
        target.mPhoto = null;
        target.mInitials = null;
        target.mName = null;
        target.mPhoneLabel = null;
        target.mNewFlag = null;
        target.mDuration = null;
        target.mTime = null;
        target.mTranscriptLabel = null;
        target.mTranscript = null;
        target.mDownloaded = null;
        target.mPlayerView = null;
    }
}
