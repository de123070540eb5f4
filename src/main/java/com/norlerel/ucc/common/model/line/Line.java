/*
 * Holds one contact line, a type paired with its string value, and carries it between Android
 * components as a Parcelable. getName and getIcon derive the label and drawable from the type. The
 * stored name is used only for CWLS, and the stored icon only for types those switches do not
 * list. The parcel constructor and writeToParcel must keep the same field order.
 */
package com.norlerel.ucc.common.model.line;

import android.os.Parcel;
import android.os.Parcelable;

import com.norlerel.ucc.R;
import com.norlerel.ucc.util.LineUtils;

import java.util.ArrayList;
import java.util.List;

public class Line implements Parcelable {

    /**
     * Every switch below reads this value, so it must be non-null: switching on a null enum throws
     * NullPointerException.
     */
    public final LineUtils.LineType type;
    private String name;
    public final String value;
    /**
     * Stays 0 unless the three-argument constructor sets it. getIcon returns it only for types
     * outside its switch, such as None.
     */
    private int icon;

    public Line(final LineUtils.LineType type, final String line) {
        this.type = type;
        value = line;
    }

    public Line(final LineUtils.LineType type, final String line, final int icon) {
        this.type = type;
        value = line;
        this.icon = icon;
    }

    /**
     * Reads fields in the exact order writeToParcel writes them: type, name, value, icon. Changing
     * one side alone misreads every field after the change.
     */
    protected Line(Parcel in) {
        type = (LineUtils.LineType) in.readSerializable();
        name = in.readString();
        value = in.readString();
        icon = in.readInt();
    }

    /**
     * Parcelable requires this static field so the framework can rebuild Line objects and arrays
     * from a Parcel.
     */
    public static final Creator<Line> CREATOR = new Creator<Line>() {
        @Override
        public Line createFromParcel(Parcel in) {
            return new Line(in);
        }

        @Override
        public Line[] newArray(int size) {
            return new Line[size];
        }
    };

    public void setName(final String name) {
        this.name = name;
    }

    public int getIcon() {
        // Listed types map to fixed drawables whatever icon was stored; a FAX line built with any
        // icon still returns ic_fax.
        switch (type) {
            case DID:
            case EXT:
            case DID_EXT:
                return R.drawable.mobile_phone;
            case UID:
                return R.drawable.ic_action_mail;
            case CWLS:
                return R.drawable.work_phone;
            case FAX:
                return R.drawable.ic_fax;
        }
        return icon;
    }

    public String getName() {
        // Only CWLS returns the name given to setName, which is still null if setName was never
        // called. Other listed types get fixed labels, and the rest, including None, get an empty
        // string.
        switch (type) {
            case EXT:
                return "Extension";
            case DID_EXT:
            case DID:
                return "Work line";
            case UID:
                return "My email";
            case FAX:
                return "Fax Line";
            case CWLS:
                return name;
        }
        return "";
    }

    /**
     * The type parameter shadows the field, so each string becomes a Line of the argument's type
     * with icon 0 and no name. An empty list yields an empty list.
     */
    public List<Line> getLines(final LineUtils.LineType type, final List<String> lineStrings) {
        final List<Line> lines = new ArrayList<>();
        for (final String number : lineStrings)
            lines.add(new Line(type, number));
        return lines;
    }

    /**
     * Builds a placeholder with type None and a null value, for which getName returns an empty
     * string and getIcon returns 0.
     */
    public static Line emptyLine() {
        return new Line(LineUtils.LineType.None, null);
    }

    @Override
    public String toString() {
        return "Line{" +
                "type=" + lineTypeToString(type) +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", icon=" + icon +
                '}';
    }

    private String lineTypeToString(final LineUtils.LineType lineType) {
        // None and any other unlisted type print as Unknown.
        switch (lineType) {
            case DID:
                return "DID";
            case EXT:
                return "EXT";
            case DID_EXT:
                return "DID_EXT";
            case UID:
                return "UID";
            case CWLS:
                return "CWLS";
            case FAX:
                return "FAX";
        }
        return "Unknown";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(type);
        dest.writeString(name);
        dest.writeString(value);
        dest.writeInt(icon);
    }
}
