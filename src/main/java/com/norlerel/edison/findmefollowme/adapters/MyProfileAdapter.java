/*
 * Drives the profile screen's RecyclerView from a list of MyProfileObject rows. Each row's view
 * type picks one of the nested holder classes and its layout, and onBindViewHolder copies the
 * row's fields into that holder. Holder click handlers read the tapped row back from objectList
 * through getAdapterPosition and pass it to the presenter or the fragment's presenter. objectList
 * is therefore shared state, and until resetAdapter supplies it, getItemCount reports no rows. The
 * fragment provides the context, toasts and Glide owner; the presenter provides profile data,
 * group-loading state and the share, contact and line actions.
 */
package com.norlerel.edison.findmefollowme.adapters;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.norlerel.edison.findmefollowme.ui.fragments.MyProfileFragment;
import com.norlerel.ucc.R;
import com.norlerel.ucc.findmefollowme.models.MyProfileObject;
import com.norlerel.ucc.findmefollowme.presenter.MyProfilePresenter;
import com.norlerel.ucc.util.ImageBase64;
import com.norlerel.ucc.util.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Raw RecyclerView.Adapter: holders arrive as RecyclerView.ViewHolder, so each bind case casts to
 * its own holder class.
 */
public class MyProfileAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes. getItemViewType, onCreateViewHolder and onBindViewHolder all switch on
     * these values, so a row's getViewType must return one of them for the row to appear.
     */
    public static final int BANNER_IMAGE = 0;
    public static final int TOOLS_PROFILE = 1;
    public static final int CONTACT_INFO = 2;
    private static final int ADD_CONTACT_INFO = 3;
    private static final int SHARE_CONTACT_INFO = 4;
    public static final int SET_AWAY_OR_PRIORITY = 5;
    public static final int GROUPS = 6;
    public static final int PROJECTS = 7;
    public static final int OUT_OF_OFFICE = 8;
    public static final int FORWARD_MY_CALLS = 9;
    private static final int PERSONAL_ROOM_INFO = 10;
    public static final int COMMON_WORKING_LINE = 11;
    public static final int LINE_INFO = 12;
    /**
     * The banner holder most recently bound; it is overwritten each time the banner row binds.
     */
    private BannerImageViewHolder bannerImageViewHolder;

    private final MyProfileFragment fragment;
    private final MyProfilePresenter presenter;
    /**
     * Rows in display order. The field is assigned only by resetAdapter, and every bind and click
     * handler reads it by position.
     */
    private List<MyProfileObject> objectList;


    /**
     * objectList stays null until resetAdapter is called, so a new adapter shows no rows.
     */
    public MyProfileAdapter(MyProfileFragment fragment, MyProfilePresenter presenter) {
        this.fragment = fragment;
        this.presenter = presenter;
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Every case inflates with attachToRoot false, because RecyclerView attaches the item view
        // itself.
        switch (viewType) {
            case BANNER_IMAGE:
                return new BannerImageViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_one, parent, false));
            case TOOLS_PROFILE:
                return new ToolsProfileHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_tools, parent, false));
            case CONTACT_INFO:
                final ContactInfoHolder contactInfoHolder = new ContactInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_two, parent, false));
                // The row is looked up when the click happens, via getAdapterPosition, so the
                // listener still finds the right row after the holder is reused for another
                // position.
                contactInfoHolder.itemView.setOnClickListener(v -> presenter.onContactItemClick(objectList.get(contactInfoHolder.getAdapterPosition()).getItemType()));
                return contactInfoHolder;
            case ADD_CONTACT_INFO:
                return new AddContactInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_three, parent, false));
            case SHARE_CONTACT_INFO:
                return new ShareContactInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_four, parent, false));
            case SET_AWAY_OR_PRIORITY:
                return new SetAwayOrPriorityHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_five, parent, false));
            case GROUPS:
                return new GroupsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_six, parent, false));
            case PROJECTS:
                return new ProjectsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_seven, parent, false));
            case OUT_OF_OFFICE:
                return new OutOfOfficeHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_eight, parent, false));
            case FORWARD_MY_CALLS:
                return new ForwardMyCallsHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_nine, parent, false));
            case PERSONAL_ROOM_INFO:
                return new PersonalRoomInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_ten, parent, false));
            case COMMON_WORKING_LINE:
                return new CommonWorkingLineHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_eleven, parent, false));
            case LINE_INFO:
                return new LineInfoHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.my_profile_item_twelve, parent, false));
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Switches on the row's own view type, the same value getItemViewType returned, so each
        // cast matches the holder that onCreateViewHolder built.
        MyProfileObject object = objectList.get(position);
        switch (object.getViewType()) {
            case BANNER_IMAGE:
                bannerImageViewHolder = (BannerImageViewHolder) holder;

                // An empty name sets the view INVISIBLE, which still reserves the name's space in
                // the layout.
                if (!TextUtils.isEmpty(object.getDisplayName())) {
                    bannerImageViewHolder.nameTextView.setVisibility(View.VISIBLE);
                    bannerImageViewHolder.nameTextView.setText(object.getDisplayName());
                } else
                    bannerImageViewHolder.nameTextView.setVisibility(View.INVISIBLE);


                // The image comes from the presenter's user profile, not from the row object.
                String profileImageUrl = fragment.getPresenter().getUserProfile().getmUserImageUrl();
                if (!TextUtils.isEmpty(profileImageUrl)) {
                    Log.i("onBindViewHolder", "Position:::::" + position + " Image url:::::" + profileImageUrl);
                    // Values that start with "http" load through Glide; any other non-empty value
                    // goes to the base64 decoder.
                    if (profileImageUrl.startsWith("http")) {
                        Glide.with(fragment).load(profileImageUrl).into(bannerImageViewHolder.profileImage);
                        // Hide the initials whenever a server image is found.
                        bannerImageViewHolder.mInitials.setVisibility(View.GONE);
                    } else {
                        setImageFromBase64ProfileAdapter(profileImageUrl, bannerImageViewHolder);
                    }
                } else {
                    // The name is read back from nameTextView, so this must run after the name
                    // step above.
                    String displayName = bannerImageViewHolder.nameTextView.getText().toString();
                    ImageUtils.setAvatar(bannerImageViewHolder.profileImage, bannerImageViewHolder.mInitials, true, "", displayName);
                }
                // An empty profession, or the literal text "null" in any letter case, hides the
                // designation line.
                if (TextUtils.isEmpty(object.getProfession()) || object.getProfession().equalsIgnoreCase("null")) {
                    bannerImageViewHolder.designationTextView.setVisibility(View.INVISIBLE);
                } else {
                    bannerImageViewHolder.designationTextView.setVisibility(View.VISIBLE);
                    bannerImageViewHolder.designationTextView.setText(object.getProfession());
                }
                break;
            case TOOLS_PROFILE:
                ToolsProfileHolder toolsProfileHolder = (ToolsProfileHolder) holder;
                // As with the profession, a department equal to "null" in any case counts as
                // missing.
                if (!TextUtils.isEmpty(object.getDepartment()) && !object.getDepartment().equalsIgnoreCase("null")) {
                    toolsProfileHolder.tv_department.setText(object.getDepartment());
                } else {
                    toolsProfileHolder.tv_department.setVisibility(View.GONE);
                }
                break;
            case CONTACT_INFO:
                ContactInfoHolder contactInfoHolder = (ContactInfoHolder) holder;
                // The primary line shows only when both texts are non-empty; if either is empty,
                // both lines are set GONE.
                if (!TextUtils.isEmpty(object.getPrimaryText()) && !TextUtils.isEmpty(object.getSecondaryText())) {
                    contactInfoHolder.primaryTextView.setVisibility(View.VISIBLE);
                    contactInfoHolder.primaryTextView.setText(object.getPrimaryText());
                } else {
                    contactInfoHolder.primaryTextView.setVisibility(View.GONE);
                    contactInfoHolder.secondaryTextView.setVisibility(View.GONE);
                }
                // The secondary text is set on every bind, whether or not the branch above hid it.
                contactInfoHolder.secondaryTextView.setText(object.getSecondaryText());
                if (object.isToggleVisible())
                    contactInfoHolder.toggleRL.setVisibility(View.VISIBLE);
                else
                    contactInfoHolder.toggleRL.setVisibility(View.GONE);
                // The toggle always ends up hidden
                contactInfoHolder.toggleRL.setVisibility(View.GONE);
                // Arrow visibility follows the row's flag on each bind, so a reused holder does
                // not keep the previous row's arrow.
                if (object.isRightArrowVisible())
                    contactInfoHolder.rightArrowButton.setVisibility(View.VISIBLE);
                else
                    contactInfoHolder.rightArrowButton.setVisibility(View.GONE);
                break;
            case ADD_CONTACT_INFO: {
                break;
            }
            case SET_AWAY_OR_PRIORITY: {
                SetAwayOrPriorityHolder setAwayOrPriorityHolder = (SetAwayOrPriorityHolder) holder;
                setAwayOrPriorityHolder.labelTextView.setText(object.getSetAwayOrPriorityText());
                break;
            }
            // The groups row shows presenter state rather than row data, so no object is passed to
            // bind.
            case GROUPS: {
                ((GroupsHolder) holder).bind(null);
                break;
            }
            case PROJECTS: {
                ProjectsHolder projectsHolder = (ProjectsHolder) holder;
                projectsHolder.labelText.setText(object.getProjectText());
                break;
            }
            case OUT_OF_OFFICE: {
                break;
            }
            case FORWARD_MY_CALLS: {
                break;
            }
            case PERSONAL_ROOM_INFO: {
                PersonalRoomInfoHolder personalRoomInfoHolder = (PersonalRoomInfoHolder) holder;
                // Hiding the value restyles the label to fill the row: 20 sp text, a 1.2
                // line-spacing multiplier, a 20 px start margin and vertical centering.
                if(object.isValueVisible())
                    personalRoomInfoHolder.valueText.setVisibility(View.VISIBLE);
                else {
                    personalRoomInfoHolder.valueText.setVisibility(View.GONE);
                    personalRoomInfoHolder.labelText.setTextSize(20);
                    personalRoomInfoHolder.labelText.setTextAppearance(fragment.getContext(), 1);
                    personalRoomInfoHolder.labelText.setLineSpacing(0, 1.2f);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMarginStart(20);
                    params.gravity = Gravity.CENTER_VERTICAL;
                    personalRoomInfoHolder.labelText.setLayoutParams(params);
                }
                // Label and value come from the row's display name and profession fields.
                personalRoomInfoHolder.labelText.setText(object.getDisplayName());
                personalRoomInfoHolder.valueText.setText(object.getProfession());
                // Only a row whose label reads "URL", ignoring case, has web links in its value
                // made tappable. The check runs after labelText has been set from this same row.
                if(personalRoomInfoHolder.labelText.getText().toString().equalsIgnoreCase("URL"))
                    Linkify.addLinks(personalRoomInfoHolder.valueText, Linkify.WEB_URLS);
            }
            break;
            case COMMON_WORKING_LINE: {
                CommonWorkingLineHolder commonWorkingLineHolder = (CommonWorkingLineHolder) holder;
                commonWorkingLineHolder.bind(object);
            }
            break;
            case LINE_INFO: {
                LineInfoHolder lineInfoHolder = (LineInfoHolder) holder;
                // The toggle row is always shown here. Both the switch and its caption follow
                // isToggleSetToEnabled: true gives a checked switch and the cwl_enabled text,
                // false gives an unchecked switch and cwl_disabled.
                lineInfoHolder.imageIcon.setImageResource(object.getDrawableIcon());
                lineInfoHolder.primaryTextView.setText(object.getPrimaryText());
                lineInfoHolder.secondaryTextView.setText(object.getSecondaryText());
                lineInfoHolder.toggleRL.setVisibility(View.VISIBLE);
                lineInfoHolder.switchCompat.setChecked(object.isToggleSetToEnabled());
                lineInfoHolder.toggleTextView.setText(
                        object.isToggleSetToEnabled() ? R.string.cwl_enabled : R.string.cwl_disabled);
            }
            break;


        }
    }

    /**
     * Puts a base64 avatar into the banner image. For a data URI such as
     * "data:image/png;base64,<payload>", only the text after the first comma is decoded. A bare
     * string is decoded whole, and if that decode fails, the no-profile icon is shown with
     * CENTER_INSIDE scaling. An empty string changes nothing.
     */
    private void setImageFromBase64ProfileAdapter(String avatarImageString, BannerImageViewHolder profileHolder) {

        // Zero means no data-URI prefix. A data URI with a comma always gives a positive index,
        // because "data:image" comes before it. One with no comma gives -1, and substring(0) below
        // then decodes the whole string.
        int indexBase64Data = 0;

        if (!TextUtils.isEmpty(avatarImageString)) {
            if (avatarImageString.startsWith("data:image")) {
                indexBase64Data = avatarImageString.indexOf(",");
            }

            Bitmap base64Bitmap = null;
            if (indexBase64Data == 0) {
                // Bare strings are decoded as they are; a null result selects the fallback icon.
                base64Bitmap = ImageBase64.decodeBase64(avatarImageString, fragment.getActivity());
                if (base64Bitmap == null) {
                    profileHolder.profileImage.setImageDrawable(fragment.getResources().getDrawable(R.mipmap.ic_contact_detail_no_profile));
                    profileHolder.profileImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                } else {
                    profileHolder.profileImage.setImageBitmap(base64Bitmap);
                    profileHolder.mInitials.setVisibility(View.GONE);
                }
            } else {
                // indexBase64Data + 1 skips the comma. For example, in "data:image/png;base64,X"
                // the comma is at index 21, so decoding starts at index 22.
                String encodedString = avatarImageString.substring(indexBase64Data + 1);
                base64Bitmap = ImageBase64.decodeBase64(encodedString, fragment.getActivity());
                profileHolder.profileImage.setImageBitmap(base64Bitmap);
                profileHolder.mInitials.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {

        // Returns the row's own type code for the thirteen known codes, 0 through 12, and -1 for
        // any other value.
        switch (objectList.get(position).getViewType()) {
            case BANNER_IMAGE:
                return BANNER_IMAGE;
            case TOOLS_PROFILE:
                return TOOLS_PROFILE;
            case CONTACT_INFO:
                return CONTACT_INFO;
            case ADD_CONTACT_INFO:
                return ADD_CONTACT_INFO;
            case SHARE_CONTACT_INFO:
                return SHARE_CONTACT_INFO;
            case SET_AWAY_OR_PRIORITY:
                return SET_AWAY_OR_PRIORITY;
            case GROUPS:
                return GROUPS;
            case PROJECTS:
                return PROJECTS;
            case OUT_OF_OFFICE:
                return OUT_OF_OFFICE;
            case FORWARD_MY_CALLS:
                return FORWARD_MY_CALLS;
            case PERSONAL_ROOM_INFO:
                return PERSONAL_ROOM_INFO;
            case COMMON_WORKING_LINE:
                return COMMON_WORKING_LINE;
            case LINE_INFO:
                return LINE_INFO;
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        // Zero rows until resetAdapter has supplied a list.
        return objectList != null ? objectList.size() : 0;
    }


    public class BannerImageViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.profile_image)
        ImageView profileImage;

        @BindView(R.id.edit)
        TextView profileEditText;

        @BindView(R.id.name_text_view)
        TextView nameTextView;

        @BindView(R.id.designation_text_view)
        TextView designationTextView;

        @BindView(R.id.initials)
        TextView mInitials;

        @BindView(R.id.share_action)
        ImageView mShareAction;

        @BindView(R.id.edit_profile)
        ImageView mEditProfile;

        public BannerImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows a toast when the user profile reports that person updates are not supported.
         */
        @OnClick(R.id.edit_profile)
        void editProfile() {
            if (!presenter.getUserProfile().isUpdatePersonSupported()) {
                fragment.toast("User not allow to change Profile");
            }
        }


        @OnClick(R.id.share_action)
        void shareAction() {

            // The popup is anchored to the share icon. Items are looked up after inflate, so
            // share_contact and share_location must both exist in that menu resource, because
            // findItem returns null for a missing id.
            PopupMenu popup = new PopupMenu(fragment.getContext(), mShareAction, Gravity.NO_GRAVITY);
            // Inflate our menu from a resource XML file.
            popup.inflate(R.menu.userprofile_menu_share_action);
            // Display the popup menu.
            popup.show();

            popup.getMenu().findItem(R.id.share_contact).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (presenter != null) {
                        presenter.shareContact();
                    }
                    // Returning false tells the menu this listener did not consume the click.
                    return false;
                }
            });

            popup.getMenu().findItem(R.id.share_location).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (presenter != null) {
                        presenter.shareLocation();
                    }
                    return false;
                }
            });

        }
    }


    /**
     * Row with three toolbar actions and a department line. ButterKnife.bind routes all three
     * toolbar clicks to onClick.
     */
    public class ToolsProfileHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.toolbar_one)
        View ll_toolbar_one;
        @BindView(R.id.toolbar_two)
        View ll_toolbar_two;
        @BindView(R.id.toolbar_three)
        View ll_toolbar_three;
        @BindView(R.id.department)
        TextView tv_department;
        @BindView(R.id.rl_department)
        RelativeLayout rlDepartment;


        public ToolsProfileHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        /**
         * One handler for all three toolbar items, told apart by view id: the first shares the
         * contact, the second shares the location, and the third repeats the edit-profile check.
         */
        @OnClick({R.id.toolbar_one, R.id.toolbar_three, R.id.toolbar_two})
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.toolbar_one:
                    if (presenter != null) {
                        presenter.shareContact();
                    }

                    break;
                case R.id.toolbar_three:
                    if (!presenter.getUserProfile().isUpdatePersonSupported()) {
                        fragment.toast("User not allow to change Profile");
                    }

                    break;
                case R.id.toolbar_two:
                    if (presenter != null) {
                        presenter.shareLocation();
                    }

                    break;
            }
        }
    }

    /**
     * Contact row. Its item click is attached in onCreateViewHolder rather than in this
     * constructor.
     */
    public class ContactInfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.primary_text_view)
        TextView primaryTextView;

        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;

        @BindView(R.id.toggle_relative_layout)
        RelativeLayout toggleRL;

        @BindView(R.id.toggle_text_view)
        TextView toggleTextView;

        @BindView(R.id.switch_compat)
        SwitchCompat switchCompat;

        @BindView(R.id.right_arrow_btn)
        ImageButton rightArrowButton;

        public ContactInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Has no bound views, and onBindViewHolder does nothing for this type, so the row shows as
     * inflated.
     */
    public class AddContactInfoHolder extends RecyclerView.ViewHolder {

        public AddContactInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * onBindViewHolder has no case for this type, so the row stays exactly as inflated.
     */
    public class ShareContactInfoHolder extends RecyclerView.ViewHolder {

        public ShareContactInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

    }

    public class SetAwayOrPriorityHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.away_hours_text)
        TextView labelTextView;

        public SetAwayOrPriorityHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Passes the row, the tapped view and the position, all read when the click happens.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    fragment.getPresenter().setMyProfileItemClick(objectList.get(getAdapterPosition()), view, getAdapterPosition());
                }
            });
        }

    }

    /**
     * Finds its views with findViewById rather than ButterKnife, and handles its own delete click.
     * It shows the presenter's group-loading state, not row data.
     */
    public class GroupsHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener
    {
        final ImageButton ibDeleteGroups;
        final ProgressBar progressGroup;

        public GroupsHolder(View itemView) {
            super(itemView);
            ibDeleteGroups = itemView.findViewById(R.id.ibDeleteGroups);
            ibDeleteGroups.setOnClickListener(this);

            progressGroup = itemView.findViewById(R.id.progressGroup);
        }

        /**
         * The object argument is not read. NOT_LOADED starts getPredefinedGroups and shows the
         * spinner, LOADING keeps the spinner, and LOADED hides it. Any other status leaves the
         * spinner as it was.
         */
        public void bind(MyProfileObject object) {
            switch (presenter.getGroupLoaderStatus()) {
                case NOT_LOADED:
                    presenter.getPredefinedGroups();
                    progressGroup.setVisibility(View.VISIBLE);
                    break;
                case LOADING:
                    progressGroup.setVisibility(View.VISIBLE);
                    break;
                case LOADED:
                    progressGroup.setVisibility(View.INVISIBLE);
                    break;
                default:
                    break;
            }
            // The delete button is visible only for a positive count; zero or less makes it
            // INVISIBLE.
            enableDeleting(presenter.getPredefinedGroupCount());
        }

        private void enableDeleting(int count) {
            if (count > 0)
                ibDeleteGroups.setVisibility(View.VISIBLE);
            else
                ibDeleteGroups.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.ibDeleteGroups:
                    // Deletes all predefined groups through the presenter; no row data is
                    // involved.
                    presenter.deleteAllPredefinedGroups();
                    break;
                default:
                    break;
            }
        }
    }

    public class ProjectsHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.project_text)
        TextView labelText;

        public ProjectsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Forwards the tapped project row with its view and the position read at click
                    // time.
                    fragment.getPresenter().setMyProfileItemClick(objectList.get(getAdapterPosition()), view, getAdapterPosition());
                }
            });
        }

    }

    public class OutOfOfficeHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_ooo)
        RelativeLayout rlLayout;

        public OutOfOfficeHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.rl_ooo)
        public void OutOfOfficeClicked(View view) {
            // ButterKnife routes the rl_ooo click here. The row is fetched by its current adapter
            // position.
            fragment.getPresenter().setMyProfileItemClick(objectList.get(getAdapterPosition()), view, getAdapterPosition());
        }

    }

    public class ForwardMyCallsHolder extends RecyclerView.ViewHolder {

        public ForwardMyCallsHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sends the row, the tapped view and the position current at click time to the
                    // fragment's presenter.
                    fragment.getPresenter().setMyProfileItemClick(objectList.get(getAdapterPosition()), view, getAdapterPosition());
                }
            });
        }

    }

    public class PersonalRoomInfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.label)
        TextView labelText;

        @BindView(R.id.value)
        TextView valueText;

        public PersonalRoomInfoHolder(View itemView) {
            super(itemView);
            // Has no listeners; its rows are only shown, with styling set in onBindViewHolder.
            ButterKnife.bind(this, itemView);
        }
    }


    /**
     * Working-line row with a switch. The touched flag separates flips made by the user, which
     * reach the presenter, from setChecked calls in bind, which do not.
     */
    public class CommonWorkingLineHolder extends RecyclerView.ViewHolder
        implements CompoundButton.OnCheckedChangeListener {

        /**
         * Set by the touch listener and cleared when the next checked change is handled.
         */
        boolean touched = false;

        @BindView(R.id.primary_text_view)
        TextView primaryTextView;

        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;

        @BindView(R.id.toggle_relative_layout)
        RelativeLayout toggleRL;

        @BindView(R.id.toggle_text_view)
        TextView toggleTextView;

        @BindView(R.id.switch_compat)
        SwitchCompat switchCompat;

        public CommonWorkingLineHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A tap on the row, as opposed to the switch, reports the row's item type to
                    // the presenter.
                    presenter.onContactItemClick(objectList.get(getAdapterPosition()).getItemType());
                }
            });

            switchCompat.setOnCheckedChangeListener(this);
            // Marks the next change as the user's; bind's setChecked leaves touched unset.
            switchCompat.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    touched = true;
                    // Returning false lets the switch carry on handling the touch and toggle
                    // itself.
                    return false;
                }
            });
        }

        public void bind(MyProfileObject object) {
            primaryTextView.setText(object.getPrimaryText());
            secondaryTextView.setText(object.getSecondaryText());
            // touched is false at this point, so any onCheckedChanged this fires returns early and
            // rebinding a row sends no update.
            switchCompat.setChecked(object.isToggleSetToEnabled());
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // Clearing touched first means one touch produces at most one update.
            if ((compoundButton.getId() == R.id.switch_compat) && touched) {
                touched = false;
                // Get item from position
                int position = getAdapterPosition();
                // Sends the row's extraCwlLine as text, plus the inverse of the stored
                // extraCwlEnabled rather than isChecked; a stored true sends false. Both extras
                // must be present, and extraCwlEnabled must be a Boolean, or the cast or toString
                // throws.
                fragment.getPresenter().updateCWLStatus(
                        String.valueOf(
                                objectList.get(position).getExtra(
                                        "extraCwlLine").toString()),
                        !((boolean) objectList.get(position).getExtra(
                                "extraCwlEnabled")));
            }
        }
    }

    /**
     * Line row with an icon, two text lines and a switch. Row clicks and switch clicks go to
     * different presenter methods.
     */
    public class LineInfoHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.secondary_text_view)
        TextView secondaryTextView;

        @BindView(R.id.primary_text_view)
        TextView primaryTextView;

        @BindView(R.id.image_icon)
        ImageView imageIcon;

        @BindView(R.id.toggle_relative_layout)
        RelativeLayout toggleRL;

        @BindView(R.id.toggle_text_view)
        TextView toggleTextView;

        @BindView(R.id.switch_compat)
        SwitchCompat switchCompat;

        public LineInfoHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Row clicks go to setMyProfileItemClick with the row, view and position read
                    // at click time.
                    fragment.getPresenter().setMyProfileItemClick(objectList.get(getAdapterPosition()), view, getAdapterPosition());
                }
            });

            if (switchCompat != null) {
                // Switch clicks go to setMyProfileToggle instead, so the switch and the row behind
                // it report separately.
                switchCompat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        fragment.getPresenter().setMyProfileToggle(objectList.get(getAdapterPosition()), view, getAdapterPosition());
                    }
                });
            }
        }

    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up the next
     * time rows are bound. This method does not trigger a redraw on its own.
     */
    public void resetAdapter(List<MyProfileObject> objectList) {
        if (this.objectList == null)
            this.objectList = new ArrayList<>();

        this.objectList = objectList;
    }
}
