package com.android.synclibrary.structure;

import java.util.ArrayList;

/**
 * One name and its values from an "attributes" block of a message-store response.
 */
public class Attribute {
    public String name;
    public ArrayList<String> values;

    public Attribute(String name, ArrayList<String> values) {
        this.name = name;
        this.values = values;
    }
}
