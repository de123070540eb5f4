/*
 * Maps a group chat's state to and from both XML, through Simple XML annotations, and JSON,
 * through Gson annotations, so one object shape serves both formats. The root element supplies
 * identifier, type, timestamp and number attributes. Child elements fill the participant list,
 * subject, icon, maximum user count, policy list and status, each modelled by a static nested
 * class. Every class pairs plain getters and setters with value equality, a hash built from the
 * same fields, and a readable toString, so states can be compared, used as map keys or logged.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root
public class GroupState {

    /**
     * Optional attribute: with required=false Simple XML accepts an element without it and leaves
     * the field null, as Gson does when the key is absent.
     */
    @SerializedName("conversationid")
    @org.simpleframework.xml.Attribute(name = "conversationid", required = false)
    @Expose
    private String mConversationId;

    @SerializedName("contributionid")
    @org.simpleframework.xml.Attribute(name = "contributionid", required = false)
    @Expose
    private String mContributionId;

    /**
     * Required attribute, unlike the two ids above, so Simple XML rejects an element that lacks
     * it; the same holds for group-type and timestamp below.
     */
    @SerializedName("lastfocussessionid")
    @org.simpleframework.xml.Attribute(name = "lastfocussessionid")
    @Expose
    private String mLastFocusSessionId;

    @SerializedName("group-type")
    @org.simpleframework.xml.Attribute(name = "group-type")
    @Expose
    private String mGroupType;

    /**
     * Kept as the raw attribute text with no date parsing, so equals compares timestamps as exact
     * strings.
     */
    @SerializedName("timestamp")
    @org.simpleframework.xml.Attribute(name = "timestamp")
    @Expose
    private String mTimeStamp;

    @SerializedName("iw-number")
    @org.simpleframework.xml.Attribute(name = "iw-number", required = false)
    @Expose
    private String mIwNumber;

    /**
     * Inline list: each participant element sits directly under the root with no wrapping list
     * element, and the entries keep document order; when none appear the field keeps its default
     * of null rather than an empty list.
     */
    @SerializedName("participant")
    @ElementList(name = "participant", required = false, inline = true)
    @Expose
    private List<Participant> mParticipants;

    @SerializedName("subject")
    @Element(name = "subject", required = false)
    @Expose
    private Subject mSubject;

    @SerializedName("icon")
    @Element(name = "icon", required = false)
    @Expose
    private Icon mIcon;

    /**
     * A primitive int, so an absent max-user-count element or JSON key leaves it at 0, which
     * cannot be told apart from an explicit 0.
     */
    @SerializedName("max-user-count")
    @Element(name = "max-user-count", required = false)
    @Expose
    private int mMaxUserCount;

    /**
     * Also inline, so policy elements sit directly under the root just like participants, and the
     * list stays null when there are none.
     */
    @SerializedName("policy")
    @ElementList(name = "policy", required = false, inline = true)
    @Expose
    private List<Policy> mPolicies;

    @SerializedName("status")
    @Element(name = "status", required = false)
    @Expose
    private Status mStatus;

    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String mConversationId) {
        this.mConversationId = mConversationId;
    }

    public String getContributionId() {
        return mContributionId;
    }

    public void setContributionId(String mContributionId) {
        this.mContributionId = mContributionId;
    }

    public String getLastFocusSessionId() {
        return mLastFocusSessionId;
    }

    public void setLastFocusSessionId(String mLastFocusSessionId) {
        this.mLastFocusSessionId = mLastFocusSessionId;
    }

    public String getGroupType() {
        return mGroupType;
    }

    public void setGroupType(String mGroupType) {
        this.mGroupType = mGroupType;
    }

    public String getTimeStamp() {
        return mTimeStamp;
    }

    public void setTimeStamp(String mTimeStamp) {
        this.mTimeStamp = mTimeStamp;
    }

    public String getIwNumber() {
        return mIwNumber;
    }

    public void setIwNumber(String mIwNumber) {
        this.mIwNumber = mIwNumber;
    }

    /**
     * Returns the stored list itself, so changes a caller makes to it change this object and its
     * hashCode.
     */
    public List<Participant> getParticipants() {
        return mParticipants;
    }

    public void setParticipants(List<Participant> mParticipants) {
        this.mParticipants = mParticipants;
    }

    public Subject getSubject() {
        return mSubject;
    }

    public void setSubject(Subject mSubject) {
        this.mSubject = mSubject;
    }

    public Icon getIcon() {
        return mIcon;
    }

    public void setIcon(Icon mIcon) {
        this.mIcon = mIcon;
    }

    public int getMaxUserCount() {
        return mMaxUserCount;
    }

    public void setMaxUserCount(int mMaxUserCount) {
        this.mMaxUserCount = mMaxUserCount;
    }

    public List<Policy> getPolicies() {
        return mPolicies;
    }

    public void setPolicies(List<Policy> mPolicies) {
        this.mPolicies = mPolicies;
    }

    public Status getStatus() {
        return mStatus;
    }

    public void setStatus(Status mStatus) {
        this.mStatus = mStatus;
    }

    @NonNull
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a missing one prints as 'null'; nested
        // objects and lists print through their own toString, so the whole tree appears in one
        // line.
        return "GroupState{" +
                "mConversationId='" + getConversationId() + '\'' +
                ", mContributionId='" + getContributionId() + '\'' +
                ", mLastFocusSessionId='" + getLastFocusSessionId() + '\'' +
                ", mGroupType='" + getGroupType() + '\'' +
                ", mTimeStamp='" + getTimeStamp() + '\'' +
                ", mIwNumber='" + getIwNumber() + '\'' +
                ", mParticipants=" + getParticipants() +
                ", mSubject=" + getSubject() +
                ", mIcon=" + getIcon() +
                ", mMaxUserCount=" + getMaxUserCount() +
                ", mPolicies=" + getPolicies() +
                ", mStatus=" + getStatus() +
                '}';
    }

    /**
     * Value equality over all twelve fields; the getClass check means an instance of a subclass
     * never equals a GroupState, even with identical fields.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        GroupState groupState = (GroupState) obj;
        // The int is compared with ==, the rest through Objects.equals, which treats two nulls as
        // equal; lists match only element by element in the same order, so a null participant list
        // differs from an empty one.
        return getMaxUserCount() == groupState.getMaxUserCount() &&
                Objects.equals(getConversationId(), groupState.getConversationId()) &&
                Objects.equals(getContributionId(), groupState.getContributionId()) &&
                Objects.equals(getLastFocusSessionId(), groupState.getLastFocusSessionId()) &&
                Objects.equals(getGroupType(), groupState.getGroupType()) &&
                Objects.equals(getTimeStamp(), groupState.getTimeStamp()) &&
                Objects.equals(getIwNumber(), groupState.getIwNumber()) &&
                Objects.equals(getParticipants(), groupState.getParticipants()) &&
                Objects.equals(getSubject(), groupState.getSubject()) &&
                Objects.equals(getIcon(), groupState.getIcon()) &&
                Objects.equals(getPolicies(), groupState.getPolicies()) &&
                Objects.equals(getStatus(), groupState.getStatus());
    }

    @Override
    public int hashCode() {
        // Hashes the same twelve values equals compares, so equal states always share a hash; the
        // int is boxed by Objects.hash and the list hashes depend on element order.
        return Objects.hash(getConversationId(), getContributionId(), getLastFocusSessionId(), getGroupType(), getTimeStamp(),
                getIwNumber(), getMaxUserCount(), getParticipants(), getSubject(), getIcon(), getPolicies(), getStatus());
    }

    /**
     * One member, described by attributes of a participant element; the same class also fills the
     * participant child of Subject, Icon and Removed.
     */
    public static class Participant {

        @SerializedName("name")
        @org.simpleframework.xml.Attribute(name = "name", required = false)
        @Expose
        private String mName;

        /**
         * The only required attribute of a participant, so a participant element without comm-addr
         * makes the whole parse fail.
         */
        @SerializedName("comm-addr")
        @org.simpleframework.xml.Attribute(name = "comm-addr")
        @Expose
        private String mCommAddr;

        @SerializedName("role")
        @org.simpleframework.xml.Attribute(name = "role", required = false)
        @Expose
        private String mRole;

        /**
         * Boxed Boolean so an absent attribute stays null instead of becoming false.
         */
        @SerializedName("yourown")
        @org.simpleframework.xml.Attribute(name = "yourown", required = false)
        @Expose
        private Boolean mYourOwn;

        public String getName() {
            return mName;
        }

        public void setName(String mName) {
            this.mName = mName;
        }

        public String getCommAddr() {
            return mCommAddr;
        }

        public void setCommAddr(String mCommAddr) {
            this.mCommAddr = mCommAddr;
        }

        public String getRole() {
            return mRole;
        }

        public void setRole(String mRole) {
            this.mRole = mRole;
        }

        /**
         * May return null when yourown was absent, so unboxing the result straight into a boolean
         * throws NullPointerException.
         */
        public Boolean isYourOwn() {
            return mYourOwn;
        }

        public void setYourOwn(Boolean mYourOwn) {
            this.mYourOwn = mYourOwn;
        }

        @NonNull
        @Override
        public String toString() {
            return "Participant{" +
                    "mName='" + getName() + '\'' +
                    ", mCommAddr='" + getCommAddr() + '\'' +
                    ", mRole='" + getRole() + '\'' +
                    ", mYourOwn=" + isYourOwn() +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Participant that = (Participant) obj;
            // Compares all four attributes; a null yourown equals only another null, never false.
            return Objects.equals(getName(), that.getName()) &&
                    Objects.equals(getCommAddr(), that.getCommAddr()) &&
                    Objects.equals(getRole(), that.getRole()) &&
                    Objects.equals(isYourOwn(), that.isYourOwn());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getName(), getCommAddr(), getRole(), isYourOwn());
        }
    }

    /**
     * Unlike the root, Subject carries its values as child elements rather than attributes, and
     * all three are optional, so an empty subject element still yields an object with every field
     * null.
     */
    public static class Subject {

        @SerializedName("text")
        @Element(name = "text", required = false)
        @Expose
        private String mText;

        /**
         * A nested participant element, read with the same attribute rules as the root's
         * participant list.
         */
        @SerializedName("participant")
        @Element(name = "participant", required = false)
        @Expose
        private Participant mParticipant;

        @SerializedName("timestamp")
        @Element(name = "timestamp", required = false)
        @Expose
        private String mTimestamp;

        public String getText() {
            return mText;
        }

        public void setText(String mText) {
            this.mText = mText;
        }

        public Participant getParticipant() {
            return mParticipant;
        }

        public void setParticipant(Participant mParticipant) {
            this.mParticipant = mParticipant;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String mTimestamp) {
            this.mTimestamp = mTimestamp;
        }

        @NonNull
        @Override
        public String toString() {
            return "Subject{" +
                    "mText='" + getText() + '\'' +
                    ", mParticipant=" + getParticipant() +
                    ", mTimestamp='" + getTimestamp() + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Subject subject = (Subject) obj;
            return Objects.equals(getText(), subject.getText()) &&
                    Objects.equals(getParticipant(), subject.getParticipant()) &&
                    Objects.equals(getTimestamp(), subject.getTimestamp());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getText(), getParticipant(), getTimestamp());
        }
    }

    /**
     * The group icon: a required source plus an optional participant and timestamp, all as child
     * elements.
     */
    public static class Icon {

        /**
         * Required: Simple XML rejects an icon element with no source child, while Gson simply
         * leaves this null when the key is absent.
         */
        @SerializedName("source")
        @Element(name = "source")
        @Expose
        private Source mSource;

        @SerializedName("participant")
        @Element(name = "participant", required = false)
        @Expose
        private Participant mParticipant;

        @SerializedName("timestamp")
        @Element(name = "timestamp", required = false)
        @Expose
        private String mTimestamp;

        public Source getSource() {
            return mSource;
        }

        public void setSource(Source mSource) {
            this.mSource = mSource;
        }

        public Participant getParticipant() {
            return mParticipant;
        }

        public void setParticipant(Participant mParticipant) {
            this.mParticipant = mParticipant;
        }

        public String getTimestamp() {
            return mTimestamp;
        }

        public void setTimestamp(String mTimestamp) {
            this.mTimestamp = mTimestamp;
        }

        @NonNull
        @Override
        public String toString() {
            return "Icon{" +
                    "mSource=" + getSource() +
                    ", mParticipant=" + getParticipant() +
                    ", mTimestamp='" + getTimestamp() + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Icon icon = (Icon) obj;
            return Objects.equals(getSource(), icon.getSource()) &&
                    Objects.equals(getParticipant(), icon.getParticipant()) &&
                    Objects.equals(getTimestamp(), icon.getTimestamp());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getSource(), getParticipant(), getTimestamp());
        }

        /**
         * Both children are optional strings, so a source element may carry either one, both or
         * neither.
         */
        public static class Source {

            @SerializedName("icon-uri")
            @Element(name = "icon-uri", required = false)
            @Expose
            private String mIconUri;

            @SerializedName("file-info")
            @Element(name = "file-info", required = false)
            @Expose
            private String mFileInfo;

            public String getFileInfo() {
                return mFileInfo;
            }

            public void setFileInfo(String mFileInfo) {
                this.mFileInfo = mFileInfo;
            }

            public String getIconUri() {
                return mIconUri;
            }

            public void setIconUri(String mIconUri) {
                this.mIconUri = mIconUri;
            }

            @NonNull
            @Override
            public String toString() {
                // Prints fileInfo before iconUri, the reverse of the field order.
                return "Source{" +
                        "mFileInfo='" + getFileInfo() + '\'' +
                        ", mIconUri='" + getIconUri() + '\'' +
                        '}';
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null || getClass() != obj.getClass()) {
                    return false;
                }
                Source source = (Source) obj;
                return Objects.equals(getFileInfo(), source.getFileInfo()) &&
                        Objects.equals(getIconUri(), source.getIconUri());
            }

            @Override
            public int hashCode() {
                return Objects.hash(getFileInfo(), getIconUri());
            }
        }
    }

    /**
     * Wraps the list of removed entries; an absent status element leaves the root's field null.
     */
    public static class Status {

        /**
         * Inline: each removed element appears directly under status, in document order.
         */
        @SerializedName("removed")
        @ElementList(name = "removed", required = false, inline = true)
        @Expose
        private List<Removed> mRemoved;

        public List<Removed> getRemoved() {
            return mRemoved;
        }

        public void setRemoved(List<Removed> mRemoved) {
            this.mRemoved = mRemoved;
        }

        @NonNull
        @Override
        public String toString() {
            return "Status{" +
                    "mRemoved=" + getRemoved() +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Status status = (Status) obj;
            return Objects.equals(getRemoved(), status.getRemoved());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getRemoved());
        }

        /**
         * One removed entry, which must contain a participant child.
         */
        public static class Removed {

            /**
             * Required, so a removed element without a participant fails the parse.
             */
            @SerializedName("participant")
            @Element(name = "participant")
            @Expose
            private Participant mParticipant;

            public Participant getParticipant() {
                return mParticipant;
            }

            public void setParticipant(Participant mParticipant) {
                this.mParticipant = mParticipant;
            }

            @NonNull
            @Override
            public String toString() {
                return "Removed{" +
                        "mParticipant=" + getParticipant() +
                        '}';
            }

            @Override
            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (obj == null || getClass() != obj.getClass()) {
                    return false;
                }
                Removed removed = (Removed) obj;
                return Objects.equals(getParticipant(), removed.getParticipant());
            }

            @Override
            public int hashCode() {
                return Objects.hash(getParticipant());
            }
        }
    }

    /**
     * A policy entry holding only optional text content.
     */
    public static class Policy {
        @SerializedName("content")
        @Element(name = "content", required = false)
        @Expose
        private String mContent;

        public String getContent() {
            return mContent;
        }

        public void setContent(String mContent) {
            this.mContent = mContent;
        }

        @NonNull
        @Override
        public String toString() {
            return "Policy{" +
                    "mContent='" + getContent() + '\'' +
                    '}';
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass()) {
                return false;
            }
            Policy policy = (Policy) obj;
            // Two policies are equal when their content strings match, including both being null.
            return Objects.equals(getContent(), policy.getContent());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getContent());
        }
    }
}
