/*
 * Turns Telecom state into log lines: bundles and presentation codes become readable text, a
 * Dumpable's output is captured into one log entry, and the app's own call counts are logged next
 * to Telecom's counts. printCallNotPermittedDebugInfo ends by calling printCallCounts, so a
 * refused call's state and the counts appear together.
 */
package com.norlerel.ucc.domain.telecom;

import android.content.Context;
import android.os.Bundle;
import android.telecom.TelecomManager;

import com.norlerel.edison.calls.ui.model.SharedCallsDetailInfo;
import com.norlerel.edison.calls.ui.model.TelecomConnectionsInfo;
import com.norlerel.ucc.presenter.call.CallDetailInfo;
import com.norlerel.ucc.util.FileLogUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging helpers for the Telecom connections and the service that holds them.
 */
public class TelecomDebugUtil {
    private static final String TAG = "TelecomDebugUtil";

    /**
     * Something that prints its state, as Service.dump does.
     */
    public interface Dumpable {
        void dump(FileDescriptor fd, PrintWriter writer, String[] args);
    }

    /**
     * Lists every key with its value's toString, e.g. a bundle holding a=1 and b=x gives "Bundle{
     * a=1; b=x; }"; key order follows the bundle's key set, and a null bundle yields the text
     * null.
     */
    public static String bundleToString(Bundle bundle) {
        if (bundle == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder("Bundle{");
        for (String key : bundle.keySet()) {
            sb.append(' ').append(key).append('=').append(bundle.get(key)).append(';');
        }
        return sb.append(" }").toString();
    }

    public static String addressPresentationToString(int presentation) {
        switch (presentation) {
            case TelecomManager.PRESENTATION_ALLOWED:
                return "ALLOWED";
            case TelecomManager.PRESENTATION_RESTRICTED:
                return "RESTRICTED";
            case TelecomManager.PRESENTATION_UNKNOWN:
                return "UNKNOWN";
            case TelecomManager.PRESENTATION_PAYPHONE:
                return "PAYPHONE";
            default:
                // Any code outside the four known constants stays visible in the log, e.g. 9
                // prints as INVALID(9).
                return "INVALID(" + presentation + ")";
        }
    }

    /**
     * Writes the dump of the given object to the log.
     */
    public static void dumpToLog(Dumpable dumpable) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out);
        // Passes no file descriptor and no arguments, so a Dumpable used here must write only to
        // the writer.
        dumpable.dump(null, writer, new String[0]);
        // Flushed before the buffer is read, so text still held by the PrintWriter reaches the
        // log.
        writer.flush();
        FileLogUtils.d(TAG, out.toString());
    }

    public static void printCallCounts(Context context) {
        FileLogUtils.d(TAG, "printCallCounts() 1:1 calls=" + SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.ONE_TO_ONE)
                + ", group calls=" + SharedCallsDetailInfo.getInstance().getCallCount(CallDetailInfo.ObjectType.GROUP)
                + ", telecom call connections=" + TelecomConnectionsInfo.getInstance().getNumberOfCallConnections()
                + ", telecom meeting connections=" + TelecomConnectionsInfo.getInstance().getNumberOfMeetingConnections());
    }

    /**
     * Logs why Telecom may have refused a call: whether another call is in progress, and the app's
     * own call counts.
     */
    public static void printCallNotPermittedDebugInfo(Context context, TelecomManager telecomManager, String check) {
        boolean inCall = false;
        try {
            // Without the phone-state permission this call throws; the log then shows
            // isInCall=false, which then only means the state could not be read.
            inCall = telecomManager.isInCall();
        } catch (SecurityException e) {
            FileLogUtils.w(TAG, "printCallNotPermittedDebugInfo() isInCall needs READ_PHONE_STATE");
        }
        FileLogUtils.w(TAG, check + "() false. isInCall=" + inCall);
        printCallCounts(context);
    }
}
