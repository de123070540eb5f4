package com.norlerel.ucc.conference.models;

import java.util.List;

/**
 * A group of whiteboard shapes: its header and the drawables of its shapes, in order.
 */
public class ShapesObject {
    private String mHeaderText;
    private List<Integer> mImagesList;

    public String getHeaderText() {
        return mHeaderText;
    }

    public void setHeaderText(String headerText) {
        mHeaderText = headerText;
    }

    public List<Integer> getImagesList() {
        return mImagesList;
    }

    public void setImagesList(List<Integer> imagesList) {
        mImagesList = imagesList;
    }
}
