/*
 * Receives a view intent and, when its data holds a tel or mailto address, opens DialerActivity
 * with that address in the lineDest extra and then closes. Other data or empty data just closes
 * it. It shows no screen of its own.
 */
package com.norlerel.ucc.ui.call;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;

public class IncomingCallShare extends AppCompatActivity {
    private static final String TAG = "IncomingCallShare";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        processIntent();
    }

    private void processIntent() {
        String intentData = getIntent().getDataString();
        if (!TextUtils.isEmpty(intentData)) {
            FileLogUtils.d(TAG, "dataString:" + intentData);
            // This is a plain substring match, so data containing "tel" or "mailto" anywhere, not
            // only as the scheme, goes to the dialer.
            if (intentData.contains("tel") || intentData.contains("mailto")) {
                processMailOrCall();
            } else {
                FileLogUtils.d(TAG, " action not implemented");
                finish();
            }
        } else {
            finish();
        }
    }

    private void processMailOrCall() {
        String strData = getIntent().getDataString();
        strData = NumberUtils.getInstance().getNumberOrUri(strData, false);
        // Strips the mailto prefix after normalizing, so an email address reaches the dialer bare.
        if (strData.contains("mailto")) {
            strData = strData.replace("mailto:", "");
        }
        Intent intent = new Intent(this, DialerActivity.class);
        intent.putExtra("lineDest", strData);
        startActivity(intent);
        finish();
    }
}
