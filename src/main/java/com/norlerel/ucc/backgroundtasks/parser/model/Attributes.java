/*
 * Wraps a Gson-parsed list of named, multi-valued attributes from a message-store object and
 * derives app-level values from them. Every lookup by name goes through findAttributeByName and
 * getValue, which match names case-insensitively and return null when the list, the attribute or
 * the requested index is missing. Direction, call type, status, message type and conversation type
 * become small int codes, read from the direction, call-type, message-context and
 * p-asserted-service attributes together with Flags and Imdn. Participant helpers read from and to
 * values, choose between them by direction, and build Recipient objects. Equality ignores
 * attribute order: equals sorts both lists and hashCode sums element hashes.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.NumberUtils;
import com.norlerel.ucc.util.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public class Attributes {

    public static final String FT_CONTENT_TYPE = "application/vnd.gsma.rcs-ft-http+xml";
    public static final String X_RCS_LM = "standalone-message";
    public static final String X_RCS_CHAT_SESSION = "X-RCS-CHAT-Session";
    public static final String X_RCS_CHAT_GSO = "group-state-message";
    public static final String X_RCS_Chat = "chat-message";
    public static final String X_RCS_PM = "chat-message";
    /**
     * Message-context values are compared with equals or equalsIgnoreCase, but p-asserted-service
     * values are searched by substring, so a header that carries several URNs still matches.
     */
    public static final String P_ASSERTED_LARGEMSG_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.largemsg.group";
    public static final String P_ASSERTED_PM_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg.group";
    public static final String X_RCS_FT = "file-message";
    private static final String TAG = "Attributes";
    private static final String P_ASSERTED_SEVICE_SMM = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session";
    private static final String P_ASSERTED_SERVICE_GRP = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.session.group";
    private static final String P_ASSERTED_PM_MSG = "urn:urn-7:3gpp-service.ims.icsi.oma.cpm.msg";

    /**
     * Gson fills this from the JSON key attribute. It stays null until deserialized or set, and
     * every lookup below treats null as no attributes.
     */
    @SerializedName("attribute")
    @Expose
    private List<Attribute> mAttributes = null;

    public List<Attribute> getAttributes() {
        return mAttributes;
    }

    public void setAttributes(List<Attribute> mAttributes) {
        this.mAttributes = mAttributes;
    }

    public List<String> getValues(String name) {
        Attribute attribute = findAttributeByName(name);
        if (attribute != null) {
            return attribute.getValues();
        }
        return null;
    }

    public String getValue(String name, int index) {
        List<String> values = getValues(name);
        // Only the upper bound is checked, so index must be non-negative. An index past the end, a
        // missing attribute or a null value list yields null.
        if (values != null && index < values.size()) {
            return values.get(index);
        }
        return null;
    }

    /**
     * The name match ignores case, and the first match wins when the same name appears twice.
     */
    public Attribute findAttributeByName(String name) {
        if (mAttributes != null) {
            for (Attribute a : mAttributes) {
                if (a.getName().equalsIgnoreCase(name)) {
                    return a;
                }
            }
        }
        return null;
    }

    /**
     * Returns 3 when direction is set and any flag contains missed in any case. Otherwise it
     * returns 1 when the value contains in, and 2 for anything else; for example Out with no
     * missed flag gives 2. With no direction the result is 1 even when a missed flag is present,
     * because the flag is only consulted in the non-empty branch.
     */
    public int getDirection(Flags flags) {
        String direction = getValue("direction", 0);
        boolean isMissed = false;
        if (flags != null && flags.getFlagList() != null) {
            for (String flag : flags.getFlagList()) {
                if (flag.toLowerCase().contains("missed")) {
                    isMissed = true;
                    break;
                }
            }
        }
        if (!TextUtils.isEmpty(direction)) {
            if (isMissed) {
                // missed
                return 3;
            } else {
                // 1 = incoming, 2 = outgoing
                return direction.toLowerCase().contains("in") ? 1 : 2;
            }
        } else {
            FileLogUtils.d(TAG, "getCallType(): direction is empty, defaulting to INCOMING");
            return 1;
        }
    }

    public int getCallType() {
        String callType = getValue("call-type", 0);
        FileLogUtils.d(TAG, "Attributes(): getCallType() : callType is " + callType);
        // 0 = audio, 1 = video
        int callTypeInt = 0;

        // Audio is tested first, so a value containing both words yields 0. For example video-call
        // gives 1, while null, empty or unrecognized values stay 0.
        if (!TextUtils.isEmpty(callType) && callType.toLowerCase().contains("AUDIO".toLowerCase())) {
            callTypeInt = 0;
        } else if (!TextUtils.isEmpty(callType) && callType.toLowerCase().contains("VIDEO".toLowerCase())) {
            callTypeInt = 1;
        } else {
            FileLogUtils.d(TAG, "getCallType(): is empty, defaulting to AUDIO");
        }
        return callTypeInt;
    }

    /**
     * The base status comes from direction and flags. A direction equal to in (any case) gives 5
     * with the recent flag and 6 without it; any other non-empty direction gives 2 when seen and 3
     * otherwise; an empty direction gives 0. Flags is dereferenced whenever direction is
     * non-empty, so it must be non-null then.
     */
    public int getMessageStatus(Imdn imdn, Flags flags) {
        int status = 0;
        String direction = getValue("direction", 0);
        if (!TextUtils.isEmpty(direction)) {
            if (direction.equalsIgnoreCase("in")) {
                if (flags.hasRecentFlag()) {
                    status = 5;
                } else {
                    status = 6;
                }
            } else {
                if (flags.hasSeenFlag()) {
                    status = 2;
                } else {
                    status = 3;
                }
            }
        }

        // IMDN lists override the base only when direction is exactly Out, case-sensitive. A
        // non-empty read list gives 4; otherwise a non-empty delivered list gives 3. Example: Out
        // with the seen flag starts at 2 and becomes 4 once imdn.getRead() has an entry.
        if (imdn != null) {
            List<String> seen = imdn.getRead();
            List<String> received = imdn.getDelivered();
            if (seen != null && !seen.isEmpty() && "Out".equals(direction)) {
                status = 4;
            } else if (received != null && !received.isEmpty() && "Out".equals(direction)) {
                status = 3;
            }
        }
        return status;
    }

    public int getMessageType() {
        String direction = getValue("direction", 0);
        // Context wins over direction: group-state context returns 3 and session context returns 4
        // before direction is looked at. Otherwise in gives 2, out gives 1, and anything else,
        // including a missing direction, gives 0.
        if (isMessageGso()) {
            return 3;
        } else if (isMessageSession()) {
            return 4;
        } else if (!TextUtils.isEmpty(direction)) {
            if (direction.equalsIgnoreCase("in")) {
                return 2;
            } else if (direction.equalsIgnoreCase("out")) {
                return 1;
            } else {
                return 0;
            }
        }
        return 0;
    }

    public boolean isMessageGso() {
        String msgContext = getValue("message-context", 0);
        return !TextUtils.isEmpty(msgContext) && msgContext.equals(X_RCS_CHAT_GSO);
    }

    /**
     * Compares message-context exactly and case-sensitively with the session token; a missing
     * value gives false.
     */
    private boolean isMessageSession() {
        String msgContext = getValue("message-context", 0);
        return !TextUtils.isEmpty(msgContext) && msgContext.equals(X_RCS_CHAT_SESSION);
    }

    private boolean isServiceGrp() {
        String P_ASSERTED_SEVICE = getValue("p-asserted-service", 0);
        boolean result = false;
        if (TextUtils.isEmpty(P_ASSERTED_SEVICE)) {
            return result;
        }
        // Any header containing one of the three group URNs counts, whatever else it carries.
        if (P_ASSERTED_SEVICE.contains(P_ASSERTED_SERVICE_GRP) || P_ASSERTED_SEVICE.contains(P_ASSERTED_LARGEMSG_GRP) || P_ASSERTED_SEVICE.contains(P_ASSERTED_PM_GRP)) {
            return true;
        } else {
            return false;
        }
    }

    public boolean isServiceSmm() {

        String P_ASSERTED_SEVICE = getValue("p-asserted-service", 0);
        // Group values also pass this substring test. A value containing ...cpm.session.group also
        // contains ...cpm.session, and ...cpm.msg.group contains ...cpm.msg, so both return true
        // here.
        if (P_ASSERTED_SEVICE != null && (P_ASSERTED_SEVICE.contains(P_ASSERTED_SEVICE_SMM) || P_ASSERTED_SEVICE.contains(P_ASSERTED_PM_MSG))) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps the message context and participants to a conversation type:
     * 0 for a one-to-one chat, 1 by default, 2 for a group whose first participant is an e-mail address.
     *
     * @param isGroup whether the conversation is a group.
     * @param list    participants list
     * @return the conversation type
     */
    public int getConversationType(boolean isGroup, List<com.norlerel.ucc.data.model.Participant> list) {
        FileLogUtils.d(TAG, "getConversationType(): " + isGroup + " : " + list);
        String messageContext = getValue("message-context", 0);
        boolean isEmailAddress = false;
        // Only the first participant decides the e-mail case; a null or empty list leaves it
        // false.
        if (list != null && !list.isEmpty() && NumberUtils.getInstance().isValidEmailAddress(list.get(0).getUri())) {
            isEmailAddress = true;
        }
        FileLogUtils.d(TAG, "getConversationType(): messageConext: " + messageContext);
        int convType = 1;
        if (!TextUtils.isEmpty(messageContext)) {
            // With group-state context isGroup is ignored, and the result is 2 for an e-mail first
            // participant and 1 otherwise. Every other context, and an empty one, uses isGroup: a
            // group gives 2 or 1 by the same e-mail test, and a non-group gives 0.
            if (messageContext.equalsIgnoreCase(Attributes.X_RCS_CHAT_GSO)) {
                if (isEmailAddress) {
                    convType = 2;
                }
            } else {
                if (isGroup) {
                    if (isEmailAddress) {
                        convType = 2;
                    }
                } else {
                    convType = 0;
                }
            }
        } else {
            if (isGroup) {
                if (isEmailAddress) {
                    convType = 2;
                }
            } else {
                convType = 0;
            }
        }
        FileLogUtils.d(TAG, "getConversationType(): " + convType);
        return convType;
    }

    /**
     * When direction is out (any case), this builds one Recipient per to value. Every other
     * direction, including a missing one, builds a single originator from all from values joined
     * by getSenderValue. Duplicates are dropped using Recipient equality.
     */
    public List<Recipient> getParticipantList() {
        String messageDirection = getValue("direction", 0);
        List<Recipient> participants = new ArrayList<Recipient>();
        if (messageDirection != null && messageDirection.equalsIgnoreCase("out")) {
            List<String> toRecipients = getValues("to");
            if (toRecipients != null) {
                for (String recipient : toRecipients) {
                    Recipient newParticioant = new Recipient();
                    String cName = extractDisplayName(recipient);
                    newParticioant.setCName(cName);
                    String uri = NumberUtils.getInstance().getNumberOrUri(recipient, false);
                    newParticioant.setUri(uri);
                    if (!participants.contains(newParticioant)) {
                        participants.add(newParticioant);
                    }
                }
            }
        } else {
            // A missing from attribute still yields one originator entry, built from the empty
            // string that getSenderValue returns.
            String originator = getSenderValue("from");
            List<String> senders = new ArrayList<String>();
            senders.add(originator);
            for (String sender : senders) {
                Recipient newParticioant = new Recipient();
                String cName = extractDisplayName(sender);
                newParticioant.setCName(cName);
                String uri = NumberUtils.getInstance().getNumberOrUri(sender, false);
                newParticioant.setUri(uri);
                newParticioant.setOriginator(true);
                if (!participants.contains(newParticioant)) {
                    participants.add(newParticioant);
                }
            }
        }
        return participants;
    }

    /**
     * Returns null unless '<' appears after the first character. The text before it is
     * URL-decoded, cut to the span between escaped-quote sequences when they are present, and
     * stripped of quotes and backslashes. Example: "Front Desk" <x> has no escaped quotes, so only
     * the stripping applies and the result is Front Desk with its trailing space. An exception
     * while decoding also yields null.
     */
    public String extractDisplayName(String contact) {
        String displayName = null;
        String decodedValue = "";
        try {
            if (!TextUtils.isEmpty(contact)) {
                int index = contact.indexOf('<');
                if (index > 0 && index < contact.length()) {
                    decodedValue = Uri.decode(contact.substring(0, index));
                    int startIndex = decodedValue.indexOf("\\\"");
                    int endIndex = decodedValue.lastIndexOf("\\\"");
                    if ((index != -1) && (endIndex != -1)) {
                        decodedValue = decodedValue.substring(startIndex, endIndex);
                    }
                    if (!TextUtils.isEmpty(decodedValue)) {
                        decodedValue = decodedValue.replaceAll("\"", "").replace("\\", "");
                    }
                    FileLogUtils.e(TAG, "extractDisplayName(): " + decodedValue);
                    return decodedValue;
                }
            } else {
                FileLogUtils.e(TAG, "display name not received in PNS");
            }
        } catch (Exception e) {
            FileLogUtils.e(TAG, "extractDisplayName(): Error in decoding " + contact + " displayName " + contact);
        }
        return displayName;
    }

    /**
     * For incoming messages, returns the sender followed by the "to" recipients,
     * which are added when there is more than one of them or when b is set.
     *
     * @param b include the "to" recipients even if there is only one
     * @return participants
     */
    public List<Recipient> getMessageParticipantList(boolean b) {
        String messageDirection = getValue("direction", 0);
        List<Recipient> participants = getParticipantList();
        // Non-incoming messages return the getParticipantList result unchanged. Incoming ones
        // rebuild the list from the first from value only.
        if (participants != null && "in".equalsIgnoreCase(messageDirection)) {
            participants = new ArrayList<Recipient>();
            List<String> fromRecipients = getValues("from");
            if (fromRecipients != null) {
                String userUri = NumberUtils.getInstance().getNumberOrUri(fromRecipients.get(0), false);
                Recipient newParticioant = new Recipient();
                newParticioant.setUri(userUri);
                newParticioant.setOriginator(true);
                String cName = extractDisplayName(fromRecipients.get(0));
                newParticioant.setCName(cName);
                participants.add(newParticioant);
            }
            List<String> toRecipients = getValues("to");
            // Unlike getParticipantList, entries here are not deduplicated, so a sender also
            // listed in to appears twice.
            if (toRecipients != null && (toRecipients.size() > 1 || b)) {
                for (String recipients : toRecipients) {
                    Recipient newParticioant = new Recipient();
                    String userUri = NumberUtils.getInstance().getNumberOrUri(recipients, false);
                    newParticioant.setUri(userUri);
                    newParticioant.setOriginator(false);
                    String cName = extractDisplayName(recipients);
                    newParticioant.setCName(cName);
                    participants.add(newParticioant);
                }
            }
        }
        return participants;
    }

    /**
     * Normalizes URIs rather than filtering by identity. Entries with a null or empty URI are
     * dropped, and the first matching prefix among tel:, sip: and uid: is removed; replace removes
     * every occurrence of it. The value then passes through Utils.getDidNoFromRecipient, after
     * which parentheses and whitespace are removed, and hyphens as well for non-e-mail values.
     * Each result is a new Recipient carrying only the URI.
     */
    public List<Recipient> removeSelfUriFromParticipantList(List<Recipient> participants) {
        List<Recipient> participantList = new ArrayList<Recipient>();

        for (Recipient participant : participants) {
            String participantUri = participant.getUri();
            if (participantUri == null || participantUri.isEmpty()) continue;
            if (participantUri.startsWith("tel:")) {
                participantUri = participantUri.replace("tel:", "");
            } else if (participantUri.startsWith("sip:")) {
                participantUri = participantUri.replace("sip:", "");
            } else if (participantUri.startsWith("uid:")) {
                participantUri = participantUri.replace("uid:", "");
            }
            participantUri = Utils.getDidNoFromRecipient(participantUri);
            if (Utils.Number.isEmailAddress(participantUri)) {
                participantUri = participantUri.replaceAll("[()\\s]", "").trim();
            } else {
                // Example: after the helper, (555) 123-4567 becomes 5551234567, while e-mail
                // values keep their hyphens.
                participantUri = participantUri.replaceAll("[()\\-\\s]", "").trim();
            }
            Recipient newParticiopant = new Recipient();
            newParticiopant.setUri(participantUri);
            participantList.add(newParticiopant);
        }
        return participantList;
    }

    /**
     * Concatenates every value of the named attribute. When there is more than one value, each is
     * followed by a space, including the last, so [a, b] gives "a b " while [a] gives "a". A
     * missing attribute gives the empty string, never null.
     */
    public String getSenderValue(String from) {
        String senderValue = "";
        List<String> values = getValues(from);
        if (values != null && !values.isEmpty()) {
            for (String value : values) {
                senderValue += value;
                if (values.size() > 1) {
                    senderValue += " ";
                }
            }
        }
        return senderValue;
    }

    /**
     * Picks the local user's address. Incoming messages look at to values and other directions at
     * from values, and a group-state context (exact match) adds the opposite side too.
     */
    public String getMessagePafHeader(List<String> ownUsers) {
        String direction = getValue("direction", 0);
        String messageContexHeader = getValue("message-context", 0);
        String pafHeader = "";
        List<Recipient> participants = new ArrayList<Recipient>();
        if ("in".equalsIgnoreCase(direction)) {
            List<String> tosenders = getValues("to");
            if (tosenders != null && !tosenders.isEmpty()) {
                for (String to : tosenders) {
                    Recipient newParticioant = new Recipient();
                    newParticioant.setUri(Utils.getParseRemoteUri(to));
                    participants.add(newParticioant);
                }
            }
            if (!TextUtils.isEmpty(messageContexHeader)) {
                if (messageContexHeader.equals(Attributes.X_RCS_CHAT_GSO)) {
                    List<String> fromsenders = getValues("from");
                    if (fromsenders != null && !fromsenders.isEmpty()) {
                        for (String from : fromsenders) {
                            Recipient newParticioant = new Recipient();
                            newParticioant.setUri(Utils.getParseRemoteUri(from));
                            participants.add(newParticioant);
                        }
                    }
                }
            }

        } else {
            List<String> fromsenders = getValues("from");
            if (fromsenders != null && !fromsenders.isEmpty()) {
                for (String from : fromsenders) {
                    Recipient newParticioant = new Recipient();
                    newParticioant.setUri(Utils.getParseRemoteUri(from));
                    participants.add(newParticioant);
                }
            }
            if (!TextUtils.isEmpty(messageContexHeader)) {
                if (messageContexHeader.equals(Attributes.X_RCS_CHAT_GSO)) {
                    List<String> toSenders = getValues("to");
                    if (toSenders != null && !toSenders.isEmpty()) {
                        for (String to : toSenders) {
                            Recipient newParticioant = new Recipient();
                            newParticioant.setUri(Utils.getParseRemoteUri(to));
                            participants.add(newParticioant);
                        }
                    }
                }
            }
        }
        // Candidates are checked in list order, and the first one isOwnUri accepts is parsed again
        // and returned. If none matches, getPafHeader supplies the fallback.
        for (Recipient user : participants) {
            if (NumberUtils.getInstance().isOwnUri(user.getUri(), ownUsers)) {
                pafHeader = Utils.getParseRemoteUri(user.getUri());
                break;
            }
        }


        return TextUtils.isEmpty(pafHeader) ? getPafHeader() : pafHeader;
    }

    /**
     * Fallback value: the first to value for incoming messages and the first from value otherwise.
     * A leading sip: and then a leading tel: is removed, and the result is null when the attribute
     * is missing.
     */
    private String getPafHeader() {
        String header;
        String direction = getValue("direction", 0);
        if ("in".equalsIgnoreCase(direction)) {
            header = getValue("to", 0);
        } else {
            header = getValue("from", 0);
        }
        if (header != null && header.startsWith("sip:")) {
            header = header.replace("sip:", "");
        }
        if (header != null && header.startsWith("tel:")) {
            header = header.replace("tel:", "");
        }
        return header;
    }

    @NonNull
    @Override
    public String toString() {
        return "Attributes{" +
                "mAttributes=" + getAttributes() +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Attributes that = (Attributes) o;
        // Both lists are sorted in place before comparing, so attribute order does not affect
        // equality, but the held lists stay reordered afterwards. Collections.sort needs Attribute
        // to be Comparable.
        if (getAttributes() != null) Collections.sort(getAttributes());
        if (that.getAttributes() != null) Collections.sort(that.getAttributes());
        return Objects.equals(getAttributes(), that.getAttributes());
    }

    @Override
    public int hashCode() {
        // Summing element hashes makes the hash independent of order, which matches the
        // order-insensitive equals; a null list hashes to 0.
        int hash = 0;
        if (getAttributes() != null) {
            for (Attribute a : getAttributes()) {
                hash += Objects.hashCode(a);
            }
        }
        return hash;
    }
}
