/*
 * Describes one organization entry as six strings and a current flag, and can be sent across
 * process or component boundaries in a Parcel. writeToParcel and the Parcel constructor must keep
 * the same field order, because a Parcel carries no field names. CREATOR is what the platform
 * calls to rebuild instances. equals and hashCode compare all seven fields, so two entries with
 * the same contents count as one in sets and maps.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import android.os.Parcel;
import android.os.Parcelable;
import java.util.Objects;

/**
 * One organization of a federated user profile.
 */
public class Organization implements Parcelable {

    private String type;
    private boolean current;
    private String name;
    private String department;
    private String title;
    private String domain;
    private String location;

    public Organization() {
    }

    public Organization(String type, boolean current, String name, String department, String title,
                        String domain, String location) {
        this.type = type;
        this.current = current;
        this.name = name;
        this.department = department;
        this.title = title;
        this.domain = domain;
        this.location = location;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean getCurrent() {
        return current;
    }

    public void setCurrent(boolean current) {
        this.current = current;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDepartment() {
        return department;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Swapping two reads would,
     * for example, put the name into department without any error, since both are strings.
     */
    protected Organization(Parcel in) {
        type = in.readString();
        // The flag travels as one byte: it is written as 1 or 0 and read back as true for any
        // nonzero byte.
        current = in.readByte() != 0;
        name = in.readString();
        department = in.readString();
        title = in.readString();
        domain = in.readString();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeByte((byte) (current ? 1 : 0));
        dest.writeString(name);
        dest.writeString(department);
        dest.writeString(title);
        dest.writeString(domain);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        // 0 means the contents hold no file descriptors that need special handling.
        return 0;
    }

    /**
     * Must be a public static field named CREATOR so the platform can find it when unparceling.
     */
    public static final Creator<Organization> CREATOR = new Creator<Organization>() {
        @Override
        public Organization createFromParcel(Parcel in) {
            return new Organization(in);
        }

        @Override
        public Organization[] newArray(int size) {
            return new Organization[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // Organization, even with the same fields.
        if (o == null || getClass() != o.getClass()) return false;
        Organization that = (Organization) o;
        return Objects.equals(type, that.type)
                && current == that.current
                && Objects.equals(name, that.name)
                && Objects.equals(department, that.department)
                && Objects.equals(title, that.title)
                && Objects.equals(domain, that.domain)
                && Objects.equals(location, that.location);
    }

    @Override
    public int hashCode() {
        // Hashes the same seven fields that equals compares, so equal objects always hash alike;
        // current is boxed to a Boolean.
        return Objects.hash(type, current, name, department, title, domain, location);
    }

    @Override
    public String toString() {
        return "Organization{" +
                "type=" + type +
                ", current=" + current +
                ", name=" + name +
                ", department=" + department +
                ", title=" + title +
                ", domain=" + domain +
                ", location=" + location +
                '}';
    }
}
