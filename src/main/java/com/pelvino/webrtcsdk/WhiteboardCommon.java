package com.pelvino.webrtcsdk;

/**
 * Constants shared by the whiteboard classes: the canvas size, the shape types, the selector
 * actions and the whiteboard operations.
 */
final class WhiteboardCommon {

    /**
     * Canvas size; set from the session's canvas size (WhiteboardSession.setCanvasSize).
     */
    static int WHITEBOARD_WIDTH = 2000;
    static int WHITEBOARD_HEIGHT = 2000;

    /**
     * Shape types. The ordinals are used by WhiteboardShape.DrawSelection: 3 to 6 are boxed
     * shapes, 7 to 9 lines, 10 to 12 stamps and 14 the text area.
     */
    enum WbShapeType {
        ShapeUndefined("Undefined"),
        ShapeSelector("Selector"),
        ShapeZoomPan("ZoomPan"),
        ShapeScribble("Scribble"),
        ShapeRectangle("Rectangle"),
        ShapeOval("Oval"),
        ShapeTriangle("Triangle"),
        ShapeLine("Line"),
        ShapeSingleArrow("SingleArrowLine"),
        ShapeDoubleArrow("DoubleArrowLine"),
        ShapeStampArrow("StampArrow"),
        ShapeStampCheck("StampCheck"),
        ShapeStampCross("StampCross"),
        ShapeLaserPointer("LaserPointer"),
        ShapeTextArea("TextArea"),
        ShapeHighlighter("Highlighter"),
        NoneEndOfItem("");

        private final String mName;

        WbShapeType(String name) {
            mName = name;
        }

        /**
         * The shape type named by the app (UCCWBRequest.SupportedShapeType) or by a peer's shape;
         * NoneEndOfItem when the name is unknown.
         */
        static WbShapeType get(String name) {
            for (WbShapeType type : values()) {
                if (type != NoneEndOfItem && type.mName.equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return NoneEndOfItem;
        }

        static String get(WbShapeType type) {
            return type == null ? null : type.mName;
        }
    }

    enum WbSelectorAction {
        none,
        move,
        resize,
        rotate
    }

    enum WBOps {
        WB_CLEAR,
        WB_ADD_PAGE,
        WB_DELETE_PAGE,
        WB_MOUSE_POINTER,
        WB_DELETE_COMP,
        WB_FORWARD_BACKWARD,
        WB_MOVE_COMP,
        WB_RESIZE_COMP,
        WB_ROTATE_COMP,
        WB_ROTATED_RESIZE,
        WB_SHAPE_PROP,
        WB_TEXT_PROP,
        WB_STAMP,
        WB_SCRIBBLE,
        WB_RECTANGLE,
        WB_LINE,
        WB_ELLIPSE,
        WB_TEXT,
        WB_TRIANGLE
    }
}
