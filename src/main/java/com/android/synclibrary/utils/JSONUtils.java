/*
 * Reads values out of org.json objects, turning missing keys, wrong types and parse errors into
 * fallback results instead of exceptions in most methods. getValue walks a chain of nested keys in
 * a JSON string, while parseAttributes builds an Attribute from a name and a value that may be a
 * string or an array, using getJsonElementByTag and getValueList.
 */
package com.android.synclibrary.utils;

import android.text.TextUtils;

import com.android.synclibrary.structure.Attribute;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils{
    /**
     * Returns "" for empty json, no keys, a missing key or any exception; for {"a":{"b":"c"}} the
     * keys "a","b" step into a and then read b as "c", while the keys "a","x" stop at the missing
     * x.
     */
    public static String getValue(String json, String... key){
        String value = "";
        
        try{
            if(TextUtils.isEmpty(json)){
                return "";
            }
            
            if(key == null || key.length == 0){
                return "";
            }
            
            JSONObject obj = new JSONObject(json);
            
            if(obj == JSONObject.NULL){
                return "";
            }            
            
            for (int i = 0; i < key.length; i++){
                String k = key[i];
                if (!obj.has(k)){
                    return "";
                }
                
                if(i == key.length - 1){
                    value = obj.getString(k);
                    break;
                }
                
                // Throws when the value is not an object, and the catch then leaves the result as
                // "".
                obj = obj.getJSONObject(k);
            }
            
        }catch(Exception e){

        }

        return value;
    }

	/**
	 * Gives null for a null object but "" for a missing key, so callers can tell the two apart.
	 */
	public static Object getJsonElementByTag(JSONObject jsonObject, String TAG) {
		if (jsonObject == null)
			return null;
		Object ret = null;
		try {
			ret = jsonObject.get(TAG);
		} catch (JSONException e) {
			e.printStackTrace();
			ret = "";
		}
		return ret;
	}


	/**
	 * A missing or non-array value yields an empty JSONArray; only a null object yields null.
	 */
	public static JSONArray getJsonArrayFromByTag(JSONObject jsonObject, String TAG) {
		if (jsonObject == null)
			return null;

		JSONArray jsonArray = null;
		try {
			jsonArray = jsonObject.getJSONArray(TAG);
		} catch (JSONException e) {
			e.printStackTrace();
			jsonArray = new JSONArray();
		}
		return jsonArray;
	}

	/**
	 * to get value in list of string
	 *
	 * @param jsonObject
	 * @param TAG
	 * @return ArrayList
	 * @throws JSONException
	 */
	public static ArrayList<String> getValueList(JSONObject jsonObject, String TAG) throws JSONException {
		JSONArray validateArray = null;
		// Returns null both when TAG is absent and when the array is empty, and throws if the
		// value is not an array; jsonObject must be non-null.
		if (jsonObject.has(TAG)) {
			validateArray = jsonObject.getJSONArray(TAG);
			if (validateArray != null && validateArray.length() > 0) {
				ArrayList<String> ret = new ArrayList<String>();
				for (int i = 0; i < validateArray.length(); i++) {
					ret.add(validateArray.getString(i));
				}
				return ret;
			}
		}

		return null;
	}

	public static Attribute parseAttributes(JSONObject jsonObject){
        Attribute ret = null;
        ArrayList<String> value = new ArrayList<String>(); // String or JSONArray

        String name = "";
        if(jsonObject != null){
            try{
                if(jsonObject.has(Constants.KEY_NAME)){
                    name = jsonObject.getString(Constants.KEY_NAME);
                    // With no value key this is "", a String, so the attribute gets the list [""];
                    // an empty array makes getValueList return null, and a number leaves the list
                    // empty.
                    Object element = JSONUtils.getJsonElementByTag(jsonObject, Constants.KEY_VALUE);
                    if (element instanceof JSONArray) {
                        value = JSONUtils.getValueList(jsonObject, Constants.KEY_VALUE);
                    }else if(element instanceof String) {
                        value.add((String)element);
                    }
                    // Reached only when a name is present; any exception before it leaves ret
                    // null.
                    ret = new Attribute(name, value);
                }
            }catch(Exception e){
			}
        }
        return ret;
    }

}
