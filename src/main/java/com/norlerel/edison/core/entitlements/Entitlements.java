package com.norlerel.edison.core.entitlements;

import android.util.Pair;

import androidx.databinding.Bindable;
import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.norlerel.ucc.util.FileLogUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide set of entitlement flags, exposed to data binding as the variable "entitlements".
 * Flags are read and written by field name through reflection, so a field's name is its key.
 */
public class Entitlements extends EntitlementsBase implements Observable {

    private static final String TAG = "Entitlements";

    /**
     * Transient, so registered callbacks are left out of any serialization. Created lazily on the
     * first added callback.
     */
    private transient PropertyChangeRegistry mCallbacks;

    /**
     * Eager singleton; the private constructor keeps this the only instance.
     */
    private static final Entitlements sInstance = new Entitlements();

    @EntitlementsBase.XmlPath
    private boolean videoCallingEnabled = false;
    @EntitlementsBase.XmlPath
    private boolean noEmailEnabled = false;
    @EntitlementsBase.XmlPath
    private boolean meetingsEnabled = false;

    private Entitlements() {
        // defaults have already been set
    }

    @Bindable
    public boolean isVideoCallingEnabled() {
        return videoCallingEnabled;
    }

    @Bindable
    public boolean isNoEmailEnabled() {
        return noEmailEnabled;
    }

    @Bindable
    public boolean isMeetingsEnabled() {
        return meetingsEnabled;
    }

    public static Entitlements getInstance() {
        return sInstance;
    }

    /**
     * Synchronized with remove and notifyChange so the lazy creation and registry updates don't
     * race.
     */
    @Override
    public synchronized void addOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if(mCallbacks==null)
            mCallbacks = new PropertyChangeRegistry();
        mCallbacks.add(callback);
    }

    @Override
    public synchronized void removeOnPropertyChangedCallback(OnPropertyChangedCallback callback) {
        if(mCallbacks!=null)
            mCallbacks.remove(callback);
    }

    /**
     * Notifies observers that all properties of this instance have changed.
     */
    private synchronized void notifyChange() {
        if(mCallbacks!=null)
            mCallbacks.notifyCallbacks(this, 0, null);
    }

    /**
     * Notifies observers that a specific property has changed. The getter for the
     * property that changes should be marked with the @Bindable annotation to
     * generate a field in the BR class to be used as the fieldId parameter.
     *
     * @param fieldId The generated BR id for the Bindable field.
     */
    private void notifyPropertyChanged(int fieldId) {
        if(mCallbacks!=null)
            mCallbacks.notifyCallbacks(this, fieldId, null);
    }

    @Override
    public String getVariableName() {
        return "entitlements";
    }

    /**
     * returns a list of all one bit flags.
     *
     * @return a list a keys and values.
     */
    public List<Pair<String, Boolean>> getEntitlementsList() {
        // getDeclaredFields covers only fields declared in this class, not inherited ones. The
        // list is sized to all of them as an upper bound.
        Field[] allFields = this.getClass().getDeclaredFields();
        List<Pair<String, Boolean>> entitlements = new ArrayList<>(allFields.length);

        for (Field field : allFields) {
            // if it is a single bit flag  e.g. annotated boolean type
            if ((field.getAnnotation(XmlPath.class)) != null && field.getType() == boolean.class) {

                try {
                    entitlements.add(new Pair<>(field.getName(), field.getBoolean(this)));
                } catch (IllegalAccessException e) {
                    FileLogUtils.e(TAG, "getEntitlementsList() can't get field: " + field.getName());
                }
            }
        }

        return entitlements;
    }

    public void set(String str, boolean val) {
        FileLogUtils.d(TAG, "set() str=" + str + ", val=" + val);

        try {
            // str must exactly match a declared field name. An unknown name is logged, nothing
            // changes and no callback fires.
            Field field = this.getClass().getDeclaredField(str);
            field.setBoolean(this, val);

            // Field id 0 tells observers that every property changed, since a field name can't be
            // mapped to its binding id here.
            notifyChange();
        } catch (NoSuchFieldException | IllegalAccessException e) {
            FileLogUtils.e(TAG, "set() ERROR can't set str=" + str + ", val=" + val, e);
        }
    }

}
