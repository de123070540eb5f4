/*
 * Shows a test screen with two controls: a theme spinner and a list of entitlement switches.
 * Choosing a different theme starts a background task. The task saves the theme name, reads a
 * theme configuration from the app's files directory or from a bundled raw resource, and passes
 * that text to BrandTheme. A static snackbar is shared by the task and the activity: it is shown
 * when the task starts and dismissed when the task finishes or the activity is destroyed. Each
 * switch writes its key and new state straight to Entitlements through the listener set in
 * onCreate.
 */
package com.norlerel.edison.core.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.edison.core.entitlements.Entitlements;
import com.norlerel.edison.core.widget.CustomSnackBar;
import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class UnitTestActivity extends AppCompatActivity {

    private static final String TAG = "UnitTestActivity";

    @BindView(R.id.spinner)
    Spinner mSpinner;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private RecyclerView.LayoutManager mLayoutManager;
    private MyAdapter mAdapter;
    /**
     * Theme currently shown in the spinner, compared against each selection event; null when no
     * dynamic themes are stored.
     */
    private String mSelectedTheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.unit_test_activity);
        ButterKnife.bind(this);

        // The spinner lists the stored themes in the set's iteration order; a null set leaves the
        // spinner empty.
        Set<String> themes = PersistenceManager.getInstance().getDynamicThemes();
        List<String> themeList = new ArrayList<>();

        if (null != themes) {
            themeList.addAll(themes);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(UnitTestActivity.this,
                android.R.layout.simple_spinner_item, themeList);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        mSpinner.setAdapter(adapter);

        // Falls back to the first entry when no theme is saved or the saved name is not in the
        // list. For example, with themes [A, B, C] and saved "B", the loop stops at index 1.
        int selectedThemePosition = 0;

        // Setting currently active edisonTheme in ComboBox
        String themeName = PersistenceManager.getInstance().getUserSelectedTheme();
        if (!TextUtils.isEmpty(themeName)) {
            for (int i = 0; i < themeList.size(); i++) {
                if (themeName.equals(themeList.get(i))) {
                    selectedThemePosition = i;
                    break;
                }
            }
        }
        // Read before the listener is attached, so the spinner's first callback sees the same
        // theme and does not start a task.
        mSelectedTheme = themeList.isEmpty() ? null
                : (String) mSpinner.getItemAtPosition(selectedThemePosition);
        mSpinner.setSelection(selectedThemePosition);

        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String newSelectedTheme = (String) mSpinner.getSelectedItem();
                // Only a real change of theme reloads the configuration; reselecting the current
                // theme does nothing.
                if (!mSelectedTheme.equals(newSelectedTheme)) {
                    mSelectedTheme = newSelectedTheme;
                    new ChangeThemeTask(UnitTestActivity.this)
                            .execute((String) mSpinner.getSelectedItem());

                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Row height is fixed, so RecyclerView can skip re-measuring its own size when the rows
        // change.
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new MyAdapter(Entitlements.getInstance().getEntitlementsList());

        // The listener must be set before any switch is toggled, because the row callback calls it
        // without a null check.
        mAdapter.setOnEntitlementChangeListener(new OnEntitlementChangeListener() {
            @Override
            public void onEntitlementChanged(String key, boolean isChecked) {
                Entitlements.getInstance().set(key, isChecked);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity; it reaches the
     * activity only through the weak reference.
     */
    private static class ChangeThemeTask extends AsyncTask<String, Void, Void> {

        private WeakReference<UnitTestActivity> weakReference;

        public ChangeThemeTask(UnitTestActivity unitTestActivity) {
            weakReference = new WeakReference<>(unitTestActivity);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The snackbar is created only while the activity is still alive, which leaves
            // mSnackBar unchanged if it has been collected.
            UnitTestActivity unitTestActivity = weakReference.get();
            if (null != unitTestActivity) {
                // -2: indefinite duration
                mSnackBar = CustomSnackBar.make(unitTestActivity.getWindow()
                                .getDecorView(), "Loading...",
                        -2);
                mSnackBar.showAsToast();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            // Cancellation is checked between each slow step, so a cancelled task stops before it
            // saves or applies anything more.
            if (isCancelled()) {
                return null;
            }
            UnitTestActivity unitTestActivity = weakReference.get();
            if (null != unitTestActivity) {

                // The choice is saved before the config is loaded, so it stays saved even if both
                // config reads fail.
                PersistenceManager.getInstance().setUserSelectedTheme(params[0]);

                BrandTheme brandTheme = BrandTheme.getInstance();

                // A config file written to internal storage takes precedence over the bundled
                // example.
                File file = new File(EdisonApp.getInstance().getFilesDir(),
                        "theme_config.xml");

                if (isCancelled()) {
                    return null;
                }

                String brandThemeConfig = null;
                try (FileInputStream is = new FileInputStream(file)) {

                    if (isCancelled()) {
                        return null;
                    }

                    brandThemeConfig = convertStreamToString(is);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A missing or unreadable file leaves the text null, so the bundled raw resource
                // is tried next.
                if (null == brandThemeConfig) {
                    try (InputStream is = unitTestActivity.getResources().openRawResource(R
                            .raw.brand_theme_example)) {

                        if (isCancelled()) {
                            return null;
                        }

                        brandThemeConfig = convertStreamToString(is);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                if (isCancelled()) {
                    return null;
                }

                // If both sources fail, the theme name is still saved but no configuration is
                // processed.
                if (null != brandThemeConfig) {
                    brandTheme.processThemeConfig(brandThemeConfig, params[0]);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // mSnackBar may be null if the activity was already gone in onPreExecute or if
            // onDestroy cleared it.
            if (null != mSnackBar) {
                mSnackBar.dismiss();
            }
        }

        /**
         * Returns the whole stream as text, or null on a read error; that null is what triggers
         * the raw-resource fallback in doInBackground.
         */
        private String convertStreamToString(InputStream is) {
            String theString = null;
            try (InputStreamReader reader = new InputStreamReader(is);
                 BufferedReader bufferedReader = new BufferedReader(reader)) {
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = bufferedReader.readLine()) != null) {
                    // readLine strips line endings, so a '\n' is added after every line, including
                    // the last; an empty stream gives "".
                    stringBuilder.append(line).append('\n');
                }
                theString = stringBuilder.toString();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return theString;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps an indefinite snackbar from staying on a destroyed window; nulling
        // it stops a later onPostExecute from touching it.
        if (null != mSnackBar) {
            mSnackBar.dismiss();
            mSnackBar = null;
        }
    }

    /**
     * Static so the static task can reach it; one instance is shared by all tasks and activity
     * instances.
     */
    private static CustomSnackBar mSnackBar = null;

    public interface OnEntitlementChangeListener {
        void onEntitlementChanged(String key, boolean isChecked);
    }

    /**
     * Each row shows one entitlement from a list of (key, enabled) pairs; the data is read only at
     * bind time.
     */
    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {

        private List<Pair<String, Boolean>> mDataset;

        private OnEntitlementChangeListener onEntitlementChangeListener;

        public OnEntitlementChangeListener getOnEntitlementChangeListener() {
            return onEntitlementChangeListener;
        }

        public void setOnEntitlementChangeListener(OnEntitlementChangeListener onEntitlementChangeListener) {
            this.onEntitlementChangeListener = onEntitlementChangeListener;
        }

        public MyAdapter(List<Pair<String, Boolean>> myDataset) {
            mDataset = myDataset;
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewGroup view = (ViewGroup) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.unit_test_activity_item, parent, false);

            TextView textView = (TextView) view.findViewById(R.id.name);
            Switch switchBtn = (Switch) view.findViewById(R.id.switch_button);

            return new MyViewHolder(view, textView, switchBtn);
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            holder.mTextView.setText(getFeatureName(mDataset.get(position).first));
            // Detach the listener of a recycled view so rebinding does not change another entitlement
            holder.mSwitchBtn.setOnCheckedChangeListener(null);
            holder.mSwitchBtn.setChecked(mDataset.get(position).second);
            // The key is stored on the switch itself, so the callback reports the entitlement of
            // the row that is currently bound.
            holder.mSwitchBtn.setTag(mDataset.get(position).first);
            holder.mSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Forwards only the key and the new state; mDataset is not updated here.
                    onEntitlementChangeListener.onEntitlementChanged((String) buttonView.getTag(), isChecked);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mDataset.size();
        }
    }

    /**
     * Keeps the row's views so binding does not call findViewById again.
     */
    private static class MyViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup mContainer;
        public TextView mTextView;
        public Switch mSwitchBtn;

        public MyViewHolder(ViewGroup container, TextView textView, Switch switchBtn) {
            super(container);
            mContainer = container;
            mTextView = textView;
            mSwitchBtn = switchBtn;
        }
    }

    /**
     * Turns a camel-case key into a label. For example, "wifiCallingEnabled" becomes
     * "wifiCalling", then "wifi Calling" after a space is put before each capital, then "Wifi
     * Calling". Every occurrence of "Enabled" is removed, not only a trailing one.
     */
    private String getFeatureName(String fieldNameOriginal) {
        FileLogUtils.d(TAG, "getFeatureName() fieldName=" + fieldNameOriginal);

        String spacedName = fieldNameOriginal.replace("Enabled", "").replaceAll("([A-Z])", " $1");
        return spacedName.substring(0, 1).toUpperCase() + spacedName.substring(1);
    }
}
