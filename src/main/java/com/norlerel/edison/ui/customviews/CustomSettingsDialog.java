/*
 * A cancelable dialog that asks for a device group name and offers a spinner of environment
 * descriptions loaded from a string array resource. onCreate loads the titles before it creates
 * the inner SpinnerAdapter, because the adapter's count and labels read that array. Submit rejects
 * an empty name with a toast; otherwise it hides the keyboard and passes the name to the
 * registered callback. Cancel hides the keyboard and notifies the callback. Choosing the first
 * spinner entry outside LoginActivity's initializing stage stores "_fut" as the environment type
 * and the chosen row's content description as the environment name.
 */
package com.norlerel.edison.ui.customviews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.ui.activity.LoginActivity;
import com.norlerel.ucc.util.KeyboardUtils;
import com.norlerel.ucc.util.LoginUtils;
import com.norlerel.ucc.util.PersistenceManager;

public class CustomSettingsDialog extends Dialog implements
        android.view.View.OnClickListener, AdapterView.OnItemSelectedListener {
    private EditText editText;
    private Button submitButton, cancelButton;
    /**
     * May stay null; both buttons then only hide the keyboard, or show the toast, and notify no
     * one.
     */
    private CustomDialogCallBack callBack;

    String[] titles;
    SpinnerAdapter mAdapter;


    public CustomSettingsDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_config_dialog);
        setCancelable(true);


        // Loaded before the adapter is built, since getCount and getView index this array.
        titles = getContext().getResources().getStringArray(R.array.environments_device_config_description);
        Spinner spinner = (Spinner) findViewById(R.id.spinner1);
        editText = (EditText) findViewById(R.id.editText1);
        submitButton = (Button) findViewById(R.id.submit);
        cancelButton = (Button) findViewById(R.id.cancel);
        submitButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        mAdapter = new SpinnerAdapter(getContext());
        spinner.setAdapter(mAdapter);
        spinner.setOnItemSelectedListener(this);
    }

    public void setCallBack(CustomDialogCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onClick(View v) {
        // One listener serves both buttons, so the view id picks the action.
        switch (v.getId()) {
            case R.id.submit:
                String deviceGroupName = editText.getEditableText().toString();
                // Only a zero-length name is rejected; a name of spaces passes through to the
                // callback.
                if (deviceGroupName.isEmpty()) {
                    Toast.makeText(getContext(), R.string.device_group_empty_error, Toast.LENGTH_LONG).show();
                } else {
                    KeyboardUtils.hideSoftKeyboard(getContext(), getCurrentFocus());
                    if (callBack != null) {
                        callBack.onSubmitClicked(deviceGroupName);
                    }
                }
                break;
            case R.id.cancel:
                KeyboardUtils.hideSoftKeyboard(getContext(), getCurrentFocus());
                if (callBack != null) {
                    callBack.onCancelClicked();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
        // Only position 0 has an effect, and any selection made while
        // LoginActivity.initializingStage is true is ignored, so nothing is stored then.
        if (position == 0 && !LoginActivity.initializingStage) {
            LoginUtils.getInstance().setTestEnviormentType("_fut");
            PersistenceManager.getInstance().storeEnvironmentType("_fut");
            PersistenceManager.getInstance().storeEnvironmentName(v.getContentDescription().toString());

        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Sets only the LoginUtils type; unlike onItemSelected, it persists nothing through
        // PersistenceManager.
        LoginUtils.getInstance().setTestEnviormentType("_fut");
    }

    /**
     * Row holder stored in each row view's tag, so a recycled row reuses its TextView without
     * another findViewById.
     */
    static class ListContent {
        TextView text;

    }

    /**
     * A non-static inner class, because it reads the enclosing dialog's titles; it has one row per
     * title.
     */
    public class SpinnerAdapter extends BaseAdapter {

        private LayoutInflater mInflater;


        Context context;

        public SpinnerAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {

            return titles.length;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public Object getItem(int position) {

            // Returns the boxed position rather than the title, matching getItemId.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ListContent holder;

            // A new row is inflated only when no recycled view is offered; the holder is created
            // and tagged alongside it.
            if (convertView == null) {
                mInflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = mInflater.inflate(R.layout.custom_config_item, null);
                holder = new ListContent();

                holder.text = (TextView) convertView.findViewById(R.id.textView1);

                convertView.setTag(holder);
            } else {
                // A recycled row already carries the holder set when it was first inflated.
                holder = (ListContent) convertView.getTag();
            }

            // The position indexes titles directly; for example, position 2 shows titles[2], which
            // is within range because getCount returns titles.length.
            holder.text.setText(titles[position]);

            return convertView;
        }

    }

    /**
     * Implemented by the owner to receive the submitted group name or the cancel event.
     */
    public interface CustomDialogCallBack {
        void onSubmitClicked(String some);

        void onCancelClicked();
    }
}
