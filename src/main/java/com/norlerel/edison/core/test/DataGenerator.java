/*
 * Builds sample domain objects for tests: user profiles, a line entry, contacts, conversations,
 * messages, attachments, voicemails, greetings, call and meeting logs, meeting recordings and
 * participants. Each builder creates a new model, fills it through setters with constants plus a
 * few derived values, and returns it. No static mutable state exists, so every call yields a fresh
 * object, with new random UUIDs and dates relative to the clock at that moment. Builders feed one
 * another: conversations and logs take participants from the Participants group, messages copy
 * identifiers from a conversation, voicemails pull files from the Attachments group, and meeting
 * recordings copy ids from a meeting log. Resource and payload URLs come from the shared format
 * constants, filled with the caller's uid and per-builder index numbers.
 */
package com.norlerel.edison.core.test;

import androidx.annotation.VisibleForTesting;

import com.norlerel.ucc.contacts.domain.model.Contact;
import com.norlerel.ucc.contacts.domain.model.Group;
import com.norlerel.ucc.data.model.Attachment;
import com.norlerel.ucc.data.model.BaseLogModel;
import com.norlerel.ucc.data.model.CallLog;
import com.norlerel.ucc.data.model.Conversation;
import com.norlerel.ucc.data.model.DownloadStatus;
import com.norlerel.ucc.data.model.Greeting;
import com.norlerel.ucc.data.model.MeetingLog;
import com.norlerel.ucc.data.model.MeetingRecording;
import com.norlerel.ucc.data.model.Message;
import com.norlerel.ucc.data.model.Participant;
import com.norlerel.ucc.data.model.Voicemail;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CDBUserProfileData;
import com.norlerel.ucc.domain.dataaccess.httpfmfm.util.CWLData;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Holds only static builders and private constants. The private constructor keeps it from being
 * instantiated, and the nested static classes group the builders by the model type they produce.
 */
public class DataGenerator {

    /**
     * Takes three values: the uid as %s, a kind segment as %s taken from the kind constants below,
     * and an index as %d. For example, uid "L1" with CONVERSATION and index 3 gives a URL whose
     * path ends in "/conversation/3", with "L1" in the tuid part. Every caller formats with
     * Locale.getDefault(), so the %d digits follow the default locale's digit set.
     */
    private static final String RESOURCE_URL =
            "https://www.avengers.com/tuid:%s@avengers.com/%s/%d";
    /**
     * Conversation file URL built from the uid, then a conversation number and a file number, both
     * %d. The attachment builders pass the pairs (1,1), (1,2), (2,3) and (3,4), so no two of them
     * share a URL for the same uid.
     */
    private static final String PAYLOAD_URL =
            "https://www.avengers.com/tuid:%s@avengers.com/conversation/%d/file/%d";
    /**
     * Voicemail file URL built from the uid and one voicemail number. Only the two voicemail
     * attachment builders use it, with numbers 1 and 2.
     */
    private static final String PAYLOAD_URL_VM =
            "https://www.avengers.com/tuid:%s@avengers.com/voicemail/%d";
    /**
     * Greeting file URL built from the uid and one greeting number. The four greeting builders
     * fill it with 1 to 4, matching their resource URL index.
     */
    private static final String PAYLOAD_URL_VMG =
            "https://www.avengers.com/tuid:%s@avengers.com/greeting/%d";
    /**
     * Meeting recording file URL built from the uid, a meeting number and a file number. The
     * recording builders pass (1,1), (1,2), (2,3) and (1,4).
     */
    private static final String PAYLOAD_URL_MR =
            "https://www.avengers.com/tuid:%s@avengers.com/meeting/%d/file/%d";
    /**
     * Takes one %s, a file name. Greetings and meeting recordings fill it with the same string
     * they pass to setName, so the stored path ends with the object's own name.
     */
    private static final String FILE_PATH = "/sdcard/emulated/0/com.norlerel.ucc/files/%s";
    /**
     * Becomes the first profile's mUID. PROFILE_UID_2 plays the same role for the second profile,
     * so the two profiles never share an id.
     */
    private static final String PROFILE_UID = "U-919a0126-4825-45ab-b0dc-d771064dc72a";
    private static final String PROFILE_UID_2 = "U-717a0134-4285-12ac-30ac-d801264dc43c";
    /**
     * Shared by the first profile's email and the self participant's URI, which ties the two to
     * one user. PROFILE_EMAIL_2 links the second profile to participant 2 and contact 2 the same
     * way.
     */
    private static final String PROFILE_EMAIL = "overlord.thanos@universe.com";
    private static final String PROFILE_EMAIL_2 = "iron.man@avengers.com";
    /**
     * A complete URL rather than a format. Only generateAttachmentLocation reads it.
     */
    private static final String PAYLOAD_URL_GEO_LOCATION = "https://maps.googleapis.com/maps/api/staticmap?center=41.05471750,%20-73.54726172&zoom=17&size=600x400&markers=color:red%7C41.05471750,%20-73.54726172&key=YOUR_API_KEY";
    /**
     * Encoding label set on every attachment, greeting and meeting recording built in this class.
     */
    private static final String PAYLOAD_ENCODING = "base64";
    /**
     * The kind constants fill RESOURCE_URL's second value. Objects of different model types built
     * with the same uid and index therefore still get distinct resource URLs, because this segment
     * differs.
     */
    private static final String CONVERSATION = "conversation";
    private static final String MESSAGE = "message";
    private static final String CALL_LOG = "call_log";
    private static final String VOICEMAIL = "voicemail";
    private static final String GREETING = "voicemail_greeting";
    private static final String MEETING_RECORDING = "meeting_recording";
    private static final String MEETING = "meeting";

    private DataGenerator() {
    }

    /**
     * Writes the profile's public m-prefixed fields directly. A new instance is made on each call,
     * so a test may change it without affecting later calls.
     */
    public static UserProfile generateUserProfile() {
        UserProfile userProfile = new UserProfile();
        userProfile.mFirstName = "Overlord";
        userProfile.mLastName = "Thanos";
        userProfile.mUID = PROFILE_UID;
        userProfile.mEmail = PROFILE_EMAIL;
        userProfile.mUserImageUrl = "";
        userProfile.mTenantName = "overlord.thanos";
        userProfile.mTenantRealm = "universe.com";
        userProfile.mPhoneNumber = "+1234567890";
        return userProfile;
    }

    /**
     * Builds a second user with its own uid, email, tenant and phone number, for tests that need
     * two distinct profiles. Its email equals participant 2's URI.
     */
    public static UserProfile generateUserProfile2() {
        UserProfile userProfile = new UserProfile();
        userProfile.mFirstName = "Tony";
        userProfile.mLastName = "Stark";
        userProfile.mUID = PROFILE_UID_2;
        userProfile.mEmail = PROFILE_EMAIL_2;
        userProfile.mUserImageUrl = "";
        userProfile.mTenantName = "iron.man";
        userProfile.mTenantRealm = "avengers.com";
        userProfile.mPhoneNumber = "+9876543210";
        return userProfile;
    }

    /**
     * Returns a line entry whose enabled flag is false. Its name uses the first profile's first
     * and last names, but its line number differs from that profile's phone number.
     */
    public static CWLData generateUserProfile1CWLBlocked() {
        CWLData cwlData = new CWLData();
        cwlData.setLine("+22222222");
        cwlData.setEnabled(false);
        cwlData.setName("Overlord Thanos");

        return cwlData;
    }

    /**
     * Copies five values from the given profile through its getters, so the result reflects
     * whatever the profile holds at call time. Passing generateUserProfile() or
     * generateUserProfile2() gives matching CDB data. A null profile throws NullPointerException
     * at the first getter.
     */
    public static CDBUserProfileData generateCdbUserProfile(UserProfile userProfile) {
        CDBUserProfileData cdbUserProfileData = new CDBUserProfileData();

        cdbUserProfileData.setDisplayName(userProfile.getDisplayName());
        cdbUserProfileData.setDomain(userProfile.getTenantRealm());
        cdbUserProfileData.setEmailaddress(userProfile.getmEmail());
        cdbUserProfileData.setDID(userProfile.getmPhoneNumber());
        cdbUserProfileData.setTUID(userProfile.getTuid());

        return cdbUserProfileData;
    }

    /**
     * Each contact builder uses one number N for its id string, raw contact id and lookup key
     * suffix. N runs 1 to 6 across the builders, and the group takes 4, so no two results collide
     * on any of these keys.
     */
    public static class Contacts {

        private Contacts() {
        }

        /**
         * Builds a contact with one email address and no phone number. The address equals
         * participant 1's URI, so this contact and that participant describe the same person.
         */
        public static Contact generateContact1() {
            Contact contact = new Contact();
            contact.setId("1");
            contact.setRawContactId(1L);
            contact.setDisplayName("Captain America");
            contact.setLookUpKey("lookup_key_1");
            contact.addEmailAddress("captain.america@avengers.com", 2, null);
            return contact;
        }

        /**
         * Its email equals PROFILE_EMAIL_2, so this contact, the second profile and participant 2
         * share one address.
         */
        public static Contact generateContact2() {
            Contact contact = new Contact();
            contact.setId("2");
            contact.setRawContactId(2L);
            contact.setDisplayName("Iron Man");
            contact.setLookUpKey("lookup_key_2");
            contact.addEmailAddress("iron.man@avengers.com", 2, null);
            return contact;
        }

        /**
         * Has only a phone entry, whose number equals the URI of
         * Participants.generateEmergencyParticipant.
         */
        public static Contact generateEmergencyContact() {
            Contact contact = new Contact();
            contact.setId("3");
            contact.setRawContactId(3L);
            contact.setDisplayName("Emergency");
            contact.setLookUpKey("lookup_key_3");
            contact.addPhoneNumber("911", 2, null);
            return contact;
        }

        /**
         * Members are whatever list the caller passes, for example
         * Participants.generateParticipantList(false). The group carries id 4 and its own group
         * index string alongside the usual contact keys.
         */
        public static Group generateGroupContact(List<Participant> participantList) {
            Group groupContact = new Group();
            groupContact.setId("4");
            groupContact.setGroupIndex("group_index_1");
            groupContact.setRawContactId(4L);
            groupContact.setDisplayName("Test group");
            groupContact.setLookUpKey("lookup_key_4");
            groupContact.setGroupMembers(participantList);
            return groupContact;
        }

        /**
         * Carries a name and ids but no email or phone entry at all.
         */
        public static Contact generateEmptyContact() {
            Contact contact = new Contact();
            contact.setId("5");
            contact.setRawContactId(5L);
            contact.setDisplayName("Nick Fury");
            contact.setLookUpKey("lookup_key_5");
            return contact;
        }

        /**
         * Its single number has characters after a comma and ends in '#', so it is a dial string
         * with trailing digits rather than a bare number.
         */
        public static Contact generateBridgeContact() {
            Contact contact = new Contact();
            contact.setId("6");
            contact.setRawContactId(6L);
            contact.setDisplayName("Bridge");
            contact.setLookUpKey("lookup_key_6");
            contact.addPhoneNumber("+1234567890,1234#", 2, null);
            return contact;
        }
    }

    /**
     * All six builders set uid and line id to the given logId, draw new random conversation,
     * contribution and folder ids, and mark the conversation active and new. They differ in type,
     * participant list and resource URL index, which runs 1 to 6. Calling one builder twice with
     * the same logId gives the same resource URL but different UUIDs.
     */
    public static class Conversations {

        private Conversations() {
        }

        public static Conversation generateConversation1(String logId, String pafheader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            // Reads the two ids back, so both setter calls above must run first. The result is two
            // 36-character UUID strings joined by a colon, 73 characters in all.
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafheader);
            conversation.setType(2);
            // Only this builder and generateConversation2 set a date. The other four leave
            // whatever value a new Conversation starts with.
            conversation.setDate(System.currentTimeMillis());
            conversation.setNew(true);
            // With includeSelf true, the list is self, participant 1 and participant 2: three
            // entries.
            conversation.setParticipantList(Participants.generateParticipantList(true));
            // Index 1 here. Each builder in this class uses its own index, so conversations from
            // different builders with the same logId still get distinct resource URLs.
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 1));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }

        public static Conversation generateConversation2(String logId, String pafHeader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafHeader);
            conversation.setType(0);
            conversation.setDate(System.currentTimeMillis());
            conversation.setNew(true);
            // Built without the self participant: generate2ParticipantList(false) returns
            // participants 3 and 4 only.
            conversation.setParticipantList(Participants.generate2ParticipantList(false));
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 2));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }

        public static Conversation generateConversation3(String logId, String pafHeader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafHeader);
            conversation.setType(1);
            conversation.setNew(true);
            // Four entries: self, the variant of participant 1 with capability false and no check
            // timestamp, then participants 2 and 3.
            conversation.setParticipantList(Participants.generateCgcParticipantList(true));
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 3));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }

        public static Conversation generateConversation4(String logId, String pafHeader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafHeader);
            conversation.setType(2);
            conversation.setNew(true);
            conversation.setParticipantList(Participants.generateParticipantList(true));
            // Starts from the same three-entry list as generateConversation1, then passes
            // participant 3 to addParticipant on top of it.
            conversation.addParticipant(Participants.generateParticipant3());
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 4));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }

        public static Conversation generateConversationSingle(String logId, String pafHeader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafHeader);
            conversation.setType(2);
            conversation.setNew(true);
            // Self plus participant 1, two entries.
            conversation.setParticipantList(Participants.generateSingleParticipantList(true));
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 5));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }

        public static Conversation generateConversationLarge(String logId, String pafHeader) {
            Conversation conversation = new Conversation();
            conversation.setUid(logId);
            conversation.setLineId(logId);
            conversation.setConversationId(UUID.randomUUID().toString());
            conversation.setContributionId(UUID.randomUUID().toString());
            conversation.setSessionId(conversation.getConversationId()
                    + ":" + conversation.getContributionId());
            conversation.setActive(true);
            conversation.setPafHeader(pafHeader);
            conversation.setType(2);
            conversation.setNew(true);
            // Self plus twelve entries that cycle through participants 1 to 4 three times,
            // thirteen in all, with each non-self URI repeated.
            conversation.setParticipantList(Participants.generateLargeParticipantList(true));
            conversation.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), CONVERSATION, 6));
            conversation.setFolderResourceID(UUID.randomUUID().toString());
            return conversation;
        }
    }

    /**
     * Builders here take identity fields from a conversation through generateGenericMessage, then
     * set status, type, participants and content. Numbered messages get a resource URL with
     * indexes 1 to 4; the queued and incoming builders set none.
     */
    @VisibleForTesting
    public static class Messages {

        private Messages() {
        }

        @VisibleForTesting
        private static Message generateGenericMessage(Conversation conversation) {
            // Copies uid, line id, conversation id and type from the conversation and draws a
            // fresh IMDN id, so messages built from the same conversation share every copied field
            // but differ in IMDN id.
            Message message = new Message();
            message.setUid(conversation.getUid());
            // The conversation builders above never call setId, so the thread and channel ids
            // copied here come from whatever id the caller has given the conversation by this
            // point. Assign it before building messages if they must point at a stored
            // conversation.
            message.setThreadId(conversation.getId());
            message.setChannelId(String.valueOf(conversation.getId()));
            message.setConversationId(conversation.getConversationId());
            message.setImdnMessageId(UUID.randomUUID().toString());
            message.setConversationType(conversation.getType());
            message.setLineId(conversation.getLineId());
            // Stamped when the message is built, so messages built one after another have
            // non-decreasing dates in build order.
            message.setDate(System.currentTimeMillis());
            return message;
        }

        @VisibleForTesting
        public static Message generateMessage1(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(3);
            message.setType(1);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("Puny humans");
            message.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), MESSAGE, 1));
            return message;
        }

        @VisibleForTesting
        public static Message generateMessage2(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(5);
            message.setType(2);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("Hi to you too!");
            message.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), MESSAGE, 2));
            message.setNew(true);
            return message;
        }

        @VisibleForTesting
        public static Message generateMessage3(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(5);
            message.setType(2);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("Prepare to be destroyed!");
            message.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), MESSAGE, 3));
            message.setNew(true);
            return message;
        }

        @VisibleForTesting
        public static Message generateMessage4(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(3);
            message.setType(1);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("No thanks");
            message.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    conversation.getUid(), MESSAGE, 4));
            return message;
        }

        @VisibleForTesting
        public static Message generateQueuedMessage(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(100);
            message.setType(1);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("That's America's ass!");
            message.setNew(true);
            return message;
        }

        @VisibleForTesting
        public static Message generateQueuedLocationMessage(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(100);
            message.setType(1);
            message.setParticipantList(conversation.getParticipantList());
            message.setLatitude("27.380583");
            message.setLongitude("33.631839");
            message.setAddress("Hurghada, Red Sea Governorate, Egypt");
            message.setNew(true);
            return message;
        }

        @VisibleForTesting
        public static Message generateQueuedMessageAttachment(Conversation conversation,
                                                              Attachment attachment) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(100);
            message.setType(1);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("Let's see what we have here...");
            message.setAttachment(attachment);
            message.setNew(true);
            return message;
        }

        @VisibleForTesting
        public static Message generateIncomingMessage(Conversation conversation) {
            Message message = generateGenericMessage(conversation);
            message.setStatus(5);
            message.setType(2);
            message.setParticipantList(conversation.getParticipantList());
            message.setTextContent("I am inevitable!");
            message.setNew(true);
            return message;
        }
    }

    /**
     * Each builder sets a date a fixed number of milliseconds before now and a payload URL for a
     * numbered file. Log type 5 marks the conversation and location attachments, and 6 marks the
     * voicemail ones.
     */
    @VisibleForTesting
    public static class Attachments {

        private Attachments() {
        }

        @VisibleForTesting
        public static Attachment generateAttachmentText(String uid, Long threadId) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(threadId);
            attachment.setLogType(5);
            // 123456000 ms is 123456 s, about 34.3 hours before now.
            attachment.setDate(System.currentTimeMillis() - 123456000);
            attachment.setName("AttachmentText.txt");
            attachment.setFilePath(null);
            attachment.setPayloadType("text/plain");
            attachment.setPayloadSize(100);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL,
                    uid, 1, 1));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            return attachment;
        }


        @VisibleForTesting
        public static Attachment generateAttachmentImage(String uid, Long threadId) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(threadId);
            attachment.setLogType(5);
            attachment.setDate(System.currentTimeMillis() - 223456000);
            attachment.setName("AttachmentImage.png");
            attachment.setFilePath("content://com.norlerel.ucc/file/2");
            attachment.setPayloadType("image/png");
            attachment.setPayloadSize(1024);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL,
                    uid, 1, 2));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
            return attachment;
        }

        @VisibleForTesting
        public static Attachment generateAttachmentAudio(String uid, Long threadId) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(threadId);
            attachment.setLogType(5);
            attachment.setDate(System.currentTimeMillis() - 323456000);
            attachment.setName("AttachmentAudio.mp3");
            attachment.setFilePath("content://com.norlerel.ucc/file/2");
            attachment.setPayloadType("audio/mp3");
            attachment.setPayloadSize(10241024);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL,
                    uid, 2, 3));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            return attachment;
        }

        @VisibleForTesting
        public static Attachment generateAttachmentVideo(String uid, Long threadId) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(threadId);
            attachment.setLogType(5);
            attachment.setDate(System.currentTimeMillis() - 323456000);
            attachment.setName("AttachmentVideo.mp4");
            attachment.setFilePath("content://com.norlerel.ucc/file/4");
            attachment.setPayloadType("video/mpeg");
            attachment.setPayloadSize(10241024);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL,
                    uid, 3, 4));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
            return attachment;
        }

        @VisibleForTesting
        public static Attachment generateAttachmentVoicemail1(String uid) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(null);
            attachment.setLogType(6);
            attachment.setDate(System.currentTimeMillis() - 323456000);
            attachment.setName("AttachmentVoicemail.mp4");
            attachment.setFilePath("content://com.norlerel.ucc/file/5");
            attachment.setPayloadType("audio/amr");
            attachment.setPayloadSize(10241024);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VM,
                    uid, 1));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.DOWNLOADED);
            return attachment;
        }

        @VisibleForTesting
        public static Attachment generateAttachmentVoicemail2(String uid) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(null);
            attachment.setLogType(6);
            attachment.setDate(System.currentTimeMillis() - 23456000);
            attachment.setName("AttachmentVoicemail2.mp4");
            attachment.setFilePath("content://com.norlerel.ucc/file/6");
            attachment.setPayloadType("audio/amr");
            attachment.setPayloadSize(10241024);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            attachment.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VM,
                    uid, 2));
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            return attachment;
        }

        @VisibleForTesting
        public static Attachment generateAttachmentLocation(String uid) {
            Attachment attachment = new Attachment();
            attachment.setUid(uid);
            attachment.setThreadId(null);
            attachment.setLogType(5);
            attachment.setDate(System.currentTimeMillis() - 23456000);
            attachment.setName(null);
            attachment.setFilePath(null);
            attachment.setPayloadType("geolocation");
            attachment.setPayloadSize(0);
            attachment.setPayloadEncoding(PAYLOAD_ENCODING);
            // The URL holds percent-encoded characters, so it is used as is rather than as a format
            attachment.setPayloadUrl(PAYLOAD_URL_GEO_LOCATION);
            attachment.setThumbnailUrl(null);
            attachment.setDownloadStatus(DownloadStatus.NOT_DOWNLOADED);
            return attachment;
        }
    }

    /**
     * Each builder sets uid and line id to the given uid, a participant whose number matches the
     * builder's, resource index 1 to 4, a date some milliseconds before now and an expiry the same
     * amount after now. For voicemail 1 the offset is 1122000 ms, so expiry minus date is at least
     * 2244000 ms; the clock is read twice, so the gap can exceed that slightly.
     */
    @VisibleForTesting
    public static class Voicemails {

        private Voicemails() {
        }

        @VisibleForTesting
        public static Voicemail generateVoicemail1(String uid) {
            Voicemail voicemail = new Voicemail();
            voicemail.setChannelId("1");
            voicemail.setUid(uid);
            voicemail.setLineId(uid);
            voicemail.setParticipant(Participants.generateParticipant1());
            voicemail.setReturnNumber("+1234567890");
            voicemail.setSubject("Voicemail test");
            voicemail.setDate(System.currentTimeMillis() - 1122000);
            voicemail.setDuration(100000);
            voicemail.setExpires(System.currentTimeMillis() + 1122000);
            voicemail.setType(0);
            voicemail.setSensitivity(2);
            voicemail.setPriority(0);
            voicemail.setTranscript("This is a test voicemail!");
            voicemail.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, VOICEMAIL, 1));
            voicemail.setFile(Attachments.generateAttachmentVoicemail1(uid));
            voicemail.setNew(false);
            return voicemail;
        }

        @VisibleForTesting
        public static Voicemail generateVoicemail2(String uid) {
            Voicemail voicemail = new Voicemail();
            voicemail.setUid(uid);
            voicemail.setChannelId(null);
            voicemail.setLineId(uid);
            voicemail.setParticipant(Participants.generateParticipant2());
            voicemail.setReturnNumber(null);
            voicemail.setSubject(null);
            voicemail.setDate(System.currentTimeMillis() - 2122000);
            voicemail.setDuration(100000);
            voicemail.setExpires(System.currentTimeMillis() + 2122000);
            voicemail.setType(0);
            voicemail.setSensitivity(1);
            voicemail.setPriority(1);
            voicemail.setTranscript(null);
            voicemail.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, VOICEMAIL, 2));
            voicemail.setFile(null);
            voicemail.setNew(true);
            return voicemail;
        }

        @VisibleForTesting
        public static Voicemail generateVoicemail3(String uid) {
            Voicemail voicemail = new Voicemail();
            voicemail.setUid(uid);
            voicemail.setChannelId(null);
            voicemail.setLineId(uid);
            voicemail.setParticipant(Participants.generateParticipant3());
            voicemail.setReturnNumber(null);
            voicemail.setSubject(null);
            voicemail.setDate(System.currentTimeMillis() - 3122000);
            voicemail.setDuration(100000);
            voicemail.setExpires(System.currentTimeMillis() + 3122000);
            voicemail.setType(0);
            voicemail.setSensitivity(0);
            voicemail.setPriority(0);
            voicemail.setTranscript(null);
            voicemail.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, VOICEMAIL, 3));
            voicemail.setFile(Attachments.generateAttachmentVoicemail2(uid));
            voicemail.setNew(false);
            return voicemail;
        }

        @VisibleForTesting
        public static Voicemail generateVoicemail4(String uid) {
            Voicemail voicemail = new Voicemail();
            voicemail.setUid(uid);
            voicemail.setChannelId(null);
            voicemail.setLineId(uid);
            voicemail.setParticipant(Participants.generateParticipant4());
            voicemail.setReturnNumber(null);
            voicemail.setSubject(null);
            voicemail.setDate(System.currentTimeMillis() - 122000);
            voicemail.setDuration(100000);
            voicemail.setExpires(System.currentTimeMillis() + 122000);
            voicemail.setType(0);
            voicemail.setSensitivity(2);
            voicemail.setPriority(0);
            voicemail.setTranscript(null);
            voicemail.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, VOICEMAIL, 4));
            voicemail.setFile(null);
            voicemail.setNew(false);
            return voicemail;
        }
    }

    /**
     * Unlike voicemails, greetings take line id as a separate argument from uid. The flags split
     * the four: 1 is active and downloaded, 2 has none set, 3 is new, and 4 is deleted. Log type 4
     * is set on all of them.
     */
    @VisibleForTesting
    public static class Greetings {

        private Greetings() {
        }

        @VisibleForTesting
        public static Greeting generateGreeting1(String uid, String lineId) {
            Greeting greeting = new Greeting();
            greeting.setUid(uid);
            greeting.setLogType(4);
            greeting.setName("Greeting1.3gpp");
            greeting.setType("Name");
            // 123456000 ms before now, about 34.3 hours. Greeting 4 at 23456000 ms is the newest,
            // and greetings 2 and 3 tie at 223456000 ms, differing only by the clock reads.
            greeting.setDate(System.currentTimeMillis() - 123456000);
            greeting.setDuration(1234500);
            greeting.setLineId(lineId);
            greeting.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "Greeting1.3gpp"));
            greeting.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, GREETING, 1));
            greeting.setPayloadType("audio/3gpp");
            greeting.setPayloadSize(100221);
            greeting.setPayloadEncoding(PAYLOAD_ENCODING);
            greeting.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VMG,
                    uid, 1));
            greeting.setNew(false);
            greeting.setActive(true);
            greeting.setDownloaded(true);
            greeting.setDeleted(false);
            return greeting;
        }

        @VisibleForTesting
        public static Greeting generateGreeting2(String uid, String lineId) {
            Greeting greeting = new Greeting();
            greeting.setUid(uid);
            greeting.setLogType(4);
            greeting.setName("Greeting2.3gpp");
            greeting.setType("Voice");
            greeting.setDate(System.currentTimeMillis() - 223456000);
            greeting.setDuration(12500);
            greeting.setLineId(lineId);
            greeting.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "Greeting2.3gpp"));
            greeting.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, GREETING, 2));
            greeting.setPayloadType("audio/3gpp");
            greeting.setPayloadSize(10021);
            greeting.setPayloadEncoding(PAYLOAD_ENCODING);
            greeting.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VMG,
                    uid, 2));
            greeting.setNew(false);
            greeting.setActive(false);
            greeting.setDownloaded(false);
            greeting.setDeleted(false);
            return greeting;
        }

        @VisibleForTesting
        public static Greeting generateGreeting3(String uid, String lineId) {
            Greeting greeting = new Greeting();
            greeting.setUid(uid);
            greeting.setLogType(4);
            greeting.setName("Greeting3.3gpp");
            greeting.setType("Voice");
            greeting.setDate(System.currentTimeMillis() - 223456000);
            greeting.setDuration(12500);
            greeting.setLineId(lineId);
            greeting.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "Greeting3.3gpp"));
            greeting.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, GREETING, 3));
            greeting.setPayloadType("audio/3gpp");
            greeting.setPayloadSize(10021);
            greeting.setPayloadEncoding(PAYLOAD_ENCODING);
            greeting.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VMG,
                    uid, 3));
            greeting.setNew(true);
            greeting.setActive(false);
            greeting.setDownloaded(false);
            greeting.setDeleted(false);
            return greeting;
        }

        @VisibleForTesting
        public static Greeting generateGreeting4(String uid, String lineId) {
            Greeting greeting = new Greeting();
            greeting.setUid(uid);
            greeting.setLogType(4);
            greeting.setName("Greeting4.3gpp");
            greeting.setType("Voice");
            greeting.setDate(System.currentTimeMillis() - 23456000);
            greeting.setDuration(22500);
            greeting.setLineId(lineId);
            greeting.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "Greeting4.3gpp"));
            greeting.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, GREETING, 4));
            greeting.setPayloadType("audio/3gpp");
            greeting.setPayloadSize(10021);
            greeting.setPayloadEncoding(PAYLOAD_ENCODING);
            greeting.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_VMG,
                    uid, 4));
            greeting.setNew(false);
            greeting.setActive(false);
            greeting.setDownloaded(false);
            greeting.setDeleted(true);
            return greeting;
        }
    }

    @VisibleForTesting
    public static class CallLogs {

        private CallLogs() {
        }

        /**
         * Returns three entries of different subtypes in fixed order: call log, voicemail, meeting
         * log. lineId is passed as the uid to each, so all share uid and line id. Each is dated
         * 1122000 ms before its own clock read, so the dates are equal or slightly increasing in
         * list order.
         */
        public static List<BaseLogModel> generateLogs(String lineId) {
            List<BaseLogModel> callLogsList = new ArrayList<>();
            callLogsList.add(generateCallLog1(lineId));
            callLogsList.add(Voicemails.generateVoicemail1(lineId));
            callLogsList.add(MeetingLogs.generateMeetingLog1(lineId));
            return callLogsList;
        }

        @VisibleForTesting
        public static CallLog generateCallLog1(String uid) {
            // A new one-element list is built for each call, holding the participant whose number
            // matches the builder's.
            List<Participant> singleDistribution = new ArrayList<>();
            singleDistribution.add(Participants.generateParticipant1());
            CallLog callLog = new CallLog();
            // Only call logs 1 and 2 set a channel id, "1" and "2"; logs 3 and 4 leave it unset.
            callLog.setChannelId("1");
            callLog.setUid(uid);
            callLog.setLineId(uid);
            callLog.setType(1);
            // 1122000 ms, about 18.7 minutes, before now, the oldest of the four. By date the
            // order is 4, 3, 2, 1, newest first.
            callLog.setDate(System.currentTimeMillis() - 1122000);
            callLog.setMediaType(0);
            callLog.setParticipantList(singleDistribution);
            callLog.setDuration(33000);
            callLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, CALL_LOG, 1));
            callLog.setNew(false);
            return callLog;
        }

        @VisibleForTesting
        public static CallLog generateCallLog2(String uid) {
            List<Participant> singleDistribution = new ArrayList<>();
            singleDistribution.add(Participants.generateParticipant2());
            CallLog callLog = new CallLog();
            callLog.setChannelId("2");
            callLog.setUid(uid);
            callLog.setLineId(uid);
            callLog.setType(3);
            callLog.setDate(System.currentTimeMillis() - 200000);
            callLog.setMediaType(0);
            callLog.setParticipantList(singleDistribution);
            callLog.setDuration(0);
            callLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, CALL_LOG, 2));
            callLog.setNew(true);
            return callLog;
        }

        @VisibleForTesting
        public static CallLog generateCallLog3(String uid) {
            List<Participant> singleDistribution = new ArrayList<>();
            singleDistribution.add(Participants.generateParticipant3());
            CallLog callLog = new CallLog();
            callLog.setUid(uid);
            callLog.setLineId(uid);
            callLog.setType(2);
            callLog.setDate(System.currentTimeMillis() - 100000);
            callLog.setMediaType(0);
            callLog.setParticipantList(singleDistribution);
            callLog.setDuration(0);
            callLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, CALL_LOG, 3));
            callLog.setNew(false);
            return callLog;
        }

        @VisibleForTesting
        public static CallLog generateCallLog4(String uid) {
            List<Participant> singleDistribution = new ArrayList<>();
            singleDistribution.add(Participants.generateParticipant4());
            CallLog callLog = new CallLog();
            callLog.setUid(uid);
            callLog.setLineId(uid);
            callLog.setType(1);
            callLog.setDate(System.currentTimeMillis());
            callLog.setMediaType(0);
            callLog.setParticipantList(singleDistribution);
            callLog.setDuration(10000);
            callLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, CALL_LOG, 4));
            callLog.setNew(true);
            return callLog;
        }
    }

    /**
     * Each builder draws a new random meeting id, sets uid and line id to the given uid, and uses
     * resource index 1 to 4. Pass a built log to the MeetingRecordings builders to give a
     * recording the same meeting id.
     */
    @VisibleForTesting
    public static class MeetingLogs {

        private MeetingLogs() {
        }

        @VisibleForTesting
        public static MeetingLog generateMeetingLog1(String uid) {
            List<Participant> participants = new ArrayList<>();
            participants.add(Participants.generateParticipant1());
            MeetingLog meetingLog = new MeetingLog();
            meetingLog.setChannelId("1");
            meetingLog.setUid(uid);
            meetingLog.setLineId(uid);
            meetingLog.setMeetingId(UUID.randomUUID().toString());
            meetingLog.setDate(System.currentTimeMillis() - 1122000);
            meetingLog.setDuration(33000);
            meetingLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING, 1));
            meetingLog.setType(1);
            meetingLog.setParticipantList(participants);
            meetingLog.setNew(false);
            return meetingLog;
        }

        @VisibleForTesting
        public static MeetingLog generateMeetingLog2(String uid) {
            List<Participant> participants = new ArrayList<>();
            participants.add(Participants.generateParticipant1());
            participants.add(Participants.generateParticipant2());
            MeetingLog meetingLog = new MeetingLog();
            meetingLog.setUid(uid);
            meetingLog.setLineId(uid);
            meetingLog.setMeetingId(UUID.randomUUID().toString());
            meetingLog.setDate(System.currentTimeMillis() - 2322000);
            meetingLog.setDuration(533000);
            meetingLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING, 2));
            meetingLog.setType(1);
            meetingLog.setParticipantList(participants);
            meetingLog.setNew(true);
            return meetingLog;
        }

        @VisibleForTesting
        public static MeetingLog generateMeetingLog3(String uid) {
            List<Participant> participants = new ArrayList<>();
            participants.add(Participants.generateParticipant2());
            participants.add(Participants.generateParticipant3());
            MeetingLog meetingLog = new MeetingLog();
            meetingLog.setUid(uid);
            meetingLog.setLineId(uid);
            meetingLog.setMeetingId(UUID.randomUUID().toString());
            meetingLog.setDate(System.currentTimeMillis() - 2122000);
            meetingLog.setDuration(233000);
            meetingLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING, 3));
            meetingLog.setType(2);
            meetingLog.setParticipantList(participants);
            meetingLog.setNew(false);
            return meetingLog;
        }

        @VisibleForTesting
        public static MeetingLog generateMeetingLog4(String uid) {
            List<Participant> participantList = new ArrayList<>();
            participantList.add(Participants.generateParticipant4());
            MeetingLog meetingLog = new MeetingLog();
            meetingLog.setUid(uid);
            meetingLog.setLineId(uid);
            meetingLog.setMeetingId(UUID.randomUUID().toString());
            meetingLog.setDate(System.currentTimeMillis() - 3122000);
            meetingLog.setDuration(333000);
            meetingLog.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING, 4));
            meetingLog.setType(1);
            meetingLog.setParticipantList(participantList);
            meetingLog.setNew(false);
            return meetingLog;
        }

    }

    /**
     * Each builder links its recording to the given meeting log when one is passed, then sets a
     * clip id, a name used for both the file path and payload type, and resource index 1 to 4. The
     * downloaded flag is false only for recording 1, and recordings 3 and 4 are marked new.
     */
    @VisibleForTesting
    public static class MeetingRecordings {

        private MeetingRecordings() {
        }

        @VisibleForTesting
        public static MeetingRecording generateMeetingRecording1(MeetingLog meetingLog,
                                                                 String uid) {
            MeetingRecording meetingRecording = new MeetingRecording();
            meetingRecording.setChannelId("1");
            meetingRecording.setUid(uid);
            // With a null meeting log, neither the meeting row id nor the meeting id is set, and
            // the recording keeps the defaults of a new MeetingRecording. Otherwise both come from
            // the log as it stands now, so a log not yet given a row id passes on whatever getId
            // returns.
            if (meetingLog != null) {
                meetingRecording.setMeetingRowId(meetingLog.getId());
            }
            if (meetingLog != null) {
                meetingRecording.setMeetingId(meetingLog.getMeetingId());
            }
            meetingRecording.setClipId("Clip1");
            meetingRecording.setName("MeetingRecording.txt");
            meetingRecording.setDate(System.currentTimeMillis() - 1122000);
            meetingRecording.setDuration(0);
            meetingRecording.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING_RECORDING, 1));
            meetingRecording.setPayloadType("text/plain");
            meetingRecording.setPayloadEncoding(PAYLOAD_ENCODING);
            meetingRecording.setPayloadSize(12323);
            meetingRecording.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_MR,
                    uid, 1, 1));
            meetingRecording.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "MeetingRecording.txt"));
            meetingRecording.setNew(false);
            meetingRecording.setDownloaded(false);
            meetingRecording.setDeleted(false);
            meetingRecording.setBlocked(false);
            return meetingRecording;
        }

        @VisibleForTesting
        public static MeetingRecording generateMeetingRecording2(MeetingLog meetingLog,
                                                                 String uid) {
            MeetingRecording meetingRecording = new MeetingRecording();
            meetingRecording.setUid(uid);
            if (meetingLog != null) {
                meetingRecording.setMeetingRowId(meetingLog.getId());
            }
            if (meetingLog != null) {
                meetingRecording.setMeetingId(meetingLog.getMeetingId());
            }
            meetingRecording.setClipId("Clip2");
            meetingRecording.setName("MeetingRecording.mp3");
            meetingRecording.setDate(System.currentTimeMillis() - 2122000);
            meetingRecording.setDuration(33000);
            meetingRecording.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING_RECORDING, 2));
            meetingRecording.setPayloadType("audio/mp3");
            meetingRecording.setPayloadEncoding(PAYLOAD_ENCODING);
            meetingRecording.setPayloadSize(1232423);
            meetingRecording.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_MR,
                    uid, 1, 2));
            meetingRecording.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "MeetingRecording.mp3"));
            meetingRecording.setNew(false);
            meetingRecording.setDownloaded(true);
            meetingRecording.setDeleted(false);
            meetingRecording.setBlocked(false);
            return meetingRecording;
        }

        @VisibleForTesting
        public static MeetingRecording generateMeetingRecording3(MeetingLog meetingLog,
                                                                 String uid) {
            MeetingRecording meetingRecording = new MeetingRecording();
            meetingRecording.setUid(uid);
            if (meetingLog != null) {
                meetingRecording.setMeetingRowId(meetingLog.getId());
            }
            if (meetingLog != null) {
                meetingRecording.setMeetingId(meetingLog.getMeetingId());
            }
            meetingRecording.setClipId("Clip3");
            meetingRecording.setName("MeetingRecording.mp4");
            meetingRecording.setDate(System.currentTimeMillis() - 4122000);
            meetingRecording.setDuration(33000);
            meetingRecording.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING_RECORDING, 3));
            meetingRecording.setPayloadType("video/mpeg");
            meetingRecording.setPayloadEncoding(PAYLOAD_ENCODING);
            meetingRecording.setPayloadSize(9282373);
            meetingRecording.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_MR,
                    uid, 2, 3));
            meetingRecording.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "MeetingRecording.mp4"));
            meetingRecording.setNew(true);
            meetingRecording.setDownloaded(true);
            meetingRecording.setDeleted(false);
            meetingRecording.setBlocked(false);
            return meetingRecording;
        }

        @VisibleForTesting
        public static MeetingRecording generateMeetingRecording4(MeetingLog meetingLog,
                                                                 String uid) {
            MeetingRecording meetingRecording = new MeetingRecording();
            meetingRecording.setUid(uid);
            if (meetingLog != null) {
                meetingRecording.setMeetingRowId(meetingLog.getId());
            }
            if (meetingLog != null) {
                meetingRecording.setMeetingId(meetingLog.getMeetingId());
            }
            meetingRecording.setClipId("Clip4");
            meetingRecording.setName("MeetingRecording.png");
            meetingRecording.setDate(System.currentTimeMillis() - 33122000);
            meetingRecording.setDuration(0);
            meetingRecording.setResourceUrl(String.format(Locale.getDefault(), RESOURCE_URL,
                    uid, MEETING_RECORDING, 4));
            meetingRecording.setPayloadType("image/png");
            meetingRecording.setPayloadEncoding(PAYLOAD_ENCODING);
            meetingRecording.setPayloadSize(9283);
            meetingRecording.setPayloadUrl(String.format(Locale.getDefault(), PAYLOAD_URL_MR,
                    uid, 1, 4));
            meetingRecording.setFilePath(String.format(Locale.getDefault(), FILE_PATH,
                    "MeetingRecording.png"));
            meetingRecording.setNew(true);
            meetingRecording.setDownloaded(true);
            meetingRecording.setDeleted(false);
            meetingRecording.setBlocked(false);
            return meetingRecording;
        }

    }

    public static class Participants {

        private Participants() {
        }

        /**
         * Returns one name per participant, in list order, keeping duplicates. For the large list
         * that gives thirteen names with repeats. An empty list gives an empty result, and a null
         * list throws NullPointerException when the loop starts.
         */
        public static List<String> extractParticipantNames(List<Participant> participants) {
            List<String> names = new ArrayList<>();
            for (Participant participant : participants) {
                names.add(participant.getNameOrUri(true));
            }
            return names;
        }

        /**
         * includeSelf puts the self participant first. The remaining participants follow in fixed
         * order, and new instances are made on each call.
         */
        public static List<Participant> generateParticipantList(boolean includeSelf) {
            List<Participant> participantList = new ArrayList<>();
            if (includeSelf) {
                participantList.add(generateSelfParticipant());
            }
            participantList.add(generateParticipant1());
            participantList.add(generateParticipant2());
            return participantList;
        }

        /**
         * Same pattern as generateParticipantList but with participants 3 and 4, so with false it
         * has two entries and shares no URI with generateParticipantList's result.
         */
        private static List<Participant> generate2ParticipantList(boolean includeSelf) {
            List<Participant> participantList = new ArrayList<>();
            if (includeSelf) {
                participantList.add(generateSelfParticipant());
            }
            participantList.add(generateParticipant3());
            participantList.add(generateParticipant4());
            return participantList;
        }

        /**
         * Uses generateParticipant1Cgc in place of participant 1, so the list holds one
         * participant whose capability status is false and whose check timestamp is null.
         */
        private static List<Participant> generateCgcParticipantList(boolean includeSelf) {
            List<Participant> participantList = new ArrayList<>();
            if (includeSelf) {
                participantList.add(generateSelfParticipant());
            }
            participantList.add(generateParticipant1Cgc());
            participantList.add(generateParticipant2());
            participantList.add(generateParticipant3());
            return participantList;
        }

        private static List<Participant> generateSingleParticipantList(boolean includeSelf) {
            List<Participant> participantList = new ArrayList<>();
            if (includeSelf) {
                participantList.add(generateSelfParticipant());
            }
            participantList.add(generateParticipant1());
            return participantList;
        }

        /**
         * Each generateParticipantN call creates a new object, so the repeated entries are equal
         * in content but distinct instances.
         */
        private static List<Participant> generateLargeParticipantList(boolean includeSelf) {
            List<Participant> participantList = new ArrayList<>();
            if (includeSelf) {
                participantList.add(generateSelfParticipant());
            }
            participantList.add(generateParticipant1());
            participantList.add(generateParticipant2());
            participantList.add(generateParticipant3());
            participantList.add(generateParticipant4());
            participantList.add(generateParticipant1());
            participantList.add(generateParticipant2());
            participantList.add(generateParticipant3());
            participantList.add(generateParticipant4());
            participantList.add(generateParticipant1());
            participantList.add(generateParticipant2());
            participantList.add(generateParticipant3());
            participantList.add(generateParticipant4());
            return participantList;
        }

        /**
         * The only participant with the own-line flag true. Its URI is PROFILE_EMAIL, the first
         * profile's email.
         */
        public static Participant generateSelfParticipant() {
            Participant participant = new Participant();
            participant.setDisplayName("Overlord Thanos");
            participant.setUri(PROFILE_EMAIL);
            participant.setCapabilityStatus(true);
            // A decimal string of the current epoch milliseconds, so two participants built at
            // different times carry different timestamps.
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(2);
            participant.setOwnLine(true);
            // Computed from the URI just set, so setUri must come first. Moving this line above it
            // would pass whatever URI a new Participant starts with.
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        public static Participant generateParticipant1() {
            Participant participant = new Participant();
            participant.setDisplayName("Captain America");
            participant.setUri("captain.america@avengers.com");
            participant.setCapabilityStatus(true);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(2);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * Same name, URI, number type and own-line flag as generateParticipant1, but with
         * capability status false and no check timestamp. Code that keys on URI sees the two as
         * one contact.
         */
        public static Participant generateParticipant1Cgc() {
            Participant participant = new Participant();
            participant.setDisplayName("Captain America");
            participant.setUri("captain.america@avengers.com");
            participant.setCapabilityStatus(false);
            participant.setCapabilityCheckTimeStamp(null);
            participant.setNumberType(2);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * Its URI is PROFILE_EMAIL_2, shared with the second profile and contact 2. Number type 1,
         * where participant 1 and self use 2.
         */
        public static Participant generateParticipant2() {
            Participant participant = new Participant();
            participant.setDisplayName("Iron Man");
            participant.setUri(PROFILE_EMAIL_2);
            participant.setCapabilityStatus(true);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(1);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        public static Participant generateParticipant3() {
            Participant participant = new Participant();
            participant.setDisplayName("The Hulk");
            participant.setUri("the.hulk@avengers.com");
            participant.setCapabilityStatus(true);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(1);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        public static Participant generateParticipant4() {
            Participant participant = new Participant();
            participant.setDisplayName("Thor");
            participant.setUri("thor@avengers.com");
            participant.setCapabilityStatus(true);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(1);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * Its URI equals the number on Contacts.generateEmergencyContact. Capability status is
         * false and no check timestamp is set.
         */
        public static Participant generateEmergencyParticipant() {
            Participant participant = new Participant();
            participant.setDisplayName("Emergency");
            participant.setUri("911");
            participant.setCapabilityStatus(false);
            participant.setCapabilityCheckTimeStamp(null);
            participant.setNumberType(1);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * Unlike the emergency participant, this builder never calls setCapabilityCheckTimeStamp,
         * so the field keeps the default of a new Participant.
         */
        public static Participant generateAnonymousParticipant() {
            Participant participant = new Participant();
            participant.setDisplayName("Anonymous");
            participant.setUri("anonymous@anonymous.invalid");
            participant.setCapabilityStatus(false);
            participant.setNumberType(1);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * A participant whose URI is a phone number rather than an address. That number equals the
         * first profile's phone number and generateVoicemail1's return number.
         */
        public static Participant generateNumberParticipant1() {
            Participant participant = new Participant();
            participant.setDisplayName("Dr. Strange");
            participant.setUri("+1234567890");
            participant.setCapabilityStatus(false);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(2);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }

        /**
         * Same settings as generateNumberParticipant1, except for the name and a different number
         * as the URI.
         */
        public static Participant generateNumberParticipant2() {
            Participant participant = new Participant();
            participant.setDisplayName("Spider-Man");
            participant.setUri("+0987654321");
            participant.setCapabilityStatus(false);
            participant.setCapabilityCheckTimeStamp(String.valueOf(System.currentTimeMillis()));
            participant.setNumberType(2);
            participant.setOwnLine(false);
            participant.setMinMatch(NumberUtils.getInstance().getMinMatch(participant.getUri()));
            return participant;
        }
    }

}
