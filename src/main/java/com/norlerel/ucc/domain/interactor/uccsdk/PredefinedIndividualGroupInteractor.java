package com.norlerel.ucc.domain.interactor.uccsdk;

import java.util.ArrayList;

/**
 * Edits or deletes one existing personal group, with ids as Strings.
 * PredefinedGroupCreatorInteractor.Callback reports a new group id as an int, so callers moving
 * ids between the two must convert them consistently. updateExisitngGroup takes no group id at
 * all. Results arrive through Callback with an int status beside the id.
 */
public interface PredefinedIndividualGroupInteractor {

    /**
     * Add callbacks for events related to predefined groups.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to predefined groups.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Update existing group.
     * @param personalGroupPAIdList Group iD list.
     * @param personalGroupPANameList Group name List.
     * @param personalGroupPANumberList Group number List.
     * @param personalGroupName New given name.
     * @param personalGroupDesc New given description.
     */
    void updateExisitngGroup(ArrayList<String> personalGroupPAIdList,
                             ArrayList<String> personalGroupPANameList,
                             ArrayList<String> personalGroupPANumberList,
                             String personalGroupName,
                             String personalGroupDesc);

    /**
     * Delete Personal Group.
     * @param personalGroupId Personal group id.
     */
    void deletePersonalGroup(String personalGroupId);

    /**
     * event listener for predefined individual group features.
     */
    public interface Callback {

        /**
         * add personal group status indication.
         * @param status Event Result Status
         * @param personalGroupId New group id.
         * @param personalGroupName New group name.
         */
        void addPersonalGroupStatusInd(int status, String personalGroupId, String personalGroupName);

        /**
         * Delete personal group result.
         * @param status event result status.
         * @param personalGroupId Personal group id.
         */
        void deletePersonalGroup(int status, String personalGroupId);
    }
}
