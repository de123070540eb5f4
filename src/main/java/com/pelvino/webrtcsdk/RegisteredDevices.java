/*
 * Plain holder for a device's name and instance ID. normalize replaces null fields with empty
 * strings, and toString prints both fields.
 */
package com.pelvino.webrtcsdk;

/**
 * Registered devices.
 */
public class RegisteredDevices{
    public String name;
    public String InstanceId;

    public RegisteredDevices(){}

    /**
     * Protected methods.
     */
    protected void normalize() {
        if(name == null){
            name = "";
        }
        if(InstanceId == null){
            InstanceId = "";
        }
    }

    /**
     * Overridden method.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("RegDevices{");
        // There are no null checks here, so unset fields print as the text null, for example
        // RegDevices{name='null', Id='null'}.
        buf.append("name='");
        buf.append(name);
        buf.append('\'');
        buf.append(", Id='");
        buf.append(InstanceId);
        buf.append('\'');
        buf.append('}');
        return buf.toString();
    }
}
