/*
 * Gathers what is known of a user in one federated tenant: identity and tenant fields as strings,
 * plus lists of addresses, organizations and linked accounts built from the sibling value classes.
 * Nothing is computed or validated. Each setter stores what it is given and each getter returns it
 * unchanged, so the object is only as complete as whoever filled it. toString nests each list
 * element's own toString output.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import java.util.List;

/**
 * One entry of the "federation" array of the user preference response.
 */
public class FederationData {

    private String userId;
    private String partnerUserId;
    private String tenantId;
    private String tenantRealm;
    private String uccUrl;
    private String tenantName;
    private String logoUrl;
    private String fedType;
    private String nickname;
    /**
     * Held as a raw string; no time format is parsed or checked here.
     */
    private String loggedInAt;
    private String firstname;
    private String lastname;
    private String email;
    /**
     * Kept separate from userId and partnerUserId; nothing here links the three.
     */
    private String federatedUserId;
    /**
     * Lists are stored by reference and start as null, not empty. Callers must check for null
     * before they iterate, and edits made through a returned list show up in this object.
     */
    private List<Address> addresses;
    private List<Organization> organizations;
    private String userImageUrl;
    /**
     * Held as one string, not as a list like addresses; any split into several numbers is left to
     * the reader.
     */
    private String phoneNumbers;
    private List<LinkedAccountData> linkedAccounts;

    /**
     * Creates an empty instance with every field null, to be filled through the setters.
     */
    public FederationData() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getPartnerUserId() {
        return partnerUserId;
    }

    public void setPartnerUserId(String partnerUserId) {
        this.partnerUserId = partnerUserId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantRealm() {
        return tenantRealm;
    }

    public void setTenantRealm(String tenantRealm) {
        this.tenantRealm = tenantRealm;
    }

    public String getUccUrl() {
        return uccUrl;
    }

    public void setUccUrl(String uccUrl) {
        this.uccUrl = uccUrl;
    }

    public String getTenantName() {
        return tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public String getFedType() {
        return fedType;
    }

    public void setFedType(String fedType) {
        this.fedType = fedType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLoggedInAt() {
        return loggedInAt;
    }

    public void setLoggedInAt(String loggedInAt) {
        this.loggedInAt = loggedInAt;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFederatedUserId() {
        return federatedUserId;
    }

    public void setFederatedUserId(String federatedUserId) {
        this.federatedUserId = federatedUserId;
    }

    public List<Address> getAddresses() {
        return addresses;
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it are visible here.
     */
    public void setAddresses(List<Address> addresses) {
        this.addresses = addresses;
    }

    public List<Organization> getOrganizations() {
        return organizations;
    }

    public void setOrganizations(List<Organization> organizations) {
        this.organizations = organizations;
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getPhoneNumbers() {
        return phoneNumbers;
    }

    public void setPhoneNumbers(String phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

    /**
     * Returns the stored list or null, so an empty list and an unset one look different here.
     */
    public List<LinkedAccountData> getLinkedAccounts() {
        return linkedAccounts;
    }

    public void setLinkedAccounts(List<LinkedAccountData> linkedAccounts) {
        this.linkedAccounts = linkedAccounts;
    }

    @Override
    public String toString() {
        // A null list prints as null. A filled list prints each element through that element's
        // toString, as in addresses=[Address{type=..., ...}], so the output can grow long when
        // there are many entries.
        return "FederationData{" +
                "userId=" + userId +
                ", partnerUserId=" + partnerUserId +
                ", tenantId=" + tenantId +
                ", tenantRealm=" + tenantRealm +
                ", uccUrl=" + uccUrl +
                ", tenantName=" + tenantName +
                ", logoUrl=" + logoUrl +
                ", fedType=" + fedType +
                ", nickname=" + nickname +
                ", loggedInAt=" + loggedInAt +
                ", firstname=" + firstname +
                ", lastname=" + lastname +
                ", email=" + email +
                ", federatedUserId=" + federatedUserId +
                ", addresses=" + addresses +
                ", organizations=" + organizations +
                ", userImageUrl=" + userImageUrl +
                ", phoneNumbers=" + phoneNumbers +
                ", linkedAccounts=" + linkedAccounts +
                '}';
    }
}
