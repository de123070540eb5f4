/*
 * Callback contract for short and long presses on a view at a position.
 */
package com.norlerel.meetingsdk.ui;

import android.view.View;

public interface ClickListener {
    void onClick(View view, int position);

    void onLongClick(View view, int position);
}
