package com.norlerel.edison.pnb.ui.model;

/**
 * One number of a contact on the block screen: its label, the number as shown and as stored, and
 * whether it is blocked.
 */
public class PNBDIDModel {
    private String label;
    private String phoneNumber;
    private String unformattedNumber;
    private boolean blocked;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public String getPhoneNumber() { return phoneNumber; }
    public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
    public String getUnformattedNumber() { return unformattedNumber; }
    public void setUnformattedNumber(String unformattedNumber) { this.unformattedNumber = unformattedNumber; }
    public boolean isBlocked() { return blocked; }
    public void setBlocked(boolean blocked) { this.blocked = blocked; }
}
