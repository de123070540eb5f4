/*
 * Lists the rows of the lines activation screen, where each MyProfileObject carries its own view
 * type that selects one of four layouts and holders. Line-activation and available-lines rows show
 * only text. The my-account and common-working-line rows add a switch, and only a switch change
 * that follows a user touch goes to the fragment's presenter. resetAdapter has to supply the list
 * before RecyclerView asks for items, because getItemCount reads mObjectList directly.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.settings.presenter.LinesActivationPresenter;
import com.norlerel.ucc.settings.ui.fragment.LinesActivationFragment;

import java.util.ArrayList;
import java.util.List;

public class LinesActivationAdapter extends RecyclerView.Adapter {

    /**
     * These values have to match what MyProfileObject.getViewType returns, since onBindViewHolder
     * switches on that value.
     */
    private static final int LINE_ACTIVATION = 0, AVAILABLE_LINES = 1;
    public static final int MY_ACCOUNT = 2, COMMON_WORKING_LINE = 3;

    private List<MyProfileObject> mObjectList;

    private final LinesActivationFragment mFragment;
    private final LinesActivationPresenter mPresenter;

    public LinesActivationAdapter(LinesActivationFragment fragment, LinesActivationPresenter presenter) {
        this.mFragment = fragment;
        this.mPresenter = presenter;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        switch (viewType) {
            case LINE_ACTIVATION:
                // Types 0 and 1 share CustomViewHolder and differ only in layout; types 2 and 3
                // share a layout and differ in how their switch is handled.
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lines_activation_item_one, viewGroup, false);
                holder = new CustomViewHolder(view);
                break;
            case AVAILABLE_LINES:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lines_activation_item_two, viewGroup, false);
                holder = new CustomViewHolder(view);
                break;
            case MY_ACCOUNT:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lines_activation_item_three, viewGroup, false);
                holder = new MyAccountViewHolder(view);
                break;
            case COMMON_WORKING_LINE:
                view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.lines_activation_item_three, viewGroup, false);
                holder = new CommonWorkingLineHolder(view);
                break;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        MyProfileObject myProfileObject = mObjectList.get(position);

        // This switches on the object's own type, the same value getItemViewType returned, so each
        // cast matches the holder created for it.
        switch (myProfileObject.getViewType()) {
            case LINE_ACTIVATION:
                ((CustomViewHolder) holder).bind(myProfileObject);
                break;
            case AVAILABLE_LINES:
                ((CustomViewHolder) holder).bind(myProfileObject);
                break;
            case MY_ACCOUNT:
                ((MyAccountViewHolder) holder).bind(myProfileObject);
                break;
            case COMMON_WORKING_LINE:
                ((CommonWorkingLineHolder) holder).bind(myProfileObject);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Known types map to themselves and any other value gives -1.
        switch (mObjectList.get(position).getViewType()) {
            case LINE_ACTIVATION:
                return LINE_ACTIVATION;
            case AVAILABLE_LINES:
                return AVAILABLE_LINES;
            case MY_ACCOUNT:
                return MY_ACCOUNT;
            case COMMON_WORKING_LINE:
                return COMMON_WORKING_LINE;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // This throws NullPointerException if resetAdapter has not yet set a list.
        return mObjectList.size();
    }

    /**
     * After this method the field holds the passed list itself, even when it is null. No change is
     * notified, so the caller must refresh the view.
     */
    public void resetAdapter(List<MyProfileObject> arrayList) {
        if (mObjectList == null)
            mObjectList = new ArrayList<>();
        mObjectList = arrayList;
    }

    public class CustomViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.line_activation_textview)
        TextView primaryTextView;

        public CustomViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);
        }

        public void bind(MyProfileObject object) {
            primaryTextView.setText(object.getPrimaryText());
        }
    }

    public class MyAccountViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.lines_activation_item_three_title)
        TextView primaryTextView;

        @BindView(R.id.lines_activation_switch_compat)
        SwitchCompat switchCompat;

        // Set by a user touch so that programmatic setChecked calls are ignored
        boolean touched = false;

        public MyAccountViewHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row passes the object, the view and the position to
                    // the presenter.
                    mFragment.getPresenter().setItemClick(mObjectList.get(getAdapterPosition()), v, getAdapterPosition());
                }
            });

            switchCompat.setOnCheckedChangeListener(this);

            // The touch listener only records the touch and returns false, so the switch still
            // toggles as normal.
            switchCompat.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touched = true;
                    return false;
                }
            });
        }

        public void bind(MyProfileObject object) {
            primaryTextView.setText(object.getPrimaryText());
            // setChecked can fire onCheckedChanged, but touched is still false at that point, so
            // binding sends no request.
            switchCompat.setChecked(object.isToggleSetToEnabled());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.lines_activation_switch_compat:
                    if(touched) {
                        touched = false;
                        // The presenter receives the negation of the new state, so switching on
                        // sends false.
                        mFragment.getPresenter().deUnRegisterRequest(!isChecked);
                    }
                    break;
            }
        }
    }

    public class CommonWorkingLineHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {

        @BindView(R.id.lines_activation_item_three_title)
        TextView primaryTextView;

        @BindView(R.id.lines_activation_switch_compat)
        SwitchCompat switchCompat;

        // Set by a user touch so that programmatic setChecked calls are ignored
        boolean touched = false;

        public CommonWorkingLineHolder(View v) {
            super(v);
            ButterKnife.bind(this, v);

            switchCompat.setOnCheckedChangeListener(this);

            switchCompat.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touched = true;
                    return false;
                }
            });
        }

        public void bind(MyProfileObject object) {
            primaryTextView.setText(object.getPrimaryText());
            // As in the my-account row, this programmatic check sends no request because touched
            // is false.
            switchCompat.setChecked(object.isToggleSetToEnabled());
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            switch (buttonView.getId()) {
                case R.id.lines_activation_switch_compat:
                    if(touched) {
                        touched = false;
                        int position = getAdapterPosition();
                        // Sends the row's extraCwlLine extra and the negation of its stored
                        // extraCwlEnabled flag rather than the switch state, so a stored true
                        // sends false.
                        mFragment.getPresenter().updateCWLStatus(String.valueOf(mObjectList.get(position).getExtra("extraCwlLine").toString()), !(Boolean)mObjectList.get(position).getExtra("extraCwlEnabled"));
                    }
                    break;
            }
        }
    }
}
