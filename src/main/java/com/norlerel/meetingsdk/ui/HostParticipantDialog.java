/*
 * Shows a small dialog for one participant, titled with a name, with buttons to toggle visibility
 * or end that participant. Both buttons pass the index given at construction to the
 * HostParticipantInterface callback and then close the dialog. The visibility label reads "Make
 * Invisible" or "Make Visible" depending on the isVisible flag passed in, but that button always
 * calls setInvisible.
 */
package com.norlerel.meetingsdk.ui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlerel.meetingsdk.R;

public class HostParticipantDialog extends Dialog implements View.OnClickListener {
    public Activity acrivity;
    public Dialog dialog;
    public LinearLayout btn_invisible;
    public LinearLayout btn_end_participant;
    private TextView host_participnat__dialog_title;
    private String name;
    private int index;

    private HostParticipantInterface callback;
    private boolean isVisible;

    /**
     * The index goes back to the callback unchanged, so it must identify the participant in
     * whatever list the caller keeps; isVisible only chooses the label.
     */
    public HostParticipantDialog(Activity a, String name, int index, boolean isVisible, HostParticipantInterface callback) {
        super(a);
        this.acrivity = a;
        this.name = name;
        this.index = index;
        this.callback = callback;

        this.isVisible = isVisible;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.participant_list_host_dialog);

        host_participnat__dialog_title = findViewById(R.id.host_participnat_dialog_title);
        host_participnat__dialog_title.setText(name);

        btn_invisible = findViewById(R.id.btn_invisible);
        TextView btn_invisible_txt = findViewById(R.id.visible_btn_txt);
        if (isVisible)
            btn_invisible_txt.setText("Make Invisible");
        else
            btn_invisible_txt.setText("Make Visible");

        btn_end_participant = findViewById(R.id.btn_end_participant);

        btn_invisible.setOnClickListener(this);
        btn_end_participant.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // The callback is called without a null check, so callers must supply one.
        if (v.getId() == R.id.btn_invisible) {
            callback.setInvisible(index);
        }
        if ( v.getId() == R.id.btn_end_participant) {
            callback.endCall(index);
        }
        // The dialog dismisses after either callback, so each instance handles at most one action.
        dismiss();
    }
}
