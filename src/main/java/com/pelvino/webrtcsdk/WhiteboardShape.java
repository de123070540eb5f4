/*
 * Models one whiteboard drawing object (scribble, highlighter, box shapes, triangle, lines and
 * arrows, stamps, text area, laser pointer) with its geometry, style, owner and page, and renders
 * it onto an Android Canvas using Paint objects the caller supplies. Geometry lives in two corner
 * points plus a point list whose meaning depends on the type; BoundingBox, ValidateShape, Move,
 * Resize and Rotate keep these in step, and Draw and HitTest read them. Content can arrive in
 * numbered chunks: BufferPoints or BufferByte collect them in sorted maps until GotAllPoints or
 * GotAllText sees the expected count, merges them, marks the shape complete and refits the box.
 * Draw ignores shapes that are incomplete or outside the board. Fonts are loaded from assets and
 * cached per instance, while the selection tolerance is a static shared by all instances.
 */
package com.pelvino.webrtcsdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextUtils;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

final class WhiteboardShape
{
    private static final String TAG = "WhiteboardShape";
    /**
     * Pixel radius for scribble hit tests. -1 means not yet computed; the context-only constructor
     * sets it once to px2Dpi(10) and all later instances share it. Until then no scribble point
     * can match, because a distance is never below -1.
     */
    protected static int SELECTION_LINE_TOLERANCE = -1;

    private WhiteboardCommon.WbShapeType mShapeType;
    private int mLineColor;
    private int mFillColor;
    private int mFontColor;
    private int mLineWidth;
    private String mDisplayName;
    private String mObjectId;
    private String mSipId;
    private String mText;
    private String mCurrentText;
    /**
     * Set by GotAllText to the text it assembles, and by ShapePreText.
     */
    private String mPreText;
    /**
     * Widest line width in pixels from the last DrawTextArea, or -1 before any text draw or when
     * every line is empty; DrawSelection uses it for the text selection's right edge on SDK above
     * 17.
     */
    private float mTextMaxWidth = -1;
    /**
     * Scratch width of the line being measured while mTextMaxWidth is updated.
     */
    private float mTempTextMaxWidth = -1;
    /**
     * One Paint reused across DrawTextArea calls; that method resets fake bold and skew before
     * applying the style so an earlier style does not carry over.
     */
    private Paint mCanvasTextPaint = new Paint();
    private String mFontName;
    /**
     * Style codes 2, 3 and 4 mean bold, italic and bold italic in DrawTextArea and getTypeFace;
     * any other value, including the default Typeface.BOLD (1), is rendered as normal there.
     */
    private int mFontStyle;
    private float mFontSize;
    private String mImagePath;
    private String mImageData;
    /**
     * Box corners. For box-like types ValidateShape orders them so mSrc is the top-left;
     * BoundingBox may replace these objects with the ones passed to it, and the getters hand out
     * the live instances.
     */
    private Point mSrc;
    private Point mDst;
    /**
     * Null until ShapeSize(Point) is first called; here it is only stored and printed by toString.
     */
    private Point mShapeSize;
    private boolean mHighlighted;
    private boolean mDragging;
    private boolean mSelected;
    private boolean mComplete;
    private boolean mDoFillColor;
    /**
     * Rotation angle; Rotate stores it, applies it to the points and then sets it back to 0. When
     * nonzero, Move on a line or arrow rebuilds the point list from the two ends.
     */
    private double mAngle;
    /**
     * Meaning depends on type: the stroke for scribble and highlighter, four corners for
     * rectangles and ovals once set by Resize, CornerPoints or parse, three vertices for
     * triangles, two ends for rotated lines. Empty means the type draws from mSrc and mDst alone.
     */
    private List<Point> mPoints;
    /**
     * Point chunks keyed by chunk id; the TreeMap iterates ids in ascending order, which is the
     * order GotAllPoints concatenates them in.
     */
    private TreeMap<Integer, List<Point>> mBufferedPoints;
    /**
     * Text byte chunks keyed by index; GotAllText reads indices 0 to size-1.
     */
    private TreeMap<Integer, byte[]> mBufferByte;
    private String mWhiteboardId;
    private short mPage;


    /**
     * Debug summary: font fields are printed for text areas and line fields for all other types,
     * and the state flags appear only when set (or, for completeness, only when not complete).
     */
    @Override
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(mShapeType);
        sb.append(" Src:" + mSrc);
        sb.append(", Dst:" + mDst);
        if (!TextUtils.isEmpty(mSipId))
        {
            sb.append(", Uri:" + mSipId);
        }
        if (!TextUtils.isEmpty(mDisplayName))
        {
            sb.append(", DispName:" + mDisplayName);
        }
        if (!TextUtils.isEmpty(mWhiteboardId))
        {
            sb.append(", wbId:" + mWhiteboardId);
        }
        sb.append(", Page:" + mPage);
        if (!TextUtils.isEmpty(mObjectId))
        {
            sb.append(", id:" + mObjectId);
        }
        if (mDoFillColor){
            sb.append(", FillColor:" + mFillColor);
        }
        if(mShapeType == WhiteboardCommon.WbShapeType.ShapeTextArea){
            sb.append(", FontColor:" + mFontColor);
            sb.append(", Text:" + mText);
            sb.append(", CurrentText:" + mCurrentText);
            sb.append(", PreText:" + mPreText);
            sb.append(", FontName:" + mFontName);
            sb.append(", FontStyle:" + mFontStyle);
            sb.append(", FontSize:" + mFontSize);
        }else{
            sb.append(", LineColor:" + mLineColor);
            sb.append(", LineWidth:" + mLineWidth);
        }
        if (mPoints.size() != 0)
        {
            sb.append(", Points:" + mPoints);
        }
        if (!TextUtils.isEmpty(mImageData))
        {
            sb.append(", ImageData:" + mImageData);
        }
        if (!TextUtils.isEmpty(mImagePath))
        {
            sb.append(", ImagePath:" + mImagePath);
        }
        if (mShapeSize != null)
        {
            sb.append(", ShapeSize:" + mShapeSize);
        }
        if (mAngle != 0.0)
        {
            sb.append(", Angle:" + mAngle);
        }
        if (mHighlighted)
        {
            sb.append(", HIGHLIGHTED");
        }
        if (mDragging)
        {
            sb.append(", DRAGGING");
        }
        if (mSelected)
        {
            sb.append(", SELECTED");
        }
        if (!mComplete)
        {
            sb.append(", NOT COMPLETE");
        }
        return sb.toString();
    }

    /**
     * Default shape is a black scribble of width 2 with no fill, marked complete, with empty
     * identifiers; mPreText is left null. This is the constructor that initializes
     * SELECTION_LINE_TOLERANCE.
     */
    @SuppressLint("UseSparseArrays")
    public WhiteboardShape(Context context)
    {
        Dlog.log(TAG, "WhiteboardShape() ctx:"+(context != null));
        mContext = context;
        // The static is computed once, by the first instance made through this constructor, and
        // reused by all others.
        if ( SELECTION_LINE_TOLERANCE == -1 )
        {
            SELECTION_LINE_TOLERANCE = WebRtcUtils.px2Dpi(10);
            Dlog.log(TAG, "WhiteboardShape() SELECTION_LINE_TOLERANCE:"+SELECTION_LINE_TOLERANCE);
        }
        mShapeType = WhiteboardCommon.WbShapeType.ShapeScribble;
        mLineColor = Color.BLACK;
        mFillColor = Color.TRANSPARENT;
        mFontColor = Color.BLACK;
        mDoFillColor = false;
        mLineWidth = 2;
        mSipId = "";
        mDisplayName = "";
        mObjectId = "";
        mText = "";
        mCurrentText = "";
        mSrc = new Point(0, 0);
        mDst = new Point(0, 0);
        mImageData = "";
        mImagePath = "";
        mFontName = "arial";
        mFontStyle = Typeface.BOLD;
        mFontSize = 12f;
        mHighlighted = false;
        mDragging = false;
        mSelected = false;
        mComplete = true;
        mAngle = 0.0;
        mPoints = new ArrayList<Point>();
        mBufferedPoints = new TreeMap<Integer, List<Point>>();
        mBufferByte = new TreeMap<>();
        mWhiteboardId = "";
        mPage = 0;
    }

    /**
     * Same defaults as the context-only constructor except type and line color, but it leaves
     * mCurrentText and mPreText null and does not touch SELECTION_LINE_TOLERANCE; Clone and parse
     * build through it.
     */
    @SuppressLint("UseSparseArrays")
    public WhiteboardShape(Context context, WhiteboardCommon.WbShapeType type, int color)
    {
        Dlog.log(TAG, "WhiteboardShape() ctx:"+(context != null)+", type:"+type+", color:"+color);
        mContext = context;
        mShapeType = type;
        mLineColor = color;
        mFillColor = Color.TRANSPARENT;
        mFontColor = Color.BLACK;
        mDoFillColor = false;
        mLineWidth = 2;
        mSipId = "";
        mDisplayName = "";
        mObjectId = "";
        mText = "";
        mSrc = new Point(0, 0);
        mDst = new Point(0, 0);
        mImageData = "";
        mImagePath = "";
        mFontName = "arial";
        mFontStyle = Typeface.BOLD;
        mFontSize = 12f;
        mHighlighted = false;
        mDragging = false;
        mSelected = false;
        mComplete = true;
        mAngle = 0.0;
        mPoints = new ArrayList<Point>();
        mBufferedPoints = new TreeMap<Integer, List<Point>>();
        mBufferByte = new TreeMap<>();
        mWhiteboardId = "";
        mPage = 0;
    }

    /**
     * Makes fresh Point objects for the corners and each point, so moving the copy leaves the
     * source untouched. mContext, mShapeSize and the two chunk maps are not copied; the maps stay
     * null in the copy, while mFontMap and mCanvasTextPaint start new from their field
     * initializers.
     */
    WhiteboardShape(WhiteboardShape copy)
    {
        mShapeType = copy.mShapeType;
        mLineColor = copy.mLineColor;
        mFillColor = copy.mFillColor;
        mFontColor = copy.mFontColor;
        mDoFillColor = copy.mDoFillColor;
        mLineWidth = copy.mLineWidth;
        mSipId = copy.mSipId;
        mDisplayName = copy.mDisplayName;
        mObjectId = copy.mObjectId;
        mText = copy.mText;
        mCurrentText = copy.mCurrentText;
        mPreText = copy.mPreText;
        mSrc = new Point(copy.mSrc.x, copy.mSrc.y);
        mDst = new Point(copy.mDst.x, copy.mDst.y);
        mImageData = copy.mImageData;
        mImagePath = copy.mImagePath;
        mFontName = copy.mFontName;
        mFontStyle = copy.mFontStyle;
        mFontSize = copy.mFontSize;
        mHighlighted = copy.mHighlighted;
        mDragging = copy.mDragging;
        mSelected = copy.mSelected;
        mComplete = copy.mComplete;
        mAngle = copy.mAngle;
        mWhiteboardId = copy.mWhiteboardId;
        mPage = copy.mPage;
        mPoints = new ArrayList<Point>();
        for (Point p : copy.mPoints)
        {
            mPoints.add(new Point(p.x, p.y));
        }
    }
    
    public void ShapeType(WhiteboardCommon.WbShapeType shapeType)
    {
        mShapeType = shapeType;
    }

    public WhiteboardCommon.WbShapeType ShapeType()
    {
        return mShapeType;
    }

    public void LineColor(int color)
    {
        mLineColor = color;
    }

    public int LineColor()
    {
        return mLineColor;
    }
    
    /**
     * Setting a fill color also turns filling on; NoFillColor turns it off again but keeps the
     * color.
     */
    public void FillColor(int color)
    {
        mFillColor = color;
        mDoFillColor = true;
    }

    public int FillColor()
    {
        return mFillColor;
    }
    
    public void FontColor(int color)
    {
        mFontColor = color;
    }

    public int FontColor()
    {
        return mFontColor;
    }

    public void FontName(String fontName)
    {
        mFontName = fontName;
    }

    public String FontName()
    {
        return mFontName;
    }

    public void FontStyle(int fontStyle)
    {
        mFontStyle = fontStyle;
    }

    public int FontStyle()
    {
        return mFontStyle;
    }

    public void FontSize(float fontSize)
    {
        mFontSize = fontSize;
    }

    public float FontSize()
    {
        return mFontSize;
    }

    public void NoFillColor()
    {
        mDoFillColor = false;
    }

    public boolean HasFillColor()
    {
        return mDoFillColor;
    }

    public void LineWidth(int width)
    {
        mLineWidth = width;
    }

    public int LineWidth()
    {
        return mLineWidth;
    }

    public void Dragging(boolean flag)
    {
        mDragging = flag;
    }

    public boolean Dragging()
    {
        return mDragging;
    }

    public void Highlighted(boolean flag)
    {
        mHighlighted = flag;
    }

    public boolean Highlighted()
    {
        return mHighlighted;
    }

    public void Selected(boolean flag)
    {
        mSelected = flag;
    }

    public boolean Selected()
    {
        return mSelected;
    }

    public void Complete(boolean flag)
    {
        mComplete = flag;
    }

    public boolean Complete()
    {
        return mComplete;
    }

    public void DisplayName(String name)
    {
        mDisplayName = name;
    }

    public String DisplayName()
    {
        return mDisplayName;
    }
    
    public void SipId(String sipId)
    {
        // '@' is stored as '$'; a null id stays null. isSameSipid applies the same mapping to its
        // argument before comparing.
        mSipId = (sipId != null) ? sipId.replace("@", "$") : sipId;
    }

    public String SipId()
    {
        return mSipId;
    }
    public boolean isSameSipid (String name)
    {
        // Empty or null on either side gives false. Otherwise case is ignored, so "a@B" matches a
        // stored "A$b".
        return TextUtils.isEmpty(name) || TextUtils.isEmpty(mSipId) ? false : name.replace("@", "$").equalsIgnoreCase(mSipId);
    }

    public void ObjectId(String objectId)
    {
        mObjectId = objectId;
    }

    public String ObjectId()
    {
        return mObjectId;
    }

    public String WhiteboardId()
    {
        return mWhiteboardId;
    }

    public void WhiteboardId(String whiteboardId)
    {
        mWhiteboardId = whiteboardId;
    }

    public short Page()
    {
        return mPage;
    }

    public void Page(short page)
    {
        mPage = page;
    }

    public void ShapeText(String text)
    {
        mText = text;
    }

    public String ShapeText()
    {
        return mText;
    }

    public void ShapeCurrentText(String aText)
    {
        mCurrentText =aText;
    }

    public String ShapeCurrentText()
    {
        return mCurrentText;
    }

    public void ShapePreText(String aText){
        mPreText = aText;
    }

    public String ShapePreText(){
        return mPreText;
    }


    public void ImagePath(String path)
    {
        mImagePath = path;
    }

    public String ImagePath()
    {
        return mImagePath;
    }
    
    public void ImageData(String data)
    {
        mImageData = data;
    }

    /**
     * Src, Dst and Points return the live objects, so a caller who changes them changes the shape
     * without any bounds check.
     */
    public Point Src()
    {
        return mSrc;
    }

    public Point Dst()
    {
        return mDst;
    }

    public List<Point> Points()
    {
        return mPoints;
    }

    public void Angle(double angle)
    {
        mAngle = angle;
    }

    public double Angle()
    {
        return mAngle;
    }

    public Point ShapeSize()
    {
        return mShapeSize;
    }

    /**
     * Copies the coordinates into the shape's own Point, so the caller may reuse p afterwards.
     */
    public void ShapeSize(Point p)
    {
        if (mShapeSize == null)
        {
            mShapeSize = new Point();
        }
        mShapeSize.x = p.x;
        mShapeSize.y = p.y;
    }

    /**
     * Deep copies the chunk so the sender's list can be reused; a repeated id replaces the earlier
     * chunk and does not raise the count.
     */
    public void BufferPoints(Integer id, List<Point> points)
    {
        List<Point> tempPoints = new ArrayList<Point>();
        for (Point p : points)
        {
            tempPoints.add(new Point(p.x, p.y));
        }
        mBufferedPoints.put(id, tempPoints);
    }

    /**
     * Only the number of distinct chunk ids is compared with size; ids need not be contiguous, so
     * ids {0, 2, 5} satisfy size 3 and are merged in that order. Until the count matches nothing
     * changes and mComplete is untouched.
     */
    public boolean GotAllPoints(int size)
    {
        if (size != mBufferedPoints.size())
        {
            return false;
        }
        else
        {
            mComplete = true;
            // Replaces any points already held rather than appending to them.
            mPoints.clear();

            Iterator<Map.Entry<Integer, List<Point>>> iter = mBufferedPoints.entrySet().iterator();
            Map.Entry<Integer, List<Point>> entry;

            List<Point> tempPointList;

            while (iter.hasNext())
            {
                entry = iter.next();
                tempPointList = entry.getValue();

                for (Point p : tempPointList)
                {
                    // Copies each point so the merged stroke shares no objects with the buffered
                    // lists.
                    mPoints.add(new Point(p.x, p.y));
                }
            }

            mBufferedPoints.clear();
            // Refits the box from the merged points: scribbles and highlighters from the whole
            // stroke, rectangles and ovals when exactly four points arrived. Triangles and lines
            // end with both corners at the passed (0,0) points, stamps get (0,0)-(24,24), and a
            // text area is remeasured starting from (0,0).
            BoundingBox(new Point(0, 0), new Point(0, 0), false);
            return true;
        }
    }

    protected void BufferByte(Integer n, byte[] bytes)
    {
        mBufferByte.put(n, bytes);
    }

    /**
     * As with points, only the count is compared; the loops then fetch keys 0 to size-1, so chunks
     * must be numbered from zero without gaps. The total length is summed first so one ByteBuffer
     * of exact size can hold the concatenation.
     */
    protected boolean GotAllText(int size)
    {
        if(size != mBufferByte.size())
        {
            return false;
        }

        mComplete = true;
        int bufferlength = 0;
        for(int i = 0; i < size; i++)
        {
            byte[] tempByte = mBufferByte.get(i);
            bufferlength += tempByte.length;
        }

        ByteBuffer buffer = ByteBuffer.allocate(bufferlength);
        for(int j = 0; j < size; j++)
        {
            byte[] textByte = mBufferByte.get(j);
            buffer.put(textByte);
        }
        byte[] byteArray = buffer.array();
        // Decoded with the platform default charset.
        mText = new String(byteArray);
        Dlog.log(TAG, "GotAllText :" + mText);
        // The received text is also kept as the pre-edit copy.
        mPreText = mText;
        mBufferByte.clear();

        // Passes the current corners back in, so a text area is remeasured at its present
        // position.
        BoundingBox(mSrc, mDst, false);
        return true;
    }

    /**
     * Parks both corners at -100, which ValidateShape rejects, so Draw renders nothing until new
     * corners are set. Points and text are dropped; style and identifiers stay.
     */
    public void Reset()
    {
        mSrc.x = -100;
        mSrc.y = -100;
        mDst.x = -100;
        mDst.y = -100;
        mPoints.clear();
        mText = "";
    }

    /**
     * Returns false if any corner lies outside 0..WHITEBOARD_WIDTH by 0..WHITEBOARD_HEIGHT, edges
     * included as valid. For box-like types it then mutates the corners: swapped so mSrc is
     * top-left, and a zero extent widened to 1 px. Example: src (50,80), dst (20,80) becomes src
     * (20,80), dst (50,81). Draw calls this before each render, so drawing can change the stored
     * corners.
     */
    public boolean ValidateShape()
    {
        // check shape
        if (mSrc.x < 0
            || mSrc.y < 0
            || mDst.x < 0
            || mDst.y < 0
            || mSrc.x > WhiteboardCommon.WHITEBOARD_WIDTH
            || mSrc.y > WhiteboardCommon.WHITEBOARD_HEIGHT
            || mDst.x > WhiteboardCommon.WHITEBOARD_WIDTH
            || mDst.y > WhiteboardCommon.WHITEBOARD_HEIGHT)
        {
            return false;
        }

        // Make corrections
        if (ShapeType() == WhiteboardCommon.WbShapeType.ShapeRectangle
            || ShapeType() == WhiteboardCommon.WbShapeType.ShapeOval
            || ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampArrow
            || ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampCheck
            || ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampCross
            || ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea)
        {
            if (mSrc.x > mDst.x)
            {
                int t = mSrc.x;
                mSrc.x = mDst.x;
                mDst.x = t;
            }
            if (mSrc.y > mDst.y)
            {
                int t = mSrc.y;
                mSrc.y = mDst.y;
                mDst.y = t;
            }
            if (mDst.y - mSrc.y == 0)
            {
                mDst.y = mSrc.y + 1;
            }
            if (mDst.x - mSrc.x == 0)
            {
                mDst.x = mSrc.x + 1;
            }
        }
        return true;
    }

    /**
     * Stores the passed Points themselves, not copies, so later changes by the caller move the
     * shape. With add true it also grows the stroke (scribble, highlighter) or rebuilds the
     * triangle vertices; with add false it only refits. Rectangles and ovals are refit when they
     * hold four corners, lines and arrows keep the passed corners as given, stamps get a fixed
     * 24x24 box at src, and text areas are measured.
     */
    public void BoundingBox(Point src, Point dst, boolean add)
    {
        mSrc = src;
        mDst = dst;

        if ( mShapeType == WhiteboardCommon.WbShapeType.ShapeScribble
             || mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter )
        {
            // The first call adds the start point too, so a stroke begins with both ends; later
            // calls add only the new end. The stored entries are the caller's Point objects.
            if (add)
            {
                if (mPoints.size() == 0)
                {
                    mPoints.add(mSrc);
                }
                mPoints.add(mDst);
            }
            // Min and max over the stroke, starting from 9999 and -9999. On an empty stroke the
            // box stays (9999,9999)-(-9999,-9999), which ValidateShape rejects, so nothing is
            // drawn.
            Point src1 = new Point(9999, 9999);
            Point dst1 = new Point(-9999, -9999);
            for (Point p : mPoints)
            {
                if (p.x < src1.x)
                    src1.x = p.x;
                if (p.y < src1.y)
                    src1.y = p.y;
                if (p.x > dst1.x)
                    dst1.x = p.x;
                if (p.y > dst1.y)
                    dst1.y = p.y;
            }
            mSrc = src1;
            mDst = dst1;
        }
        else if ( mShapeType == WhiteboardCommon.WbShapeType.ShapeRectangle
                  || mShapeType == WhiteboardCommon.WbShapeType.ShapeOval )
        {
            // Without exactly four corners, for example before any Resize, the passed corners are
            // kept as they are.
            if ( mPoints.size() == 4 )
            {
                Point src1 = new Point(9999, 9999);
                Point dst1 = new Point(-9999, -9999);
                for (Point p : mPoints)
                {
                    if (p.x < src1.x)
                        src1.x = p.x;
                    if (p.y < src1.y)
                        src1.y = p.y;
                    if (p.x > dst1.x)
                        dst1.x = p.x;
                    if (p.y > dst1.y)
                        dst1.y = p.y;
                }
                mSrc = src1;
                mDst = dst1;
            }
        }
        else if( mShapeType == WhiteboardCommon.WbShapeType.ShapeTriangle ){
            // Vertices are the apex at top centre, bottom-right and bottom-left. Example: src
            // (0,0), dst (10,20) gives (5,0), (10,20), (0,20). Existing vertex objects are updated
            // in place; with add false the vertices are left alone.
            if (add){
                if (mPoints.size() == 0){
                    Point p1 = new Point(mSrc.x + ((mDst.x - mSrc.x)/2), mSrc.y);
                    Point p2 = new Point(mDst.x, mDst.y);
                    Point p3 = new Point(mSrc.x, mDst.y);
                    mPoints.add(p1);
                    mPoints.add(p2);
                    mPoints.add(p3);
                }
                else{
                    mPoints.get(0).set(mSrc.x + ((mDst.x - mSrc.x)/2), mSrc.y);
                    mPoints.get(1).set(mDst.x, mDst.y);
                    mPoints.get(2).set(mSrc.x, mDst.y);
                }
            }
        }
        // get bounding box of selected shape using canvas
        else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeTextArea)
        {
            float paintFontSize = mFontSize;
            float fontExtraSize = FONT_EXTRA_SIZE;

            ArrayList<String> paragraphs = new ArrayList<String>();
            String[] tempLines = mText.split("\n");

            if (tempLines != null && tempLines.length > 0)
            {
                for (String line : tempLines)
                {
                    paragraphs.add(line);
                }
                if (!paragraphs.isEmpty())
                {
                    // Both corners move up and left by 7 and 5 density-scaled pixels before
                    // measuring. This acts on the current Point objects, so each call shifts the
                    // box again.
                    mSrc.x = mSrc.x - WebRtcUtils.px2Dpi(7);
                    mSrc.y = mSrc.y - WebRtcUtils.px2Dpi(5);
                    mDst.x = mDst.x - WebRtcUtils.px2Dpi(7);
                    mDst.y = mDst.y - WebRtcUtils.px2Dpi(5);
                    // Caller tag 1 only affects logging in assetExists.
                    Typeface typeFace = getTypeFace(1, mFontName, (byte) mFontStyle);

                    Paint paint1 = new Paint();
                    paint1.setStyle(Paint.Style.STROKE);
                    paint1.setColor(mFontColor);
                    paint1.setTextSize(paintFontSize + (fontExtraSize * paintFontSize));
                    paint1.setTypeface(typeFace);
                    // This measuring paint uses a -0.25 skew whatever mFontStyle is, unlike
                    // DrawTextArea, which skews only the italic styles.
                    paint1.setTextSkewX(-0.25f);

                    // Ascending by character count with ties ordered alphabetically, so the last
                    // entry, the one measured, is the line with most characters. The sort works on
                    // a copy and leaves mText alone.
                    Collections.sort(paragraphs, new SortByStringLength());
                    int cWidth = (int) paint1.measureText(paragraphs.get(paragraphs.size() - 1)) + 10;
                    // Line height is font size times 1.75 cast to int, then multiplied by the line
                    // count. Example: size 12 gives 21, and three lines give 21*3+10 = 73. split
                    // drops trailing empty lines, so "a\n\n" counts as one line.
                    int cHeight = (int) (paintFontSize + (fontExtraSize * paintFontSize)) * tempLines.length + 10;

                    // Detect if one text input is too long or multiple lines exceed text area,
                    // then fall back to font size 20.
                    if (cWidth > WhiteboardCommon.WHITEBOARD_WIDTH || cHeight > WhiteboardCommon.WHITEBOARD_HEIGHT)
                    {
                        // When the text cannot fit the board at its size, the size is forced to 20
                        // and stored, and both extents are measured again.
                        mFontSize = 20f;
                        paintFontSize = mFontSize;
                        fontExtraSize = FONT_EXTRA_SIZE;
                        paint1.setTextSize(paintFontSize + (fontExtraSize * paintFontSize));
                        cWidth = (int) paint1.measureText(paragraphs.get(paragraphs.size() - 1)) + 10;
                        cHeight = (int) (paintFontSize + (fontExtraSize * paintFontSize)) * tempLines.length + 10;
                    }

                    // Horizontal fit: if the box would pass the right edge it slides left to end
                    // there; if it is wider than the board, dst.x is set to 1. Example with board
                    // width W, src.x = W-50 and cWidth 80: src.x becomes W-80 and dst.x becomes W.
                    // The vertical fit below follows the same rule with the height.
                    if (mSrc.x + cWidth > WhiteboardCommon.WHITEBOARD_WIDTH)
                    {
                        if (cWidth > WhiteboardCommon.WHITEBOARD_WIDTH)
                        {
                            mDst.x = 1;
                        }
                        else
                        {
                            mSrc.x = WhiteboardCommon.WHITEBOARD_WIDTH - cWidth;
                            mDst.x = mSrc.x + cWidth;
                        }
                    }
                    else
                    {
                        mDst.x = mSrc.x + cWidth;
                    }
                    if (mSrc.y + cHeight > WhiteboardCommon.WHITEBOARD_HEIGHT)
                    {
                        if (cHeight > WhiteboardCommon.WHITEBOARD_HEIGHT)
                        {
                            mDst.y = 1;
                        }
                        else
                        {
                            mSrc.y = WhiteboardCommon.WHITEBOARD_HEIGHT - cHeight;
                            mDst.y = mSrc.y + cHeight;
                        }
                    }
                    else
                    {
                        mDst.y = mSrc.y + cHeight;
                    }
                }
            }
        }
        else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeStampArrow
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCheck
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCross)
        {
            // Stamps have a fixed 24x24 box.
            mSrc = new Point(src.x, src.y);
            // Unlike the other branches these are new Point objects, so the caller's src is not
            // shared, and the dst argument is ignored.
            mDst = new Point(src.x + 24, src.y + 24);
        }
    }

    /**
     * Incomplete shapes and shapes failing ValidateShape are skipped. The caller's paint is
     * restyled by each branch and left changed afterwards. Rectangles, triangles and ovals return
     * from their case and mark selection with a wider, half-transparent outline drawn with
     * selectionPaint; the other types get DrawSelection's dashed frame. Exceptions are logged and
     * not rethrown.
     */
    public void Draw(Canvas canvas, Paint paint, Paint selectionPaint)
    {
        if (!mComplete)
        {
            return;
        }

        try
        {
            if (!ValidateShape())
            {
                return;
            }

            switch (mShapeType)
            {
            case ShapeScribble:
            {
                DrawScribble(canvas, paint);
                break;
            }
            case ShapeHighlighter:
            {
                DrawScribble(canvas, paint);
                break;
            }
            case ShapeRectangle:
            {
                // Fill is painted first so the outline drawn next lies on top of it.
                if (HasFillColor()){
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(mFillColor);
                    DrawRectangle(canvas, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mLineColor);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mLineWidth);
                DrawRectangle(canvas, paint);
                if(Selected())
                {
                    selectionPaint.setStrokeCap(Paint.Cap.ROUND);
                    // The selection outline is 10 px wider than the line, at alpha 128, drawn over
                    // the shape's own outline.
                    selectionPaint.setStrokeWidth(mLineWidth + 10);
                    selectionPaint.setStyle(Paint.Style.STROKE);
                    selectionPaint.setARGB(128, 70, 130, 180);
                    DrawRectangle(canvas, selectionPaint);
                }
                return;
            }
            case ShapeTriangle:
            {
                if (HasFillColor()){
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(mFillColor);
                    DrawTriangle(canvas, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mLineColor);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mLineWidth);
                DrawTriangle(canvas, paint);
                if(Selected())
                {
                    selectionPaint.setStrokeCap(Paint.Cap.ROUND);
                    selectionPaint.setStrokeWidth(mLineWidth + 10);
                    selectionPaint.setStyle(Paint.Style.STROKE);
                    selectionPaint.setARGB(128, 70, 130, 180);
                    DrawTriangle(canvas, selectionPaint);
                }
                return;
            }
            case ShapeOval:
            {
                if (HasFillColor()){
                    paint.setStyle(Paint.Style.FILL);
                    paint.setColor(mFillColor);
                    DrawEllipse(canvas, paint);
                }
                paint.setStyle(Paint.Style.STROKE);
                paint.setColor(mLineColor);
                paint.setStrokeCap(Paint.Cap.ROUND);
                paint.setStrokeWidth(mLineWidth);
                DrawEllipse(canvas, paint);
                if(Selected())
                {
                    selectionPaint.setStrokeWidth(mLineWidth + 10);
                    selectionPaint.setStrokeCap(Paint.Cap.ROUND);
                    selectionPaint.setStyle(Paint.Style.STROKE);
                    selectionPaint.setARGB(128, 70, 130, 180);
                    DrawEllipse(canvas, selectionPaint);
                }
                return;
            }
            case ShapeLine:
            {
                DrawLine(canvas, paint);
                break;
            }
            case ShapeSingleArrow:
            {
                DrawLine(canvas, paint);
                // One head at dst, pointing away from src.
                DrawArrow(mSrc, mDst, canvas, paint);
                break;
            }
            case ShapeDoubleArrow:
            {
                DrawLine(canvas, paint);
                Point[] arrowPoints1 = new Point[3];
                Point[] arrowPoints2 = new Point[3];
                WbUtil.TranslateArrow(arrowPoints1, WbUtil.GetArrow(), mSrc, mDst);
                WbUtil.TranslateArrow(arrowPoints2, WbUtil.GetArrow(), mDst, mSrc);
                // Heads at both ends, obtained by swapping the direction for the second call.
                DrawArrow(mSrc, mDst, canvas, paint);
                DrawArrow(mDst, mSrc, canvas, paint);
                break;
            }
            case ShapeLaserPointer:
            {
                DrawLaserPointer(canvas, paint);
                break;
            }
            case ShapeTextArea:
            {
                DrawTextArea(canvas, paint);
                break;
            }
            default:
                break;
            }
            if (Selected())
            {
                DrawSelection(canvas, paint);
            }
        }
        catch (Exception e)
        {
            Dlog.error(TAG, e);
        }
    }

    /**
     * Draws a dashed frame (5 on, 3 off) with its own Paint. Ordinals 3 to 6 and 14 get a box
     * padded by 5 px, 7 to 9 a band around the src-dst segment, and 10 to 12 a 24x24 box padded by
     * 5 px; other ordinals draw nothing.
     */
    private void DrawSelection(Canvas canvas, Paint paint)
    {
        Paint selectionStroke = new Paint();
        selectionStroke.setStyle(Paint.Style.STROKE);
        selectionStroke.setARGB(255, 70, 130, 180);
        selectionStroke.setPathEffect(new DashPathEffect(new float[]
            { 5, 3 }, 0));
        // cases are WbShapeType ordinals
        switch (mShapeType.ordinal())
        {
        case 3:
        case 4:
        case 5:
        case 6:
        {
            canvas.drawRect(new Rect(mSrc.x - 5, mSrc.y - 5, mDst.x + 5, mDst.y + 5),
                            selectionStroke);
            break;
        }
        case 7:
        case 8:
        case 9:
        {
            // The narrow template is placed at each end facing the other, and two points from each
            // placement form a closed four-sided outline around the segment.
            Point[] arrow = new Point[3];
            Point[] arrow2 = new Point[3];
            WbUtil.TranslateArrow(arrow, WbUtil.GetNarrow(), new Point(mSrc.x, mSrc.y), new Point(mDst.x, mDst.y));
            WbUtil.TranslateArrow(arrow2, WbUtil.GetNarrow(), new Point(mDst.x, mDst.y), new Point(mSrc.x, mSrc.y));
            Point arrowPoint1 = new Point(arrow[1].x, arrow[1].y);
            Point arrowPoint2 = new Point(arrow[2].x, arrow[2].y);
            Point arrowPoint5 = new Point(arrow2[2].x, arrow2[2].y);
            Point arrowPoint4 = new Point(arrow2[1].x, arrow2[1].y);
            Path selectionPath = new Path();
            // draw outline
            selectionPath.moveTo(arrowPoint5.x, arrowPoint5.y);
            selectionPath.lineTo(arrowPoint1.x, arrowPoint1.y);
            selectionPath.lineTo(arrowPoint2.x, arrowPoint2.y);
            selectionPath.lineTo(arrowPoint4.x, arrowPoint4.y);
            selectionPath.lineTo(arrowPoint5.x, arrowPoint5.y);
            canvas.drawPath(selectionPath, selectionStroke);
            break;
        }
        case 14:
        {
            Rect selectionRect;
            // On SDK above 17 the right edge follows the widest line measured by the last
            // DrawTextArea instead of mDst. Before any text draw mTextMaxWidth is -1, giving a
            // right edge of src.x + 9.
            if (Build.VERSION.SDK_INT > 17) {
                selectionRect = new Rect(mSrc.x - 5, mSrc.y - 5, (int) (mSrc.x + mTextMaxWidth + 10.0F), mDst.y + 5);
            } else {
                selectionRect = new Rect(mSrc.x - 5, mSrc.y - 5, mDst.x + 5, mDst.y + 5);
            }
            canvas.drawRect(selectionRect, selectionStroke);
            break;
        }
        case 10:
        case 11:
        case 12:
        {
            // Uses only mSrc, matching the fixed 24x24 stamp box.
            Rect selectionRect = new Rect(mSrc.x - 5, mSrc.y - 5, mSrc.x + 24 + 5, mSrc.y + 24 + 5);
            canvas.drawRect(selectionRect, selectionStroke);
            break;
        }
        default:
            break;
        }
    }

    /**
     * Draws a 12 px green dot at mSrc and, 15 px right and below it, a green rounded label as wide
     * as the display name plus 10 px and 22 px tall, both outlined in black, with the name drawn
     * last on top. The passed paint is left as a 2 px black stroke.
     */
    private void DrawLaserPointer(Canvas canvas, Paint paint)
    {
        Typeface typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL);
        Paint textPaint = new Paint();
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(16);
        textPaint.setTypeface(typeface);

        // need to adjust textBox to text length
        int cWidth = (int) textPaint.measureText(mDisplayName) + 10;

        RectF buletRect = new RectF(mSrc.x, mSrc.y, mSrc.x + 12, mSrc.y + 12);
        RectF bounds = new RectF((mSrc.x - 5) + 20, (mSrc.y - 5) + 20, (mSrc.x - 5) + 20 + cWidth, (mSrc.y - 5) + 20 + 22);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.GREEN);
        canvas.drawOval(buletRect, paint);
        canvas.drawRoundRect(bounds, 6, 6, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(2);
        canvas.drawOval(buletRect, paint);
        canvas.drawRoundRect(bounds, 6, 6, paint);
        canvas.drawText(mDisplayName, mSrc.x + 20, mSrc.y + 30, textPaint);
    }

    /**
     * With no corners it draws the axis-aligned box; otherwise a closed path through the stored
     * corners, so rotated corners render as a tilted rectangle.
     */
    private void DrawRectangle(Canvas canvas, Paint paint)
    {
        if (mPoints.size() == 0){
            canvas.drawRect(mSrc.x, mSrc.y, mDst.x, mDst.y, paint);
        }
        else{
            Path rectPath = new Path();
            boolean isFirst = true;
            for (Point p : mPoints){
                if (isFirst){
                    rectPath.moveTo(p.x, p.y);
                    isFirst = false;
                }
                else{
                    rectPath.lineTo(p.x, p.y);
                }
            }
            rectPath.lineTo(mPoints.get(0).x, mPoints.get(0).y);
            canvas.drawPath(rectPath, paint);
        }
    }

    /**
     * Same pattern as DrawRectangle; without vertices the triangle falls back to its bounding
     * rectangle.
     */
    private void DrawTriangle(Canvas canvas, Paint paint)
    {
        if (mPoints.size() == 0){
            canvas.drawRect(mSrc.x, mSrc.y, mDst.x, mDst.y, paint);
        }
        else{
            Path trianglePath = new Path();
            boolean isFirst = true;
            for (Point p : mPoints){
                if (isFirst){
                    trianglePath.moveTo(p.x, p.y);
                    isFirst = false;
                }
                else{
                    trianglePath.lineTo(p.x, p.y);
                }
            }
            trianglePath.lineTo(mPoints.get(0).x, mPoints.get(0).y);
            canvas.drawPath(trianglePath, paint);
        }
    }

    /**
     * Axis-aligned to the current box. After Rotate the box is refit around the rotated corners,
     * so an oval changes its box rather than tilting.
     */
    private void DrawEllipse(Canvas canvas, Paint paint)
    {
        canvas.drawOval(new RectF(mSrc.x, mSrc.y, mDst.x, mDst.y), paint);
    }

    private void DrawScribble(Canvas canvas, Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(LineColor());
        paint.setStrokeCap(Paint.Cap.ROUND);
        // The highlighter uses a fixed width of 12 regardless of mLineWidth.
        if (mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter)
        {
            paint.setStrokeWidth(12f);
            // setAlpha comes after setColor because setColor replaces the alpha with the color's
            // own.
            paint.setAlpha(128);
        }
        else
        {
            paint.setStrokeWidth(mLineWidth);
        }
        Path scribblePath = new Path();
        boolean isFirst = true;
        float fromX = 0.0F;
        float fromY = 0.0F;
        for (Point p : mPoints)
        {
            if (isFirst)
            {
                scribblePath.moveTo(p.x, p.y);
                fromX = p.x;
                fromY = p.y;
                isFirst = false;
            }
            else
            {
                // Points closer than 4 px on both axes to the last used point are skipped. Each
                // kept point becomes the control of a quadratic curve ending at the midpoint. A
                // final line after the loop joins the path to the last point.
                float dx = Math.abs(p.x - fromX);
                float dy = Math.abs(p.y - fromY);
                if (dx >= 4 || dy >= 4)
                {
                    scribblePath.quadTo(fromX, fromY, (p.x + fromX) / 2, (p.y + fromY) / 2);
                    fromX = p.x;
                    fromY = p.y;
                }
            }
        }
        if (!mPoints.isEmpty())
        {
            Point last = mPoints.get(mPoints.size() - 1);
            scribblePath.lineTo(last.x, last.y);
        }
        canvas.drawPath(scribblePath, paint);
        scribblePath.reset();
    }

    private void DrawLine(Canvas canvas, Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mLineColor);
        paint.setStrokeWidth(mLineWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawLine(mSrc.x, mSrc.y, mDst.x, mDst.y, paint);
    }

    /**
     * Draws the two head strokes at dst, each 15 px long, by turning the scaled direction vector
     * by about +30 and -30 degrees (cosine 0.866, sine 0.5). Example: src (0,0), dst (100,0) gives
     * delta (15,0) and barb ends (87.0,-7.5) and (87.0,7.5). When src equals dst the length is 0,
     * the quotient is NaN and the int cast yields 0, so both barbs collapse onto dst.
     */
    private void DrawArrow(Point src, Point dst, Canvas canvas, Paint paint)
    {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(mLineColor);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(mLineWidth);

        int arrowLength = 15;

        int xDiff = dst.x - src.x;
        int yDiff = dst.y - src.y;

        float lineLength = (float) Math.sqrt(xDiff * xDiff + yDiff * yDiff);
        double cos150 = 0.866;
        double sin150 = 0.5;
        double deltax = (int) (arrowLength * (xDiff / lineLength));
        double deltay = (int) (arrowLength * (yDiff / lineLength));

        double dx1 = deltax * cos150 + deltay * -sin150;
        double dy1 = deltax * sin150 + deltay * cos150;
        double dx2 = deltax * cos150 + deltay * sin150;
        double dy2 = deltax * -sin150 + deltay * cos150;

        float d1x = (float) (dst.x - dx1);
        float d1y = (float) (dst.y - dy1);

        float d2x = (float) (dst.x - dx2);
        float d2y = (float) (dst.y - dy2);

        Path p = new Path();
        p.moveTo(dst.x, dst.y);
        p.lineTo(d1x, d1y);
        p.lineTo(d2x, d2y);
        p.lineTo(dst.x, dst.y);

        paint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(dst.x, dst.y, d1x, d1y, paint);
        canvas.drawLine(dst.x, dst.y, d2x, d2y, paint);
    }

    /**
     * Used to open font assets; null in shapes built by the copy constructor.
     */
    private Context mContext;
    /**
     * Text size is the font size times (1 + this value), so 12 gives 21; the same value spaces
     * lines in DrawTextArea and BoundingBox.
     */
    private static float FONT_EXTRA_SIZE = 0.75f;
    /**
     * Static one-shot flag: the first assetExists call of any instance logs the asset root and
     * fonts folder listings.
     */
    private static boolean LIST_ASSET_INFO = true;
    /**
     * Per-instance cache of typefaces keyed by asset path, ':' and style code.
     */
    private HashMap<String,Typeface> mFontMap = new HashMap<>();

    /**
     * Baselines start one line height below mSrc.y and text starts 5 px right of mSrc.x; each
     * line, empty ones included, advances by size*1.75. The first pass only fills the background:
     * it redraws the fill box for each non-empty line with the widest width so far, so the last
     * box covers the widest line. The second pass draws the text and leaves mTextMaxWidth for
     * DrawSelection.
     */
    private void DrawTextArea(Canvas canvas, Paint paint)
    {
        float paintFontSize = mFontSize;
        float fontExtraSize = FONT_EXTRA_SIZE;
        String[] paragraphs = mText.split("\n");

        // Caller tag 0 only affects logging in assetExists.
        Typeface typeFace = getTypeFace(0,mFontName, (byte) mFontStyle);
        mCanvasTextPaint.setColor(mFontColor);
        mCanvasTextPaint.setTextSize(paintFontSize + (fontExtraSize * paintFontSize));
        mCanvasTextPaint.setTypeface(typeFace);

        // font style 2: bold, 3: italic, 4: bold italic
        mCanvasTextPaint.setFakeBoldText(false);
        mCanvasTextPaint.setTextSkewX(0f);
        switch(mFontStyle)
        {
            case 2:
                mCanvasTextPaint.setFakeBoldText(true);
                break;
            case 3:
                mCanvasTextPaint.setTextSkewX(-0.25f);
                break;
            case 4:
                mCanvasTextPaint.setFakeBoldText(true);
                mCanvasTextPaint.setTextSkewX(-0.25f);
                break;
        }
        // Reset before measuring so widths from an earlier, longer text are not kept.
        mTextMaxWidth = -1;

        //Draw rectangle for each line
        for(String paragraph : paragraphs)
        {
            if(paragraph == null || paragraph.length() <= 0){
                continue;
            }

            // check the longest length of the paragraphs to assign textBox's width.
            mTempTextMaxWidth = mCanvasTextPaint.measureText(paragraph);
            if(mTextMaxWidth < mTempTextMaxWidth){
                mTextMaxWidth = mTempTextMaxWidth;
            }

            // need to adjust textBox to text length
            if (HasFillColor()){
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(mFillColor);
                Rect textBox;
                // Same width rule as DrawSelection: measured text width on SDK above 17, otherwise
                // mDst.
                if (Build.VERSION.SDK_INT > 17) {
                    textBox = new Rect(mSrc.x - 5, mSrc.y - 5, (int) (mSrc.x + mTextMaxWidth + 10.0F), mDst.y + 5);
                } else {
                    textBox = new Rect(mSrc.x - 5, mSrc.y - 5, mDst.x + 5, mDst.y + 5);
                }
                canvas.drawRect(textBox, paint);
            }
        }

        // drawText positions by baseline, so starting one line height down keeps the first line
        // below mSrc.y rather than above it.
        float startY = paintFontSize + (fontExtraSize * paintFontSize);
        // Reset again so the second pass measures from scratch; it arrives at the same widest
        // width as the first pass.
        mTextMaxWidth = -1;
        for(String paragraph : paragraphs)
        {
            if(paragraph == null || paragraph.length() <= 0){
                startY += paintFontSize + (fontExtraSize * paintFontSize);
                continue;
            }

            canvas.drawText(paragraph, mSrc.x+5, mSrc.y+startY, mCanvasTextPaint);

            mTempTextMaxWidth = mCanvasTextPaint.measureText(paragraph);
            if(mTextMaxWidth < mTempTextMaxWidth){
                mTextMaxWidth = mTempTextMaxWidth;
            }
            startY += paintFontSize + (fontExtraSize * paintFontSize);
        }
    }

    /**
     * Tests existence by opening and then closing the asset. Any exception, including a null
     * context or a missing file, yields false. The static flag is cleared before listing, so the
     * listing is logged at most once even if listing fails.
     */
    private static boolean assetExists(int aCaller,Context aCtx,String aPath)
    {
        Dlog.logE(TAG,"assetExists "+aCaller+", path:"+aPath+", context:"+(aCtx != null));
        boolean accessible = true;
        try {
            AssetManager am = aCtx.getAssets();
            if ( LIST_ASSET_INFO )
            {
                LIST_ASSET_INFO = false;
                List<String> assets = Arrays.asList(am.list(""));
                Dlog.logE(TAG,"assetExists list:"+assets);
                assets = Arrays.asList(am.list("fonts"));
                Dlog.logE(TAG,"assetExists fonts:"+assets);
            }
            InputStream is = am.open(aPath);
            is.close();
        }catch (Exception e){
            Dlog.logE(TAG,"assetExists failed: "+e.toString());
            accessible = false;
        }
        return accessible;
    }

    /**
     * Maps a font name to the asset "fonts/<name>.ttf" and style codes 2, 3, 4 to bold, italic and
     * bold italic, others to normal. Example: ("arial", 2) uses key "fonts/arial.ttf:1". Results
     * are cached per instance; a missing asset falls back to the default face in the requested
     * style, and if anything throws the default face is returned without caching.
     */
    private Typeface getTypeFace(int aCaller,String aFontName,byte aFontStyle)
    {
        Typeface typeFace = null;
        try {
            // An empty or null name is not turned into a path and is used as given for both the
            // key and the asset lookup.
            if ( !TextUtils.isEmpty(aFontName) )
                aFontName = "fonts/"+aFontName+".ttf";

            int style = Typeface.NORMAL;
            if (aFontStyle == 2)
                style = Typeface.BOLD;
             else if (aFontStyle == 3)
                style = Typeface.ITALIC;
             else if (aFontStyle == 4)
                style = Typeface.BOLD_ITALIC;
            String key = aFontName+":"+style;

            typeFace = mFontMap.get(key);
            if ( typeFace != null )
                return typeFace;

            Typeface idx = null;
            //check if file can be accessed.
            if ( assetExists(aCaller,mContext,aFontName) )
            {
                idx = Typeface.createFromAsset(mContext.getAssets(), aFontName);
            }
            else
            {
                idx = Typeface.DEFAULT;
            }

            typeFace = Typeface.create(idx,style);
            if ( typeFace != null )
            {
                mFontMap.put(key, typeFace);
                Dlog.logE(TAG,"getTypeFace insert new font key:"+key+", typeFace:"+typeFace);
                return typeFace;
            }
        }catch (Exception e){
            Dlog.error(TAG, e);
        }
        return Typeface.DEFAULT;
    }
    
    /**
     * Builds through the three-argument constructor, so the clone shares mContext and gets empty
     * chunk maps; corners and points are fresh objects. mSipId, mImageData, mCurrentText, mAngle,
     * mShapeSize and mComplete are not copied (the clone starts complete), and font fields are
     * copied only for text areas, otherwise keeping the constructor defaults.
     */
    public WhiteboardShape Clone()
    {
        WhiteboardShape c = new WhiteboardShape(mContext, mShapeType, mLineColor);
        c.mDisplayName = mDisplayName;
        c.mObjectId = mObjectId;
        c.mSrc = new Point(mSrc);
        c.mDst = new Point(mDst);
        c.mImagePath = mImagePath;
        c.mHighlighted = mHighlighted;
        c.mDragging = mDragging;
        c.mSelected = mSelected;
        c.mFillColor = mFillColor;
        c.mDoFillColor = mDoFillColor;
        c.mLineWidth = mLineWidth;
        c.mText = mText;
        c.mPreText = mPreText;
        c.mWhiteboardId = mWhiteboardId;
        c.mPage = mPage;
        for (Point p : mPoints)
        {
            c.mPoints.add(new Point(p));
        }
        if(c.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea){
            c.mFontColor = mFontColor;
            c.mFontSize = mFontSize;
            c.mFontStyle = mFontStyle;
            c.mFontName = mFontName;
        }

        return c;
    }

    /**
     * Converts a WBShape record into a shape, taking the type through WbShapeType.get on its type
     * code and the context from the static WebRtcImpl.mContext. The result gets page 1 and empty
     * display name and whiteboard id; text and font fields are read only for text areas. Corners
     * and points are copied into new Points.
     */
    public static WhiteboardShape parse(WBShape shape)
    {
        WhiteboardShape wbshape = new WhiteboardShape(WebRtcImpl.mContext,WhiteboardCommon.WbShapeType.get(shape.type), shape.color);
        wbshape.mDisplayName = "";
        wbshape.mObjectId = shape.shapeId;
        wbshape.mSrc = new Point(shape.startPoint);
        wbshape.mDst = new Point(shape.endPoint);
        wbshape.mWhiteboardId = "";
        wbshape.mPage = 1;
        wbshape.mFillColor = shape.fillColor;
        wbshape.mDoFillColor = shape.hasFillColor;
        wbshape.mLineWidth = shape.width;
        for (Point p : shape.points)
        {
            wbshape.mPoints.add(new Point(p));
        }
        if(wbshape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea){
            wbshape.mText = shape.text;
            wbshape.mFontColor = shape.fontColor;
            wbshape.mFontSize = shape.fontSize;
            wbshape.mFontStyle = shape.fontStyle;
            wbshape.mFontName = shape.fontName;
        }

        return wbshape;
    }


    /**
     * Pulls the box back inside the board without changing its size, and returns true. The size is
     * taken before any clamping. Example: src.x -10, dst.x 40 gives width 50; src.x is clamped to
     * 0 and dst.x becomes 50. If dst.x exceeds the width, src.x becomes WHITEBOARD_WIDTH minus the
     * width. The point list is not moved.
     */
    public boolean HandleResize()
    {
        Dlog.log(TAG, "Handle Resize");
        int shapeWidth = mDst.x - mSrc.x;
        int shapeHeight = mDst.y - mSrc.y;
        if (mSrc.x <= 0)
            mSrc.x = 0;
        if (mSrc.y <= 0)
            mSrc.y = 0;
        if (mDst.x > WhiteboardCommon.WHITEBOARD_WIDTH){
            mSrc.x = WhiteboardCommon.WHITEBOARD_WIDTH - shapeWidth;
        }
        if (mDst.y > WhiteboardCommon.WHITEBOARD_HEIGHT){
            mSrc.y = WhiteboardCommon.WHITEBOARD_HEIGHT - shapeHeight;
        }
        mDst.x = mSrc.x + shapeWidth;
        mDst.y = mSrc.y + shapeHeight;

        return true;
    }

    /**
     * Lines and arrows move both ends and undo the move on any axis where an end leaves the board.
     * Triangles move all-or-nothing: if a moved corner or any vertex would leave the board nothing
     * changes; otherwise the vertices move and the box is refit to them. Other types move the box
     * per axis, keeping its size and undoing an axis that would leave the board, and scribble,
     * highlighter, rectangle and oval points follow the box.
     */
    public void Move(Point offset)
    {
        if (mShapeType == WhiteboardCommon.WbShapeType.ShapeLine || mShapeType == WhiteboardCommon.WbShapeType.ShapeSingleArrow || mShapeType == WhiteboardCommon.WbShapeType.ShapeDoubleArrow ){
            mSrc.x = mSrc.x + offset.x;
            mSrc.y = mSrc.y + offset.y;
            mDst.x = mDst.x + offset.x;
            mDst.y = mDst.y + offset.y;
            if (mSrc.x < 0 || mSrc.x > WhiteboardCommon.WHITEBOARD_WIDTH){
                mSrc.x = mSrc.x - offset.x;
                mDst.x = mDst.x - offset.x;
            }
            if (mSrc.y < 0 || mSrc.y > WhiteboardCommon.WHITEBOARD_HEIGHT){
                mSrc.y = mSrc.y - offset.y;
                mDst.y = mDst.y - offset.y;
            }
            if (mDst.x < 0 || mDst.x > WhiteboardCommon.WHITEBOARD_WIDTH){
                mDst.x = mDst.x - offset.x;
                mSrc.x = mSrc.x - offset.x;
            }
            if (mDst.y < 0 || mDst.y > WhiteboardCommon.WHITEBOARD_HEIGHT) {
                mDst.y = mDst.y - offset.y;
                mSrc.y = mSrc.y - offset.y;
            }
            // With a pending angle the point list is rebuilt from the two ends; the list then
            // holds mSrc and mDst themselves.
            if (mAngle != 0){
                mPoints.clear();
                mPoints.add(mSrc);
                mPoints.add(mDst);
            }
        }
        else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeTriangle){
            Point temp = new Point();
            temp.x = mSrc.x + offset.x;
            temp.y = mSrc.y + offset.y;
            if(temp.x < 0 || temp.x > WhiteboardCommon.WHITEBOARD_WIDTH){
                return;
            }
            if(temp.y < 0 || temp.y > WhiteboardCommon.WHITEBOARD_HEIGHT){
                return;
            }
            temp.x = mDst.x + offset.x;
            temp.y = mDst.y + offset.y;
            if(temp.x < 0 || temp.x > WhiteboardCommon.WHITEBOARD_WIDTH){
                return;
            }
            if(temp.y < 0 || temp.y > WhiteboardCommon.WHITEBOARD_HEIGHT){
                return;
            }
            if (mPoints.size() != 0) {
                Iterator ptItr = mPoints.iterator();
                while (ptItr.hasNext()) {
                    Point p = (Point) ptItr.next();
                    temp.x = p.x + offset.x;
                    temp.y = p.y + offset.y;
                    if(temp.x < 0 || temp.x > WhiteboardCommon.WHITEBOARD_WIDTH){
                        return;
                    }
                    if(temp.y < 0 || temp.y > WhiteboardCommon.WHITEBOARD_HEIGHT){
                        return;
                    }
                }
            }
            // Refit starting from 999999 and -1; with no vertices the box ends as
            // (999999,999999)-(-1,-1).
            temp = new Point(999999, 999999);
            Point temp1 = new Point(-1, -1);
            if (mPoints.size() != 0) {
                Iterator ptItr = mPoints.iterator();
                while (ptItr.hasNext()) {
                    Point p = (Point) ptItr.next();
                    p.x = p.x + offset.x;
                    p.y = p.y + offset.y;
                    if (temp.x > p.x){
                        temp.x = p.x;
                    }
                    if (temp.y > p.y){
                        temp.y = p.y;
                    }
                    if (temp1.x < p.x){
                        temp1.x = p.x;
                    }
                    if (temp1.y < p.y){
                        temp1.y = p.y;
                    }
                }
            }
            mSrc.set(temp.x, temp.y);
            mDst.set(temp1.x, temp1.y);
        }
        else{
            int shapeWidth = mDst.x - mSrc.x;
            int shapeHeight = mDst.y - mSrc.y;
            if (mShapeType == WhiteboardCommon.WbShapeType.ShapeScribble || mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeRectangle || mShapeType == WhiteboardCommon.WbShapeType.ShapeOval){
                // Points are made relative to the old top-left, then re-based on the new one after
                // the per-axis check, so they shift exactly as far as the box did. Example: src
                // (10,10) with offset (5,-20): y would be -10, so only x moves and src ends at
                // (15,10).
                Iterator ptItr = mPoints.iterator();
                while (ptItr.hasNext()) {
                    Point p = (Point) ptItr.next();
                    p.x = p.x - mSrc.x;
                    p.y = p.y - mSrc.y;
                }
            }
            mSrc.x = mSrc.x + offset.x;
            mSrc.y = mSrc.y + offset.y;
            if (mSrc.x < 0 || mSrc.x + shapeWidth > WhiteboardCommon.WHITEBOARD_WIDTH){
                mSrc.x = mSrc.x - offset.x;
            }
            if (mSrc.y < 0 || mSrc.y + shapeHeight > WhiteboardCommon.WHITEBOARD_HEIGHT) {
                mSrc.y = mSrc.y - offset.y;
            }
            mDst.x = mSrc.x + shapeWidth;
            mDst.y = mSrc.y + shapeHeight;
            if (mShapeType == WhiteboardCommon.WbShapeType.ShapeScribble || mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeRectangle || mShapeType == WhiteboardCommon.WbShapeType.ShapeOval){
                Iterator ptItr = mPoints.iterator();
                while (ptItr.hasNext()) {
                    Point p = (Point) ptItr.next();
                    p.x = p.x + mSrc.x;
                    p.y = p.y + mSrc.y;
                }
            }
        }
    }

    /**
     * Text and stamps refuse and return false. Scribbles scale every point from the old box into
     * the new one. Rectangles and ovals get four new corners, triangles three new vertices, and
     * other shapes just the two new corners.
     */
    public boolean Resize(Point src, Point dst)
    {
        // text and stamps cannot be resized
        if(mShapeType == WhiteboardCommon.WbShapeType.ShapeTextArea
           || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampArrow
           || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCheck
           || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCross) {
            return false;
        }
        else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeScribble || mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter){
            double origWidth = mDst.x - mSrc.x;
            double origHeight = mDst.y - mSrc.y;
            double newWidth = dst.x - src.x;
            double newHeight = dst.y - src.y;
            // Ratios of new to old extent; an old extent of 0 or less divides by 1 instead.
            // Example: old width 100 and new width 50 give 0.5, so a point 40 px right of the old
            // left edge lands 20 px right of the new one, truncated by the int cast.
            double ratioWidth = newWidth/(origWidth > 0 ? origWidth : 1);
            double ratioHeight = newHeight/(origHeight > 0 ? origHeight : 1);
            Iterator<Point> iter  = mPoints.iterator();
            while(iter.hasNext()) {
                Point it  = iter.next();
                it.x -= mSrc.x;
                it.y -= mSrc.y;
            }
            mSrc.x = src.x;
            mSrc.y = src.y;
            mDst.x = dst.x;
            mDst.y = dst.y;
            iter  = mPoints.iterator();
            while(iter.hasNext()) {
                Point it  = iter.next();
                double x = it.x * ratioWidth;
                double y = it.y * ratioHeight;
                it.x = (int) (mSrc.x + x);
                it.y = (int) (mSrc.y + y);
            }
        }
        else{
            mSrc.x = src.x;
            mSrc.y = src.y;
            mDst.x = dst.x;
            mDst.y = dst.y;
            // Corner sets match BoundingBox: triangle apex at top centre, rectangle and oval
            // corners clockwise from top-left, two ends for other types. CornerPoints copies them,
            // so the temporary list can be cleared afterwards.
            List<Point> cornerPoints = new ArrayList<Point>();
            if (mShapeType == WhiteboardCommon.WbShapeType.ShapeTriangle){
                cornerPoints.add(new Point(mSrc.x + ((mDst.x - mSrc.x)/2), mSrc.y));
                cornerPoints.add(new Point(mDst.x, mDst.y));
                cornerPoints.add(new Point(mSrc.x, mDst.y));
            }
            else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeRectangle || mShapeType == WhiteboardCommon.WbShapeType.ShapeOval){
                cornerPoints.add(new Point(mSrc.x, mSrc.y));
                cornerPoints.add(new Point(mDst.x, mSrc.y));
                cornerPoints.add(new Point(mDst.x, mDst.y));
                cornerPoints.add(new Point(mSrc.x, mDst.y));
            }
            else{
                cornerPoints.add(new Point(mSrc.x, mSrc.y));
                cornerPoints.add(new Point(mDst.x, mDst.y));
            }
            CornerPoints(cornerPoints);
            cornerPoints.clear();
        }
        return true;
    }

    /**
     * Text areas and stamps return false; all other types return true. The angle goes to
     * WbUtil.RotatePoint unchanged. Triangles turn about the integer centroid of their three
     * vertices, which must exist; other shapes turn about the box centre. Types not handled below,
     * such as the laser pointer, only store the angle; the handled ones reset mAngle to 0 after
     * rotating their points.
     */
    public boolean Rotate(double angle)
    {
        // text and stamps cannot be rotated
        if( mShapeType == WhiteboardCommon.WbShapeType.ShapeTextArea){
            return false;
        }
        else if(mShapeType == WhiteboardCommon.WbShapeType.ShapeStampArrow
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCheck
                || mShapeType == WhiteboardCommon.WbShapeType.ShapeStampCross){
            return false;
        }
        else{
            mAngle = angle;
            Point centerPt;
            // get the center point of the shape before rotating
            if (mShapeType == WhiteboardCommon.WbShapeType.ShapeTriangle){
                Point vertex1 = mPoints.get(0);
                Point vertex2 = mPoints.get(1);
                Point vertex3 = mPoints.get(2);
                centerPt = new Point((vertex1.x + vertex2.x + vertex3.x)/3, (vertex1.y + vertex2.y + vertex3.y)/3);
            }
            else{
                centerPt = new Point(mSrc.x + ((mDst.x - mSrc.x)/2), mSrc.y + ((mDst.y - mSrc.y)/2));
            }
            // rotate the points of the shape around the center point
            if (mShapeType == WhiteboardCommon.WbShapeType.ShapeLine || mShapeType == WhiteboardCommon.WbShapeType.ShapeSingleArrow || mShapeType == WhiteboardCommon.WbShapeType.ShapeDoubleArrow){
                // Line ends become the two rotated points, and BoundingBox makes those same
                // objects the new corners.
                mPoints.clear();
                mPoints.add(WbUtil.RotatePoint(mSrc, centerPt, angle));
                mPoints.add(WbUtil.RotatePoint(mDst, centerPt, angle));
                BoundingBox(mPoints.get(0),mPoints.get(1), false);
                Angle(0);
            }
            else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeRectangle || mShapeType == WhiteboardCommon.WbShapeType.ShapeTriangle
                     || mShapeType == WhiteboardCommon.WbShapeType.ShapeOval){
                for(int i = 0 ; i < Points().size() ; i++){
                    Point newPt = WbUtil.RotatePoint(mPoints.get(i), centerPt, angle);
                    mPoints.get(i).x = newPt.x;
                    mPoints.get(i).y = newPt.y;
                }
                // For rectangles and ovals with four corners this refits the box to the rotated
                // corners; for triangles it only reassigns the current corners, so mSrc and mDst
                // are not refit here.
                BoundingBox(mSrc,mDst, false);
                Angle(0);
            }
            else if (mShapeType == WhiteboardCommon.WbShapeType.ShapeScribble || mShapeType == WhiteboardCommon.WbShapeType.ShapeHighlighter){
                for(int i = 0 ; i < Points().size() ; i++){
                    Point newPt = WbUtil.RotatePoint(mPoints.get(i), centerPt, angle);
                    mPoints.get(i).x = newPt.x;
                    mPoints.get(i).y = newPt.y;
                }
                // The scribble box is recomputed from the rotated stroke.
                BoundingBox(mSrc,mDst, false);
                Angle(0);
            }
        }
        return true;
    }
    
    /**
     * Replaces the point list with copies, so the caller keeps ownership of its list.
     */
    public void CornerPoints(List<Point> cornerPoints)
    {
        mPoints.clear();
        for(Point p : cornerPoints){
            mPoints.add(new Point(p.x, p.y));
        }
    }

    /**
     * Returns whether a touch selects the shape. Laser pointers and any type without a case never
     * hit.
     */
    public boolean HitTest(Point touchPoint)
    {
        switch (mShapeType)
        {
        case ShapeScribble:
        case ShapeHighlighter:
        {
            // A hit is any stroke point closer than SELECTION_LINE_TOLERANCE, by truncated
            // Euclidean distance.
            Iterator<Point> ptItr = mPoints.iterator();
            while (ptItr.hasNext())
            {
                Point p = ptItr.next();
                int deltaX = touchPoint.x - p.x;
                int deltaY = touchPoint.y - p.y;
                int pointDistance = (int) Math.sqrt(deltaX * deltaX + deltaY * deltaY);
                if (Math.abs(pointDistance) < SELECTION_LINE_TOLERANCE)
                {
                    return true;
                }
            }
            return false;
        }
        case ShapeRectangle:
        case ShapeOval:
        {
            // Tests each edge between consecutive corners; at i == 3 the closing edge back to
            // corner 0 is tested too. With fewer than four corners no closing edge is checked.
            for (int i = 1 ; i < mPoints.size() ; i++){
                Point p1 = new Point(mPoints.get(i-1));
                Point p2 = new Point(mPoints.get(i));
                if (WbUtil.isPointOnLine(touchPoint, p1, p2))
                    return true;
                else{
                    if (i == 3){
                        Point p3 = new Point(mPoints.get(0));
                        if (WbUtil.isPointOnLine(touchPoint, p3, p2))
                            return true;
                    }
                }
            }
            // Filled shapes test the inside of the corner polygon with pnpoly, where a result of 1
            // counts as inside; this path reads four corners. An oval is tested against its corner
            // polygon, not its ellipse.
            if (HasFillColor() && mPoints.size() > 0){
                int[] corners_list_x = new int[4];
                int[] corners_list_y = new int[4];
                corners_list_x[0] = mPoints.get(1).x;
                corners_list_x[1] = mPoints.get(2).x;
                corners_list_x[2] = mPoints.get(3).x;
                corners_list_x[3] = mPoints.get(0).x;
                corners_list_y[0] = mPoints.get(1).y;
                corners_list_y[1] = mPoints.get(2).y;
                corners_list_y[2] = mPoints.get(3).y;
                corners_list_y[3] = mPoints.get(0).y;
                if (WbUtil.pnpoly(4, corners_list_x, corners_list_y, touchPoint.x, touchPoint.y) == 1)
                    return true;
            }
            else{
                // Unfilled: each edge gets a narrow band built from the narrow template at both
                // ends, like the line selection outline, and a touch inside any band hits. The i+1
                // lookup and the wrap at i == 3 assume exactly four corners.
                for (int i = 0 ; i < mPoints.size() ; i++){
                    Point p1 = new Point(mPoints.get(i).x, mPoints.get(i).y);
                    Point p2;
                    if (i==3)
                        p2 = new Point(mPoints.get(0).x, mPoints.get(0).y);
                    else
                        p2 = new Point(mPoints.get(i+1).x, mPoints.get(i+1).y);
                    Point[] gArrow = new Point[3];
                    Point[] triangle1 = new Point[3];
                    WbUtil.TranslateArrow(gArrow, WbUtil.GetNarrow(), p1, p2);
                    WbUtil.TranslateArrow(triangle1, WbUtil.GetNarrow(), p2, p1);
                    Point triangleSrc = new Point(gArrow[1].x, gArrow[1].y);
                    Point triangleRect = new Point(gArrow[2].x, gArrow[2].y);
                    Point triangleRect1 = new Point(triangle1[2].x, triangle1[2].y);
                    Point triangleDst = new Point(triangle1[1].x, triangle1[1].y);
                    int[] corners_list_x = new int[4];
                    int[] corners_list_y = new int[4];
                    corners_list_x[0] = triangleSrc.x;
                    corners_list_x[1] = triangleRect.x;
                    corners_list_x[2] = triangleDst.x;
                    corners_list_x[3] = triangleRect1.x;
                    corners_list_y[0] = triangleSrc.y;
                    corners_list_y[1] = triangleRect.y;
                    corners_list_y[2] = triangleDst.y;
                    corners_list_y[3] = triangleRect1.y;
                    if (WbUtil.pnpoly(4, corners_list_x, corners_list_y, touchPoint.x, touchPoint.y) == 1)
                        return true;
                }
            }
            return false;
        }
        case ShapeLine:
        case ShapeSingleArrow:
        case ShapeDoubleArrow:
        {
            return WbUtil.isPointOnLine(touchPoint, mSrc, mDst);
        }
        case ShapeTextArea:
        {
            // Strictly inside the box; a touch on the border misses.
            return (touchPoint.x > mSrc.x && touchPoint.y > mSrc.y && touchPoint.x < mDst.x && touchPoint.y < mDst.y);
        }
        case ShapeTriangle:
        {
            // A filled triangle is hit anywhere inside; otherwise only near one of its three
            // edges. Both paths need the three vertices.
            if (HasFillColor() && mPoints.size() > 0){
                return WbUtil.isPointInsideTriangle(touchPoint, mPoints.get(0), mPoints.get(1), mPoints.get(2));
            }
            else{
                Point p1 = mPoints.get(0);
                Point p2 = mPoints.get(1);
                if (WbUtil.isPointOnLine(touchPoint, p1, p2))
                    return true;
                else{
                    Point p3 = mPoints.get(2);
                    if (WbUtil.isPointOnLine(touchPoint, p2, p3))
                        return true;
                    else{
                        if (WbUtil.isPointOnLine(touchPoint, p3, p1))
                            return true;
                        else
                            return false;
                    }
                }
            }
        }
        case ShapeStampArrow:
        case ShapeStampCheck:
        case ShapeStampCross:
        {
            // Stamp box is built from mSrc alone; Rect.contains counts the left and top edges but
            // not the right and bottom.
            Rect convertRect = new Rect(mSrc.x, mSrc.y, mSrc.x + 24, mSrc.y + 24);
            return convertRect.contains(touchPoint.x, touchPoint.y);
        }
        }
        
        return false;
    }
    
    /**
     * Orders by length ascending, then by String.compareTo, so equal-length strings sort
     * alphabetically and BoundingBox can take the last entry as the longest.
     */
    private class SortByStringLength implements Comparator<String>
    {
        @Override
        public int compare(String a, String b)
        {
            if (a.length() > b.length())
            {
                return 1;
            }
            else if (a.length() < b.length())
            {
                return -1;
            }
            else
            {
                return a.compareTo(b);
            }
        }
    }
}
