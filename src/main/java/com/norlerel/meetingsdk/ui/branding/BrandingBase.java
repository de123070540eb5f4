package com.norlerel.meetingsdk.ui.branding;

import android.content.Context;
import android.graphics.Color;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.utils.Logi;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds branding values read from a JSON string, each falling back to a default from the app
 * resources. Every key loaded by setMap is put into map on each initMap call, so readers see a
 * JSON value or its resource default, never a missing entry.
 */
public class BrandingBase {

	/**
	 * Prefix for log lines from the lookup helpers.
	 */
	private static final String TAG = "Branding    |   ";

	/**
	 * A color field whose value does not start with "#" names another color key under this prefix.
	 * For example, the value "primary_color" is resolved as "conf.primary_color".
	 */
	public static final String default_color_prefix = "conf.";

	//	keys for layout
	public static final String CONF__DEFAULT_LAYOUT 				= "conf.default_layout";
	//	keys for notification
	public static final String CONF__NOTIFICATION__TITLE_TEXT 		= "conf.notification.title_test";
	//	keys for features
	public static final String FEATURES__CHATHEAD 					= "features.chathead";
	public static final String FEATURES__CALLME 					= "features.callme";
	public static final String FEATURES__VIDEO 						= "features.video";
	//	keys for conf color
	public static final String CONF__PRIMARY_COLOR 					= "conf.primary_color";
	public static final String CONF__SECONDARY_COLOR 				= "conf.secondary_color";
	public static final String CONF__PRIMARY_TEXT_COLOR 			= "conf.primary_text_color";
	public static final String CONF__TEXT_FAMILY 					= "conf.text.family";
	//	keys for TOP_BAR fields
	public static final String CONF__TOP_BAR__HEIGHT 				= "conf.top_bar.height";
	public static final String CONF__TOP_BAR__BG__COLOR 			= "conf.top_bar.bg.color";
	public static final String CONF__TOP_BAR__HEADER1__COLOR 		= "conf.top_bar.header1.color";
	public static final String CONF__TOP_BAR__HEADER1__SIZE 		= "conf.top_bar.header1.size";
	public static final String CONF__TOP_BAR__HEADER3__COLOR1 		= "conf.top_bar.header3.color1";
	public static final String CONF__TOP_BAR__HEADER3__COLOR2 		= "conf.top_bar.header3.color2";
	//	keys for SLIDER_LAYOUT MAIN_SPEAKER fields
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__BG__COLOR1_COLOR 			= "conf.slider_layout.main_speaker.bg.color1.color";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__BG__COLOR2__COLOR 		= "conf.slider_layout.main_speaker.bg.color2.color";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__COLOR 				= "conf.slider_layout.main_speaker.text1.color";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__SIZE 				= "conf.slider_layout.main_speaker.text1.size";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__BG_COLOR 		= "conf.slider_layout.main_speaker.initials.bg_color";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__COLOR 	= "conf.slider_layout.main_speaker.initials.text.color";
	public static final String CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__SIZE 	= "conf.slider_layout.main_speaker.initials.text.size";
	//	keys for MEETING_BUTTONS fields
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__BG__COLOR 						= "conf.slider_layout.meeting_buttons.bg.color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR 		= "conf.slider_layout.meeting_buttons.general_buttons.checked_bg_color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR 	= "conf.slider_layout.meeting_buttons.general_buttons.un_checked_bg_color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__END_BUTTON__BG_COLOR 		= "conf.slider_layout.meeting_buttons.end_button.bg_color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__SHOULD_HIDE 		= "conf.slider_layout.meeting_buttons.should_hide";
	public static final String CONF__SLIDER_LAYOUT__MEETING_BUTTONS__HIDE_AFTER 		= "conf.slider_layout.meeting_buttons.hide_after";
	//  keys for MEETING_MSG fields
	public static final String CONF__SLIDER_LAYOUT__MEETING_MSG__SUCCESS__BG_COLOR 						= "conf.slider_layout.meeting_msg.success.bg_color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_MSG__WARNING__BG_COLOR 						= "conf.slider_layout.meeting_msg.warning.bg_color";
	public static final String CONF__SLIDER_LAYOUT__MEETING_MSG__INFO__BG_COLOR 						= "conf.slider_layout.meeting_msg.info.bg_color";
	//	keys for SLIDER fields
	public static final String CONF__SLIDER_LAYOUT__SLIDER__SHOW_SELF 						= "conf.slider_layout.slider.show_self";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__START_OPEN 						= "conf.slider_layout.slider.start_open";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__SHOW_NAME 						= "conf.slider_layout.slider.show_name";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__BG_COLOR 						= "conf.slider_layout.slider.item.bg_color";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__BG_COLOR 			= "conf.slider_layout.slider.item.initials.bg_color";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__COLOR 		= "conf.slider_layout.slider.item.initials.text.color";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__COLOR 					= "conf.slider_layout.slider.item.name.color";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__SIZE 					= "conf.slider_layout.slider.item.name.size";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__SIZE 			= "conf.slider_layout.slider.item.initials.text.size";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__BG_COLOR 			= "conf.slider_layout.slider.item.hold.bg_color";
	public static final String CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__TEXT__COLOR 		= "conf.slider_layout.slider.item.hold.text.color";
	//	keys for PARTICIPANT_LIST fields
	public static final String CONF__PARTICIPANT_LIST__BG_COLOR 									= "conf.participant_list.bg_color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__COLOR 							= "conf.participant_list.participant.text.color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__SIZE 							= "conf.participant_list.participant.text.size";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__COLOR 							= "conf.participant_list.participant.initials.color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__BG_COLOR 							= "conf.participant_list.participant.initials.bg_color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__SIZE 							= "conf.participant_list.participant.initials.size";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__END_BUTTON__BG_COLOR 					= "conf.participant_list.participant.buttons.end_button.bg_color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR 		= "conf.participant_list.participant.buttons.general_buttons.checked_bg_color";
	public static final String CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR 	= "conf.participant_list.participant.buttons.general_buttons.un_checked_bg_color";

	/**
	 * Must be set before setMap runs, because every default is read from this context's resources.
	 * initMap assigns it just before filling the map.
	 */
	private Context context;
	//	JsonObject of branding
	private JSONObject json;
	//	Map Key: name of branding field value: value of the field (from json or defaults)
	Map<String, Object> map = new ConcurrentHashMap<String, Object>();
	//	color keys already followed while resolving one color field
	private final Set<String> resolvingColors = new HashSet<String>();


	/**
	 *
	 * @param data - json sting with branding settings
	 * @param context - context
	 */
	public void initMap(String data, Context context){
		//	init json
		if (data != null){
			try {
				// If parsing fails, json keeps its previous value. On the first call that is null,
				// so every field takes its resource default.
				json = new JSONObject(data);
				Logi.debug("Branding    |   initMap | got branding json: " + data);
			} catch (JSONException e) {
				Logi.error("Branding    |   initMap |  wrong json! " +  data );
				e.printStackTrace();
			}
		} else {
			// json is not cleared here. A second initMap call with null data still reads the JSON
			// from the earlier call.
			Logi.debug("Branding    |   initMap | json is null, Use defaults");
		}
		//	init context
		this.context = context;
		//	fill the map
		setMap();
	}

	/**
	 * fill map Key: name of branding field value: value of the field
	 */
	private void setMap(){
		//	features fields
		setMap(InputType.BOOLEAN, FEATURES__VIDEO, R.bool.FEATURES__VIDEO);
		setMap(InputType.BOOLEAN, FEATURES__CALLME, R.bool.FEATURES__CALLME);
		setMap(InputType.BOOLEAN, FEATURES__CHATHEAD, R.bool.FEATURES__CHATHEAD);
		//	conf fields
		setMap(InputType.COLOR, CONF__PRIMARY_TEXT_COLOR, R.string.CONF_PRIMARY_TEXT_COLOR);
		// Resolution order does not matter: each color reference is looked up from the root JSON,
		// not from map.
		setMap(InputType.COLOR, CONF__PRIMARY_COLOR, R.string.CONF_PRIMARY_COLOR);
		setMap(InputType.COLOR, CONF__SECONDARY_COLOR, R.string.CONF_SECONDARY_COLOR);
		//	SLIDER_LAYOUT - MAIN_SPEAKER fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__COLOR, R.string.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__BG__COLOR1_COLOR, R.string.CONF__MAIN_SPEAKER__BG__COLOR1_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__BG__COLOR2__COLOR, R.string.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__BG__COLOR2__COLOR);
		//	TOP_BAR - BG fields
		setMap(InputType.COLOR, CONF__TOP_BAR__BG__COLOR, R.string.CONF__TOP_BAR__BG__COLOR);
		//	SLIDER_LAYOUT - MAIN_SPEAKER - INITIALS fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__BG_COLOR);
		//	SLIDER_LAYOUT - MAIN_SPEAKER - TEXT1 fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__COLOR, R.string.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__COLOR);
		//	TOP_BAR - HEADER-1 fields
		setMap(InputType.COLOR, CONF__TOP_BAR__HEADER1__COLOR, R.string.CONF__TOP_BAR__HEADER1__COLOR);
		//	TOP_BAR - HEADER-3 fields
		setMap(InputType.COLOR, CONF__TOP_BAR__HEADER3__COLOR1, R.string.CONF__TOP_BAR__HEADER3__COLOR1);
		setMap(InputType.COLOR, CONF__TOP_BAR__HEADER3__COLOR2, R.string.CONF__TOP_BAR__HEADER3__COLOR2);
		//	SLIDER_LAYOUT - MEETING_BUTTONS fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__END_BUTTON__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__END_BUTTON__CHECKED_BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__BG__COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__BG__COLOR);
		//	SLIDER_LAYOUT - MEETING_MSG fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_MSG__INFO__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_MSG__INFO__BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_MSG__WARNING__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_MSG__WARNING__BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__MEETING_MSG__SUCCESS__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__MEETING_MSG__SUCCESS__BG_COLOR);
		//	SLIDER_LAYOUT - SLIDER fields
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__BG_COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__BG_COLOR);
		setMap(InputType.COLOR, CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__TEXT__COLOR, R.string.CONF__SLIDER_LAYOUT__SLIDER__ITEM__HOLD__TEXT__COLOR);
		//	PARTICIPANT_LIST fields
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__BG_COLOR, R.string.CONF__PARTICIPANT_LIST__BG_COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__BG_COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__BG_COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__END_BUTTON__BG_COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__END_BUTTON__BG_COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__CHECKED_BG_COLOR);
		setMap(InputType.COLOR, CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR, R.string.CONF__PARTICIPANT_LIST__PARTICIPANT__BUTTONS__GENERAL_BUTTONS__UN_CHECKED_BG_COLOR);


		//	INT fields
		setMap(InputType.INT, CONF__TOP_BAR__HEIGHT, R.integer.CONF_TOP_BAR_HEIGHT);
		setMap(InputType.INT, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__SIZE, R.integer.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__INITIALS__TEXT__SIZE);
		setMap(InputType.INT, CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__SIZE, R.integer.CONF__SLIDER_LAYOUT__MAIN_SPEAKER__TEXT1__SIZE);
		setMap(InputType.INT, CONF__TOP_BAR__HEADER1__SIZE, R.integer.CONF__TOP_BAR__HEADER1__SIZE);
		setMap(InputType.INT, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__HIDE_AFTER, R.integer.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__HIDE_AFTER);
		setMap(InputType.INT, CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__SIZE, R.integer.CONF__SLIDER_LAYOUT__SLIDER__ITEM__NAME__SIZE);
		setMap(InputType.INT, CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__SIZE, R.integer.CONF__SLIDER_LAYOUT__SLIDER__ITEM__INITIALS__TEXT__SIZE);
		setMap(InputType.INT, CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__SIZE, R.integer.CONF__PARTICIPANT_LIST__PARTICIPANT__TEXT__SIZE);
		setMap(InputType.INT, CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__SIZE, R.integer.CONF__PARTICIPANT_LIST__PARTICIPANT__INITIALS__SIZE);
		//	STRING fields
		setMap(InputType.STRING, CONF__DEFAULT_LAYOUT, R.string.CONF__DEFAULT_LAYOUT);
		setMap(InputType.STRING, CONF__NOTIFICATION__TITLE_TEXT, R.string.CONF__NOTIFICATION__TITLE_TEXT);
		//	BOOLEAN fields
		setMap(InputType.BOOLEAN, CONF__SLIDER_LAYOUT__MEETING_BUTTONS__SHOULD_HIDE, R.bool.CONF__SLIDER_LAYOUT__MEETING_BUTTONS__SHOULD_HIDE);
		setMap(InputType.BOOLEAN, CONF__SLIDER_LAYOUT__SLIDER__SHOW_SELF, R.bool.CONF__SLIDER_LAYOUT__SLIDER__SHOW_SELF);
		setMap(InputType.BOOLEAN, CONF__SLIDER_LAYOUT__SLIDER__START_OPEN, R.bool.CONF__SLIDER_LAYOUT__SLIDER__START_OPEN);
		setMap(InputType.BOOLEAN, CONF__SLIDER_LAYOUT__SLIDER__SHOW_NAME, R.bool.CONF__SLIDER_LAYOUT__SLIDER__SHOW_NAME);
	}

	/**
	 * set the map according to value type
	 * @param inputType - type of the value @InputType
	 * @param name - the json key and map key one to the other
	 * @param r - resource id of the default value
	 */
	private void setMap(InputType inputType, String name, int r){
		// All four InputType constants are handled, so the default branch is never taken.
		switch (inputType) {
			case COLOR:
				setColorInMap(name, r);
				break;
			case INT:
				setIntInMap(name, r);
				break;
			case BOOLEAN:
				setBooleanInMap(name, r);
				break;
			case STRING:
				setStringInMap(name, r);
				break;
			default:
				break;
		}
	}

	/**
	 * set the map in case of color type
	 * @param name - the json key and map key one to the other
	 * @param colorId - R.string.* key for resource color (strings.xml)
	 */
	private void setColorInMap(String name, int colorId){
		// The resource default is parsed before the JSON is checked. A resource string that is not
		// a valid color throws IllegalArgumentException out of initMap, even when the JSON
		// supplies a value.
		int defaultColor = Color.parseColor(context.getResources().getString(colorId));
		resolvingColors.clear();
		map.put(name,getColorFromJSON(json, name, defaultColor));
	}

	/**
	 * set the map in case of int type
	 * @param name - the json key and map key one to the other
	 * @param r - R.integer.* key for resource integer value
	 */
	private void setIntInMap(String name, int r){
		// Unlike the color path, the integer default needs no parsing and is used as is.
		int defaultInt = context.getResources().getInteger(r);
		map.put(name, getIntFromJSON(json, name, defaultInt));
	}

	/**
	 * set the map in case of string type
	 * @param name - the json key and map key one to the other
	 * @param r - R.string.* key for resource string value (strings.xml)
	 */
	private void setStringInMap(String name, int r){
		// The resource string is used unparsed when the key is absent or not a string-readable
		// value.
		String defaultString = context.getResources().getString(r);
		map.put(name,getStringFromJSON(json, name, defaultString));
	}

	/**
	 * set the map in case of boolean type
	 * @param name - the json key and map key one to the other
	 * @param r - R.bool.* key for resource boolean value
	 */
	private void setBooleanInMap(String name, int r){
		// The default comes from an R.bool resource and applies whenever the path is missing or
		// unreadable.
		boolean defaultBoolean = context.getResources().getBoolean(r);
		map.put(name,getBooleanFromJSON(json, name, defaultBoolean));
	}


	/**
	 *
	 * @param json - json to search in
	 * @param fieldFullName - full name of the field in branding json (all the nested names separated by ".")
	 * @param defaultInt - default int if not found in the json
	 * @return int value of the field
	 */
	private int getIntFromJSON(JSONObject json, String fieldFullName, int defaultInt){

		// A null json, from null or unparsable data, means the default is used for every key.
		if (json == null ) return defaultInt;

		//	parse json nested keys
		List<String> fields = new ArrayList<String>(Arrays.asList(fieldFullName.split("\\.")));
		//	get the int field name (last key)
		String intName = fields.remove(fields.size() - 1);

		try{
			JSONObject tempJSON = json;
			//	keep the nested JSONObjects in loop until get to the object that have the key
			for (int i = 0 ; i < fields.size(); i++){
				// Each intermediate name must exist. If it exists but is not a JSONObject,
				// getJSONObject throws JSONException, which is caught below and returns the
				// default.
				if (!tempJSON.has(fields.get(i))){
					//	appropriate key is not in json - return default value
					Logi.debug(TAG + "getColorFromJSON | key: " + fieldFullName + " inner key " + fields.get(i) + " not exist. return default value");
					return defaultInt;
				}
				tempJSON = tempJSON.getJSONObject(fields.get(i));
			}
			if (tempJSON.has(intName)) {
				// A value that cannot be read as an int throws JSONException and yields
				// defaultInt.
				return tempJSON.getInt(intName);
			} else {
				//	appropriate key is not in json - return default value
				Logi.debug(TAG + "getIntFromJSON | key: " + fieldFullName + " not exist. return default value");
				return defaultInt;
			}
		}catch(JSONException e){
			Logi.error(TAG + "getIntFromJSON | wrong value for key: " + fieldFullName + " " + e.getMessage());
			return defaultInt;
		}
	}

	/**
	 *
	 * @param json - json to search in
	 * @param fieldFullName - full name of the field in branding json (all the nested names separeted by ".")
	 * @param defaultString - default string if not found in the json
	 * @return string value of the field
	 */
	private String getStringFromJSON(JSONObject json, String fieldFullName, String defaultString){

		// Same walk as getIntFromJSON. Only the final read differs.
		if (json == null ) return defaultString;

		//	parse json nested keys
		List<String> fields = new ArrayList<String>(Arrays.asList(fieldFullName.split("\\.")));
		//	get the field name (last key)
		String stringName = fields.remove(fields.size() - 1);

		try{
			JSONObject tempJSON = json;
			//	keep the nested JSONObjects in loop until get to the object that have the key
			for (int i = 0 ; i < fields.size(); i++){
				// A missing intermediate key returns the default without throwing.
				if (!tempJSON.has(fields.get(i))){
					//	appropriate key is not in json - return default value
					Logi.debug(TAG + "getColorFromJSON | key: " + fieldFullName + " inner key " + fields.get(i) + " not exist. return default value");
					return defaultString;
				}
				tempJSON = tempJSON.getJSONObject(fields.get(i));
			}
			if (tempJSON.has(stringName)) {
				// getString turns a value that is not a string into text rather than failing.
				return tempJSON.getString(stringName);
			} else {
				//	appropriate key is not in json - return default value
				Logi.debug(TAG + "getStringFromJSON | key: " + fieldFullName + " not exist. return default value");
				return defaultString;
			}
		}catch(JSONException e){
			Logi.error(TAG + "getStringFromJSON | wrong value for key: " + fieldFullName + " " + e.getMessage());
			return defaultString;
		}
	}

	/**
	 *
	 * @param json - json to search in
	 * @param fieldFullName - full name of the field in branding json (all the nested names separated by ".")
	 * @param defaultBoolean - default boolean if not found in the json
	 * @return boolean value of the field
	 */
	private boolean getBooleanFromJSON(JSONObject json, String fieldFullName, boolean defaultBoolean){

		// Same walk as getIntFromJSON, with a boolean leaf.
		if (json == null ) return defaultBoolean;

		//	parse json nested keys
		List<String> fields = new ArrayList<String>(Arrays.asList(fieldFullName.split("\\.")));
		//	get the field name (last key)
		String booleanName = fields.remove(fields.size() - 1);

		try{
			JSONObject tempJSON = json;
			//	keep the nested JSONObjects in loop until get to the object that have the key
			for (int i = 0 ; i < fields.size(); i++){
				if (!tempJSON.has(fields.get(i))){
					//	appropriate key is not in json - return default value
					Logi.debug(TAG + "getColorFromJSON | key: " + fieldFullName + " inner key " + fields.get(i) + " not exist. return default value");
					return defaultBoolean;
				}
				tempJSON = tempJSON.getJSONObject(fields.get(i));
			}
			if (tempJSON.has(booleanName)) {
				// Accepts a JSON boolean or the strings "true"/"false". Anything else throws
				// JSONException and gives defaultBoolean.
				return tempJSON.getBoolean(booleanName);
			} else {
				//	appropriate key is not in json - return default value
				Logi.debug(TAG + "getBooleanFromJSON | key: " + fieldFullName + " not exist. return default value");
				return defaultBoolean;
			}
		}catch(JSONException e){
			Logi.error(TAG + "getBooleanFromJSON | wrong value for key: " + fieldFullName + " " + e.getMessage());
			return defaultBoolean;
		}
	}

	/**
	 * get the color int for value that may be LIKE: #fffff or conf.some_color
	 * @param json - "root" JSON to search in - function can use recursive search according to items in value
	 * @param fieldFullName - full name of the field in branding json (all the nested names separeted by ".")
	 * @param defaultColor - default color int if not found in the json
	 * @return int for color (calculated from color field in the json, or from color of color)
	 */
	private int getColorFromJSON(JSONObject json, String fieldFullName, int defaultColor){

		// Also reached by the recursive call, which always passes the root json, so references
		// resolve from the top.
		if (json == null ) return defaultColor;

		// Declared outside the try so the IllegalArgumentException handler can log the key and
		// value that failed.
		String currentKey = ""; String value = "";
		//	parse json nested keys
		List<String> fields = new ArrayList<String>(Arrays.asList(fieldFullName.split("\\.")));
		//	get the color field name (last key)
		currentKey = fields.remove(fields.size() - 1);

		// Starts at the root each call. A reference value is therefore resolved against the whole
		// document, not the object holding it.
		JSONObject tempJSON = json;

		try{
			//	keep the nested JSONObjects in loop until get to the object that have the key
			for (int i = 0 ; i < fields.size(); i++){
				// Keys are split on ".", so a JSON key that itself contains a dot can never be
				// matched.
				if (!tempJSON.has(fields.get(i))){
					//	appropriate key is not in json - return default value
					Logi.debug(TAG + "getColorFromJSON | key: " + fieldFullName + " inner key " + fields.get(i) + " not exist. return default value");
					return defaultColor;
				}
				tempJSON = tempJSON.getJSONObject(fields.get(i));
			}

			// The leaf may hold a color literal or the relative name of another color key.
			if (tempJSON.has(currentKey)){
				//	appropriate key is in json
				value = tempJSON.getString(currentKey);
				if (value.isEmpty()) return defaultColor;
				// Only a leading "#" marks a literal. Any other text, including a color word such
				// as "red", is treated as a reference and looked up as "conf.red".
				if (value.substring(0, 1).equals("#")){
					//	value is color - return value in integer color format
					return Color.parseColor(value);
				} else {
					//	value not color (not #) so the there is the name of color" something like CONF__SLIDER_LAYOUT__MEETING_BUTTONS__END_BUTTON__BG_COLOR
					//	So call to this method again but now with the full name of (self.value) so assume that in last part of the other valued key will be color value
					if (!resolvingColors.add(fieldFullName)) return defaultColor;
					return getColorFromJSON(json, default_color_prefix + value, defaultColor);
				}
			} else {
				//	appropriate key is not in json - return default value
				Logi.debug(TAG + "getColorFromJSON | key: " + fieldFullName + " not exist. return default value");
				return defaultColor;
			}
		} catch (IllegalArgumentException e){
			Logi.error(TAG + "getColorFromJSON | wrong value for key: " + fieldFullName + ", currentKey: " + currentKey + ", value: " + value);
			return defaultColor;
		} catch(JSONException e){
			Logi.error(TAG + "getColorFromJSON | wrong value for key: " + fieldFullName + " " + e.getMessage());
			return defaultColor;
		}
	}

	/**
	 * Selects which resource getter and JSON reader setMap uses for a key.
	 */
	private enum InputType{
		COLOR,INT,STRING,BOOLEAN
	}

	/**
	 * Logs every key and resolved value. Colors appear as signed ints, and ConcurrentHashMap gives
	 * no iteration order.
	 */
	public void printMap(){
		Logi.debug("------------ START print map --------------");
		// The iterator is weakly consistent: a concurrent initMap may or may not show its new
		// values here, but iteration does not throw.
		Iterator<Map.Entry<String, Object>> it = map.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<String, Object> pairs = it.next();
			Logi.debug(pairs.getKey() + " = " + pairs.getValue());
		}
		Logi.debug("------------ END print map --------------");
	}
}
