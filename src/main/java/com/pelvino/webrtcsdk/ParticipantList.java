/*
 * Holds one participant's URI, display name and status as public fields, using the URI as the name
 * when no name is given. normalize turns null fields into empty strings, and toString prints only
 * the fields that are non-empty.
 */
package com.pelvino.webrtcsdk;

import android.text.TextUtils;

/**
 * Structure for Participant list.
 */
public class ParticipantList {
    public String Uri;
    public String DisplayName;
    public String status;

    public ParticipantList(String uri, String name) {
        this.Uri = uri;
        this.DisplayName = name;
        // An empty or null name is replaced by the URI, so new ParticipantList("u1", "") displays
        // "u1". If the URI is also null, the name stays null.
        if(TextUtils.isEmpty(this.DisplayName)) {
            this.DisplayName = this.Uri;
        }
    }

    /**
     * Protected methods.
     */
    protected void normalize() {
        // The constructor never sets status, so it stays null until it is assigned or this method
        // runs; each null field becomes an empty string.
        if(Uri == null){
            Uri = "";
        }
        if(DisplayName == null){
            DisplayName = "";
        }
        if(status == null){
            status = "";
        }
    }

    /**
     * Overridden method.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("ParticipantList{");
        // Null or empty fields are skipped, so with no Uri the text continues straight from the
        // brace with ", Display=".
        if(!TextUtils.isEmpty(Uri)) {
            buf.append("Uri='");
            buf.append(Uri);
            buf.append('\'');
        }
        if(!TextUtils.isEmpty(DisplayName)) {
            buf.append(", Display='");
            buf.append(DisplayName);
            buf.append('\'');
        }
        if(!TextUtils.isEmpty(status)) {
            buf.append(", status='");
            buf.append(status);
            buf.append('\'');
        }
        buf.append('}');
        return buf.toString();
    }
}
