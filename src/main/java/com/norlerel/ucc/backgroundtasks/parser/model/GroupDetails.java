/*
 * Models a group's JSON object: a "group-name" object, an "index" string and a
 * "group-members-list" object whose "group-member" array holds the members, e.g.
 * {"group-name":{...},"index":"1","group-members-list":{"group-member":[...]}}. The getters for
 * the three fields are private. Outside code writes through the setters and compares or prints
 * through equals, hashCode and toString, which recurse into GroupName, GroupMemberList and
 * GroupMember.
 */
package com.norlerel.ucc.backgroundtasks.parser.model;

import androidx.annotation.NonNull;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

class GroupDetails {

    @SerializedName("group-name")
    @Expose
    private GroupName mGroupName;

    /**
     * Kept as a String, so "1" and "01" count as different indexes for equals.
     */
    @SerializedName("index")
    @Expose
    private String mIndex;

    @SerializedName("group-members-list")
    @Expose
    private GroupMemberList mGroupMembersList;

    private GroupName getGroupName() {
        return mGroupName;
    }

    public void setGroupName(GroupName groupName) {
        this.mGroupName = groupName;
    }

    private String getIndex() {
        return mIndex;
    }

    public void setIndex(String index) {
        this.mIndex = index;
    }

    private GroupMemberList getGroupMembersList() {
        return mGroupMembersList;
    }

    public void setGroupMembersList(GroupMemberList groupMembers) {
        this.mGroupMembersList = groupMembers;
    }

    @NonNull
    @Override
    public String toString() {
        return "GroupDetails{" +
                "mGroupName=" + getGroupName() +
                ", mIndex='" + getIndex() + '\'' +
                ", mGroupMembersList=" + getGroupMembersList() +
                '}';
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        GroupDetails that = (GroupDetails) o;

        if (!Objects.equals(getGroupName(), that.getGroupName())) return false;
        if (!Objects.equals(getIndex(), that.getIndex())) return false;
        return Objects.equals(getGroupMembersList(), that.getGroupMembersList());
    }

    @Override
    public int hashCode() {
        return Objects.hash(getGroupName(), getIndex(), getGroupMembersList());
    }

    /**
     * A non-static inner class, so each instance holds a reference to an enclosing GroupDetails,
     * and outside code must create it as details.new GroupMemberList(). That outer reference plays
     * no part in equals or hashCode.
     */
    public class GroupMemberList {

        @SerializedName("group-member")
        @Expose
        private List<GroupMember> mGroupMembersList;

        public List<GroupMember> getGroupMembersList() {
            return mGroupMembersList;
        }

        public void setGroupMembersList(List<GroupMember> groupMembersList) {
            this.mGroupMembersList = groupMembersList;
        }

        @NonNull
        @Override
        public String toString() {
            return "GroupMemberList{" +
                    "mGroupMembersList=" + getGroupMembersList() +
                    '}';
        }

        @Override
        public boolean equals(final Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            GroupMemberList that = (GroupMemberList) o;

            // Compares the member lists element by element, in order, through GroupMember.equals.
            // Two null lists count as equal.
            return Objects.equals(getGroupMembersList(), that.getGroupMembersList());
        }

        @Override
        public int hashCode() {
            return Objects.hash(getGroupMembersList());
        }
    }
}
