/*
 * Holds the element names, attribute names and integer-to-string type tables that XMLCreator uses
 * to build HTTPPAB contact, group and address-book XML. Names with the pcc: prefix depend on the
 * xmlns:pcc declaration that XMLCreator places on the address-book root and on standalone contact
 * roots. Unprefixed names fall in whatever default namespace the enclosing root declares.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.xml;

@SuppressWarnings({"unused", "WeakerAccess"})
public class XMLCreatorConstant {
    // Tags
    public static final String PCC_ADDRESS_BOOK = "address-book";
    public static final String PCC_PERSONAL_DETAIL = "pcc:person-details";
    public static final String PCC_NAME_ENTRY = "pcc:name-entry";
    public static final String PCC_NAME_ENTRY_TITLE = "pcc:title";
    public static final String PCC_NAME_ENTRY_GIVEN = "pcc:given";
    public static final String PCC_NAME_ENTRY_MIDDLE = "pcc:middle";
    public static final String PCC_NAME_ENTRY_FAMILY = "pcc:family";
    public static final String PCC_NAME_ENTRY_DISPLAY_NAME = "pcc:display-name";
    public static final String PCC_COMM_ADDR = "pcc:comm-addr";
    public static final String PCC_URI_ENTRY = "pcc:uri-entry";
    public static final String PCC_ADDR_URI = "pcc:addr-uri";
    public static final String PCC_LABEL = "pcc:label";
    public static final String PCC_TEL = "pcc:tel";
    public static final String PCC_TEL_NB = "pcc:tel-nb";
    public static final String PCC_TEL_STR = "pcc:tel-str";
    public static final String MAIL_TO = "mailto:";
    // The contact element is unprefixed, unlike the pcc: names used for the person details nested
    // inside it.
    public static final String PCC_CONTACT = "contact";
    public static final String MEMBER_DETAILS_URL = "member-details-url";
    public static final String GROUP_DETAILS = "group-details";
    public static final String GROUP_NAME = "group-name";
    public static final String NAME_ENTRY_DISPLAY_NAME = "display-name";
    public static final String MEDIA_LIST = "media-list";
    public static final String MEDIA_ENTRY = "media-entry";
    public static final String MEDIA = "media";
    public static final String MEDIA_URL = "media-url";
    public static final String GROUP_MEMBER_LIST = "group-members-list";
    public static final String GROUP_MEMBER = "group-member";
    public static final String NAME_ENTRY = "name-entry";
    public static final String NAME_ENTRY_TITLE = "title";
    public static final String NAME_ENTRY_GIVEN = "given";
    public static final String NAME_ENTRY_MIDDLE = "middle";
    public static final String NAME_ENTRY_FAMILY = "family";
    public static final String GROUPS = "groups";

    // Attributes
    public static final String PREF = "pref";
    // The same index attribute name is used on group-details, group-member, name-entry and
    // media-entry elements.
    public static final String INDEX = "index";
    public static final String LANGUAGE_EN = "en";
    // The reserved xml prefix needs no namespace declaration in the generated documents.
    public static final String XML_LANG = "xml:lang";
    public static final String NAME_TYPE = "name-type";
    public static final String DISPLAY_ORDER = "display-order";
    public static final String TEL_TYPE = "tel-type";
    public static final String ADDR_URI_TYPE = "addr-uri-type";
    public static final String MEDIA_CONTENT = "media-content";
    public static final String MEDIA_TYPE = "media-type";
    public static final String ID = "id";

    //mappings
    static final String[] getTelTypetoStr = {"NONE", "HOME", "MOBILE", "WORK", "FAX_WORK", "FAX_HOME", "PAGER",
            "OTHER", "CALLBACK", "CAR", "COMPANY_MAIN", "ISDN", "MAIN", "OTHER_FAX", "RADIO", "TELEX", "TDD",
            "WORK_MOBILE", "WORK_PAGER", "ASSISTANT", "MMS", "EMAIL"};
    // Indexed by an email type number. It has four entries, and XMLCreator maps anything outside 1
    // to 3 to entry 1.
    static final String[] getEmailTypetoStr = {"NONE", "HOME", "WORK", "OTHER"};

    // The private constructor keeps this constants holder from being instantiated.
    private XMLCreatorConstant() {}
}
