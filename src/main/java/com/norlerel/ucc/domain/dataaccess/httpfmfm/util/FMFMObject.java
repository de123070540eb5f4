/*
 * Groups a voicemail number with its forward and forking policy lists. Both lists start empty, but
 * the setters can replace either one with null; after that the add and clear methods throw
 * NullPointerException, while toString skips that list. Getters return the live lists, and the
 * copy constructor gives the copy its own lists that hold the same policy objects.
 */
package com.norlerel.ucc.domain.dataaccess.httpfmfm.util;

import java.util.ArrayList;

/**
 * This is a basic FMFM object to store FMFM forking and Forwarding policy data for a voicemail number
 */
public class FMFMObject implements Cloneable {

    private String strVmNumber = null;
    /**
     * Kept in insertion order from addForwardPolicyData, or in the order of whatever list a setter
     * passes in.
     */
    private ArrayList<ForwardPolicyData> objForwardPolicyDataList;
    private ArrayList<ForkingPolicyData> objForkingPolicyDataList;

    public FMFMObject () {
        objForwardPolicyDataList = new ArrayList<>();
        objForkingPolicyDataList = new ArrayList<>();
    }

    /**
     * Copies the lists but not their elements, so policy objects are shared with the source. A
     * null or empty source list leaves this list empty, as in the default constructor.
     */
    public FMFMObject (FMFMObject otherFmFmObject) {
        // otherFmFmObject must be non-null.
        this.strVmNumber = otherFmFmObject.strVmNumber;
        this.objForwardPolicyDataList = new ArrayList<>();
        if (otherFmFmObject.objForwardPolicyDataList != null && !otherFmFmObject.objForwardPolicyDataList.isEmpty()) {
            this.objForwardPolicyDataList.addAll(otherFmFmObject.objForwardPolicyDataList);
        }
        this.objForkingPolicyDataList = new ArrayList<>();
        if (otherFmFmObject.objForkingPolicyDataList != null && !otherFmFmObject.objForkingPolicyDataList.isEmpty()) {
            this.objForkingPolicyDataList.addAll(otherFmFmObject.objForkingPolicyDataList);
        }
    }

    @Override
    public String toString() {
        StringBuilder sbForward = new StringBuilder();
        // Needed because the setters can leave either list null.
        if (objForwardPolicyDataList != null) {
            for (ForwardPolicyData policyData: objForwardPolicyDataList) {
                // Each policy is followed by " \n", so an empty list adds nothing to the output.
                sbForward.append(policyData.toString());
                sbForward.append(" \n");
            }
        }
        StringBuilder sbForking = new StringBuilder();
        if (objForkingPolicyDataList != null) {
            for (ForkingPolicyData policyData: objForkingPolicyDataList) {
                sbForking.append(policyData.toString());
                sbForking.append(" \n");
            }
        }
        return "strVmNumber :" + strVmNumber + " \n strForwarding:" + sbForward +
                " strForking:" + sbForking;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to it show up here; null is
     * accepted.
     */
    public void setObjForwardPolicyDataList(final ArrayList<ForwardPolicyData> objForwardPolicyDataList) {
        this.objForwardPolicyDataList = objForwardPolicyDataList;
    }

    /**
     * Appends without checks, so duplicates and null entries are kept.
     */
    public void addForwardPolicyData(ForwardPolicyData data) {
        objForwardPolicyDataList.add(data);
    }

    public void setObjForkingPolicyDataList(final ArrayList<ForkingPolicyData> objForkingPolicyDataList) {
        this.objForkingPolicyDataList = objForkingPolicyDataList;
    }

    public void addForkingPolicyData(ForkingPolicyData data) {
        objForkingPolicyDataList.add(data);
    }

    public void setVmNumber(final String strVmNumber) {
        this.strVmNumber = strVmNumber;
    }

    /**
     * Returns the live list, so a caller's edits change this object.
     */
    public ArrayList<ForwardPolicyData> getForwardPolicyDataList() {
        return objForwardPolicyDataList;
    }

    public ArrayList<ForkingPolicyData> getForkingPolicyDataList() {
        return objForkingPolicyDataList;
    }

    /**
     * Empties the list in place, so any list obtained earlier from the getter is emptied too.
     */
    public void clearForkingPolicyList() {
        objForkingPolicyDataList.clear();
    }

    public void clearForwardingPolicyList() {
        objForwardPolicyDataList.clear();
    }

    public String getVmNumber() {
        return strVmNumber;
    }
}
