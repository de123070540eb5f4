// Stand-in for the fingerprint-login (FIDO) client SDK's activity starter (outside library, not served):
// the started activity's state, its incoming data and its result travel with the intent; results are
// kept by request id until taken.
package com.dorrotro.android.client.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ActivityStarter {
    public enum State { New, Started, Completed }

    private static final String KEY_ID = "ActivityStarter.id";
    private static final String KEY_DATA = "ActivityStarter.data";
    private static final Map<String, State> states = new HashMap<>();
    private static final Map<String, Integer> results = new HashMap<>();

    /** Starts the activity with the data; returns the request id whose result getResult gives. */
    public static String start(Context context, Class<? extends Activity> activity, Serializable data) {
        String id = UUID.randomUUID().toString();
        Intent intent = new Intent(context, activity).putExtra(KEY_ID, id).putExtra(KEY_DATA, data);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        return id;
    }

    public static synchronized State getState(Intent intent) {
        State s = states.get(intent.getStringExtra(KEY_ID));
        return s == null ? State.New : s;
    }

    public static synchronized void setActivity(Activity activity, Intent intent) {
        states.put(intent.getStringExtra(KEY_ID), State.Started);
    }

    public static Object getIncomingData(Intent intent) {
        return intent.getSerializableExtra(KEY_DATA);
    }

    public static synchronized void setResult(Intent intent, int status) {
        String id = intent.getStringExtra(KEY_ID);
        states.put(id, State.Completed);
        results.put(id, status);
    }

    public static synchronized Integer getResult(String id) {
        return results.remove(id);
    }
}
