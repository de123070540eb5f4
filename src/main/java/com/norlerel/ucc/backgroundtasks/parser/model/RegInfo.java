/*
 * Holds registration details decoded by Gson: two boolean flags, a nested RegStatus, a nested
 * InstanceList and four strings. Each field has a public getter and setter. equals, hashCode and
 * toString cover all eight fields, reading them directly rather than through the accessors. Nested
 * objects are compared with Objects.equals, so each relies on its own class's equals.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

public class RegInfo {

    /**
     * A primitive boolean, so a JSON object without isSim leaves it false, which looks the same as
     * an explicit false.
     */
    @SerializedName("isSim")
    @Expose
    private boolean         mIsSim;

    /**
     * Nested object that stays null when the regStatus key is missing.
     */
    @SerializedName("regStatus")
    @Expose
    private RegStatus       mRegStatus;

    @SerializedName("dndEnabled")
    @Expose
    private boolean         mDndEnabled;

    /**
     * Nested InstanceList that is null when absent. This class's equals and hashCode depend on
     * InstanceList's own equals and hashCode.
     */
    @SerializedName("instanceList")
    @Expose
    private InstanceList    mInstanceList;

    /**
     * The tenant and line ids are plain strings and are compared by value in equals.
     */
    @SerializedName("tenantId")
    @Expose
    private String          mTenantId;

    @SerializedName("lineId")
    @Expose
    private String          mLineId;

    /**
     * The msisdn and email values are kept as raw strings, and no format check is made on them
     * here.
     */
    @SerializedName("msisdn")
    @Expose
    private String          mMsisdn;

    @SerializedName("email")
    @Expose
    private String          mEmail;

    /**
     * @return the mIsSim
     */
    public boolean isSim() {
        return mIsSim;
    }

    /**
     * @param isSim
     *            the isSim to set
     */
    public void setIsSim(boolean isSim) {
        this.mIsSim = isSim;
    }

    /**
     * @return the mRegStatus
     */
    public RegStatus getRegStatus() {
        return mRegStatus;
    }

    /**
     * @param regStatus
     *            the regStatus to set
     */
    public void setRegStatus(RegStatus regStatus) {
        this.mRegStatus = regStatus;
    }

    /**
     * @return the mDndEnabled
     */
    public boolean isDndEnabled() {
        return mDndEnabled;
    }

    /**
     * @param dndEnabled
     *            the dndEnabled to set
     */
    public void setDndEnabled(boolean dndEnabled) {
        this.mDndEnabled = dndEnabled;
    }

    /**
     * @return the mInstanceList
     */
    public InstanceList getInstanceList() {
        return mInstanceList;
    }

    /**
     * @param instanceList
     *            the instanceList to set
     */
    public void setInstanceList(InstanceList instanceList) {
        this.mInstanceList = instanceList;
    }

    /**
     * @return the mTenantId
     */
    public String getTenantId() {
        return mTenantId;
    }

    /**
     * @param tenantId
     *            the tenantId to set
     */
    public void setTenantId(String tenantId) {
        this.mTenantId = tenantId;
    }


    /**
     * @return the mLineId
     */
    public String getLineId() {
        return mLineId;
    }

    /**
     * @param lineId
     *            the lineId to set
     */
    public void setLineId(String lineId) {
        this.mLineId = lineId;
    }

    /**
     * @return the mMsisdn
     */
    public String getMsisdn() {
        return mMsisdn;
    }

    /**
     * @param msisdn
     *            the msisdn to set
     */
    public void setMsisdn(String msisdn) {
        this.mMsisdn = msisdn;
    }

    /**
     * @return the mEmail
     */
    public String getEmail() {
        return mEmail;
    }

    /**
     * @param email
     *            the email to set
     */
    public void setEmail(String email) {
        this.mEmail = email;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RegInfo regInfo = (RegInfo) o;
        // The two booleans are compared with == before the object fields, so a mismatch there
        // stops the check early. Objects.equals treats matching nulls as equal.
        return (mIsSim == regInfo.mIsSim && mDndEnabled == regInfo.mDndEnabled &&
                Objects.equals(mRegStatus, regInfo.mRegStatus) &&
                Objects.equals(mInstanceList, regInfo.mInstanceList) &&
                Objects.equals(mTenantId, regInfo.mTenantId) &&
                Objects.equals(mLineId, regInfo.mLineId) &&
                Objects.equals(mMsisdn, regInfo.mMsisdn) &&
                Objects.equals(mEmail, regInfo.mEmail));
    }

    @Override
    public int hashCode() {
        // Boxes both booleans for Objects.hash. The field order differs from equals but covers the
        // same set, which keeps equal objects at equal hash codes.
        return Objects.hash(mIsSim, mRegStatus, mDndEnabled, mInstanceList, mTenantId, mLineId, mMsisdn, mEmail);
    }

    /**
     * Booleans and nested objects print unquoted, the nested ones through their own toString,
     * while strings print in single quotes. A null regStatus prints as mRegStatus=null.
     */
    @NonNull
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("RegInfo{");
        sb.append("mIsSim=").append(mIsSim);
        sb.append(", mRegStatus=").append(mRegStatus);
        sb.append(", mDndEnabled=").append(mDndEnabled);
        sb.append(", mInstanceList=").append(mInstanceList);
        sb.append(", mTenantId='").append(mTenantId).append('\'');
        sb.append(", mLineId='").append(mLineId).append('\'');
        sb.append(", mMsisdn='").append(mMsisdn).append('\'');
        sb.append(", mEmail='").append(mEmail).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
