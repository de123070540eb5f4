/*
 * Mutable row model for profile lists. It holds display texts, visibility flags for the value,
 * toggle and arrow, item and view types, three unread counters, and a map of loosely typed extras
 * addressed by the EXTRA_* keys. The extras map is created on the first putExtra, so getExtra also
 * works on a fresh object and returns null there. containsGroup scans a list of these rows for a
 * contact-group id stored under EXTRA_CONTACT_GROUP_ID.
 */
package com.norlerel.ucc.findmefollowme.models;

import android.text.SpannableString;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Model class
 */
public class MyProfileObject {

    private String displayName;
    private String profession;
    private String profileImageUrl;
    private String primaryText;
    private String department;
    private String setAwayOrPriorityText;
    private String projectText;
    /**
     * A SpannableString, so the secondary line can carry styling that a plain String would not.
     */
    private SpannableString secondaryText;
    private int drawableIcon;
    private int itemType;
    private int viewType;
    /**
     * The four visibility and toggle flags start false until their setters run.
     */
    private boolean isValueVisible;
    private boolean isToggleVisible;
    private boolean isToggleSetToEnabled;
    private boolean isRightArrowVisible;

    /**
     * The three unread counters start at zero and store any int given, negatives included.
     */
    private int mUnreadCallsCount = 0;
    private int mUnreadMessagesCount = 0;
    private int mUnreadVoiceMailsCount = 0;

    /**
     * Null until the first putExtra; values may be of any type, so readers must cast what they
     * get.
     */
    private Map<String, Object> extras;

    /**
     * Keys for extras; the map accepts any string, and these are the ones this class names.
     */
    public static final String EXTRA_LINE_INFO = "extraLineInfo";
    public static final String EXTRA_LINE_INFO_NAME = "extraLineInfoName";
    public static final String EXTRA_LINE_INFO_ENABLED = "extraLineInfoEnabled";
    public static final String EXTRA_CWL_ENABLED = "extraCwlEnabled";
    public static final String EXTRA_CWL_LINE = "extraCwlLine";
    public static final String EXTRA_CWL_NAME = "extraCwlName";
    public static final String EXTRA_CWL_LINEID = "extraCwlLineId";

    /**
     * containsGroup reads the group id stored under EXTRA_CONTACT_GROUP_ID.
     */
    public static final String EXTRA_CONTACT_GROUP_NAME = "contactGroupName";
    public static final String EXTRA_CONTACT_GROUP_ID = "contactGroupId";
    public static final String EXTRA_CONTACT_GROUP_SOURCE_ID = "contactGroupSourceId";

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Only itemType, displayName, primaryText, secondaryText and extras are printed; the
        // flags, counters and other texts are left out.
        sb.append("MyProfileObject{itemType=" + itemType + ", displayName='" + displayName + "', primaryText='" + primaryText +
                "', secondaryText=" + secondaryText + ", extras=(");

        if (null != extras) {
            Set<Map.Entry<String, Object>> extrasSet = extras.entrySet();
            for (Iterator<Map.Entry<String, Object>> i = extrasSet.iterator(); i.hasNext(); ) {
                Map.Entry<String, Object> me = i.next();
                // Each entry ends with a comma and space, so a single entry a=1 prints as
                // extras=(a=1, )}; order follows HashMap iteration and is not fixed.
                sb.append(me.getKey()).append("=").append(me.getValue()).append(", ");
            }
        } else {
            // A map that was never created prints as extras=(null)}.
            sb.append("null");
        }
        sb.append(")}");
        return sb.toString();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getProfileImageUrl() {
        return profileImageUrl;
    }

    public void setProfileImageUrl(String profileImageUrl) {
        this.profileImageUrl = profileImageUrl;
    }

    public int getDrawableIcon() {
        return drawableIcon;
    }

    public void setDrawableIcon(int drawableIcon) {
        this.drawableIcon = drawableIcon;
    }

    public String getPrimaryText() {
        return primaryText;
    }

    public void setPrimaryText(String primaryText) {
        this.primaryText = primaryText;
    }

    public SpannableString getSecondaryText() {
        return secondaryText;
    }

    public void setSecondaryText(SpannableString secondaryText) {
        this.secondaryText = secondaryText;
    }

    public boolean isToggleVisible() {
        return isToggleVisible;
    }

    public void setToggleVisible(boolean toggleVisible) {
        isToggleVisible = toggleVisible;
    }

    public boolean isToggleSetToEnabled() {
        return isToggleSetToEnabled;
    }

    public void setToggleToEnabled(boolean toggleSetToEnabled) {
        isToggleSetToEnabled = toggleSetToEnabled;
    }

    public boolean isRightArrowVisible() {
        return isRightArrowVisible;
    }

    public void setRightArrowVisible(boolean rightArrowVisible) {
        isRightArrowVisible = rightArrowVisible;
    }

    public String getSetAwayOrPriorityText() {
        return setAwayOrPriorityText;
    }

    public void setSetAwayOrPriorityText(String setAwayOrPriorityText) {
        this.setAwayOrPriorityText = setAwayOrPriorityText;
    }

    public String getProjectText() {
        return projectText;
    }

    public void setProjectText(String projectText) {
        this.projectText = projectText;
    }

    public boolean isValueVisible() {
        return isValueVisible;
    }

    public void setValueVisible(boolean valueVisible) {
        isValueVisible = valueVisible;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    /**
     * A duplicate key replaces the earlier value; HashMap also accepts a null value.
     */
    public void putExtra(String key, Object value) {
        // Lazy creation keeps rows without extras from allocating a map.
        if (null  == extras) {
            extras = new HashMap<String, Object>();
        }
        extras.put(key, value);
    }

    public Object getExtra(String key) {
        // Null covers three cases alike: no map yet, a missing key, or a stored null.
        Object o = null;
        if (null != extras) {
            o = extras.get(key);
        }
        return o;
    }

    /**
     * Returns on the first match; an empty list gives false, and both list and groupId must be
     * non-null.
     */
    public static boolean containsGroup(List<MyProfileObject> list, String groupId) {
        MyProfileObject profileObject;
        for (Iterator<MyProfileObject> i = list.iterator(); i.hasNext(); ) {
            profileObject = i.next();
            // String.valueOf lets ids stored as numbers match text. For example, an Integer 42
            // becomes "42" and equals a groupId of "42". A row without the extra yields the text
            // "null".
            if (groupId.equals(String.valueOf(profileObject.getExtra(EXTRA_CONTACT_GROUP_ID)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets unread calls number
     * @param number number of unread calls
     */
    public void setUnreadCallsCount(int number) {
        mUnreadCallsCount = number;
    }

    /**
     * Unread calls number
     * @return unread calls
     */
    public int getUnreadCallsCount() {
        return mUnreadCallsCount;
    }

    /**
     * Sets unread messages number
     * @param number number of unread messages
     */
    public void setUnreadMessagesCount(int number) {
        mUnreadMessagesCount = number;
    }

    /**
     * Unread messages number
     * @return unread messages
     */
    public int getUnreadMessagesCount() {
        return mUnreadMessagesCount;
    }

    /**
     * Sets unread voice mails number
     * @param number number of unread voice mails
     */
    public void setUnreadVoiceMailsCount(int number) {
        mUnreadVoiceMailsCount = number;
    }

    /**
     * Unread voice mails number
     */
    public int getUnreadVoiceMailsCount() {
        return mUnreadVoiceMailsCount;
    }
}
