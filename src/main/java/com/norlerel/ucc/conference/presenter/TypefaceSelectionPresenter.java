/*
 * Contract for reporting a chosen Typeface together with its name string.
 */
package com.norlerel.ucc.conference.presenter;

import android.graphics.Typeface;

public interface TypefaceSelectionPresenter {
    public void selectedTypeFace(Typeface selectedTypeface, String typeface);
}
