/*
 * Shows the meeting as a collapsed chat-head overlay carrying the given initials; when a tap
 * closes it, the app's UI callback is told to bring the meeting back.
 */
package com.norlerel.meetingsdk.ui.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlerel.meetingsdk.MavMeetingCB;
import com.norlerel.meetingsdk.MeetingManagerFactory;
import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.utils.Logi;

public class FloatingMeetingView extends FloatingBase {

    public FloatingMeetingView(Context context, String mId, String initials){
        Logi.debug("FloatingMeetingView | FloatingMeetingView start. for mId: "+mId);

        setContext(context);
        this.initials = initials;
        setmId(mId);
    }

    long starttime = 0L;

    String initials = "";

    @Override
    public void start(){
        starttime = System.currentTimeMillis();
        // The order matters: the view is inflated, the initials are set, and the window is added
        // before it is moved to the bottom-right, because positioning uses the window manager that
        // addFloatingView looks up.
        mFloatingView = LayoutInflater.from(context).inflate(R.layout.floating_chathead, null);
        TextView name = (TextView) mFloatingView.findViewById(R.id.ss_timer);
        name.setText(initials);
        setLayoutParams();
        addFloatingView();
        setStartingPointBottomRight();
        mFloatingView.invalidate();

        setDragableOnTouchListener((RelativeLayout) mFloatingView.findViewById(R.id.chathead_floating));

    }
    @Override
    public void stop(){
        super.stop();
        // Sends SHOW_MEETING after removal; stopWithoutActionToApp removes the view without this
        // callback.
        MeetingManagerFactory.getFactory().getMeetingManager().getUICB().onAction(mId, MavMeetingCB.Action.SHOW_MEETING);
    }

    public void stopWithoutActionToApp() {
        super.stop();
    }


}
