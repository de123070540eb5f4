/*
 * Mutable record of one whiteboard shape: its identity, stroke style, position, optional fill,
 * text attributes and a data string, plus protected start and end points and a point list. Both
 * constructors allocate the point holders and then call reset, so every String field starts empty
 * instead of null. The copy constructor then copies only the public fields. toString builds a
 * summary that includes font and text details only for TextArea shapes, and includes fillColor
 * only when hasFillColor is set.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Point;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Shape information.
 */
public class WBShape {
    public String shapeId;
    public String uri;
    public String type;
    public int width;
    public int color;
    public int fillColor;
    /**
     * Tells whether fillColor applies; toString prints fillColor only when this is true.
     */
    public boolean hasFillColor;
    public int x;
    public int y;
    public String data;
    public String text;
    public int fontStyle;
    public int fontColor;
    public String fontName;
    public float fontSize;
    /**
     * Geometry holders allocated for each instance. reset leaves them as they are.
     */
    protected Point startPoint;
    protected Point endPoint;
    protected List<Point> points;

    public WBShape(){
        this.startPoint = new Point();
        this.endPoint = new Point();
        this.points = new ArrayList<Point>();
        reset();
    }
    /**
     * Copies the public fields one by one, sharing the String references. startPoint, endPoint and
     * points are not copied, so the copy starts with (0,0) points and an empty list.
     */
    public WBShape(WBShape other) {
        this.startPoint = new Point();
        this.endPoint = new Point();
        this.points = new ArrayList<Point>();
        reset();
        this.shapeId = other.shapeId;
        this.uri = other.uri;
        this.type = other.type;
        this.width = other.width;
        this.color = other.color;
        this.fillColor = other.fillColor;
        this.hasFillColor = other.hasFillColor;
        this.fontStyle = other.fontStyle;
        this.fontName = other.fontName;
        this.fontSize = other.fontSize;
        this.fontColor = other.fontColor;
        this.text = other.text;
        this.x = other.x;
        this.y = other.y;
        this.data = other.data;
    }


    /**
     * Helper methods.
     */
    public void reset() {
        // Sets the public fields to empty strings, zero or false. The point fields are not
        // touched.
        this.shapeId = "";
        this.uri = "";
        this.type = "";
        this.width = 0;
        this.color = 0;
        this.fillColor = 0;
        this.hasFillColor = false;
        this.fontStyle = 0;
        this.fontName = "";
        this.fontColor = 0;
        this.fontSize = 0.0f;
        this.text = "";
        this.x = 0;
        this.y = 0;
        this.data = "";
    }

    /**
     * Overridden methods.
     * @return string.
     */
    @Override
    public String toString() {
        StringBuffer buf = new StringBuffer("WBShape{");
        buf.append("shapeId='");
        buf.append(this.shapeId);
        buf.append('\'');
        if(!TextUtils.isEmpty(this.uri)) {
            buf.append(", uri='");
            buf.append(this.uri);
            buf.append('\'');
        }
        buf.append(", type='");
        buf.append(this.type);
        buf.append('\'');
        buf.append(", width=");
        buf.append(this.width);
        buf.append(", color=");
        buf.append(this.color);
        if(this.hasFillColor) {
            buf.append(", fillColor=");
            buf.append(this.fillColor);
        }
        // Needs type to be non-null. The match ignores case, so a type of "textarea" also prints
        // the font and text details.
        if(this.type.equalsIgnoreCase("TextArea")) {
            buf.append(", fontStyle=");
            buf.append(this.fontStyle);
            buf.append(", fontName='");
            buf.append(this.fontName);
            buf.append('\'');
            buf.append(", fontSize=");
            buf.append(this.fontSize);
            buf.append(", fontColor=");
            buf.append(this.fontColor);
            buf.append(", text='");
            buf.append(this.text);
            buf.append('\'');
        }
        // Skipped when null or empty, which is the state reset leaves it in.
        if(!TextUtils.isEmpty(this.data)) {
            buf.append(", data='");
            buf.append(this.data);
            buf.append('\'');
        }
        buf.append('}');
        return buf.toString();
    }
}
