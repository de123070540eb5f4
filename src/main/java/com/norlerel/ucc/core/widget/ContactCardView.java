/*
 * Compound view that shows a contact as a card with an image and a title, filled from ezvcard
 * VCard objects. init reads a layout resource from the view attributes, inflates the card layout
 * into itself and keeps its child views. setContactCard then picks an image and a title for each
 * card through setImage and setTitle. Both setters do nothing when their child view is missing,
 * and otherwise trigger a redraw and relayout. Because setImage can fall back to the title already
 * shown, the order of calls affects the result.
 */
package com.norlerel.ucc.core.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.StringUtils;

import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Photo;
import ezvcard.property.Telephone;

import java.util.List;

public class ContactCardView extends RelativeLayout {

    private final static String TAG = "ContactCardView";

    private CardView mCardView;
    private TextView mTitleView;
    private MultiImageView mImageView;
    private ImageView mImageViewDirection;

    /**
     * Layout resource read from index 3 of the ContactCardView styleable, 0 when absent; only
     * createImageView inflates it.
     */
    private int mImageViewLayout;

    public ContactCardView(Context context) {
        super(context);
        init(context, null);
    }

    public ContactCardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ContactCardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, AttributeSet attrs) {

        // Recycled in finally, so the array is released even if reading it throws.
        TypedArray ta2 = context.obtainStyledAttributes(attrs, R.styleable.ContactCardView);
        try {
            mImageViewLayout = ta2.getResourceId(3, 0);
        } finally {
            ta2.recycle();
        }

        // Inflates with this view as the parent, so the lookups below find views inside the card
        // layout; an ID missing from that layout leaves its field null.
        inflate(getContext(), R.layout.layout_message_card, this);

        mCardView = (CardView) findViewById(R.id.cardView);
        mImageView = (MultiImageView) findViewById(R.id.image);
        mTitleView = (TextView) findViewById(R.id.title);
        mImageViewDirection = (ImageView) findViewById(R.id.im_direction_card);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    private FrameLayout createImageView(AttributeSet attrs) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getContext(), attrs);
        // This margin is 16 raw pixels, not scaled by density.
        lp.setMarginEnd(16); // margin in px

        // Inflated without a parent, then added as the last child; mImageView is replaced by the
        // image inside the new frame.
        FrameLayout fl = (FrameLayout) inflate(getContext(), mImageViewLayout, null);
        mImageView = (MultiImageView) fl.findViewById(R.id.image);
        mImageView.setLayoutParams(lp);
        addView(fl);
        return fl;
    }

    private void setImage(@Nullable Bitmap bitmap, @Nullable String initials) {
        if (mImageView != null) {
            // Clears first, so each call replaces what was shown. The image comes from the bitmap
            // if given, then from the given initials, then from initials made from the current
            // title; if none applies, the image stays empty.
            mImageView.clear();
            if (bitmap != null) {
                mImageView.setImageBitmap(bitmap);
            } else if (!TextUtils.isEmpty(initials)) {
                mImageView.addInitials(initials);
            } else if (!TextUtils.isEmpty(getTitle())) {
                mImageView.addInitials(ImageUtils.generateInitialsFromName(getTitle()));
            }

            invalidate();
            requestLayout();
        }
    }

    private void setTitle(String title) {
        if (mTitleView != null) {
            if (!TextUtils.isEmpty(title)) {
                mTitleView.setText(title);
            } else {
                mTitleView.setText("");
            }

            invalidate();
            requestLayout();
        }

    }

    /**
     * Returns null, not an empty string, when there is no title view or its text is empty.
     */
    private String getTitle() {
        if (mTitleView != null && !TextUtils.isEmpty(mTitleView.getText())) {
            return mTitleView.getText().toString();
        }
        return null;
    }


    @SuppressWarnings("unused")
    private void setTitle(int resourceId) {
        if (mTitleView != null) {
            // An ID of 0 or below clears the text instead of looking up a resource.
            if (resourceId > 0) {
                mTitleView.setText(resourceId);
            } else {
                mTitleView.setText("");
            }

            invalidate();
            requestLayout();
        }

    }

    public void setContactCard(final List<VCard> vCards) {

        if (vCards != null) {
                // More than one card gives the title "Group"; a list with one card or none does
                // not.
                boolean isGroup = (vCards.size() > 1) ? true : false;
                String name;
                String tempString;

                // Each card overwrites the image and title set by the card before it, so the last
                // card decides what is shown, apart from the "Group" title. An empty list runs no
                // iteration and changes nothing.
                for(VCard vCard: vCards) {
                    FileLogUtils.d(TAG, "In setContactCard(), vCard is " + vCard);
                    name = "";
                    if (vCard.getFormattedName() != null) {
                        // The name is empty when the card has no formatted name, and that empty
                        // name selects the fallbacks below.
                        name = StringUtils.removeWhiteSpaces(vCard.getFormattedName().getValue());
                    }
                    FileLogUtils.d(TAG, "In setContactCard(), name is " + name);

                    // For a card with photos, each embedded photo that decodes replaces the image
                    // in turn; if none decodes, the earlier image is kept.
                    if (vCard.getPhotos() != null && vCard.getPhotos().size() > 0) {
                        FileLogUtils.d(TAG, "In setContactCard(), vCard.getPhotos().size() is " + vCard.getPhotos().size());
                        for (Photo photo : vCard.getPhotos()) {
                            // Only embedded photo data is shown; photos referenced by URL are skipped
                            if (TextUtils.isEmpty(photo.getUrl())) {
                                if (photo.getData() != null) {
                                    try {
                                        // Decode errors are caught and logged, and a null bitmap
                                        // from unreadable bytes is ignored.
                                        Bitmap bitmap = BitmapFactory.decodeByteArray(photo.getData(), 0, photo.getData().length);
                                        if (bitmap != null) {
                                            if (mImageView != null) {
                                                FileLogUtils.d(TAG, "In setContactCard(), calling setImage(bitmap, null");
                                                setImage(bitmap, null);
                                            }
                                        }
                                    } catch (Exception e) {
                                        FileLogUtils.d(TAG, "setContactCard(): " + e);
                                    }
                                }
                            }
                        }
                        if (mImageView != null) {
                            // The image count is set to the number of cards only on this photo
                            // path.
                            mImageView.setImageCount(vCards.size());
                        }
                    } else {
                        // Without photos, the image falls back in order: initials from the name,
                        // then initials from the first email address, then the default contact
                        // drawable.
                        if (!TextUtils.isEmpty(name)) {
                            String initials = ImageUtils.generateInitialsFromName(name);
                            FileLogUtils.d(TAG, "In setContactCard(), else if case, calling setImage(null, " + initials + ")");
                            setImage(null, initials);
                        } else {
                            tempString = null;
                            if (vCard.getEmails() != null && vCard.getEmails().size() > 0) {
                                tempString = vCard.getEmails().get(0).getValue();
                            }
                            if (!TextUtils.isEmpty(tempString)) {
                                tempString = ImageUtils.generateInitialsFromName(tempString);
                            }

                            if (!TextUtils.isEmpty(tempString)) {
                                FileLogUtils.d(TAG, "In setContactCard(), else + if case, calling setImage(null, " + tempString + ")");
                                setImage(null, tempString);
                            } else {
                                FileLogUtils.d(TAG, "In setContactCard(), else + else case, calling setImage(bitmap, defaultimage)");
                                setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.contact), null);
                            }
                        }
                    }
                    if (isGroup) {
                        setTitle("Group");
                    } else if (!TextUtils.isEmpty(name))  {
                        FileLogUtils.d(TAG, "In setContactCard(), if case, setTitle(" + name + ")");
                        setTitle(name);
                    } else {
                        // The title starts as the unknown string and is replaced by the first
                        // email value, or else by the first phone number's text; an empty email
                        // value gives a blank title.
                        tempString = getContext().getResources().getString(R.string.unknown);
                        if ((vCard.getEmails() != null) && (vCard.getEmails().size() > 0)) {
                            tempString = vCard.getEmails().get(0).getValue();
                        } else if ((vCard.getTelephoneNumbers() != null) && (vCard.getTelephoneNumbers().size() > 0)) {
                            tempString = vCard.getTelephoneNumbers().get(0).getText();
                        }
                        FileLogUtils.d(TAG, "In setContactCard(), else case, setTitle(" + tempString + ")");
                        setTitle(tempString);
                    }
                }
            } else {
                // For a null list, the default drawable and the unknown title are shown; setImage
                // gets a bitmap here, so it never reads the title.
                FileLogUtils.w(TAG, "setContactCard(): contact card does not exist");
                setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.contact), null);
                setTitle(getContext().getResources().getString(R.string.unknown));
            }
    }

    public void setCardBackgroundColor(@ColorRes int resourceId) {
        if (mCardView != null) {
            // The argument is a colour resource ID, turned into a colour value through
            // ContextCompat before it is applied.
            mCardView.setCardBackgroundColor(ContextCompat.getColor(getContext(), resourceId));
        }
    }

    public void setTintCard(int colorId) {

        if (mImageViewDirection != null) {
            // colorId is a colour resource ID; the resolved colour tints the direction icon, and
            // nothing happens if the layout has no such icon.
            mImageViewDirection.setColorFilter(getContext().getResources().getColor(colorId));

            invalidate();
            requestLayout();
        }
    }
}
