package com.norlerel.edison.pnb.ui.model;

import java.util.List;
import java.util.Objects;

/**
 * The blocked-numbers list as the server sends it (read with Gson), one UserPreference per blocked
 * number.
 */
public class PNBBlockListModel {

    private List<UserPreference> userPreferences;

    public List<UserPreference> getUserPreferences() {
        return userPreferences;
    }

    /**
     * One blocked number. UID, MSISDN and display name are filled in on this side; isNew stays true
     * until the number is found among the stored ones.
     */
    public static class UserPreference {
        private String uid;
        private String msisdn;
        private String displayName;
        private boolean isNew = true;
        private String callerNumber;
        private int commEventType;
        private String prefUpdatedDts;
        private int preferenceDisposition;
        private int userPrefId;

        public String getUID() { return uid; }
        public void setUID(String uid) { this.uid = uid; }
        public String getMsisdn() { return msisdn; }
        public void setMsisdn(String msisdn) { this.msisdn = msisdn; }
        public String getDisplayName() { return displayName; }
        public void setDisplayName(String displayName) { this.displayName = displayName; }
        public boolean isNew() { return isNew; }
        public void setIsNew(boolean isNew) { this.isNew = isNew; }
        public String getCallerNumber() { return callerNumber; }
        public void setCallerNumber(String callerNumber) { this.callerNumber = callerNumber; }
        public int getCommEventType() { return commEventType; }
        public void setCommEventType(int commEventType) { this.commEventType = commEventType; }
        public String getPrefUpdatedDts() { return prefUpdatedDts; }
        public void setPrefUpdatedDts(String prefUpdatedDts) { this.prefUpdatedDts = prefUpdatedDts; }
        public int getPreferenceDisposition() { return preferenceDisposition; }
        public void setPreferenceDisposition(int preferenceDisposition) { this.preferenceDisposition = preferenceDisposition; }
        public int getUserPrefId() { return userPrefId; }
        public void setUserPrefId(int userPrefId) { this.userPrefId = userPrefId; }

        /** The same server entry: same preference id and number. */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UserPreference)) return false;
            UserPreference other = (UserPreference) o;
            return userPrefId == other.userPrefId && Objects.equals(callerNumber, other.callerNumber);
        }

        @Override
        public int hashCode() {
            return Objects.hash(userPrefId, callerNumber);
        }
    }
}
