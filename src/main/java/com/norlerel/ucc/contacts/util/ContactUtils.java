/*
 * Static helpers that convert between the Contact and Participant models, flatten lists mixing
 * groups and contacts into plain contacts, and split a contact into one contact per phone or
 * email. Participant-to-contact conversion takes its own-line display name from a user profile,
 * either passed in or read from PersistenceManager. getNumberOrEmail picks one value to show for a
 * contact: a long enough phone number first, then an email, then a short phone number.
 */
package com.norlerel.ucc.contacts.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.common.base.Predicate;
import com.google.common.collect.Collections2;
import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.checkerframework.checker.nullness.compatqual.NullableDecl;

public class ContactUtils {
    private static final String TAG = "ContactUtils";

    /**
     * Expects a non-null contact. A non-numeric id is logged and the participant's contact id
     * stays unset, but the lookup key is still copied. Only the first entry of getAllItems
     * supplies the URI, type and label.
     */
    public static Participant getParticipantFromContact(Contact contact) {
        Participant p = new Participant();
        String contactId = contact.getId();
        if (!TextUtils.isEmpty(contactId)) {
            try {
                p.setContactId(Long.valueOf(contactId));
            } catch (NumberFormatException e) {
                FileLogUtils.e(TAG, e.getMessage());
            }
            p.setContactLookupKey(contact.getLookUpKey());
        }
        p.setDisplayName(contact.getDisplayName());
        p.setPhotoUri(contact.getPhotoThumbnailUri());
        List<Contact.Item> itemList = contact.getAllItems();
        if (itemList != null && !itemList.isEmpty()) {
            Contact.Item foundItem = itemList.get(0);
            p.setUri(foundItem.getValue());
            p.setNumberType(foundItem.getType());
            p.setNumberLabel(foundItem.getLabel());
        }

        p.setCapabilityStatus(contact.isOgcCapable());
        p.setCapabilityCheckTimeStamp(contact.getCapabilityTimestamp());
        return p;
    }

    /**
     * A null userProfile falls back to the persisted profile. The own-line name and the empty
     * photo apply only when some profile is found. Otherwise the participant's own name and photo
     * are used.
     */
    public static Contact getContactFromParticipant(Participant p, UserProfile userProfile) {
        if (userProfile == null) {
            userProfile = PersistenceManager.getInstance().getUserProfile();
        }
        String displayName;
        String photoUri;
        if (p.isOwnLine() && userProfile != null) {
            displayName = userProfile.getFullName();
            photoUri = null;
        } else {
            displayName = p.getDisplayName();
            photoUri = p.getPhotoUri();
        }
        Contact contact = new Contact();
        // The id and lookup key are copied only for a positive id, so a participant with contact
        // id 0 yields a contact with neither.
        if (p.getContactId() > 0) {
            contact.setId(String.valueOf(p.getContactId()));
            contact.setLookUpKey(p.getContactLookupKey());
        }
        contact.setDisplayName(displayName);
        contact.setPhotoThumbnailUri(photoUri);
        // The URI is checked against two number validators and separately against the email
        // validator. A value accepted by both kinds is added as a phone and as an email, and a
        // value matching neither adds no item.
        if (NumberUtils.getInstance().isValidPhoneNumber(p.getUri())
                || Utils.Number.isValidNumber(p.getUri())) {
            contact.addPhoneNumber(p.getUri(), p.getNumberType(), p.getNumberLabel());
        }
        if (NumberUtils.getInstance().isValidEmailAddress(p.getUri())) {
            contact.addEmailAddress(p.getUri(), p.getNumberType(), p.getNumberLabel());
        }
        contact.setIsMe(p.isOwnLine());
        // capability
        contact.setOgcCapable(p.isCapabilityStatus());
        contact.setCapabilityTimestamp(p.getCapabilityCheckTimeStamp());
        return contact;
    }

    /**
     * Returns null, not an empty list, for null or empty input, so callers must null-check.
     */
    public static List<Participant> getParticipantsFromContacts(List<Contact> contactList) {
        List<Participant> participantList = null;
        if (contactList != null && !contactList.isEmpty()) {
            participantList = new ArrayList<>();
            Participant part;
            for (Contact contact : contactList) {
                part = getParticipantFromContact(contact);
                participantList.add(part);
            }
        }
        return participantList;
    }

    public static List<Contact> getContactsFromParticipants(List<Participant> participants) {
        List<Contact> contactList = null;
        if (participants != null && !participants.isEmpty()) {
            contactList = new ArrayList<>();
            // The profile is read once and passed into every conversion, so the persisted profile
            // is not looked up for each participant.
            UserProfile userProfile = PersistenceManager.getInstance().getUserProfile();
            for (Participant p : participants) {
                contactList.add(getContactFromParticipant(p, userProfile));
            }
        }
        return contactList;
    }

    /**
     * Stops at the first Group element. A null list gives false.
     */
    public static boolean selectedContactsContainsGroup(List<Contact> contactList) {
        boolean found = false;
        if (contactList != null) {
            for (int i = 0; i < contactList.size(); i++) {
                Contact contact = contactList.get(i);
                if (contact instanceof Group) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Give mixed list with contacts and groups and get list of contacts as result
     * For each group get a list f participants and than transform it into the contacts.
     */
    public static List<Contact> getAllContactsFromMixedList(List<Contact> contactList) {
        // contactList must not be null. Each group is replaced in place by its converted members
        // and other contacts keep their order, so [A, G{B, C}, D] becomes [A, B, C, D].
        List<Contact> finalList = new ArrayList<>();
        for (int i = 0; i < contactList.size(); i++) {
            Contact contact = contactList.get(i);
            if (contact instanceof Group) {
                List<Contact> groupContactList = getContactsFromParticipants(
                        ((Group) contact).getGroupMembers());
                // A group with no members makes getContactsFromParticipants return null, and that
                // group then adds nothing.
                if (groupContactList != null) {
                    finalList.addAll(groupContactList);
                }
            } else {
                finalList.add(contact);
            }
        }
        return finalList;
    }

    /**
     * Returns a new list holding the same participant references. Null or empty input gives an
     * empty list.
     */
    public static List<Participant> generateParticipantNameFromGroup(List<Participant> members) {
        List<Participant> participants = new ArrayList<>();

        if (members != null && members.size() > 0) {
            participants.addAll(members);
        }
        return participants;
    }

    /**
     * Any unparsable id, including null, yields 0, for example "42" gives 42 and "abc" gives 0.
     */
    public static long getId(String id) {
        long result = 0;
        try {
            result = Long.parseLong(id);
        } catch (NumberFormatException ignore) {
        }
        return result;
    }

    public static List<Contact> splitContacts(List<Contact> contacts) {
        List<Contact> resultContacts = new ArrayList<>();
        for (Contact contact : contacts) {
            resultContacts.addAll(splitContact(contact));
        }
        return resultContacts;
    }

    /**
     * Builds one single-value contact per phone, then one per email, each copying name, id, photo,
     * lookup key and a non-empty source. Two phones and one email give three contacts, with the
     * phones first.
     */
    public static List<Contact> splitContact(Contact contact) {
        List<Contact> contacts = new ArrayList<>();

        if (contact.getPhoneNumbers() != null) {
            for (Contact.Phone phone : contact.getPhoneNumbers()) {
                Contact tmpContact = new Contact();
                tmpContact.setDisplayName(contact.getDisplayName());
                tmpContact.setId(contact.getId());
                tmpContact.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                tmpContact.setLookUpKey(contact.getLookUpKey());
                tmpContact.addPhoneNumber(phone.getValue(), phone.getType(), phone.getLabel());
                if (!TextUtils.isEmpty(contact.getSource())) {
                    tmpContact.setSource(contact.getSource());
                }
                contacts.add(tmpContact);
            }
        }
        if (contact.getEmailAddresses() != null) {
            for (Contact.Email email : contact.getEmailAddresses()) {

                Contact tmpContact = new Contact();
                tmpContact.setDisplayName(contact.getDisplayName());
                tmpContact.setId(contact.getId());
                tmpContact.setPhotoThumbnailUri(contact.getPhotoThumbnailUri());
                tmpContact.setLookUpKey(contact.getLookUpKey());
                tmpContact.addEmailAddress(email.getValue(), email.getType(), email.getLabel());
                if (!TextUtils.isEmpty(contact.getSource())) {
                    tmpContact.setSource(contact.getSource());
                }
                contacts.add(tmpContact);
            }
        }
        return contacts;
    }

    /**
     * Phones take priority over emails. Emails are consulted only when the phone list is null or
     * empty, and a contact with phones but no long number falls back to its short numbers instead
     * of its email.
     */
    @Nullable
    public static String getNumberOrEmail(Contact contact) {
        Collection<String> onlyNumbers = null;
        String foundValue = null;
        if (contact.getPhoneNumbers() != null && !contact.getPhoneNumbers().isEmpty()) {
            // Collections2.transform returns a lazy view, so the stripping function runs again
            // each time the view or its filters are iterated. Null phone entries map to null.
            onlyNumbers = Collections2.transform(contact.getPhoneNumbers(), (phoneNumber) -> {
                if (phoneNumber != null) {
                    return NumberUtils.getInstance().removeNumberSpecialCharacters(
                            phoneNumber.getValue());
                }

                return null;
            });


            // Keeps stripped values with at least 7 characters. The first in list order is
            // formatted as a US number.
            Collection<String> withoutNullNumbers = Collections2.filter(onlyNumbers,
                    new Predicate<String>() {
                        @Override
                        public boolean apply(@NullableDecl String s) {
                            if (s != null) {
                                return NumberUtils.getInstance().removeNumberSpecialCharacters(s).length()
                                        >= 7;
                            }

                            return false;
                        }
                    });

            if (!withoutNullNumbers.isEmpty()) {
                foundValue = NumberUtils.getInstance().getFormattedUSNumber(
                        withoutNullNumbers.iterator().next());
            }
        } else if (contact.getEmailAddresses() != null && !contact.getEmailAddresses().isEmpty()) {
            // Only the first email is used, unformatted.
            foundValue = contact.getEmailAddresses().get(0).getValue();
        }

        // Reached only when phones existed but none had 7 or more characters after stripping. If
        // the only number strips to 5 characters, the first filter is empty and this one selects
        // it. If every phone value is null, both filters reject everything and the result is null,
        // even if the contact has emails.
        if (foundValue == null && onlyNumbers != null && !onlyNumbers.isEmpty()) {
            Collection<String> shortNumbers = Collections2.filter(onlyNumbers,
                    new Predicate<String>() {
                        @Override
                        public boolean apply(@NullableDecl String s) {
                            if (s != null) {
                                return NumberUtils.getInstance().removeNumberSpecialCharacters(s).length()
                                        < 7;
                            }

                            return false;
                        }
                    });
            if (!shortNumbers.isEmpty()) {
                foundValue = NumberUtils.getInstance().getFormattedUSNumber(shortNumbers.iterator().next());

            }

        }
        return foundValue;
    }
}
