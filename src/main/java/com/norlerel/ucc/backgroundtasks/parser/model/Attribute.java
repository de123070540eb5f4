/*
 * Holds a name with a list of string values that Gson reads and writes under the keys "name" and
 * "value". The constants list attribute names used as keys elsewhere. Equality and hashing use
 * both the name and the values, while ordering compares names only and ignores case. Because
 * values are a list, one name can carry several values.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

public class Attribute  implements Comparable<Attribute> {
    public static final String DATE = "date";
    public static final String SENSITIVITY = "sensitivity";
    public static final String IMPORTANCE = "importance";
    public static final String GSO_XML_CONTENT = "x-payload-content";
    public static final String X_CNS_MESSAGING_ACTION = "x-cns-messaging-action";
    public static final String X_CNS_GREETING_TYPE = "x-cns-greeting-type";
    public static final String CONTENT_TYPE = "content-type";
    public static final String X_TRANSCRIPTION_STATE = "x-transcription-state";
    public static final String X_TRANSCRIPTION_RESULT = "x-transcription-result";
    public static final String CALL_DURATION = "call-duration";
    public static final String CALL_TIMESTAMP = "call-timestamp";
    public static final String CALL_TYPE = "call-type";
    public static final String SOURCE_NODE = "sourcenode";
    public static final String TEXT_CONTENT = "textcontent";
    public static final String CONTENT_DURATION = "content-duration";
    public static final String FROM = "from";
    public static final String TO = "to";
    public static final String SUBJECT = "subject";
    public static final String DIRECTION = "direction";
    public static final String PNB_REASON_CODE = "reasoncode";
    public static final String EXPIRES = "expires";
    public static final String RETURN_NUMBER = "return-number";
    public static final String TP_DATA = "tp-data";
    public static final String P_ASSERTED_SERVICE = "p-asserted-service";
    public static final String MESSAGE_CONTEXT = "message-context";
    public static final String PARTICIPATING_DEVICE = "participating-device";
    public static final String MIME_VERSION = "mime-version";
    public static final String IMDN_MESSAGE_ID = "imdn-message-id";
    public static final String X_IMDN_CORRELATOR = "x-imdn-correlator";
    public static final String MESSAGE_ID = "message-id";
    public static final String CONVERSATION_ID = "conversation-id";
    public static final String CONTRIBUTION_ID = "contribution-id";
    public static final String RELATED_SESSION_ID = "related-session-id";
    @SerializedName("name")
    @Expose
    private String mName;
    /**
     * Serialized under the key "value" as a list.
     */
    @SerializedName("value")
    @Expose
    private List<String> mValue;

    /**
     * Retrieve name
     * @return Name
     */
    public String getName() {
        return mName;
    }

    /**
     * Sets name
     * @param mName mName
     */
    public void setName(String mName) {
        this.mName = mName;
    }

    /**
     * Retrieve values
     * @return Values list
     */
    public List<String> getValues() {
        // Returns the stored list itself, so changes made through it also change this attribute's
        // equality and hash code.
        return mValue;
    }

    /**
     * Sets values
     * @param mValue mValue list
     */
    public void setValues(List<String> mValue) {
        // Stores the given list reference as is, without copying it.
        this.mValue = mValue;
    }

    /**
     * Default Constructor
     */
    public Attribute() { }

    /**
     * Param Constructor
     *
     * @param name Attribute name
     * @param value Attribute value list
     */
    public Attribute(String name, List<String> value) {
        this.mName = name;
        this.mValue = value;
    }

    /**
     * Checks if two objects are equal
     * @param o other object
     * @return true if objects equal and otherwise false
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because classes are compared exactly, an instance of a subclass never equals a plain
        // Attribute.
        if (o == null || getClass() != o.getClass()) return false;
        Attribute attribute = (Attribute) o;
        // Value lists are compared element by element in order, so values [a, b] and [b, a] are
        // unequal. Names are compared case-sensitively here, unlike in compareTo.
        return Objects.equals(getName(), attribute.getName()) &&
                Objects.equals(getValues(), attribute.getValues());
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal attributes always share a hash code.
        return Objects.hash(getName(), getValues());
    }

    @NonNull
    @Override
    public String toString() {
        return "Attribute{" +
                "mName='" + getName() + '\'' +
                ", mValue=" + getValues() +
                '}';
    }

    /**
     * Compares two attributes by their name
     * @param compareAttribute attribute to be compared
     * @return case-insensitive comparison of the names, or 0 if either name is null
     */
    @Override
    public int compareTo(Attribute compareAttribute) {
        // Attributes named "Date" and "date" compare as 0 here, yet they are not equal, because
        // equals checks names case-sensitively and also compares the values.
        if (getName() != null && compareAttribute.getName() != null) {
            return getName().compareToIgnoreCase(compareAttribute.getName());
        }
        return 0;
    }
}
