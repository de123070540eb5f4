/*
 * Supplies the rows of a list of one contact's phone entries, from which one entry is picked with
 * radio buttons. getView reuses a recycled row or inflates the given layout, then fills the radio
 * button, the formatted number and the type label, each only if the layout contains that view. One
 * selectedPosition field is shared by all rows. A tap or a call to setSelectedPosition stores the
 * new index and redraws every row, so only the matching row stays checked, and callers read the
 * choice back through getSelectedPosition.
 */
package com.norlerel.edison.contacts.ui.adapter;

import android.content.Context;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.util.NumberUtils;

import java.util.List;

public class ContactPopupAdapter extends BaseAdapter
{
    @LayoutRes
    private final int           mViewId;
    private final List<Contact.Item> mData;
    private final Context       mContext;
    private final LayoutInflater mInflater;
    /**
     * Starts at 0, so the first entry is checked before any tap; the value is not checked against
     * the size of mData.
     */
    private int selectedPosition = 0;

    public ContactPopupAdapter(@NonNull Context context, @LayoutRes int id, List<Contact.Item> data)
    {
        mViewId = id;
        this.mData = data;
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount()
    {
        // A null list counts as empty, so no rows are requested and getView never reads mData.
        return mData != null ? mData.size() : 0;
    }

    /**
     * Binds one phone entry; tapping its radio button makes it the selected entry.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        if (convertView == null)
        {
            convertView = mInflater.inflate(mViewId, parent, false);
        }

        final Contact.Item phone = mData.get(position);

        RadioButton radioButton = convertView.findViewById(R.id.radioBtn);
        if (radioButton != null)
        {
            // A recycled row still carries the checked state of the row it last showed, so this
            // must be set on every bind.
            radioButton.setChecked(selectedPosition == position);
            // The listener captures this row's position. Example: three entries with row 0
            // checked; tapping row 2 stores 2, and the redraw leaves only row 2 checked.
            radioButton.setOnClickListener(v ->
            {
                selectedPosition = position;
                notifyDataSetChanged();
            });
        }

        TextView number = convertView.findViewById(R.id.number);
        if (number != null)
        {
            number.setText(NumberUtils.getInstance().getNumberOrUri(phone.getValue(), true));
        }

        TextView type = convertView.findViewById(R.id.type);
        if (type != null)
        {
            // getTypeLabel returns the custom label when the type is the custom type, and
            // otherwise the platform's localized name for the type.
            type.setText(ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.getResources(), phone.getType(), phone.getLabel()));
        }
        return convertView;
    }

    public int getSelectedPosition()
    {
        return selectedPosition;
    }

    public void setSelectedPosition(int currentPosition)
    {
        // Redraws the rows in the same way as a tap, so a selection made in code shows at once.
        selectedPosition = currentPosition;
        notifyDataSetChanged();
    }

    @Override
    public Object getItem(int i)
    {
        return null;
    }

    @Override
    public long getItemId(int i)
    {
        return 0;
    }
}
