/*
 * ListView adapter that renders each Contact.Item of a caller-owned list into a layout chosen by
 * the caller, with a type icon, a phone-type label and the value. The adapter is itself the click
 * listener for each row's icon and call buttons. getView stores the row's item in each view's tag,
 * and onClick reads the tag back and routes by view id to Listener or CallListener, either of
 * which may be unset. Views that the supplied layout lacks are skipped, so the same adapter works
 * with layouts that have or lack the call buttons.
 */
package com.norlerel.ucc.contacts.ui.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;

import java.util.List;

public class DigitsContactsDetailsAdapter extends BaseAdapter implements View.OnClickListener {

    /***
     * Listener for clicks on contact items.
     */
    public interface Listener {
        /***
         * Contact item is clicked.
         *
         * @param contactItem Contact item.
         */
        void onContactItemClicked(Contact.Item contactItem);
    }
    public interface CallListener {
        void onCallAudioClicked(Contact.Item contactCallItem);
        void onCallVideoClicked(Contact.Item contactCallItem);
    }

    /**
     * The caller's list is held by reference; a null list is allowed and shows no rows.
     */
    private final List<Contact.Item> mData;
    @LayoutRes
    private final int mViewId;
    private final LayoutInflater mInflater;
    private Listener mListener;
    private CallListener mCallListener;
    private final Context mContext;

    /**
     * Constructor
     *
     * @param context Context.
     * @param layoutResourceId Layout resource ID.
     * @param data The data to be displayed.
     */
    public DigitsContactsDetailsAdapter(@NonNull final Context context,
                                        @LayoutRes int layoutResourceId,
                                        List<Contact.Item> data) {
        mViewId = layoutResourceId;
        mData = data;
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as given, and every view found below is rebound from the
        // current item.
        if(convertView== null) {
            convertView = mInflater.inflate(mViewId, parent, false);
        }

        Contact.Item item = mData.get(position);

        ImageView image = convertView.findViewById(R.id.imageView);
        TextView label = convertView.findViewById(android.R.id.text1);
        TextView value = convertView.findViewById(android.R.id.text2);

        ImageButton callAudioButton = convertView.findViewById(R.id.ibCallAudio);
        ImageButton callVideoButton = convertView.findViewById(R.id.ibCallVideo);

        if (image != null) {
            image.setImageResource(item.getTypeIconResource());
            // The tag is overwritten on every bind, so a tap on a recycled view reports the item
            // now shown in it.
            image.setTag(item);
            image.setOnClickListener(this);
        }

        if(label != null) {
            // getTypeLabel gives the localised name of a standard phone type and uses
            // item.getLabel only for the custom type.
            label.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(
                mContext.getResources(), item.getType(), item.getLabel()));
        }

        if(value != null) {
            value.setText(item.getValue());
        }

        // Both buttons must be present; if a layout has only one of them, neither gets a tag or a
        // listener.
        if (null != callAudioButton && null != callVideoButton) {
            callAudioButton.setTag(item);
            callVideoButton.setTag(item);
            callAudioButton.setOnClickListener(this);
            callVideoButton.setOnClickListener(this);
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each cast relies on the tag that getView set on the same view, and an id not listed here
        // is ignored.
        int id = v.getId();
        if (id == R.id.imageView) {
            if(mListener != null) {
                mListener.onContactItemClicked((Contact.Item)v.getTag());
            }
        } else if (id == R.id.ibCallAudio) {
            if (null != mCallListener) {
                mCallListener.onCallAudioClicked((Contact.Item)v.getTag());
            }
        } else if (id == R.id.ibCallVideo) {
            if (null != mCallListener) {
                mCallListener.onCallVideoClicked((Contact.Item)v.getTag());
            }
        }
    }

    /**
     * onClick reads the listener fields at the moment of the tap, so rows bound before these
     * setters are called still reach the new listeners.
     */
    public void setListener(Listener listener) {
        this.mListener = listener;
    }

    public void setCallListener(CallListener listener) {
        this.mCallListener = listener;
    }

}
