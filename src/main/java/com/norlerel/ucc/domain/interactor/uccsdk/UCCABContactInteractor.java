package com.norlerel.ucc.domain.interactor.uccsdk;

import com.norlerel.ucc.domain.dataaccess.httppab.model.PCCContactDetail;
import com.norlerel.ucc.domain.interactor.base.Interactor;

import java.util.Objects;

/**
 * Requests are queued and run in queue order. Callback results carry only a group number or a
 * success flag, never the request that produced them.
 */
public interface UCCABContactInteractor extends Interactor {

    /**
     * Add callbacks for events related to Address book contacts.
     * @param callback User interface implementing the callback
     */
    void addCallback(Callback callback);

    /**
     * Remove the callback subscribed to events related to Address book contacts.
     * @param callback User interface implementing the callback
     */
    void removeCallback(Callback callback);


    /**
     * Push the request to the queue.
     * Queued request is executed based on queue order.
     * @param cloudDataRequest request to queue
     */
    void queueRequest(CloudContactRequestData cloudDataRequest);


    void destroy();

    /**
     * Request data class
     */
    class CloudContactRequestData {
        private CloudContactState cloudContactState;
        private PCCContactDetail pccContactDetail;

        public CloudContactRequestData(CloudContactState cloudContactState,
                                       PCCContactDetail pccContactDetail) {
            this.cloudContactState = cloudContactState;
            this.pccContactDetail = pccContactDetail;
        }

        /**
         * equals and hashCode depend on cloudContactState, so changing it while the object sits in
         * a hash-based collection makes it unreachable there.
         */
        public void setCloudContactState(CloudContactState cloudContactState) {
            this.cloudContactState = cloudContactState;
        }

        public void setPccContactDetail(PCCContactDetail pccContactDetail) {
            this.pccContactDetail = pccContactDetail;
        }

        public CloudContactState getCloudContactState() {
            return cloudContactState;
        }

        public PCCContactDetail getPccContactDetail() {
            return pccContactDetail;
        }

        /**
         * Equality compares only cloudContactState. Two requests with the same state but different
         * pccContactDetail are equal, so any collection that deduplicates or looks up by equals
         * treats them as one request.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            CloudContactRequestData that = (CloudContactRequestData) o;
            return cloudContactState == that.cloudContactState;
        }

        /**
         * Hashes the same single field as equals, which keeps the equals/hashCode contract; change
         * both together.
         */
        @Override
        public int hashCode() {
            return Objects.hash(cloudContactState);
        }

        @Override
        public String toString() {
            return "CloudContactRequestData{" +
                    "cloudContactState=" + cloudContactState +
                    ", pccContactDetail=" + pccContactDetail +
                    '}';
        }
    }

    /**
     * State of the cloud request.
     */
    enum CloudContactState {
        /**
         * The log text from toString includes each constant's ordinal, so inserting or reordering
         * constants changes the numbers seen in logs.
         */
        PAB_NONE,
        PAB_GET_PCC,
        PAB_PUT_PCC,
        PAB_PUT_AB,
        PAB_PUT_PCCAB,
        PAB_GET_PCCAB,
        PAB_GET_AB,
        PAB_DELETE_PCC_AB,
        PAB_UPDATE_SINGLE_CONTACT,
        PAB_DELETE_SINGLE_CONTACT,
        PAB_GET_TIMER_TRIGGER,
        PAB_GET_RAT_CHANGE_TRIGGER;

        /**
         * Output looks like "CloudContactState{ 1, PAB_GET_PCC}" for the second constant.
         */
        @Override
        public String toString() {
            return "CloudContactState{ " + ordinal() + ", " + name() + '}';
        }
    }

    /**
     * Notifies the activity of the backend response
     */
    public interface Callback {
        void putPCCStatusInd(int contactGroupNum);

        void getPCCStatusInd(int contactGroupNum, boolean bInitial);

        void createCloudXDMSAddressBookInd(boolean isSuccess);

        void getCloudPersonalAddressBookInd(boolean isSuccess);

        void deleteCloudPersonalAddressBookInd(boolean isSuccess);
    }

}
