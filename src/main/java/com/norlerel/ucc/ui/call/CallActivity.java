package com.norlerel.ucc.ui.call;

import android.content.Context;
import android.content.Intent;

import com.norlerel.edison.ui.call.CallActivity.InCallActions;

/**
 * The call screen under the name the older call UI uses. This flavour shows the edison call
 * screen, so it is that screen; getIntent builds the intent that places an outgoing call.
 */
public class CallActivity extends com.norlerel.edison.ui.call.CallActivity {

    /**
     * Intent that starts this screen and calls number on the given line (PAF header), with video
     * when isVideoCall.
     */
    public static Intent getIntent(Context context, String number, String lineInfo, boolean isVideoCall) {
        Intent intent = new Intent(context, CallActivity.class);
        intent.setAction(InCallActions.ACTION_INITIATE_CALL);
        intent.putExtra("extra_remote_uri", number);
        intent.putExtra("extra_lineinfo_paf_header", lineInfo);
        intent.putExtra("extra_is_video_call", isVideoCall);
        return intent;
    }
}
