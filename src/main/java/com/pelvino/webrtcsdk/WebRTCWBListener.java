/*
 * Forwards whiteboard edits from the app to a stored session while subclasses implement the layout
 * and shape-event callbacks. uccSetSession must be called first; until then each editing method
 * finds no session (via isWbReady or a direct null test) and returns without doing anything. In
 * the color, width and font setters, a blank shape id changes the whiteboard's defaults for shapes
 * drawn next, while a non-empty id edits that existing shape and pushes the change with
 * updateShare. Failures such as unknown ids are only logged, never reported to the caller.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

/**
 * JNI Interface . Group : Response and Indication
 *
 */
public abstract class WebRTCWBListener {
    private static final String TAG = WebRTCWBListener.class.getSimpleName();

    private String mSessionId = "";
    //created wb session
    private WhiteboardSession mWbSession = null;

    public WebRTCWBListener(){
        Dlog.log(TAG, "WebRTCWBListener()");
    }

    //save session id and wb session
    protected final void uccSetSession(String sessionId, WhiteboardSession session) {
        Dlog.log(TAG, "uccSetSession sid:" + mSessionId + ", wbSession:" + session);
        // Replacing the session redirects every later call to it; passing a null session makes all
        // later calls no-ops through the null checks.
        mSessionId = sessionId;
        mWbSession = session;
    }

    public abstract void uccSetWBLayout(LinearLayout wbView);
    public abstract void uccOnShapeSelected(String shapeId);
    public abstract void uccOnShapeDrawn(String shapeId);
    public abstract void uccOnShapeDeleted(String shapeId);
    public abstract void uccOnAllShapesDeleted();

    public final void uccSetCanvasSize(int w, int h) {
        Dlog.log(TAG, "uccSetCanvasSize " + w + "x" + h + ", mWbSession:" + (mWbSession != null));
        // Non-positive sizes are dropped silently, e.g. 0x600 leaves the canvas unchanged.
        if (mWbSession != null && w > 0 && h > 0) {
            mWbSession.setCanvasSize(w, h);
        }

    }

    public final void uccSetViewportSize(int w, int h) {
        Dlog.log(TAG, "uccSetViewportSize " + w + "x" + h + ", mWbSession:" + (mWbSession != null));
        if (mWbSession != null && w > 0 && h > 0) {
            mWbSession.setViewportSize(w, h);
        }
    }

    public final boolean uccSetZoomFactor(float factor) {
        Dlog.log(TAG, "uccSetZoomFactor mode:" + factor + ", mWbSession:" + (mWbSession != null));
        boolean result = false;

        // Accepts factors from 0.25 to 3 inclusive: 0.2 returns false and leaves the zoom alone,
        // 1.5 is applied and returns true. The result only says whether the call was forwarded.
        if (mWbSession != null && factor >= 0.25 && factor <= 3) {
            mWbSession.setZoom(factor);
            result = true;
        }

        return result;
    }

    public final boolean uccSetDrawMode(boolean mode) {
        Dlog.log(TAG, "uccSetDrawMode mode:" + mode);
        boolean result = false;
        if (mWbSession != null) {
            // ShapeSelector is always passed as the type, so this toggles draw mode with the
            // selector rather than a drawing shape.
            mWbSession.setDrawMode(mode, WhiteboardCommon.WbShapeType.ShapeSelector);
            result = true;
        }
        return result;
    }

    /**
     * Returns null when no whiteboard is ready. Otherwise it fills a reset WBShape from the shape
     * with the given id, or from the whiteboard's current shape for a blank id. An unknown id
     * returns the object as reset() left it, so callers cannot rely on null to detect a missing
     * shape.
     */
    public final WBShape uccGetShapeAttributes(String shapeId) {
        Dlog.log(TAG, "uccGetShapeAttributes shapeId:" + shapeId);
        if (!isWbReady()) {
            return null;
        }

        WBShape result = new WBShape();
        result.reset();

        WhiteboardShape shape;
        if (!(TextUtils.isEmpty(shapeId))) {
            shape = mWbSession.mWhiteboard.getShape(shapeId);
            if (shape == null) {
                Dlog.logE(TAG, "uccGetShapeAttributes NOT FOUND shapeId:" + shapeId);
                return result; //shape wasn't found
            }
            // Identity, text and packed data are filled only for an existing shape; the blank-id
            // branch leaves them as reset.
            result.uri = shape.DisplayName();
            result.shapeId = shape.ObjectId();
            result.text = shape.ShapeText();
            result.data = mWbSession.mWhiteboard.pack(shape);
        } else {
            //shape hasn't been selected, thus get default parameters
            shape = mWbSession.mWhiteboard.CurrentShape();
        }

        // Type, line, fill and font attributes come from whichever shape the branch above chose.
        result.type = WhiteboardCommon.WbShapeType.get(shape.ShapeType());
        result.width = shape.LineWidth();
        result.color = shape.LineColor();
        result.fillColor = shape.FillColor();

        result.fontStyle = shape.FontStyle();
        result.fontName = shape.FontName();
        result.fontSize = shape.FontSize();
        result.fontColor = shape.FontColor();

        Dlog.log(TAG, "uccGetShapeAttributes ret:" + result);
        return result;
    }

    public final void uccSetShape(String shapeType) {
        Dlog.log(TAG, "uccSetShape type:" + shapeType);
        if (!isWbReady()) {
            return;
        }

        WhiteboardCommon.WbShapeType type = WhiteboardCommon.WbShapeType.get(shapeType);
        // NoneEndOfItem is ignored. ShapeZoomPan turns draw mode off with zoom-pan instead of
        // selecting a drawing shape, while any other type first turns auto zoom-pan off and then
        // becomes the current shape.
        if (type != WhiteboardCommon.WbShapeType.NoneEndOfItem) {
            if (type == WhiteboardCommon.WbShapeType.ShapeZoomPan) {
                mWbSession.setDrawMode(false, type);
            } else {
                mWbSession.setAutoZoomPan(false);
                mWbSession.mWhiteboard.SetShape(type);
            }
        }
    }

    public final void uccSetLineColor(int color, String shapeId) {
        Dlog.log(TAG, "uccSetLineColor color:" + color + " shapeId:" + shapeId);
         if (!isWbReady()) {
             return;
         }

         // A blank id changes the default line color for new shapes; an unknown non-empty id is
         // only logged.
         if (TextUtils.isEmpty(shapeId)) {
             mWbSession.mWhiteboard.SetLineColor(color);
         } else {
             WhiteboardShape shape = mWbSession.mWhiteboard.getShape(shapeId);
             if (shape != null) {
                 shape.LineColor(color);
                 mWbSession.mWhiteboard.updateShare(shape);
             } else {
                 Dlog.logE(TAG, "uccSetLineColor not found shapeId:" + shapeId);
             }
         }
    }

    public final void uccSetFillColor(int color, String shapeId) {
        Dlog.log(TAG, "uccSetFillColor color:" + color + ", shapeId:" + shapeId);
        if (!isWbReady()) {
            return;
        }

        // -1 means no fill color
        if (TextUtils.isEmpty(shapeId)) {
            // For defaults the boolean switches filling on or off, and the color is still passed
            // through when it is off.
            if (color != -1) {
                mWbSession.mWhiteboard.SetFillColor(true, color);
            } else {
                mWbSession.mWhiteboard.SetFillColor(false, color);
            }
        } else {
            WhiteboardShape shape = mWbSession.mWhiteboard.getShape(shapeId);
            if (shape != null) {
                if (color != -1) {
                    // Existing shapes use NoFillColor for -1, then updateShare sends the change
                    // either way.
                    shape.FillColor(color);
                } else {
                    shape.NoFillColor();
                }
                mWbSession.mWhiteboard.updateShare(shape);
            } else {
                Dlog.logE(TAG, "uccSetFillColor not found shapeId:" + shapeId);
            }
        }
    }

    public final void uccSetLineWidth(int width, String shapeId) {
        Dlog.log(TAG, "uccSetLineWidth width:" + width + " shapeId:" + shapeId);
        if (!isWbReady()) {
            return;
        }

        // Same blank-id/default versus existing-shape rule as the color setters.
        if (TextUtils.isEmpty(shapeId)) {
            mWbSession.mWhiteboard.SetLineWidth(width);
        } else {
            WhiteboardShape shape = mWbSession.mWhiteboard.getShape(shapeId);
            if (shape != null) {
                shape.LineWidth(width);
                mWbSession.mWhiteboard.updateShare(shape);
            } else {
                Dlog.logE(TAG, "uccSetLineWidth not found shapeId:" + shapeId);
            }
        }
    }

    public final void uccSetFont(int style, String name, float size, int c, String shapeId) {
        Dlog.log(TAG, "uccSetFont style:" + style + ", name:" + name + " size:" + size + ", c:" + c + ", shapeId:" + shapeId);
        if (!isWbReady()) {
            return;
        }

        // A zero color is replaced with Color.RED before any font change is applied.
        if (c == 0) {
            Dlog.log(TAG, "uccSetFont CHECKOUT color value. It's zero");
            c = Color.RED;
        }

        // Size is clamped to 8..48, e.g. 60 becomes 48 and 4 becomes 8.
        if (size > 48.0f) {
            size = 48.0f;
        }
        if (size < 8.0f) {
            size = 8.0f;
        }

        // Styles outside 1..4 fall back to 1, e.g. 0 or 5 become 1.
        if (style <= 0 || style >= 5) {
            style = 1;
        }

        if (TextUtils.isEmpty(shapeId)) {
            // Each default setter gets false, and a single Refresh follows the four calls.
            mWbSession.mWhiteboard.SetFontName(name, false);
            mWbSession.mWhiteboard.SetFontStyle(style, false);
            mWbSession.mWhiteboard.SetFontSize(size, false);
            mWbSession.mWhiteboard.SetFontColor(c, false);
            mWbSession.mWhiteboard.Refresh();
        } else {
            WhiteboardShape shape = mWbSession.mWhiteboard.getShape(shapeId);
            if (shape != null) {
                // Font attributes apply only to text-area shapes; other types are logged and left
                // unchanged.
                if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
                    shape.FontName(name);
                    shape.FontStyle(style);
                    shape.FontSize(size);
                    shape.FontColor(c);
                    mWbSession.mWhiteboard.updateShare(shape);
                } else {
                    Dlog.logE(TAG, "uccSetFont not a font. type:" + shape.ShapeType());
                }
            } else {
                Dlog.logE(TAG, "uccSetFont not found shapeId:" + shapeId);
            }
        }
    }

    public final void uccDeleteShape(String shapeId) {
        Dlog.log(TAG, "uccDeleteShape shapeId:" + shapeId);
        if (!isWbReady()) {
            return;
        }

        // A false result from removeShape, such as for an unknown id, is only logged.
        if (!mWbSession.mWhiteboard.removeShape(shapeId)) {
            Dlog.logE(TAG, "uccDeleteShape not found shapeId:" + shapeId);
        }
    }

    public final void uccDeleteAllShapes() {
        Dlog.log(TAG, "uccDeleteAllShapes");
        if (!isWbReady()) {
            return;
        }

        // Clearing goes through the generic Action command and only when CanClear allows it.
        if (mWbSession.mWhiteboard.CanClear()) {
            mWbSession.mWhiteboard.Action("clear", true);
        } else {
            Dlog.logE(TAG, "uccDeleteAllShapes failed");
        }
    }

    public final void uccSaveWB(String fullName) {
        Dlog.log(TAG, "uccSaveWB fn:" + fullName);
        if (!isWbReady()) {
            return;
        }

        // The save result is only logged, so the caller cannot tell whether the image was written.
        boolean result = mWbSession.mWhiteboard.saveAsImage(fullName);
        Dlog.log(TAG, "uccSaveWB isSuccess:" + result);
    }

    public final void uccDrawShape(WBShape shape) {
        Dlog.log(TAG, "uccDrawShape shape:" + shape);
        // A null shape is ignored like a missing session.
        if (!isWbReady() || shape == null) {
            return;
        }

        mWbSession.mWhiteboard.drawShape(shape);
    }

    /**
     * Both the session and its whiteboard must exist, because the shape methods dereference
     * mWbSession.mWhiteboard directly.
     */
    private final boolean isWbReady(){
        if (mWbSession == null) {
            Dlog.log(TAG, "isWbReady wbSession is null");
            return false;
        }
        if (mWbSession.mWhiteboard == null) {
            Dlog.log(TAG, "isWbReady wb is null");
            return false;
        }
        return true;
    }
}
