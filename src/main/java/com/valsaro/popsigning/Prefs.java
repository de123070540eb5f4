/*
 * Wraps the private SharedPreferences file "sdk" with typed store and fetch calls. One Editor is
 * made in the constructor and reused by every write, and each write commits synchronously, so the
 * value is on disk before store returns. A fetch must use the same type that was stored, because
 * SharedPreferences throws ClassCastException on a type mismatch.
 */
package com.valsaro.popsigning;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;


public class Prefs {


    /**
     * Both fields stay package-visible, so same-package code can read or edit the file directly.
     */
    SharedPreferences pm;
    SharedPreferences.Editor editor;
    public static final String CLIENT_ID_KEY = "client.id";
    public static final String TRANS_ID_KEY = "transaction.id";
    public static final String PUSH_TYPE_KEY = "push_type";

    public Prefs(Context context) {
        pm = context.getSharedPreferences("sdk",
                Context.MODE_PRIVATE);
        if (pm == null) {
            throw new IllegalStateException("unable to fetch SharedPreferences");
        }
        // Because the editor is shared, an edit left uncommitted by one caller is written along
        // with the next store.
        editor = pm.edit();
        editor.apply();

    }

    public void store(String key, String value){
        editor.putString(key, value);
        editor.commit();
    }

    public String fetch(String key, String defValue){
        return pm.getString(key, defValue);

    }


    public void store(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public int fetch(String key, int defValue) {
        return pm.getInt(key, defValue);
    }

    public void store(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * NetworkTimeUtil stores its times through the long store and reads them back here, with 0
     * meaning nothing recorded.
     */
    public long fetch(String key, long defValue) {
        return pm.getLong(key, defValue);
    }

    public void store(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean fetch(String key, boolean defValue) {
        return pm.getBoolean(key, defValue);
    }


    public void remove(String key){
        editor.remove(key);
        editor.commit();
    }

    /**
     * Empties the whole "sdk" file, including the client, transaction and push keys.
     */
    public void clear() {
        editor.clear();
        editor.commit();
    }

    public Map<String, ?> getAll(){
        return pm.getAll();
    }

    public void log(Context context){
        Map<String, ?> prefs = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        for(String key : prefs.keySet()) {
            prefs.get(key);
        }

    }



}
