/*
 * Lists the user's lines in the settings profile header, one row per MyProfileObject, with the
 * primary text as the name and the secondary text as the number. Each row may mark the default
 * line. The default stored by PersistenceManager is matched against the row's secondary text or
 * display name, and with no stored default the first row counts as the default. Rows whose
 * secondary text is an email address never show the marker. Row taps become a LineClickListener
 * call with the row's texts, its call-waiting flag and the list size, except for UID-type lines.
 */
package com.norlerel.edison.settings.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.edison.core.databinding.BrandTheme;
import com.norlerel.ucc.R;
import com.norlerel.ucc.databinding.SettingsUserLinesItemBinding;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.LineUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;

import java.util.List;

public class SettingsLinesAdapter extends RecyclerView.Adapter<SettingsLinesAdapter.LinesViewHolder> {
    private List<MyProfileObject> mProfileData;
    private LineClickListener mLineClickListener;
    private boolean isDefault;

    private final static String TAG = "SettingsLinesAdapter";

    /**
     * profileData may be null, which gives an empty list.
     */
    SettingsLinesAdapter(List<MyProfileObject> profileData) {
        this.mProfileData = profileData;
    }

    public void setLineClickListener(LineClickListener lineClickListener) {
        this.mLineClickListener = lineClickListener;
    }

    public void setData(List<MyProfileObject> profileData) {
        FileLogUtils.d(TAG, "setData() data=" + profileData);

        this.mProfileData = profileData;
        // Full refresh, because the whole list is replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LinesViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        FileLogUtils.d(TAG, "onCreateViewHolder()");
        SettingsUserLinesItemBinding mBinding = SettingsUserLinesItemBinding.inflate(LayoutInflater.from(viewGroup.getContext()), viewGroup, false);
        mBinding.setBrand(BrandTheme.getInstance());
        // Each holder captures the listener when it is created, so setLineClickListener must be
        // called before the first rows are built.
        return new LinesViewHolder(mBinding.getRoot(), mLineClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull LinesViewHolder linesViewHolder, int position) {
        FileLogUtils.d(TAG, "onBindViewHolder() position=" + position);
        MyProfileObject profileObject = mProfileData.get(position);
        FileLogUtils.d(TAG, "onBindViewHolder() profileObject=" + profileObject);
        linesViewHolder.lineName.setText(profileObject.getPrimaryText());
        linesViewHolder.lineNumber.setText(profileObject.getSecondaryText());
        // The display name is kept on the holder and passed on a tap as the unformatted value.
        linesViewHolder.unformattedNumber = profileObject.getDisplayName();
        linesViewHolder.lineName.setTextColor(BrandTheme.getInstance().getTextColorPrimary());
        linesViewHolder.lineNumber.setTextColor(BrandTheme.getInstance().getTextColorPrimary());
        // getSecondaryText must not be null here, because toString is called on it.
        if(NumberUtils.getInstance().isValidEmailAddress(profileObject.getSecondaryText().toString())){
            linesViewHolder.lineDefault.setVisibility(View.GONE);
        } else {
            linesViewHolder.lineDefault.setVisibility(View.VISIBLE);
        }

        String defaultLine = PersistenceManager.getInstance().getDefaultLine();

        // With no stored default, only position 0 keeps its marker. With a stored default of
        // "1001", only rows whose secondary text or display name equals "1001" keep it. This
        // branch only hides the marker and never shows it, so an email row stays hidden even when
        // it matches.
        if((TextUtils.isEmpty(defaultLine) && position == 0 )|| (!TextUtils.isEmpty(defaultLine) && defaultLine.equals(profileObject.getSecondaryText().toString())) || (!TextUtils.isEmpty(defaultLine) && defaultLine.equals(profileObject.getDisplayName()))) {
            isDefault = true;
        } else {
            isDefault = false;
            linesViewHolder.lineDefault.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mProfileData != null ? mProfileData.size() : 0;
    }

    public interface LineClickListener {
        void onLineClicked(String userEntry, String identityHash, String lineName, String lineNumber,
                           String tenantHash, boolean callWaitingEnabled, int lineSize);
    }

    public class LinesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.line_name)
        TextView lineName;

        @BindView(R.id.line_number)
        TextView lineNumber;

        @BindView(R.id.line_default)
        ImageView lineDefault;

        String unformattedNumber;

        LinesViewHolder(View view, LineClickListener lineClickListener) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(v -> {
                int size = mProfileData.size();
                // Ignores taps while the list is empty or the holder has no valid adapter
                // position, which is -1 during removal.
                if (mProfileData==null || mProfileData.size() <= 0 ||
                        getAdapterPosition() <= -1 ||
                        getAdapterPosition() >= mProfileData.size())
                    return;
                MyProfileObject profileObject = mProfileData.get(getAdapterPosition());
                boolean callWaitingEnabled = false;
                if(profileObject!=null &&
                        profileObject.getExtra("extraCwlEnabled")!=null){
                    // The extra is cast to boolean, so when present it must hold a Boolean; when
                    // absent, call waiting counts as off.
                    callWaitingEnabled = (boolean)profileObject.getExtra("extraCwlEnabled");
                }

                // getItemType is used as an index into LineType.values(), so item types must
                // follow the enum's declaration order; e.g. item type 0 maps to the first
                // constant.
                LineUtils.LineType lineType = LineUtils.LineType.values()[profileObject.getItemType()];
                String type = lineType.name();

                // UID lines do nothing on tap. Other lines send, in order: null, the shown name,
                // the shown number, the display name, the enum name, the call-waiting flag, and
                // the size read at the start of the tap.
                if(lineType!=LineUtils.LineType.UID){
                    lineClickListener.onLineClicked(null, lineName.getText().toString(), lineNumber.getText().toString(),
                            unformattedNumber, type, callWaitingEnabled, size);
                }
            });
        }
    }
}
