/*
 * Extends a base header adapter to draw the settings header list in four row kinds chosen by
 * getHeaderType: category, standard, profile and switch. The profile row is a single cached view.
 * It holds a nested RecyclerView of the user's lines, driven by SettingsLinesAdapter, and setData
 * pushes line data into it and updates the plural header title. Line taps come back through
 * onLineClicked and are passed on to the LineClickListener given at construction. Data passed to
 * setData before the profile row is first built is dropped, because settingsLinesAdapter and
 * linesHeaderTitle are still null then.
 */
package com.norlerel.edison.settings.ui.adapter;

import android.content.Context;
import android.preference.PreferenceActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norlerel.edison.core.EdisonApp;
import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.ucc.R;
import com.norlerel.ucc.databinding.SettingsHeaderUserLinesBinding;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.util.FileLogUtils;

import java.util.List;

public class PreferenceHeaderAdapter extends com.norlerel.ucc.settings.ui.adapter. PreferenceHeaderAdapter implements SettingsLinesAdapter.LineClickListener {

    /**
     * May be null; onLineClicked checks it before passing a tap on.
     */
    private LineClickListener mLineClickListener;
    private SettingsLinesAdapter settingsLinesAdapter;
    private static final String TAG = "PreferenceHeaderAdapter";

    /**
     * Built once by createProfileHeader and returned for every profile-type position, so
     * my_lines_profile and list_my_lines both get this same view instance.
     */
    private View mProfileHeaderView;
    private TextView linesHeaderTitle;

    public PreferenceHeaderAdapter(Context context, List<PreferenceActivity.Header> objects, LineClickListener lineClickListener) {
        super(context, objects);
        this.mLineClickListener = lineClickListener;
    }

    // 0 = category, 1 = standard, 2 = profile, 3 = switch
    @Override
    protected int getHeaderType(PreferenceActivity.Header header) {
        int headerType;
        // The id checks come before the icon check, so an ooo header is type 3 even with an icon;
        // any other header with iconRes 0 becomes a category.
        if (header.id == R.id.my_lines_profile || header.id == R.id.list_my_lines) {
            headerType = 2;
        } else if (header.id == R.id.ooo) {
            headerType = 3;
        } else if (header.iconRes > 0) {
            headerType = 1;
        } else {
            headerType = 0;
        }
        return headerType;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored; each call builds a new row, except the profile row, which comes
        // from the cache.
        View view = null;

        PreferenceActivity.Header header = getItem(position);
        int headerType = getHeaderType(header);

        switch (headerType)
        {
            case 2:
                view = createProfileHeader(header, parent);
                break;
            case 3:
                view = createProfileSwitch(header, parent);
                break;
            case 0:
                view = createCategoryHeader(header, parent);
                break;
            // Type 1, and any other value, is drawn as a standard header.
            default:
                view = createStandardHeader(header, parent);
                break;
        }

        return view;
    }

    @Override
    protected View createProfileHeader(PreferenceActivity.Header header, ViewGroup parent) {
        if (mProfileHeaderView == null) {
            SettingsHeaderUserLinesBinding mBinding = SettingsHeaderUserLinesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
            mBinding.setBrand(BrandTheme.getInstance());
            mProfileHeaderView = mBinding.getRoot();
            RecyclerView mRecyclerView = mProfileHeaderView.findViewById(R.id.recycler_view);
            mRecyclerView.setLayoutManager(new LinearLayoutManager(EdisonApp.getInstance().getApplicationContext()));
            mRecyclerView.setItemAnimator(new DefaultItemAnimator());

            // Created once with no data, so it shows zero rows until setData supplies lines.
            if (settingsLinesAdapter == null) {
                settingsLinesAdapter = new SettingsLinesAdapter(null);
                settingsLinesAdapter.setLineClickListener(this);
            }
            mRecyclerView.setAdapter(settingsLinesAdapter);
            linesHeaderTitle = mProfileHeaderView.findViewById(R.id.title);
            // Uses the plural form for quantity 2 until setData supplies the real count.
            linesHeaderTitle.setText(getContext().getResources().getQuantityString(R.plurals.pref_my_lines, 2));
        }
        return mProfileHeaderView;
    }

    private View createProfileSwitch(PreferenceActivity.Header header, ViewGroup parent) {
        // mInflater comes from the base adapter.
        final View view = mInflater.inflate(R.layout.preference_header_switch_item, parent, false);
        final ImageView icon = (ImageView) view.findViewById(android.R.id.icon);
        icon.setImageResource(header.iconRes);

        final TextView title = (TextView) view.findViewById(android.R.id.title);
        title.setText(header.getTitle(getContext().getResources()));

        final TextView summary = (TextView) view.findViewById(android.R.id.summary);
        summary.setText(header.getSummary(getContext().getResources()));

        // Always true when reached through getView, since only the ooo header maps to type 3.
        if (header.id == R.id.ooo) {
            Switch switchWidget = (Switch) view.findViewById(R.id.switchWidget);
            switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Only switching on shows a toast; switching off does nothing here, and the
                    // switch state is not stored.
                    if (isChecked) {
                        Toast.makeText(getContext(), R.string.ooo_set, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        return view;
    }


    @Override
    public void onLineClicked(String lineNumber, String lineName, String userEntry, String identityHash,
                              String tenantHash, boolean blocked, int lineSize) {
        if (mLineClickListener != null) {
            // Passes all seven values on in the same order, unchanged.
            mLineClickListener.onLineClicked(lineNumber, lineName, userEntry, identityHash, tenantHash, blocked, lineSize);
        }
    }

    public void setData(List<MyProfileObject> data) {
        FileLogUtils.d(TAG, "setData() data=" + data);
        if (settingsLinesAdapter != null) {
            settingsLinesAdapter.setData(data);
        }
        if (linesHeaderTitle != null) {
            // Null data counts as zero lines and selects the zero-quantity plural.
            int size = 0;
            if(data != null)
                size = data.size();
            linesHeaderTitle.setText(getContext().getResources().getQuantityString(R.plurals.pref_my_lines, size));
        }
    }

    /**
     * Same signature as SettingsLinesAdapter.LineClickListener, which lets this adapter pass taps
     * on unchanged.
     */
    public interface LineClickListener {
        void onLineClicked(String userEntry, String identityHash, String lineName, String lineNumber,
                           String tenantHash, boolean callWaitingEnabled, int lineSize);
    }
}
