/*
 * Turns a contact-search JSON response into the app's domain Contact objects. parseContacts hands
 * the text to parse, which checks that it is a JSON object and lets Gson map it onto
 * ContactResultList. It then walks each result group and each contact in it, copying id, name,
 * source, type and the group's total count. An inline base64 photo is decoded to a bitmap and
 * passed to ImageUtils, and the result becomes the photo URI; any other photo URL is kept as a
 * thumbnail URI. Phones, emails and organization come from the three private builders, chosen by
 * contactType, and one shared instance is handed out by getInstance.
 */
package com.norlerel.ucc.backgroundtasks.parser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Base64;

import com.google.gson.Gson;
import com.norlerel.ucc.backgroundtasks.parser.model.ContactResult;
import com.norlerel.ucc.backgroundtasks.parser.model.ContactResultList;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.data.source.BaseDataSource;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.ImageUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * For getting the Contacts details
 */
public class ContactsJsonParser {

    private static final String TAG = "ContactsJsonParser";

    private static ContactsJsonParser sInstance = null;

    private ContactsJsonParser() {
    }

    /**
     * Creates the instance on the first call and returns that same one on every later call.
     */
    public static ContactsJsonParser getInstance() {
        if (sInstance == null) {
            sInstance = new ContactsJsonParser();
        }
        return sInstance;
    }

    /**
     * Returns null when the text is not a JSON object (a top-level array included) or Gson cannot
     * map it. The JSONObject step only validates the input, and Gson reads its re-serialized text.
     */
    private ContactResultList parse(String jsonResponse) {
        ContactResultList resultList;
        try {
            JSONObject mainObject = new JSONObject(jsonResponse);
            Gson gson = new Gson();
            resultList = gson.fromJson(mainObject.toString(), ContactResultList.class);
            return resultList;
        } catch (Exception e) {
            FileLogUtils.d(TAG, "parse(): " + e);
            return null;
        }
    }

    /**
     * Returns null when parsing fails or the response has no result list; otherwise it returns a
     * list that may be empty. contactType must not be null, since equals is called on it. The
     * phone type fills phones only, the email type emails only, and any other value fills both;
     * every contact is added in all three branches.
     */
    public List<com.norlerel.ucc.contacts.domain.model.Contact> parseContacts(String jsonResponse, String contactType) {
        ContactResultList contactResultList = parse(jsonResponse);
        if (contactResultList != null && contactResultList.getContactResults() != null) {
            List<com.norlerel.ucc.contacts.domain.model.Contact> contactList = new ArrayList<>();
            for (ContactResult contactResult : contactResultList.getContactResults()) {
                // The group's total is copied onto every contact of that group: a group with total
                // 25 and 10 listed contacts gives 10 contacts, each carrying 25.
                int totalContacts = contactResult.getTotalContacts();
                if (contactResult.getContactList() != null)
                    for (com.norlerel.ucc.backgroundtasks.parser.model.Contact resultContact : contactResult.getContactList()) {
                        com.norlerel.ucc.contacts.domain.model.Contact contact =
                                new com.norlerel.ucc.contacts.domain.model.Contact();

                        contact.setId(resultContact.getCid());
                        // The full name is built only when both parts are present. First Ann and
                        // last Lee give "Ann Lee", but first Ann with no last name falls back to
                        // the server's display name.
                        if (resultContact.getFirstName() != null && resultContact.getLastName() != null) {
                            contact.setDisplayName(resultContact.getFirstName() + " " + resultContact.getLastName());
                        } else {
                            contact.setDisplayName(resultContact.getDisplayName());
                        }
                        contact.setDataSource(BaseDataSource.DataSource.REMOTE);
                        contact.setSource(resultContact.getSrc());
                        contact.setType(resultContact.getType());
                        contact.setTotalContacts(totalContacts);

                        //check the photo URL and convert base64 to Uri
                        if (!TextUtils.isEmpty(resultContact.getPhotoUrl())) {
                            // An inline photo is recognised by the word base64 anywhere in the
                            // value, in any case. The data is taken as the second comma-separated
                            // part, as in a data URI of the form data:image/png;base64,<data>.
                            if (resultContact.getPhotoUrl().toLowerCase().contains("base64")) {
                                String strings[] = resultContact.getPhotoUrl().split(",");
                                // A value with no comma makes strings[1] throw. That, like any
                                // decode or file error, is logged by the catch, and the contact is
                                // left without a photo URI.
                                try {
                                    byte[] data = Base64.decode(strings[1], Base64.DEFAULT);
                                    Bitmap contactImage = BitmapFactory.decodeByteArray(data, 0, data.length);
                                    // Slashes and backslashes in the name become underscores
                                    // before the name is used in a file name, and a null name
                                    // becomes the text null. Name A/B with 1200 decoded bytes
                                    // gives A_B_1200_temp_image.png.
                                    String namePart = String.valueOf(contact.getDisplayName()).replaceAll("[/\\\\]", "_");
                                    String fileName = namePart + "_" + data.length + "_temp_image.png";
                                    contact.setPhotoUri(ImageUtils.convertBitmapToFile(fileName, contactImage));
                                } catch (Exception e) {
                                    FileLogUtils.e(TAG, "parseContacts(): Error parsing contact image: " + e);
                                }
                            } else {
                                // A value without base64 is not decoded; it is kept as the
                                // thumbnail URI as it stands.
                                contact.setPhotoThumbnailUri(resultContact.getPhotoUrl());
                            }
                        }
                        if (contactType.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                            contact.setPhoneNumbers(setPhoneInfo(resultContact));
                            setOrganizationInfo(resultContact, contact);
                            contactList.add(contact);
                        } else if (contactType.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                            contact.setEmailAddresses(setEmailInfo(resultContact));
                            setOrganizationInfo(resultContact, contact);
                            contactList.add(contact);
                        } else {
                            contact.setPhoneNumbers(setPhoneInfo(resultContact));
                            contact.setEmailAddresses(setEmailInfo(resultContact));
                            setOrganizationInfo(resultContact, contact);
                            contactList.add(contact);
                        }
                    }
            }
            return contactList;
        }
        return null;
    }

    /**
     * For building the Phone details of the contact
     */
    private List<Contact.Phone> setPhoneInfo(com.norlerel.ucc.backgroundtasks.parser.model.Contact resultContact) {
        // Returns null when the contact has no phone list or an empty one. It returns an empty
        // list when entries exist but all of them are blank. Contact.Phone here is the domain
        // model's type, from the import.
        if (resultContact.getPhoneList() != null && !resultContact.getPhoneList().isEmpty()) {
            List<Contact.Phone> phones = new ArrayList<>();
            for (com.norlerel.ucc.backgroundtasks.parser.model.Contact.Phone value : resultContact.getPhoneList()) {
                if (value.getNumber() != null && !value.getNumber().trim().isEmpty()) {
                    Contact.Phone phone = new Contact.Phone();
                    // Blank numbers are skipped before normalizing, and the check after
                    // normalizing drops any number that normalizing leaves blank. The label is
                    // copied unchanged.
                    String phoneNumber = Utils.Number.normalizeNumber(value.getNumber());
                    phone.setValue(phoneNumber);
                    phone.setLabel(value.getLabel());
                    if (!phone.getValue().trim().isEmpty())
                        phones.add(phone);
                }
            }
            return phones;
        } else {
            FileLogUtils.e(TAG, "setPhoneInfo(): Error resultContact is NULL");
        }
        return null;
    }

    /**
     * For building the Email details of the contact
     */
    private List<Contact.Email> setEmailInfo(com.norlerel.ucc.backgroundtasks.parser.model.Contact resultContact) {
        // Same rules as the phone builder: null for a missing or empty list, otherwise only
        // non-blank addresses. Addresses are stored as given, without trimming or normalizing.
        if (resultContact.getEmailList() != null && !resultContact.getEmailList().isEmpty()) {
            List<Contact.Email> emails = new ArrayList<>();
            for (com.norlerel.ucc.backgroundtasks.parser.model.Contact.Email value : resultContact.getEmailList()) {
                if (value.getAddress() != null && !value.getAddress().trim().isEmpty()) {
                    Contact.Email email = new Contact.Email();
                    email.setValue(value.getAddress());
                    email.setLabel(value.getLabel());
                    if (!email.getValue().trim().isEmpty())
                        emails.add(email);
                }
            }
            return emails;
        } else {
            FileLogUtils.e(TAG, "setEmailInfo(): Error resultContact is NULL");
        }
        return null;
    }

    /**
     * For setting the Organization details of the contact
     */
    private void setOrganizationInfo(com.norlerel.ucc.backgroundtasks.parser.model.Contact resultContact, com.norlerel.ucc.contacts.domain.model.Contact contact) {
        // Builds at most one organization and attaches it only if at least one of job title,
        // company, department or office location is non-empty. The office location goes into the
        // address field. parseContacts calls this once per contact.
        boolean hasData = false;
        Contact.Organization organization = new Contact.Organization();

        if (!TextUtils.isEmpty(resultContact.getJobTitle())) {
            organization.setJobTitle(resultContact.getJobTitle());
            hasData = true;
        }

        if (!TextUtils.isEmpty(resultContact.getCompanyName())) {
            organization.setCompanyName(resultContact.getCompanyName());
            hasData = true;
        }

        if (!TextUtils.isEmpty(resultContact.getDepartment())) {
            organization.setDepartment(resultContact.getDepartment());
            hasData = true;
        }

        if (!TextUtils.isEmpty(resultContact.getOfficeLocation())) {
            organization.setAddress(resultContact.getOfficeLocation());
            hasData = true;
        }

        if (hasData) {
            FileLogUtils.e(TAG, "setOrganizationInfo()");
            contact.addOrganization(organization);
        }
    }
}
