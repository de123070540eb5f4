package com.norlerel.edison.settings.ui.widget;

import android.view.View;
import android.widget.Checkable;

/**
 * Interface for radio buttons that can be used inside a radio group.
 */
public interface RadioCheckable extends Checkable {

    /**
     * Adding and removing listeners lets several observers, such as a group, follow check changes.
     */
    void addOnCheckChangeListener(OnCheckedChangeListener listener);

    void removeOnCheckChangeListener(OnCheckedChangeListener listener);

    interface OnCheckedChangeListener {
        void onCheckedChanged(View buttonView, boolean isChecked);
    }

}
