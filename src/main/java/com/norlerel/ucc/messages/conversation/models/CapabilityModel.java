/*
 * Holds a contact's identifiers and the list of service capabilities reported for them. Each
 * ServiceCapability pairs a CapabilityType with an on/off status. CapabilityType maps its numeric
 * codes back to constants through a static lookup table filled when the enum loads. The two
 * capability checks scan a list for an enabled file-transfer-via-HTTP entry.
 */
package com.norlerel.ucc.messages.conversation.models;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Model holding the service capabilities of a contact.
 */
public class CapabilityModel {

    private String resourceUrl;
    private String contactId;
    private List<ServiceCapability> serviceCapability;

    public void setResourceURL(String resourceUrl) { this.resourceUrl = resourceUrl; }
    public void getResourceURL() { }

    public String getContactId() { return contactId; }
    public void setContactId(String contactId) { this.contactId = contactId; }

    public List<ServiceCapability> getServiceCapability() { return serviceCapability; }
    public void setServiceCapability(List<ServiceCapability> serviceCapabilityList) {
        this.serviceCapability = serviceCapabilityList;
    }

    /**
     * Returns true only if some entry in this model's list has type TYPE_FILE_TRANSFER_VIA_HTTP
     * and status true. An entry of that type with status false does not count, and a null list
     * gives false.
     */
    public boolean isOgcCapable() {

        if (serviceCapability == null) return false;
        for (ServiceCapability capability : serviceCapability) {
            if (capability.getType() == ServiceCapability.CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP
                    && capability.getStatus()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Runs the same test as isOgcCapable, but on the list passed in rather than on this model's
     * field, so it can be used without setting the list first.
     */
    public boolean isUserOGCCapable(List<ServiceCapability> serviceCapability ) {

        if (serviceCapability == null) return false;
        else {
            for (ServiceCapability capability : serviceCapability) {

                if (CapabilityModel.ServiceCapability
                        .CapabilityType.TYPE_FILE_TRANSFER_VIA_HTTP == capability.getType() &&
                        capability.getStatus()) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    public String toString() {
        return "CapabilityModel{" +
                "resourceUrl='" + resourceUrl + '\'' +
                ", contactId='" + contactId + '\'' +
                ", serviceCapability=" + serviceCapability +
                '}';
    }

    /**
     * A single service capability with its status.
     */
    public static class ServiceCapability {

        private boolean status;
        /**
         * Defaults to TYPE_NONE, so a capability created without setType never matches the
         * file-transfer check.
         */
        private CapabilityType type = CapabilityType.TYPE_NONE;

        public boolean getStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public CapabilityType getType() {
            return type;
        }

        public void setType(CapabilityType type) {
            this.type = type;
        }

        @Override
        public String toString() {
            return "ServiceCapability{" +
                    "status=" + status +
                    ", type=" + type +
                    '}';
        }

        /**
         * Each constant carries the numeric code used to look it up, from 0 for TYPE_NONE to 7 for
         * TYPE_IP_VOICE_CALL.
         */
        public enum CapabilityType {

            TYPE_NONE(0),
            TYPE_CHAT(1),
            TYPE_STAND_ALONE_MESSAGING(2),
            TYPE_FILE_TRANSFER(3),
            TYPE_CAPABILITY_DISCOVERY_VIA_PRESENCE(4),
            TYPE_FILE_TRANSFER_VIA_HTTP(5),
            TYPE_IP_VIDEO_CALL(6),
            TYPE_IP_VOICE_CALL(7);

            /**
             * The raw Map is keyed by boxed Integer codes, filled once by the static block below
             * after every constant exists.
             */
            private static final Map lookup = new HashMap();

            static {
                for (CapabilityType capabilityType : CapabilityType.values()) {
                    lookup.put(capabilityType.getTypeValue(), capabilityType);
                }
            }

            private int mType;

            CapabilityType(int type) {
                this.mType = type;
            }

            public int getTypeValue() {
                return mType;
            }

            /**
             * Returns the constant for a code, so get(5) gives TYPE_FILE_TRANSFER_VIA_HTTP. A code
             * with no constant, such as 9, returns null rather than throwing.
             */
            public static CapabilityType get(int capabilityType) {
                return (CapabilityType) lookup.get(capabilityType);
            }
        }
    }
}
