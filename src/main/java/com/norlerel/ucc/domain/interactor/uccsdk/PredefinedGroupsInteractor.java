package com.norlerel.ucc.domain.interactor.uccsdk;

/**
 * Both requests return nothing. Results come back as counts through Callback, whose two methods
 * are named to match getPredefinedGroups and deletePersonalGroups. deletePersonalGroups takes no
 * id, unlike the single-group delete in PredefinedIndividualGroupInteractor.
 */
public interface PredefinedGroupsInteractor {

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
     * Get Predefined Groups.
     */
    void getPredefinedGroups();

    /**
     * Delete Personal Group.
     */
    void deletePersonalGroups();

    /**
     * Subscriber for PredefinedGroups.
     */
    public interface Callback {

        /**
         * Get PredefinedGroups status indication.
         * @param numberOfGroups Total number of groups.
         */
        void getPredefinedGroupStatusInd(int numberOfGroups);

        /**
         * delete all personal groups status indication.
         * @param groupNumbers Total number of groups.
         */
        void deleteAllPersonalGroups(int groupNumbers);
    }
}
