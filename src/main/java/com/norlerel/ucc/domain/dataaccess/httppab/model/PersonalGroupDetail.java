/*
 * Holds one personal group: an index, a display name, a picture URL and its member list.
 * HTTPPredefinedGroupReq.addPersonalGroup passes such an object to XMLCreator to build the request
 * body. The member list is final, created with the object, and returned live by its getter.
 */
package com.norlerel.ucc.domain.dataaccess.httppab.model;

import java.util.ArrayList;

public class PersonalGroupDetail {

    private String strGroupIndex = null;
    private String strGroupDisplayName= null;
    private final ArrayList<GroupMemberDetail> GroupMemberDetailList = new ArrayList<>();
    private String mGroupPictureUrl;

    @Override
    public String toString(){

        // The returned text shows the member list through ArrayList's own toString, which prints
        // the members as "[a, b]" using each member's toString. The picture URL is not included.
        StringBuilder tempBuild = new StringBuilder();

        for(GroupMemberDetail ob: GroupMemberDetailList)
            tempBuild.append(ob.toString());

        return " strGroupIndex:" + strGroupIndex
                + " strGroupDisplayName:" + strGroupDisplayName
                + " GroupMemberDetailList:" + GroupMemberDetailList;
    };


    /**
     * Appends in call order without checking for duplicates.
     */
    public void addGroupMemberDetail(GroupMemberDetail groupMemberDetail) {
        this.GroupMemberDetailList.add(groupMemberDetail);
    }

    public ArrayList<GroupMemberDetail> getGroupMemberDetailList() {
        return GroupMemberDetailList;
    }

    public void setStrGroupIndex(String strGroupIndex) {
        this.strGroupIndex = strGroupIndex;
    }

    public void setStrGroupDisplayName(String strGroupDisplayName) {
        this.strGroupDisplayName = strGroupDisplayName;
    }

    public String getStrGroupIndex() {
        return strGroupIndex;
    }

    public String getStrGroupDisplayName() {
        return strGroupDisplayName;
    }

    public String getGroupPictureUrl() {
        return mGroupPictureUrl;
    }

    public void setGroupPictureUrl(String strGroupPictureUrl) {
        this.mGroupPictureUrl = strGroupPictureUrl;
    }

}
