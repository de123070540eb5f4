/*
 * Shared string keys and a selection code for passing contact and group selections between
 * screens. Most keys are prefixed with TAG, so EXTRA_CONTACT_IDS resolves to
 * "DigitsContactsListFrag.ExtraContactIds".
 */
package com.norlerel.ucc.contacts.ui.fragments;

public class DigitsContactsListFragments {

    public static final String TAG = "DigitsContactsListFrag";


    /**
     * EXTRA_ACTION and MY_PEOPLE_REQUEST are plain literals without the TAG prefix, so their exact
     * values must match wherever they are read.
     */
    public static final String EXTRA_ACTION = "action";


    public static final String EXTRA_CONTACT_URIS = TAG + ".ExtraContactURIS";


    public static final String EXTRA_CONTACT_IDS = TAG + ".ExtraContactIds";


    public static final String EXTRA_RAW_CONTACT_IDS = TAG + ".ExtraRawContactIds";


    public static final String EXTRA_CONTACT_LOOKUP_KEYS = TAG + ".ExtraContactLookupKeys";


    public static final String EXTRA_CONTACT_NAMES = TAG + ".ExtraContactNames";

    public static final String MY_PEOPLE_REQUEST = "my_people_request";


    public static final String COMPANY_CONTACTS_IDENTIFIER = "XDMS";


    public static final String EXTRA_MULTI_SELECT = TAG + ".ExtraMultiSelect";


    public static final String EXTRA_GROUP_NAMES = TAG + ".GroupNames";

    public static final String EXTRA_GROUP_IDS = TAG + ".GroupIds";

    public static final String EXTRA_GROUP_PHOTO_THUMBNAIL_URIS = TAG + ".GroupPhotoThumbnailUris";

    /**
     * Company contact selection
     */
    public static final int COMPANY_SELECTION = 4;

}
