/*
 * Renders PreferenceActivity headers as list rows, choosing a layout for each header. getView asks
 * getHeaderType for a type and hands the header to the category, profile or standard builder, each
 * of which inflates a new view. The profile row reads the user profile cached in the constructor
 * and looks up the role and line details. loadProfileImage then refreshes that profile and fills
 * the avatar, either through Glide for http URLs or by decoding inline image data. The avatar
 * ImageView is kept in a field so the image helpers can reach it.
 */
package com.norlerel.ucc.settings.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceActivity.Header;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;

import com.bumptech.glide.Glide;
import com.norlerel.ucc.R;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.findmefollowme.data.source.CDBUserProfileDataInteractor;
import com.norlerel.ucc.findmefollowme.data.source.ProfileRepositoryInteractor;
import com.norlerel.ucc.util.ConverterUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.List;

public class PreferenceHeaderAdapter extends ArrayAdapter<Header> {

    /**
     * getHeaderType returns only CATEGORY, NORMAL or PROFILE. In getView, anything other than
     * CATEGORY or PROFILE falls to the standard layout.
     */
    protected static final int HEADER_TYPE_CATEGORY = 0;
    protected static final int HEADER_TYPE_NORMAL = 1;
    protected static final int HEADER_TYPE_PROFILE = 2;
    protected static final int HEADER_TYPE_SWITCH = 3;

    /**
     * Taken from the context's system service and used by all three row builders.
     */
    protected final LayoutInflater mInflater;

    /**
     * Read once in the constructor and replaced each time loadProfileImage runs.
     * createProfileHeader reads its email without a check, so it must be non-null when a profile
     * row is built.
     */
    private UserProfile userProfile;
    /**
     * Set by the latest createProfileHeader call, so the image helpers draw into whichever profile
     * row was built last.
     */
    private ImageView profileIcon;

    public PreferenceHeaderAdapter(Context context, List<Header> objects) {

        // A layout id of 0 is passed because getView inflates its own layouts instead of leaving
        // that to ArrayAdapter.
        super(context, 0, objects);

        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.userProfile = PersistenceManager.getInstance().getUserProfile();

    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        Header header = getItem(position);

        int headerType = getHeaderType(header);

        View view = null;

        switch (headerType) {

            case HEADER_TYPE_CATEGORY:
                view = createCategoryHeader(header, parent);
                break;

            case HEADER_TYPE_PROFILE:
                view = createProfileHeader(header, parent);
                break;
            // NORMAL, and any other type, gets the icon, title and summary layout.
            default:
                view = createStandardHeader(header, parent);

        }

        return view;
    }

    /**
     * A null header returns the inflated layout untouched. Otherwise a title resource id above 0
     * shows the title, and its padding is picked by comparing the displayed text with string
     * resources. Account settings gets 60dp top, 10dp bottom and 16sp text, and my line gets 20dp
     * top. Every other title, including the profile category matched case-insensitively, gets 60dp
     * top. Left and right padding, and for all but account settings the bottom padding, are kept.
     */
    protected View createCategoryHeader(Header header, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.view_preference_category, parent, false);

        if (header != null) {

            TextView titleView = view.findViewById(android.R.id.title);

            if (header.titleRes > 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(header.titleRes);

                if (titleView.getText().toString().equals(getContext().getApplicationContext().getString(R.string.pref_account_settings))) {
                    titleView.setPadding(titleView.getPaddingLeft(), ConverterUtils.dpToPx(60), titleView.getPaddingRight(), ConverterUtils.dpToPx(10));
                    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
                } else if (titleView.getText().toString().equals(getContext().getApplicationContext().getString(R.string.pref_my_line))) {
                    titleView.setPadding(titleView.getPaddingLeft(), ConverterUtils.dpToPx(20), titleView.getPaddingRight(), titleView.getPaddingBottom());
                } else if(titleView.getText().toString().equalsIgnoreCase(getContext().getApplicationContext().getString(R.string.app_pref_profile_category))) {
                    titleView.setPadding(titleView.getPaddingLeft(), ConverterUtils.dpToPx(60), titleView.getPaddingRight(), titleView.getPaddingBottom());
                } else {
                    titleView.setPadding(titleView.getPaddingLeft(), ConverterUtils.dpToPx(60), titleView.getPaddingRight(), titleView.getPaddingBottom());
                }
            } else {
                // With no title resource, the category row shows no title at all.
                titleView.setVisibility(View.GONE);
            }

        }

        return view;

    }

    /**
     * Fills the name from the profile and the role from the CDB user profile table, keyed by the
     * profile email and left empty when missing. It then sets the number with its label, and
     * finally the avatar.
     */
    protected View createProfileHeader(Header header, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.view_preference_profile, parent, false);

        TextView nameTextView = view.findViewById(R.id.name);
        TextView roleTextView = view.findViewById(R.id.profession);
        TextView numberTextView = view.findViewById(R.id.phone_number);
        TextView lineTypeView = view.findViewById(R.id.line_type);
        SwitchCompat profileAvaliableSwitch = view.findViewById(R.id.profile_available_switch);

        // Update user profile data
        String email = userProfile.mEmail;
        String role = CDBUserProfileDataInteractor.getInstance(getContext().getApplicationContext()).getRoleFromCDBUserProfileDataTable(email);

        nameTextView.setText(userProfile.getFullName());
        roleTextView.setText(!TextUtils.isEmpty(role) ? role : "");

        // A DID stored in the database wins and is labelled Work line. Otherwise the first common
        // work line supplies the number from Utils' list and the label from the repository's first
        // record, so both lists need an entry at index 0. Otherwise the profile email is shown as
        // My email.
        String phoneOrEmail = "";
        if (!TextUtils.isEmpty(Utils.getDidFromDB(getContext()))) {
            phoneOrEmail = Utils.getFormattedUSNumber(
                    Utils.getParseRemoteUri(Utils.getDidFromDB(getContext())));
            lineTypeView.setText("Work line");
        } else if (Utils.getCwlList(getContext()).size() > 0) {
            List<CWLData> cwllist = ProfileRepositoryInteractor.getInstance(getContext()).
                    getAllRecordsFromCommonWorkLineTable(true);
            phoneOrEmail = Utils.getFormattedUSNumber(Utils.getParseRemoteUri(Utils.getCwlList(getContext()).get(0)));
            lineTypeView.setText(cwllist.get(0).getName());
        } else {
            phoneOrEmail = PersistenceManager.getInstance().getUserProfile().mEmail;
            lineTypeView.setText("My email");
        }
        numberTextView.setText(phoneOrEmail);

        // Must be assigned before loadProfileImage runs, since that method draws into this field.
        profileIcon = view.findViewById(R.id.profile_icon);

        loadProfileImage();

        return view;

    }

    /**
     * A null header returns the bare layout. Icon, title and summary are each shown only when
     * their resource id is above 0 and set to GONE otherwise, so a missing summary takes no space.
     */
    protected View createStandardHeader(Header header, ViewGroup parent) {

        View view = mInflater.inflate(R.layout.view_preference_settings, parent, false);

        if (header != null) {

            ImageView iconView = view.findViewById(android.R.id.icon);

            if (header.iconRes > 0) {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageResource(header.iconRes);
            } else {
                iconView.setVisibility(View.GONE);
            }

            TextView titleView = view.findViewById(android.R.id.title);

            if (header.titleRes > 0) {
                titleView.setVisibility(View.VISIBLE);
                titleView.setText(header.titleRes);
            } else {
                titleView.setVisibility(View.GONE);
            }

            TextView summaryView = view.findViewById(android.R.id.summary);

            if (header.summaryRes > 0) {
                summaryView.setVisibility(View.VISIBLE);
                summaryView.setText(header.summaryRes);
            } else {
                summaryView.setVisibility(View.GONE);
            }

        }

        return view;

    }

    /**
     * The two profile ids win whatever their icon. Any other header with iconRes of 0 or below is
     * a category, and the rest are normal rows. The header must be non-null because its fields are
     * read directly.
     */
    protected int getHeaderType(Header header) {
        if (header.id == R.id.pref_myline_header || header.id == R.id.pref_account_header) {                             //2131363195L->MyLine  2131363194L->My Account
            return HEADER_TYPE_PROFILE;
        } else if (header.iconRes <= 0) {
            return HEADER_TYPE_CATEGORY;
        } else {
            return HEADER_TYPE_NORMAL;
        }
    }

    /**
     * Reloads the profile from PersistenceManager and replaces the field with it. A null profile
     * leaves the icon as the layout set it. A null URL, or the literal text null, gives the
     * default avatar. A value starting with http is loaded by Glide, and anything else goes to the
     * inline-image decoder.
     */
    private void loadProfileImage() {
        userProfile = PersistenceManager.getInstance().getUserProfile();
        if (userProfile != null) {
            if (userProfile.getmUserImageUrl()!= null && !userProfile.getmUserImageUrl().equals("null")) {

                String userImageUrl = userProfile.getmUserImageUrl();

                if (userImageUrl.startsWith("http")) {
                    Glide.with(profileIcon.getContext()).load(userImageUrl).into(profileIcon);
                } else {
                    setImageFromBase64PreferenceHeaderAdapter(userImageUrl);
                }
            } else {
                profileIcon.setImageDrawable(getContext().getDrawable(R.drawable.default_avatar));
            }
        }
    }


    /**
     * Empty input leaves the icon unchanged. Without a data:image prefix, start stays 0 and the
     * string's own bytes go straight to BitmapFactory, with the default avatar as fallback when
     * they do not decode. With the prefix, start is the comma's index and only the text after it
     * is Base64-decoded. For data:image/png;base64,<payload> the comma sits at index 21, so
     * substring(22) is decoded.
     */
    private void setImageFromBase64PreferenceHeaderAdapter(String conversionBase64String) {
        if (!TextUtils.isEmpty(conversionBase64String)) {

            int start = 0;

            // Data URIs carry the Base64 payload after the first comma
            if (conversionBase64String.startsWith("data:image")) {
                start = conversionBase64String.indexOf(',');
            }

            if (start == 0) {
                byte[] decodedString = conversionBase64String.getBytes();
                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                if (decodedByte == null) {
                    profileIcon.setImageDrawable(getContext().getDrawable(R.drawable.default_avatar));
                } else {
                    profileIcon.setImageBitmap(decodedByte);
                }
            } else {
                byte[] data = Base64.decode(conversionBase64String.substring(start + 1), Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                profileIcon.setImageBitmap(bitmap);
            }
        }
    }

}
