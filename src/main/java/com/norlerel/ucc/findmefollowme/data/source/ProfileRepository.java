package com.norlerel.ucc.findmefollowme.data.source;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Profile Repository holds the Contracts of content provider.
 */
public class ProfileRepository {

    /**
     * Every CONTENT_URI below is built from this authority, so changing it moves every table at
     * once. It must equal the authority under which the provider is registered, or the content
     * resolver cannot resolve these URIs.
     */
    public static final String AUTHORITY =
            "com.valsaro.uccapp.findmefollowme.data.source.ProfileRepositoryProvider";

    /**
     * This constructor is not public, so the class only serves as a holder for the nested
     * contracts.
     */
    protected ProfileRepository() {
    }

    /**
     * Contract for the federation table. BaseColumns adds the _ID and _COUNT names. Its column
     * names mix camelCase and snake_case, so each must stay exactly as spelled. CONTENT_DIR_TYPE
     * uses the standard vnd.android.cursor.dir/ prefix for multi-row results.
     */
    public static class Federation implements BaseColumns {
        /**
         * The private constructor keeps this nested contract to constants only. The other tables
         * follow the same pattern.
         */
        private Federation() {
        }

        public static final String USER_ID = "userId";
        public static final String FEDERATED_USER_ID = "federatedUserId";
        public static final String PARTNER_USER_ID = "partnerUserId";
        public static final String FED_TYPE = "fedType";
        public static final String EMAIL = "email";
        public static final String PHONE_NUMBERS = "phoneNumbers";
        public static final String FIRST_NAME = "firstname";
        public static final String LAST_NAME = "lastname";
        public static final String NICK_NAME = "nickname";
        public static final String USER_IMAGE_URL = "userImageUrl";
        public static final String UCC_URL = "uccUrl";
        public static final String LOGO_URL = "logoUrl";
        public static final String TENANT_NAME = "tenantName";
        public static final String TENANT_REALM = "tenantRealm";
        public static final String TENANT_ID = "tenantId";
        public static final String LOGGED_IN_AT = "loggedInAt";
        /**
         * Same string as Organizations.ORGANIZATIONS_TABLE_ID, so the two columns stay aligned.
         * Rename both together.
         */
        public static final String ORGANIZATIONS_TABLE_ID = "organizations_table_id";
        /**
         * Same string as Addresses.ADDRESSES_TABLE_ID, so the two columns stay aligned. Rename
         * both together.
         */
        public static final String ADDRESSES_TABLE_ID = "addresses_table_id";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/federation");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of Federation Data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.federation";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single Federation Data entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.federation";
    }

    public static class Organizations implements BaseColumns {
        private Organizations() {
        }

        public static final String ORGANIZATIONS_TABLE_ID = "organizations_table_id";
        public static final String CURRENT = "current";
        public static final String TYPE = "type";
        public static final String NAME = "name";
        public static final String DOMAIN = "domain";
        public static final String DEPARTMENT = "department";
        public static final String TITLE = "title";
        public static final String LOCATION = "location";


        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/organizations");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of organization data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.organizations";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single organization entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.organizations";
    }

    public static class Addresses implements BaseColumns {
        private Addresses() {
        }

        public static final String ADDRESSES_TABLE_ID = "addresses_table_id";
        public static final String COUNTRY = "country";
        public static final String COUNTRY_CODE = "countryCode";
        public static final String REGION = "region";
        public static final String CITY = "city";
        public static final String PO_BOX = "poBox";
        public static final String POSTAL_CODE = "postalCode";
        public static final String STREET_ADDRESS = "streetAddress";
        public static final String EXTENDED_ADDRESS = "extendedAddress";
        public static final String TYPE = "type";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/addresses");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of address data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/"
                        + "vnd.norlerel.ucc.provider.profile.addresses";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single address entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.addresses";
    }

    public static class LinkedAccounts implements BaseColumns {
        private LinkedAccounts() {
        }

        public static final String LINKED_ACCOUNTS_TABLE_ID = "linked_accounts_table_id";
        public static final String TYPE = "type";
        public static final String EMAIL = "email";
        public static final String NAME = "name";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/linked_accounts");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of linked account data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.linked_accounts";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single linked account entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.linked_accounts";
    }

    /**
     * Holds FMFM entry URI data regarding feature represented by data entry item.
     */
    public static class EntryUris implements BaseColumns {
        private EntryUris() {
        }

        /**
         * Same string as CDBUserProfileData.CDB_USER_PROFILE_DATA_ID, so entry URI rows and CDB
         * user profile rows share this key name. Change both together.
         */
        public static final String CDB_USER_PROFILE_DATA_ID = "cdb_user_profile_data_unique_id";
        public static final String ENTRY_URI = "entry_uri";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/entry_uris");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of entry URI data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.entry_uris";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single entry URI entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.entry_uris";
    }

    public static class OutOfOffice implements BaseColumns {
        private OutOfOffice() {
        }

        public static final String OUT_OF_OFFICE_TABLE_ID = "out_of_office_table_id";
        public static final String FTN = "ftn";
        public static final String OOO_ENABLED_STATUS = "ooo_enabled_status";
        public static final String VM_GREETING_URL = "vm_greeting_url";
        public static final String INTERNAL_MESSAGE = "internal_message";
        public static final String EXTERNAL_MESSAGE = "external_message";
        public static final String START_TIME = "start_time";
        public static final String END_TIME = "end_time";
        public static final String SEND_MESSAGE_STATUS = "send_message_enabled_status";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/out_of_office");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of out of office data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.out_of_office";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single out of office entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.out_of_office";
    }

    /* Table for storing Forking Profile data */
    public static class ForkingProfile implements BaseColumns {
        private ForkingProfile() {
        }

        /**
         * Must stay the same string as Routine.ROUTINE_TABLE_ID. ForkingProfileDataInteractor
         * writes one timestamp into both columns, and that shared value is the only link between a
         * profile row and its routine row.
         */
        public static final String ROUTINE_TABLE_ID = "routine_table_id";
        /**
         * Must stay the same string as Line.LINE_TABLE_ID. A profile row and all of its line rows
         * carry the same timestamp, so one profile can own many line rows.
         */
        public static final String LINE_TABLE_ID = "line_table_id";
        public static final String EMAIL = "email";
        public static final String START_DATE = "start_date";
        public static final String END_DATE = "end_date";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/forking_profile");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of forking profile data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.forking_profile";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single forking profile entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.forking_profile";
    }

    /* Table for storing Routine Data specially for forking profile*/
    public static class Routine implements BaseColumns {
        private Routine() {
        }

        /**
         * Filled from the routine day's toString() text, so readers must parse that same form.
         */
        public static final String DAY = "day";
        public static final String BEGIN_TIME = "begin_time";
        public static final String END_TIME = "end_time";
        /**
         * Holds the timestamp of the owning forking profile row, so it must be treated as a link
         * key rather than a time.
         */
        public static final String ROUTINE_TABLE_ID = "routine_table_id";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/routine");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of routine data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.routine";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single routine entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.routine";
    }

    /* Table for storing Line fork data, Forking Profile */
    public static class Line implements BaseColumns {
        private Line() {
        }

        public static final String LINE = "line";
        /**
         * Repeated across every line row of one forking profile, with one row per line string.
         */
        public static final String LINE_TABLE_ID = "line_table_id";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/line");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of line data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.line";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single line entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.line";
    }

    public static class CDBUserProfileData implements BaseColumns {

        private CDBUserProfileData() {
        }

        public static final String TUID = "tuid";
        public static final String DISPLAY_NAME = "display_name";
        public static final String DOMAIN = "domain";
        public static final String GIVEN_NAME = "given_name";
        public static final String FAMILY_NAME = "family_name";
        public static final String NAME_PREFIX = "name_prefix";
        public static final String EMAIL_ADDRESS = "email_address";
        public static final String EXTENSION = "extension";
        public static final String VM_NUMBER = "vm_number";
        public static final String DID = "did";
        /**
         * This name is camelCase in a table whose other columns are snake_case. Keep the spelling
         * as is.
         */
        public static final String CALLER_ID_BLOCK = "callerIDBlock";
        public static final String ROLE = "role";

        /**
         * Shares its column name with EntryUris.CDB_USER_PROFILE_DATA_ID.
         */
        public static final String CDB_USER_PROFILE_DATA_ID = "cdb_user_profile_data_unique_id";

        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/cdb_user_profile_data");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of CDB User Profile data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.cdb_user_profile_data";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single CDB User Profile data
         * entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.cdb_user_profile_data";
    }

    public static class Phone implements BaseColumns {
        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/phone");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of phone rows.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.phone";

        /**
         * The MIME type of the {@link #CONTENT_URI} sub-directory of a single phone row.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.phone";

        /**
         * Holds the same string as PersonalRoom.PERSONAL_ROOM_ID, phone_table_unique_id. The two
         * constants must be changed together.
         */
        public static final String PERSONAL_ROOM_ID = "phone_table_unique_id";
        public static final String PHONE_NUMBER = "phone_number";

        private Phone() {
        }
    }

    public static class PersonalRoom implements BaseColumns {
        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/personal_room");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of personal room rows.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.personal_room";

        /**
         * The MIME type of the {@link #CONTENT_URI} sub-directory of a single personal room.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.personal_room";

        /**
         * Same string as Phone.PERSONAL_ROOM_ID. Keep both in step.
         */
        public static final String PERSONAL_ROOM_ID = "phone_table_unique_id";
        public static final String URL = "url";
        public static final String ACCESS_CODE = "access_code";
        public static final String EMAIL = "email";
        public static final String NAME = "name";
        public static final String EMAIL_TRAIL_TEXT = "email_trail_text";
        public static final String EMAIL_TRAIL_HTML = "email_trail_html";

        private PersonalRoom() {
        }
    }

    public static class Permissions implements BaseColumns {
        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/permissions");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of permissions rows.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.permissions";

        /**
         * The MIME type of the {@link #CONTENT_URI} sub-directory of a single permission.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.permissions";

        /**
         * Holds the same string as ProfileCommonWorkLine.COMMON_WORK_LINE_ID,
         * permission_unique_id. Change both together.
         */
        public static final String COMMON_WORK_LINE_ID = "permission_unique_id";
        public static final String PERMISSION_TYPE = "permissions";

        private Permissions() {
        }
    }

    public static class ProfileCommonWorkLine implements BaseColumns {
        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/common_work_line");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of common work line rows.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/vnd.norlerel.ucc.provider.profile.common_work_line";

        /**
         * The MIME type of the {@link #CONTENT_URI} sub-directory of a single common work line.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/"
                        + "vnd.norlerel.ucc.provider.profile.common_work_line";

        /**
         * Same string as Permissions.COMMON_WORK_LINE_ID. Keep both in step.
         */
        public static final String COMMON_WORK_LINE_ID = "permission_unique_id";

        public static final String LINE = "line";
        public static final String EMAIL = "email";
        public static final String ENABLED = "enabled";
        public static final String NAME = "name";

        /**
         * The value equals the constant's own name and matches
         * ProfileLineInfo.INSERT_PARAMETER_FORCE_DUPLICATE. Any code that passes or reads it must
         * use this exact string.
         */
        public static final String INSERT_PARAMETER_FORCE_DUPLICATE =
                "INSERT_PARAMETER_FORCE_DUPLICATE";

        /**
         * Sorts rows by the modified column, highest value first.
         */
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        private ProfileCommonWorkLine() {
        }
    }

    public static class ProfileLineInfo implements BaseColumns {
        /**
         * The scheme MUST be of the form 'content://'.
         */
        public static final Uri CONTENT_URI =
                Uri.parse("content://" + AUTHORITY + "/line_info");

        /**
         * The MIME type of {@link #CONTENT_URI} providing a directory of line_info data
         * entries.
         */
        public static final String CONTENT_DIR_TYPE =
                "vnd.android.cursor.dir/" +
                        "vnd.norlerel.ucc.provider.profile.line_info";

        /**
         * The MIME type of {@link #CONTENT_URI} sub-directory of a single line_info data entry.
         */
        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/" +
                        "vnd.norlerel.ucc.provider.profile.line_info";

        /*Below are table keys*/
        public static final String LINE_INFO_ID = "line_info_unique_id";
        public static final String MSISDN = "msisdn";
        public static final String EMAIL_ADDRESS = "email_address";
        public static final String LINE_TYPE = "line_type";
        public static final String ENABLED = "enabled";

        /**
         * Same string as ProfileCommonWorkLine.INSERT_PARAMETER_FORCE_DUPLICATE.
         */
        public static final String INSERT_PARAMETER_FORCE_DUPLICATE =
                "INSERT_PARAMETER_FORCE_DUPLICATE";

        /**
         * Sorts rows by the modified column, highest value first, the same as in
         * ProfileCommonWorkLine.
         */
        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        private ProfileLineInfo() {
        }
    }
}
