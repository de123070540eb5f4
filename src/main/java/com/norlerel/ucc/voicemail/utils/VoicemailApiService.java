/*
 * Changes the voicemail PIN by sending the old and new PIN as JSON to the profile endpoint, then
 * reports the outcome as a local broadcast. updatePin reads the stored access token and user
 * profile, builds the entity path and body, and queues the request asynchronously. The callback
 * broadcasts either the HTTP status code or a fixed code 420 on failure. Nothing is sent or
 * broadcast when no user profile is stored.
 */
package com.norlerel.ucc.voicemail.utils;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.ucc.domain.dataaccess.HttpRetrofitClient;
import com.norlerel.ucc.domain.interactor.login.UserProfile;
import com.norlerel.ucc.system.UCCMainApp;
import com.norlerel.ucc.util.FileLogUtils;
import com.norlerel.ucc.util.PersistenceManager;
import com.norlerel.ucc.util.UCCServiceIntent;
import com.norlerel.ucc.util.Utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VoicemailApiService {

    private static final String TAG = "VoicemailApiService";

    private final VoicemailApi mApi;
    private final Context mContext;

    public VoicemailApiService(Context context) {
        // Keeps the application context so the service does not hold on to an activity.
        mContext = context.getApplicationContext();
        mApi = HttpRetrofitClient.getInstance().getPABRequestClient().create(VoicemailApi.class);
    }
    /**
     * Returns before the request completes; callers learn the result only from the broadcast.
     */
    public void updatePin(final String oldPin, final String newPin) {
        FileLogUtils.i(TAG, "updateVMTUIPin()");
        String access_token = Utils.getPreferenceString(UCCMainApp.getInstance(), "access_token");
        UserProfile profile = PersistenceManager.getInstance().getUserProfile();
        if (profile != null) {
            String entity = profile.mUID + "@" + profile.mTenantRealm;

            String parms = getUpdateVMTUIPinJson(oldPin, newPin);
            RequestBody body = RequestBody.create(MediaType.parse("application/json"), parms);
            Call<ResponseBody> resp = mApi.updateVMTUIPin(entity, access_token, body, "application/json");

            resp.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    FileLogUtils.i(TAG, "updateVMTUIPin onResponse:" + response.code());

                    // Any response, including non-2xx statuses, lands here; receivers must check
                    // the code themselves.
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance()).sendBroadcast(
                            UCCServiceIntent.VVMEmailTranscript.getVVMUpdateTUIPinReqInd(response.code()));
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    FileLogUtils.i(TAG, "getPCC onFailure:" + t.getMessage());
                    // Transport failures have no HTTP status, so a fixed code 420 is broadcast
                    // instead.
                    LocalBroadcastManager.getInstance(UCCMainApp.getInstance())
                            .sendBroadcast(UCCServiceIntent.VVMEmailTranscript.getVVMUpdateTUIPinReqInd(420));
                }
            });
        }
    }


    /**
     * Builds
     * {"vvmserviceProfile":{"attributes":{"attribute":[{"name":"PWD","value":[new]},{"name":"OLD_PWD","value":[old]}]}}},
     * with the new PIN first.
     */
    private static String getUpdateVMTUIPinJson(String aOld, String aNew) {
        JSONObject updateTUIPinJson = new JSONObject();
        try {
            JSONObject vvmserviceProfile = new JSONObject();
            JSONObject attributes = new JSONObject();
            JSONArray attribute = new JSONArray();
            JSONObject up0 = new JSONObject();
            up0.put("name", "PWD");
            JSONArray value1 = new JSONArray();
            value1.put(aNew);
            up0.put("value", value1);
            attribute.put(up0);
            JSONObject up1 = new JSONObject();
            up1.put("name", "OLD_PWD");
            JSONArray value2 = new JSONArray();
            value2.put(aOld);
            up1.put("value", value2);
            attribute.put(up1);
            attributes.put("attribute", attribute);
            vvmserviceProfile.put("attributes", attributes);
            updateTUIPinJson.put("vvmserviceProfile", vvmserviceProfile);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // If a put throws, the outer object is still empty because it is filled last, so "{}" is
        // returned.
        return updateTUIPinJson.toString();
    }
}
