/*
 * A token-input field that turns contacts into chips, each showing an avatar and a label. Typed
 * text is split into tokens at ',' or ';'. Text that matches no contact becomes a placeholder
 * Contact with id "0", whose phone number or email is guessed through NumberUtils.
 * replaceTypingText removes the partial entry around the cursor and adds the chosen contact as a
 * chip. A gesture detector sets a scrolling flag, so a finger lift that ends a scroll is not
 * handled as a tap.
 */
package com.norlerel.ucc.contacts.contact_search.chip;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.GestureDetectorCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.core.widget.MultiImageView;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.tokenautocomplete.TokenCompleteTextView;

import java.util.ArrayList;
import java.util.List;

public class ContactChip extends TokenCompleteTextView<Contact> {

    /**
     * getBegin and getEnd use this list to find token boundaries, while SPLIT_CHARS goes to the
     * base class; both must hold the same characters.
     */
    private static final List<Character> SPLIT_CHAR_ARRAY = new ArrayList<>();

    private static final char[] SPLIT_CHARS;

    static {
        SPLIT_CHAR_ARRAY.add(',');
        SPLIT_CHAR_ARRAY.add(';');
        SPLIT_CHARS = new char[]{',', ';'};
    }

    /**
     * Mirrors the style handed to the base class so getDeletionStyle can report it; the base class
     * only receives a style through setDeletionStyle.
     */
    private TokenDeleteStyle deleteStyle = TokenDeleteStyle.PartialCompletion;
    private GestureDetectorCompat mGestureDetector;
    /**
     * Set by the gesture listener when a scroll starts, and cleared on the next ACTION_UP or
     * ACTION_CANCEL.
     */
    private boolean mIsScrolling = false;

    public ContactChip(Context context) {
        super(context);
        performBestGuess(false);
        mGestureDetector = new GestureDetectorCompat(context, new OnScrollGestureListener());
    }

    public ContactChip(Context context, AttributeSet attrs) {
        super(context, attrs);
        performBestGuess(false);
        mGestureDetector = new GestureDetectorCompat(context, new OnScrollGestureListener());
    }

    public ContactChip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The own overrides reject changes, so the predefined chars go to the base class directly
        super.setSplitChar(SPLIT_CHARS);
        performBestGuess(false);
        mGestureDetector = new GestureDetectorCompat(context, new OnScrollGestureListener());
    }

    /**
     * The view is inflated against the parent for layout params but not attached, and it is null
     * when no inflater is available. Its content description equals the shown label, and a click
     * reads that label aloud for accessibility.
     */
    @Override
    protected View getViewForObject(Contact contact) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        View view = null;
        if (inflater != null) {
            view = inflater.inflate(R.layout.item_contact_search_chip, (ViewGroup) getParent(), false);
        }
        if (view != null) {
            final MultiImageView imageView = view.findViewById(com.norlerel.ucc.contacts.R.id.image);
            ImageUtils.setAvatar(imageView, contact.getPhotoThumbnailUri(), contact.getDisplayName());

            TextView textView = view.findViewById(com.norlerel.ucc.contacts.R.id.text);
            CharSequence newText = getNameToDisplay(contact);
            textView.setText(newText);
            view.setContentDescription(textView.getText().toString());
            view.setOnClickListener(v -> v.announceForAccessibility(v.getContentDescription().toString()));
        }

        return view;
    }

    /**
     * Fallback order is the display name, then the first phone number formatted as a US number,
     * then the first email, and finally an empty string, so a contact with none of these gets a
     * blank chip.
     */
    private String getNameToDisplay(Contact contact) {
        if (!TextUtils.isEmpty(contact.getDisplayName()))
            return contact.getDisplayName();

        if (contact.getPhoneNumbers() != null && contact.getPhoneNumbers().size() > 0) {
            String phone = contact.getPhoneNumbers().get(0).getValue();
            return NumberUtils.getInstance().getFormattedUSNumber(phone);
        }

        if (contact.getEmailAddresses() != null && contact.getEmailAddresses().size() > 0)
            return contact.getEmailAddresses().get(0).getValue();

        return "";
    }


    /**
     * Used by the base class when typed text becomes a token without a matching contact. The
     * trimmed text is the display name, and the phone check runs first, so text that passes both
     * checks is stored as a phone number. Text that passes neither check gets no number or email.
     */
    @Override
    protected Contact defaultObject(String completionText) {
        // Guess whether the text is a phone number or an email address
        Contact contact = new Contact();
        contact.setId("0");
        completionText = completionText.trim();
        contact.setDisplayName(completionText);
        if (NumberUtils.getInstance().isValidPhoneNumber(completionText))
            contact.addPhoneNumber(completionText, 0, null);
        else if (NumberUtils.getInstance().isValidEmailAddress(completionText))
            contact.addEmailAddress(completionText, 0, null);
        return contact;
    }

    /**
     * Unlike defaultObject, this also accepts phone numbers with special characters. Text that
     * passes no check is still recorded through addUnknownNumber.
     */
    public static Contact getDefault(String completionText) {
        // Guess whether the text is a phone number, an email address or something unknown
        Contact contact = new Contact();
        contact.setId("0");
        completionText = completionText.trim();
        contact.setDisplayName(completionText);
        if (NumberUtils.getInstance().isValidPhoneNumber(completionText))
            contact.addPhoneNumber(completionText, 0, null);
        else if (NumberUtils.getInstance().isValidPhoneNumberSpecialCharacters(completionText))
            contact.addPhoneNumber(completionText, 0, null);
        else if (NumberUtils.getInstance().isValidEmailAddress(completionText))
            contact.addEmailAddress(completionText, 0, null);
        else
            contact.addUnknownNumber(completionText, 0, null);
        return contact;
    }

    /**
     * Skips the base focus handling while the host Activity is finishing. The cast requires the
     * context to be an Activity, and any other context throws ClassCastException.
     */
    @Override
    public void onFocusChanged(boolean hasFocus, int direction, Rect previous) {
        Activity activity = (Activity) getContext();
        if (!activity.isFinishing()) {
            super.onFocusChanged(hasFocus, direction, previous);
        }
    }

    /**
     * Both overloads throw, so the split characters stay ',' and ';' once construction is done.
     */
    @Override
    public void setSplitChar(char[] splitChar) {
        throw new RuntimeException("not allowed, Splitchars are predefined as ',' and ';'");
    }

    @Override
    public void setSplitChar(char splitChar) {
        throw new RuntimeException("not allowed, Splitchars are predefined as ',' and ';'");
    }

    /**
     * Returns the text still being typed that has not yet become a chip.
     */
    public String getTypingText() {
        return super.currentCompletionText();
    }

    /**
     * Scans backward from start-1 to the nearest split character and returns the index after it,
     * skipping one following space. For "a, bob" with start 6, the ',' is found at index 1 and
     * text[2] is a space, so the result is 3. With no split character the result is 0.
     */
    private int getBegin(String text, int start) {
        if (start == 0)
            return start;

        for (int i = start - 1; i >= 0; i--) {
            char c = text.charAt(i);

            if (SPLIT_CHAR_ARRAY.contains(c)) {
                if (i + 1 < text.length() && text.charAt(i + 1) == ' ')
                    return i + 2;
                return i + 1;
            }
            if (i == 0) {
                return 0;
            }
        }

        return start;
    }

    /**
     * Returns the index of the next split character at or after pos. It returns pos itself when
     * pos is 0, when pos is at the end, or when no split character follows. For "bo;x" with pos 1,
     * the result is 2.
     */
    private int getEnd(String text, int pos) {
        if (pos == 0)
            return pos;

        if (pos >= text.length())
            return pos;
        for (int i = pos; i < text.length(); i++) {
            char c = text.charAt(i);

            if (SPLIT_CHAR_ARRAY.contains(c))
                return i;
        }

        return pos;
    }


    /**
     * Deletes the range [start, end) around the cursor and then appends the contact as a token.
     * For "a, bob" with the cursor at 6, start is 3 and end is 6, so "bob" is removed before the
     * chip is added.
     */
    public void replaceTypingText(Contact contact) {
        String text = getText().toString();
        int pos = getSelectionStart();

        int start = getBegin(text, pos);
        int end = getEnd(text, pos);

        final Editable edit = getText();
        edit.delete(start, end);
        addObject(contact);
    }

    public void refresh() {
        // Posting queues the redraw on the view's UI thread after pending messages, so refresh may
        // be called from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                ContactChip.this.invalidate();
            }
        });
    }

    public TokenDeleteStyle getDeletionStyle() {
        return deleteStyle;
    }

    @Override
    public void setDeletionStyle(TokenDeleteStyle deletionStyle) {
        // Keeps a local copy first, because getDeletionStyle reads the field, not the base class.
        this.deleteStyle = deletionStyle;
        super.setDeletionStyle(deletionStyle);
    }

    @Override
    public boolean onTouchEvent(@NonNull MotionEvent event) {
        // The detector is fed before the checks, so a scroll in this same event has already set
        // the flag.
        int action = event.getActionMasked();
        // let scrollview know we are scrolling
        mGestureDetector.onTouchEvent(event);

        // A lift that ends a scroll is consumed here and never reaches the base class, so it is
        // not treated as a tap on the text or a chip.
        if ((action == MotionEvent.ACTION_UP) && mIsScrolling) {
            mIsScrolling = false;
            return false;
        }

        if (action == MotionEvent.ACTION_CANCEL)
            mIsScrolling = false;
        return super.onTouchEvent(event);
    }

    /**
     * Let scrollview know we are scrolling
     */
    private class OnScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            // Marks the gesture as a scroll so the following ACTION_UP is swallowed.
            mIsScrolling = true;
            return true;
        }
    }

}
