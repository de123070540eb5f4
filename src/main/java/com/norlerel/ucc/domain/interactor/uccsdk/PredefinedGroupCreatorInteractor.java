package com.norlerel.ucc.domain.interactor.uccsdk;

import java.util.ArrayList;

/**
 * Creates a personal group from three address lists plus a name and description. Nothing is
 * returned; the outcome comes through Callback.addPersonalGroupStatusInd, which gives the group id
 * as an int, while PredefinedIndividualGroupInteractor handles group ids as Strings.
 */
public interface PredefinedGroupCreatorInteractor {

    /**
     * Add callbacks for events related to add personal group.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to add personal group.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);

    /**
     * Create new group.
     * @param personalGroupPAIdList Personal group address id list.
     * @param personalGroupPANameList Personal group address name list.
     * @param personalGroupPANumberList Personal group address number list.
     * @param personalGroupName Group name.
     * @param personalGroupDescription Group description.
     */
    void createNewGroup(ArrayList<String> personalGroupPAIdList,
                        ArrayList<String> personalGroupPANameList,
                        ArrayList<String> personalGroupPANumberList,
                        String personalGroupName,
                        String personalGroupDescription);

    /**
     * Subscriber for add personal group.
     */
    public interface Callback {

        /**
         * Personal group status indication.
         * @param personalGroupId Personal group id.
         * @param personalGroupName Personal group Name.
         */
        void addPersonalGroupStatusInd(int personalGroupId, String personalGroupName);
    }
}
