/*
 * Contract for reporting a chosen shape by its position and name.
 */
package com.norlerel.ucc.conference.presenter;

public interface ShapeSelectionPresenter {
    public void selectedShapeItemClick(int pos, String shapeName);
}
