/*
 * Aggregates a PCC result: a device ID, a list of personal groups and a list of individual
 * contacts. Both lists are final and created with the object. The getters return them live, and
 * entries are added or replaced in place. toString joins every group and contact for logging.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.model;

import java.util.ArrayList;

public class PCCContactDetail {

    private final ArrayList<PersonalGroupDetail > mPersonalGroupDetailList = new ArrayList<PersonalGroupDetail>();
    private String mDeviceID = null;
    private final ArrayList<IndividualContactDetail> mIndividualContactDetailList = new ArrayList<IndividualContactDetail>();

    @Override
    public String toString() {

        StringBuilder grpName = new StringBuilder();
        for(PersonalGroupDetail ob: mPersonalGroupDetailList)
            grpName.append(ob.toString());

        StringBuilder indName = new StringBuilder();
        // Each contact is followed by a newline, while the groups above are concatenated with no
        // separator.
        for(IndividualContactDetail ob: mIndividualContactDetailList)
            indName.append(ob.toString()+"\n");

        return " mDeviceID:" + mDeviceID
                + " strPersonalGroupDetailList:" + grpName
                + " mIndividualContactDetail:" + indName ;
    }

    public void addPersonalGroupDetail(PersonalGroupDetail personalGroupDetail) {
        this.mPersonalGroupDetailList.add(personalGroupDetail);
    }

    public void setDeviceID(String deviceID) {
        this.mDeviceID = deviceID;
    }

    public void addIndividualContactDetail(IndividualContactDetail mIndividualContactDetail) {
        this.mIndividualContactDetailList.add(mIndividualContactDetail);
    }

    public ArrayList<PersonalGroupDetail> getPersonalGroupDetailList() {
        return mPersonalGroupDetailList;
    }
    public String getDeviceID() {
        return mDeviceID;
    }
    public ArrayList<IndividualContactDetail> getIndividualContactDetail() {
        return mIndividualContactDetailList;
    }

    /**
     * Replaces the element at an existing position rather than inserting. The index must lie in
     * 0..size-1, so with three contacts, index 3 throws IndexOutOfBoundsException.
     */
    public void updateIndividualContactListObject(int mIndividualContactIndex, IndividualContactDetail mIndividualContactDetail)
    {
        this.mIndividualContactDetailList.set(mIndividualContactIndex,mIndividualContactDetail);
    }
}
