package com.norlerel.ucc.backgroundtasks.util;

import org.json.JSONObject;

/**
 * Receives the user profile read from the server, or null when it could not be read.
 */
public interface IProfileResponse {
    void syncProfileCallBack(JSONObject profile);
}
