/*
 * An AppCompat multi-token autocomplete text field with a single constructor taking a Context and
 * an AttributeSet, which is the form the layout inflater calls for views declared in XML, plus a
 * getAllRecipients accessor that returns a Contact list.
 */
package com.norlerel.ucc.contacts.search;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatMultiAutoCompleteTextView;

import com.norlerel.ucc.contacts.domain.model.Contact;

import java.util.List;

public class ContactRecipientEditTextView extends AppCompatMultiAutoCompleteTextView {
    private static final String TAG = "ContactRecpEditTextView";

    public ContactRecipientEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public List<Contact> getAllRecipients() {
        return null;
    }
}
