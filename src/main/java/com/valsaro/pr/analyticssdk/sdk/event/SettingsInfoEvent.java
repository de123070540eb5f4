/*
 * Turns a map of setting names to booleans into a list of Setting objects, one per entry, in the
 * map's iteration order. The Builder's build hands the event to EventRestructuring and returns
 * nothing. returnJsonObject instead returns the Gson JSON and skips that hand-off.
 */
package com.valsaro.pr.analyticssdk.sdk.event;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.valsaro.analytics.events.pojos.event.eventdata.analytics.info.Setting;
import com.valsaro.pr.analyticssdk.sdk.event.schemabuilders.EventRestructuring;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SettingsInfoEvent{

    /**
     * Stays empty when the builder's map is null or has no entries.
     */
    private List<Setting> settingList = new ArrayList<>();

    SettingsInfoEvent(Builder builder){

        if(builder.settings!=null) {
            Set entrySet = builder.settings.entrySet();
            if (builder.settings != null) {
                for (Object aBuilders_settings : entrySet) {
                    Map.Entry mentry = (Map.Entry) aBuilders_settings;
                    Setting setting = new Setting()
                            .withSettingName((String) mentry.getKey())
                            .withIsAllowed((Boolean) mentry.getValue());
                    settingList.add(setting);
                }
            }
        }
    }

    public List<Setting> getSettingList(){
        return settingList;
    }

    //converts the content to Json format
    public JsonObject toJson() {
        // With Gson's default naming, the list appears under the key settingList.
        String jsonTreeString = new GsonBuilder().create().toJson(this);
        return (JsonObject) new JsonParser().parse(jsonTreeString);
    }

    /**
     * Builder class
     */
    public static class Builder {

        private ArrayMap<String, Boolean> settings;


        /**
         * @param settings an ArrayMap of type <String, Boolean> for all the settings.
         */
        public Builder( @NonNull ArrayMap<String, Boolean> settings ) {
            // Keeps a reference to the caller's map, so the entries present when build or
            // returnJsonObject runs are the ones converted.
            this.settings = settings;
        }


        /**
         * Creates a {@link SettingsInfoEvent} with the set parameters and passes it on for restructuring.
         */
        public void build() {
            EventRestructuring.getInstance().settingsInfoEvent(new SettingsInfoEvent(this));
        }


        public JsonObject returnJsonObject() {
            return new SettingsInfoEvent( this ).toJson();
        }
    }

}
