/*
 * Keeps whiteboards in a static registry keyed by session and board id, turns local touch gestures
 * into shapes and encoded whiteboard actions, and applies actions received from peers to the same
 * shape list. Gesture handlers read the coordinate fields mStartX, mStartY, mEndX and mEndY, which
 * this class only resets or reorders, then create, move, resize or rotate shapes and call the Send
 * helpers. Outgoing actions are packed, base64 encoded and queued on a Handler for a meeting or
 * the session's chat peer, with a keep-alive while the board lives. Incoming data passes through
 * updateDrawObject and HandleMessage, which reassemble multi-part scribbles and texts by object
 * id.
 */
package com.pelvino.webrtcsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

/**
 * Whiteboard is a canvas which provides a surface for client code to apply
 * decorations into it.
 *
 */
final class Whiteboard implements WhiteboardTextArea.OnWhiteboardTextAreaListener, View.OnTouchListener {
	
	private final static String TAG = "Whiteboard";
	
	/**
	 * Registry of live boards keyed by session id; one session can hold several boards, told apart
	 * by mWhiteboardId. It is static, so it outlives any view, and it is only changed by
	 * CreateWhiteboard, removeWhiteboard and removeWhiteboards.
	 */
	private static Map<String, List<Whiteboard>> mWhiteboardList = new HashMap<String, List<Whiteboard>>();

	private String mWhiteboardId;
	private String mSessionId;
	/**
	 * Protocol version written into every outgoing action; nothing here changes it.
	 */
	private int mVersion = 1;
	private String mDisplayName;  
	/**
	 * True when a meeting id was given at creation; sendMessage then queues data for the meeting
	 * instead of the session's chat peer.
	 */
	public boolean mIsConf;
	private String mMeetingId;

	/**
	 * Page whose shapes are drawn and hit-tested; init sets it to 1 and nothing here changes it
	 * afterwards.
	 */
	private short mPageNo;
	private final Paint mPaint;
	private final Paint mSelectorPaint;
	private final Paint mBoarderPaint;
	private final Paint mRulerPaint;

	// Background image drawn below all shapes
	private Bitmap mBackgroundImage;
	/**
	 * Shapes in z-order: later entries are drawn over earlier ones and hit-tested first. Holds
	 * local shapes and shapes received from peers, including remote laser pointers.
	 */
	private List<WhiteboardShape> mShapes;

	/**
	 * Shape being drawn or edited now; its type also serves as the active tool (selector, text
	 * area, laser pointer and so on). It is never replaced after construction, only Reset and
	 * retyped.
	 */
	private WhiteboardShape mCurrentShape = null;
	/**
	 * Shape picked by the last touch-down or pinch start. During a pinch it holds a clone of the
	 * shape as it was, so ScaleShape and RotateShape transform from the original points each time
	 * instead of compounding changes.
	 */
	private WhiteboardShape mHitShape = null;
	/**
	 * Last ordinary drawing tool and last stamp tool, returned by PreviousShapeType; the drawing
	 * tool is also restored when editing is enabled with no tool set.
	 */
	private WhiteboardCommon.WbShapeType mPrevShape = WhiteboardCommon.WbShapeType.ShapeScribble;
	private WhiteboardCommon.WbShapeType mPrevStamp = WhiteboardCommon.WbShapeType.ShapeStampArrow;
	/**
	 * Last point reached while dragging a selected shape; HandleTouchMove moves by the difference
	 * from it, so each move is incremental.
	 */
	private Point mPrevPoint = new Point(0, 0);
	private Context mContext;

	public int mCurrentSelectModeActionType;
	public int mPreviousSelectModeActionType;
	public float mDisplayWidth;
	public float mDisplayHeight;

	public boolean mIsSelectMode;
	public boolean mIsZoomMode;
	public float mScaleFactor = 1.0f;
	public float mPreScaleFactor = 1.0f;
	public PointF mPanOffset = new PointF();
	public PointF mScalePoint = new PointF();
	public boolean mIsEditEnable;
	/**
	 * Toggled by touch-down in selector mode while a text editor is open: the first tap only sets
	 * it, the next tap commits the edited text.
	 */
	private boolean mIsEditTextOn;

	public List<PointF> mFloatScribPoints;


	/**
	 * Floating text editor currently on screen, or null; several paths treat a non-null value as
	 * text being edited.
	 */
	private WhiteboardTextArea mWbTextArea = null;
	public int mSecondPointerId = -1;
	/**
	 * Touch coordinates in whiteboard space; -1 means unset, and Refresh only updates the current
	 * shape when all four are set.
	 */
	public int mStartX = -1;
	public int mStartY = -1;
	public int mEndX = -1;
	public int mEndY = -1;
	/**
	 * Pinch points cached at pinch start; resize scales by the ratio of the current finger box to
	 * this one, and rotation measures the angle between the starting and current finger lines.
	 */
	private int mPrevStartX = -1;
	private int mPrevStartY = -1;
	private int mPrevEndX = -1;
	private int mPrevEndY = -1;

	public Rect mCanvasClipBounds = new Rect(0, 0, WhiteboardCommon.WHITEBOARD_WIDTH, WhiteboardCommon.WHITEBOARD_HEIGHT);

	private UiWbNotifier mUiWbNotifier;
	private Activity mActivity;
	/**
	 * Delay in milliseconds before each keep-alive message, counted from the last send.
	 */
	private static final long KEEP_ALIVE_INTERVAL = 30000; //30 sec
	private final boolean ENABLE_WB_DRAW_GUIDE = true;

	private WBCanvasView mWBCanvasView;
	/**
	 * Set when a peer's laser pointer stops; the next Refresh then skips sending the local
	 * laser-pointer position once and clears the flag.
	 */
	private boolean mRemoteClosedWhiteboardWhileShowingRemoteLaserPointer;
	/**
	 * Set by clearAll; Draw then paints nothing and sendKeepAlive stops rescheduling.
	 */
	private boolean mIsDeleting;

	/**
	 * What the selector gesture is doing: none, move (one-finger drag), resize or rotate (pinch);
	 * HandleTouchUp sets it back to none.
	 */
	private WhiteboardCommon.WbSelectorAction mSelectorAction = WhiteboardCommon.WbSelectorAction.none;

	/**
	 * Chooses rotate instead of resize when a pinch starts on a shape.
	 */
	private boolean mIsRotate;
	/**
	 * Scratch buffer that actions are packed into before each send; it is allocated in initCanvas,
	 * so that must run before anything is sent.
	 */
	private byte[] mMsg;
	/**
	 * Inset in pixels for the debug border drawn in Draw.
	 */
	private int PADDING = WebRtcUtils.px2Dpi(3);

	// Expose this class only through CreateWhiteboard and removeWhiteboard
	// functions
	private Whiteboard(Context context, String sessionId, String wbId, String sipLogin, boolean isConf) {
		// Builds an empty board with fresh paints and a blank current shape. init and initCanvas
		// must follow before use, since the page number, paint styles, the view and the send
		// buffer are set there.
		Dlog.log(TAG,"Whiteboard() sessionId:" + sessionId + ", wbId:" + wbId + ", remoteSipid:" + sipLogin + ", isConf:" + isConf);
		mShapes = new ArrayList<WhiteboardShape>();
		mPaint = new Paint();
		mSelectorPaint = new Paint();
		mBoarderPaint = new Paint();
		mRulerPaint = new Paint();
		mPanOffset = new PointF();
		mScalePoint = new PointF();

		mSessionId = sessionId;
		Whiteboard.this.mContext = context;
		mCurrentShape = new WhiteboardShape(mContext);

		mPrevShape = WhiteboardCommon.WbShapeType.ShapeScribble;
		mPrevStamp = WhiteboardCommon.WbShapeType.ShapeStampArrow;
		mWhiteboardId = wbId;
		
		mIsConf = isConf;
		mDisplayName = "";
	}

	/**
	 * Sets page 1 and tags the current shape with this board's id and page so committed shapes
	 * land on the visible page, then styles the selector (semi-transparent outline), ruler and
	 * border paints.
	 */
	public void init() {
		// By default
		mPageNo = 1;
		mCurrentShape.WhiteboardId(mWhiteboardId);
		mCurrentShape.Page(mPageNo);
		mSelectorPaint.setStrokeWidth(1);
		mSelectorPaint.setStyle(Paint.Style.STROKE);
		mSelectorPaint.setARGB(128, 70, 130, 180);

		mRulerPaint.setStrokeWidth(2);
		mRulerPaint.setStyle(Paint.Style.STROKE);
		mRulerPaint.setColor(Color.LTGRAY);

		mBoarderPaint.setStrokeWidth(5);
		mBoarderPaint.setStyle(Paint.Style.STROKE);
		mBoarderPaint.setColor(Color.RED);
	}

	/**
	 * Creates the view that draws this board and the send buffer; the activity is kept so text
	 * editors can be shown over it later.
	 */
	public void initCanvas(Activity activity) {
		mActivity = activity;
		mWBCanvasView = new WBCanvasView(activity, this);
		// Just set background and leave the variable without touching
		mWBCanvasView.setBackgroundColor(Color.WHITE);
		// Each send packs into this 500-byte buffer and then copies out exactly the packed length.
		mMsg = new byte[500];
	}

	public WBCanvasView getCanvas(){
		return mWBCanvasView;
	}

	/**
	 * Returns the existing board for this session and id, or creates, registers and returns a new
	 * one; a null id is stored as an empty string. Only a new board gets its meeting id and starts
	 * the keep-alive, so repeated calls return the same board unchanged. Example: session "s1",
	 * wbId null, meetingId "" yields a non-conference board with id "" in the list for "s1".
	 */
	public static Whiteboard CreateWhiteboard(Context context, String sessionId, String wbId, String sipLogin, String meetingId) {
		Whiteboard whiteboard = null;		

		List<Whiteboard> list = getWhiteboards(sessionId);
		if (list == null) {
			list = new ArrayList<Whiteboard>();
			mWhiteboardList.put(sessionId, list);
			Dlog.logE(TAG,"CreateWhiteboard sessionId:" + sessionId + ", NEW array block created");
		}
		
		if (wbId == null) {
			wbId = "";
		}
		
		whiteboard = getWhiteboard(sessionId, wbId);
		if (whiteboard == null) {
			// A null or empty meeting id means a one-to-one session; anything else routes traffic
			// to the meeting.
			boolean isConf = !TextUtils.isEmpty(meetingId);
			whiteboard = new Whiteboard(context, sessionId, wbId, sipLogin, isConf);
			
			whiteboard.mMeetingId = meetingId;
			
			list.add(whiteboard);
			Dlog.logE(TAG, "CreateWhiteboard sessionId:" + sessionId + ", NEW WB added wbId:" + wbId);

			// Only new boards start the keep-alive timer, which first fires after 30 seconds.
			whiteboard.sendKeepAlive(KEEP_ALIVE_INTERVAL);
		}

		return whiteboard;
	}

	/**
	 * Returns the list held in the registry itself, or null when the session has no boards.
	 */
	public static List<Whiteboard> getWhiteboards(String sessionId) {
		return mWhiteboardList.get(sessionId);
	}

	/**
	 * Linear search by board id in the session's list; a null id matches the board stored with an
	 * empty id. Logs and returns null when the session or board is missing.
	 */
	public static Whiteboard getWhiteboard(String sessionId, String wbId) {
		List<Whiteboard> list = mWhiteboardList.get(sessionId);
		if (list != null && list.size() > 0) {
			if (wbId == null) {
				wbId = "";
			}

			for (Whiteboard whiteboard : list) {
				if (whiteboard.mWhiteboardId.equals(wbId)) {
					return whiteboard;
				}
			}
		}
		Dlog.logE(TAG, "getWhiteboard is not found for sessionId:" + sessionId + ", wbIdAsName:" + wbId);
		return null;
	}

	/**
	 * Unregisters the first board with the given id, tells the peer to hide the laser pointer if
	 * that tool is active, and clears the board's shapes and keep-alive. It returns right after
	 * the removal, so the loop does not continue over the changed list.
	 */
	public static void removeWhiteboard(String sessionId, String wbId) {
		Dlog.log(TAG, "removeWhiteboard sessionId:" + sessionId + ", wbId:" + wbId);
		List<Whiteboard> list = mWhiteboardList.get(sessionId);
		if (list != null && list.size() > 0) {
			if (wbId == null) {
				
				wbId = "";
			}

			for (Whiteboard whiteboard : list) {
				if (whiteboard.mWhiteboardId.equals(wbId)) {
					list.remove(whiteboard);
					Dlog.log(TAG, "removeWhiteboard sessionId:" + sessionId + ", wbId:" + whiteboard.mWhiteboardId);

					if (whiteboard.mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
						// hide the laser pointer at the peer (status 0 = stopped)
						whiteboard.SendLaserPointer(0, new Point());
					}

					whiteboard.clearAll();
					return;
				}
			}
		}
	}

	/**
	 * Removes every board of the session, sending a laser-pointer stop where needed and clearing
	 * each one.
	 */
	public static void removeWhiteboards(String sessionId) {
		Dlog.log(TAG, "removeWhiteboards sessionId:" + sessionId);
		// The list is taken out of the map first, so lookups for this session find nothing while
		// its boards are being cleared.
		List<Whiteboard> list = mWhiteboardList.remove(sessionId);
		if (list != null && list.size() > 0) {
			while (list.size() > 0) {
				Whiteboard whiteboard = list.remove(0);
				if (whiteboard == null) {
					break;
				}
				
				Dlog.log(TAG, "removeWhiteboards sessionId:" + sessionId + ", wbId:" + whiteboard.mWhiteboardId);
				if (whiteboard.mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
					// hide the laser pointer at the peer (status 0 = stopped)
					whiteboard.SendLaserPointer(0, new Point());
				}

				whiteboard.clearAll();
			}
		}
	}
	
	/**
	 * Turning editing on restores the last drawing tool when no tool is set; turning it off
	 * commits any open text editor.
	 */
	public void setEnableDisableWhiteboard(boolean enableEdit) {
		Dlog.logE(TAG, "setEnableDisableWhiteboard " + enableEdit);
		mIsEditEnable = enableEdit;
		if (enableEdit) {
			if (mCurrentShape.ShapeType()== WhiteboardCommon.WbShapeType.ShapeUndefined)
				mCurrentShape.ShapeType(mPrevShape);
		} else {
			// With false, a selected text shape takes the current shape's live text and is not
			// re-sent to the peer.
			UpdateTextArea(false);
		}
	}

	/**
	 * Marks the board as deleting, cancels the keep-alive and empties scribble points and shapes;
	 * after this Draw paints nothing and no keep-alive is scheduled again.
	 */
	private void clearAll() {
		mIsDeleting = true;
		// A negative duration only cancels the pending keep-alive.
		sendKeepAlive(-1);
		if (mFloatScribPoints != null) {
			mFloatScribPoints.clear();
		}
		mFloatScribPoints = null;
		if (mShapes != null) {
			mShapes.clear();
		}
	}

	/**
	 * Applies the current touch coordinates to the current shape, then asks the view to redraw.
	 * With the laser pointer the shape collapses to the end point and that position is sent with
	 * status 2 on every refresh; otherwise the shape spans start to end. When any coordinate is -1
	 * only the redraw happens.
	 */
	public void Refresh() {
		if ((mStartX != -1) && (mStartY != -1) && (mEndX != -1)	&& (mEndY != -1)) {
			// Take care of the laser pointer.
			if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) && !mRemoteClosedWhiteboardWhileShowingRemoteLaserPointer) {
				// The laser pointer is a single point at the current finger position.
				mCurrentShape.BoundingBox(new Point(mEndX, mEndY), new Point(mEndX, mEndY), false);
				// status 2 = laser pointer running
				SendLaserPointer(2, mCurrentShape.Src());
			} else {
				// One skipped laser-pointer send is enough; the flag is cleared so the next
				// refresh sends again.
				mRemoteClosedWhiteboardWhileShowingRemoteLaserPointer = false;
				mCurrentShape.BoundingBox(new Point(mStartX, mStartY), new Point(mEndX, mEndY), true);
			}
		}
		
		if (mWBCanvasView != null) {
            mWBCanvasView.invalidate();
        }
	}

	/**
	 * Paints in layers: background image, stored shapes of this board and page except laser
	 * pointers, the current shape unless it is the selector or a laser pointer, then all laser
	 * pointers so they stay on top. Nothing is drawn while the board is being deleted.
	 */
	public void Draw(Canvas canvas) {
		if (mIsDeleting) {
			return;
		}
		
		
		if (mBackgroundImage != null) {
			canvas.drawBitmap(mBackgroundImage, 0, 0, null);
		}
		// Draw the already created shapes
		for (WhiteboardShape shape : mShapes) {

			// Only shapes of this board and of the visible page are painted.
			if ((shape.WhiteboardId().equals(mWhiteboardId)) && (shape.Page() == mPageNo)) {
				// Do not paint at this stage if the shape type is set to laser pointer mode.
				if (shape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {

					// The selection outline is 10 pixels wider than the shape's line so it shows
					// around it; for example line width 4 gives a 14-pixel selector stroke.
					mSelectorPaint.setStrokeWidth(shape.LineWidth() + 10);
					shape.Draw(canvas, mPaint, mSelectorPaint);
				}
			}
		}
		//Draw current shape as well if it is not selector or laser pointer
		if (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeSelector && mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
			mCurrentShape.Draw(canvas, mPaint, mSelectorPaint);
		}

		//Draw laser pointer signals at last as we have to keep them always at top
		for (WhiteboardShape shape : mShapes) {
			if ((shape.WhiteboardId().equals(mWhiteboardId)) && (shape.Page() == mPageNo)) {
				//Do this at last
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
					shape.Draw(canvas, mPaint, mSelectorPaint);
				}
			}
		}

		//Also draw current shape if it is laser pointer

		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
			mCurrentShape.Draw(canvas, mPaint, mSelectorPaint);
		}

		// Debug overlay with touch markers, a border and a 250-pixel grid, shown for sessions
		// whose id contains "wbtest" or when the native library flag is set.
		if (mSessionId.contains("wbtest") || WebRtcImpl.isDllLibLoaded) {
			canvas.drawCircle(mStartX, mStartY, 5, mSelectorPaint);
			canvas.drawCircle(mEndX, mEndY, 10, mSelectorPaint);

			//Draw boundary
			int padding = PADDING;
			canvas.drawRect(padding, padding, WhiteboardCommon.WHITEBOARD_WIDTH - padding*2, WhiteboardCommon.WHITEBOARD_HEIGHT - padding*2, mBoarderPaint);
			for (int i = 0; i < WhiteboardCommon.WHITEBOARD_WIDTH; i+=250) {
				canvas.drawLine(i, 0, i, WhiteboardCommon.WHITEBOARD_HEIGHT, mRulerPaint);
			}

			for (int i = 0; i < WhiteboardCommon.WHITEBOARD_HEIGHT; i+=250) {
				canvas.drawLine(0, i, WhiteboardCommon.WHITEBOARD_WIDTH, i, mRulerPaint);
			}

			// Each grid crossing gets its coordinates as a label, such as "(250, 500)", drawn 15
			// pixels right and 25 pixels below it.
			for (int i = 0; i < WhiteboardCommon.WHITEBOARD_WIDTH; i+=250) {
				for (int j = 0; j < WhiteboardCommon.WHITEBOARD_HEIGHT; j+=250) {
					String data = "(" + i + ", " + j + ")";
					canvas.drawText(data, i+15, j+25, mRulerPaint);
				}
			}
		}
	}

	public WhiteboardShape CurrentShape() {
		return mCurrentShape;
	}

	public WhiteboardCommon.WbShapeType CurrentShapeType() {
		return mCurrentShape.ShapeType();
	}

	/**
	 * Clears selection and highlight on the first shape that has either, then redraws. Only that
	 * one shape is cleared per call, and the UI is notified only if it was selected rather than
	 * merely highlighted.
	 */
	public void RemoveSelection() {
		boolean shapeRemoved = false;
		boolean HighlightShapeRemoved = false;
		for (WhiteboardShape shape : mShapes) {
			HighlightShapeRemoved = shape.Selected();
			if (HighlightShapeRemoved || shape.Highlighted()) {
				shape.Selected(false);
				shape.Highlighted(false);
				shapeRemoved = true;
				break;
			}
		}

		if (shapeRemoved) {
			Refresh();
			if (HighlightShapeRemoved) {
				// An empty object id tells the UI that nothing is selected.
				mUiWbNotifier.uccOnShapeSelected("");
			}
		}
	}

	/**
	 * Any argument other than "shape" or "stamp", compared case-insensitively, falls back to the
	 * last drawing tool.
	 */
	public WhiteboardCommon.WbShapeType PreviousShapeType(String previousType) {
		if (previousType.equalsIgnoreCase("shape")) {
			return mPrevShape;
		} else if (previousType.equalsIgnoreCase("stamp")) {
			return mPrevStamp;
		}
		return mPrevShape;
	}

	/**
	 * Sets the line colour for the next shape and for every selected shape, sending each change to
	 * the peer; it redraws only if something was selected.
	 */
	public void SetLineColor(int lineColor) {
		boolean isShapeSelected = false;
		mCurrentShape.LineColor(lineColor);

		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				isShapeSelected = true;
				shape.LineColor(lineColor);
				SendShapeUpdated(shape);
			}
		}

		if (isShapeSelected) {
			Refresh();
		}
	}

	/**
	 * Same pattern for font colour; the redraw also needs bRefresh, and the result is always true.
	 */
	public boolean SetFontColor(int fontColor, boolean bRefresh) {
		mCurrentShape.FontColor(fontColor);

		boolean isShapeSelected = false;
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				isShapeSelected = true;
				shape.FontColor(fontColor);
				SendShapeUpdated(shape);
			}
		}

		if (bRefresh && isShapeSelected) {
			Refresh();
		}

		return true;
	}

	/**
	 * Applies the fill color (when bRemoveFill is true) or no fill
	 * to the current shape and to the selected shapes.
	 */
	public void SetFillColor(boolean bRemoveFill, int fillColor) {
		if (bRemoveFill) {

			mCurrentShape.FillColor(fillColor);

		} else {

			mCurrentShape.NoFillColor();

		}

		boolean shapeFound = false;
		// Every selected shape gets the same fill choice as the current shape and is sent to the
		// peer.
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				shapeFound = true;
				if (bRemoveFill) {
					shape.FillColor(fillColor);

				} else {
					shape.NoFillColor();

				}
				SendShapeUpdated(shape);
			}
		}

		if (shapeFound) {
			Refresh();
		}
	}

	/**
	* Sends the updated properties of the given shape and refreshes the view.
	* 	
	* @param shape - the updated shape
	*/
	protected void updateShare(WhiteboardShape shape) {
		// Sends the shape's current properties before redrawing so the peer and the local view
		// show the same state.
		SendShapeUpdated(shape);
		Refresh();
	}

	/**
	 * Sets the line width for the next shape and all selected shapes, sending each change and
	 * redrawing only when something was selected.
	 */
	public void SetLineWidth(int lineWidth) {
		boolean isShapeUpdated = false;
		mCurrentShape.LineWidth(lineWidth);

		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				isShapeUpdated = true;
				shape.LineWidth(lineWidth);
				SendShapeUpdated(shape);
			}
		}

		if (isShapeUpdated) {
			Refresh();
		}
	}

	/**
	 * Stores the font for the next text area, then applies it to the first selected text area
	 * only, recomputes that shape's bounds from its own corners and sends it. Returns whether such
	 * a text area was found; the redraw also needs bRefresh.
	 */
	public boolean SetFontName(String fontName, boolean bRefresh) {
		// also used as the default for the next text area
		mCurrentShape.FontName(fontName);

		boolean bIndicatedDirtyRegion = false;
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
					bIndicatedDirtyRegion = true;
					shape.FontName(fontName);
					shape.BoundingBox(shape.Src(), shape.Dst(), false);
					SendShapeUpdated(shape);
					break;
				}
			}
		}

		if (bRefresh && bIndicatedDirtyRegion) {
			Refresh();
		}

		return bIndicatedDirtyRegion;
	}

	/**
	 * Same as SetFontName for the style value: first selected text area only, bounds recomputed,
	 * change sent.
	 */
	public boolean SetFontStyle(int fontStyle, boolean bRefresh) {
		mCurrentShape.FontStyle(fontStyle);

		boolean bIndicatedDirtyRegion = false;
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
					bIndicatedDirtyRegion = true;

					shape.FontStyle(fontStyle);
					shape.BoundingBox(shape.Src(), shape.Dst(), false);
					SendShapeUpdated(shape);
					break;
				}
			}
		}

		if (bRefresh && bIndicatedDirtyRegion) {
			Refresh();
		}

		return bIndicatedDirtyRegion;
	}

	/**
	 * Same as SetFontName for the size: first selected text area only, bounds recomputed, change
	 * sent.
	 */
	public boolean SetFontSize(float fontSize, boolean bRefresh) {
		mCurrentShape.FontSize(fontSize);

		boolean bIndicatedDirtyRegion = false;
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
					bIndicatedDirtyRegion = true;
					shape.FontSize(fontSize);
					shape.BoundingBox(shape.Src(), shape.Dst(), false);
					SendShapeUpdated(shape);
					break;
				}
			}
		}

		if (bRefresh && bIndicatedDirtyRegion) {
			Refresh();
		}

		return bIndicatedDirtyRegion;
	}

	/**
	 * Switches the active tool. It clears the selection unless the selector is chosen, commits any
	 * open text editor unless the text tool is chosen, and stops a running laser pointer at the
	 * peer. A new tool resets the current shape, takes the display name and a fresh object id, and
	 * a laser pointer is announced with status 1.
	 */
	public void SetShape(WhiteboardCommon.WbShapeType shapeType) {
		// remove selection before changing the shape type
		if (shapeType != WhiteboardCommon.WbShapeType.ShapeSelector) {
			RemoveSelection();
		}

		if (shapeType != WhiteboardCommon.WbShapeType.ShapeTextArea) {
			// also remove any text areas before continuing as this function has been called to create a new shape
			UpdateTextArea(true);
		}

		// hide the laser pointer at the peer (status 0 = stopped)
		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer && shapeType != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
			SendLaserPointer(0, new Point(0,0));
		}

		// no transition if shape is the same
		if (mCurrentShape.ShapeType() == shapeType) {
			
			// Choosing the active tool again only redraws; the current shape and its object id are
			// kept.
			Refresh();
			
			return;
		}
			
		// remember previous shape
		if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampArrow) || (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampCross) || (mCurrentShape
				.ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampCheck)) {
			// Stamps are remembered apart from other drawing tools so each can be restored
			// separately through PreviousShapeType.
			mPrevStamp = mCurrentShape.ShapeType();
		} else if ((mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeTextArea) && (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeSelector) && (mCurrentShape
				.ShapeType() != WhiteboardCommon.WbShapeType.ShapeZoomPan) && (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer))
		{ // shape but do not save selector, textarea, zoom/pan or laser pointer
			mPrevShape = mCurrentShape.ShapeType();
		}
		// Reset before retyping so no points or text from the previous tool carry over.
		mCurrentShape.Reset();

		// set new shape
		mCurrentShape.ShapeType(shapeType);

		mCurrentShape.DisplayName(mDisplayName);
		// Each tool switch gets a fresh object id; SendShapeToPeer assigns another one when a
		// shape is committed.
		mCurrentShape.ObjectId(WebRtcUtils.GUID());

		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
			// status 1 = laser pointer started
			SendLaserPointer(1, new Point(0,0));
			
			Refresh();

		} else {
			Refresh();
		}
		
	}

	/**
	 * Commits an open text editor. With the text tool, non-empty text is sent as a new shape and
	 * the editor closes. With the selector, the selected text shape is taken out of the list and
	 * handed to HandleTextArea, which re-adds it and decides whether to send it, before the editor
	 * closes. Without an editor nothing happens.
	 */
	public void UpdateTextArea(boolean deselect) {
		// deselect current text area
		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
			if (mWbTextArea != null) {

				String strChar = mCurrentShape.ShapeText();
				strChar = getValidString(strChar);
				mCurrentShape.ShapeText(strChar);
				// Empty text is dropped: the shape is reset and nothing is sent.
				if (strChar.length() > 0) {
					SendShapeToPeer(mCurrentShape.Clone(), true);

				}
				mCurrentShape.Reset();
				removeTextArea();
				mIsEditTextOn = false;
				Refresh();
			}

			return;
		} else if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) && (mWbTextArea != null)) {
			Iterator<WhiteboardShape> itrShape = mShapes.iterator();
			boolean bRemoveShape = false;
			while (itrShape.hasNext()) {
				WhiteboardShape shape = itrShape.next();
				if (shape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeTextArea) {
					// skip non-text area shapes
					continue;
				} else if (shape.Selected()) {
					if ((shape.Selected() == true) && (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea)) {
						bRemoveShape = true;
						// make a copy of the shape
						WhiteboardShape tempShape = shape.Clone();

						// get the text content(if any) of the underlying shape before deleting it.
						mShapes.remove(shape);
						// Removing the shape and letting HandleTextArea append it again moves the
						// edited text to the top of the z-order; the loop breaks right after the
						// removal so the iterator is not advanced again.
						HandleTextArea(tempShape, deselect);
							
						removeTextArea();
						mIsEditTextOn = false;
						break;
					}
				}
			}

			if (bRemoveShape) {
				Refresh();
			}
		}

	}

	/**
	 * Finishes editing a text shape already taken out of mShapes: it is deselected and the UI
	 * selection cleared. With text, the chosen text is stored, bounds recomputed and the shape
	 * appended again, and it is sent only when bHasFocus is true. Without text the shape gets its
	 * previous text back and a delete is sent for its id.
	 */
	public void HandleTextArea(WhiteboardShape shape, boolean bHasFocus) {
		Dlog.log(TAG, "HandleTextArea update:" + bHasFocus);

		shape.Selected(false);
		mUiWbNotifier.uccOnShapeSelected(""); // To clear the selection

		if (shape.ShapeText().length() > 0) {

			// With focus the shape's own text is kept; otherwise the live text from the current
			// shape, filled by the editor callbacks, is used.
			String strChar = bHasFocus ? shape.ShapeText() : mCurrentShape.ShapeCurrentText();
			strChar = getValidString(strChar);
			shape.ShapeText(strChar);
			if (TextUtils.isEmpty(strChar)) {
				return;
			}

			shape.BoundingBox(shape.Src(), shape.Dst(), false);

			// add the new shape to our list
			if (isAddShape()) {
				// Sets the text to the previous text and then to the input, leaving both the text
				// and the previous text equal to what the user typed.
				String userinput = shape.ShapeText();
				shape.ShapeText(shape.ShapePreText());
				shape.ShapeText(userinput);
				shape.ShapePreText(userinput);

				mShapes.add(shape);
				mUiWbNotifier.uccOnShapeDrawn(shape.ObjectId());

				if (bHasFocus) {
					// only send if part of an update
					TextMsg(shape);
				}
			}
		} else {
			shape.ShapeText(shape.ShapePreText());
			SendShapeDeleted(shape, false);
		}
	}

	// A double tap on a text area (in selector mode) opens it for editing.
	public boolean HandleDoubleTap(LinearLayout overlay, Point currentPoint, Point startPoint) {
		// Closes any open editor, then looks for the first text shape whose Src to Dst rectangle
		// contains the tap. The editor is placed at startPoint on the overlay and sized to the
		// shape plus 10 pixels: a shape from (100,100) to (300,150) with startPoint (40,60) opens
		// at (40,60)-(250,120). Returns true once an editor was attempted, even if showing it
		// failed.
		Dlog.log(TAG, "HandleDoubleTap "+ currentPoint.x +" " + currentPoint.y);
		removeTextArea();
		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) {
			for (WhiteboardShape shape : mShapes) {
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
					Rect promptRect = new Rect(shape.Src().x, shape.Src().y,
							shape.Dst().x, shape.Dst().y);
					if (promptRect.contains(currentPoint.x, currentPoint.y)) {
						
						Dlog.log(TAG,"Double tap inside text:"+shape.ShapeText());
						if (mWbTextArea == null) {
							mCurrentShape.ShapeCurrentText(shape.ShapeText());
							// text area not showing, pop one up
							mWbTextArea = new WhiteboardTextArea(mActivity,
									overlay, this);
							// prompt coordinates on the overlay coordinate system.
							Rect adjustedrect = new Rect(startPoint.x, startPoint.y, startPoint.x + (shape.Dst().x - shape.Src().x) + 10, startPoint.y
									+ (shape.Dst().y - shape.Src().y) + 10);
							if (!mWbTextArea.ShowWhiteboardTextArea(adjustedrect, shape.ShapeText(), false))
							{
								removeTextArea();
							}
							return true;
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Returns a code to the caller: 2 when the tap was taken by text editing, 3 when the selector
	 * picked up a shape, 1 otherwise. The selector hit test uses mStartX and mStartY, not the
	 * point argument.
	 */
	public int HandleTouchDown(Point point) {
		//For Selection and text area
		mHitShape = null;
		Dlog.log(TAG, "HandleTouchDown " + point + ", shapeType:" + mCurrentShape.ShapeType() + ", mWbTextArea:" + (mWbTextArea != null) + ", mSelectorAction:" + mSelectorAction+ ", wbId:" + mWhiteboardId + ", pageNo:" + mPageNo);
		if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) && (mWbTextArea != null)) {
			String userinput = mCurrentShape.ShapeText();
			if (userinput.length() > 0) {
				String strChar = userinput;
				strChar = getValidString(strChar);
				mCurrentShape.ShapeText(strChar);
				if (TextUtils.isEmpty(strChar)) {
					return 2;
				} else {
					// The previous text is set to the committed text before sending, as
					// HandleTextArea does for edited shapes.
					mCurrentShape.ShapePreText(mCurrentShape.ShapeText());
					SendShapeToPeer(mCurrentShape.Clone(), true);
				}

			}
			mCurrentShape.Reset();
			removeTextArea();
			return 2;
		}

		if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) && (mWbTextArea != null)) {
			// The first tap while an editor is open is swallowed; the next one commits the text.
			if (!mIsEditTextOn)  {
				mIsEditTextOn = true;
				return 2;
			} else {
				mIsEditTextOn = false;
				// deselect current text area
				boolean bRemoveShape = false;
				if ( mShapes != null) {
					for (WhiteboardShape shape : mShapes) {
						if (shape.Selected() && (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) ) {
							bRemoveShape = true;
							// make a copy of the shape
							WhiteboardShape tempShape = shape.Clone();

							// get the text content(if any) of the underlying shape before deleting it.
							mShapes.remove(shape);
							// true here, so the committed text is sent to the peer.
							HandleTextArea(tempShape, true);

							removeTextArea();
							break;
						}
					}
				}
				if (bRemoveShape) {
					Refresh();
				}
				return 2;
			}
		}
		else if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) && (mSelectorAction == WhiteboardCommon.WbSelectorAction.none)) {
			
			// Any earlier selection is cleared before hit-testing, so at most one shape ends up
			// selected.
			RemoveSelection();

			// hit test from the topmost shape down
			ListIterator<WhiteboardShape> itrShape = mShapes.listIterator(mShapes.size());
			while (itrShape.hasPrevious()) {
				WhiteboardShape shape = itrShape.previous();
				if (shape.WhiteboardId().equals(mWhiteboardId) && (shape.Page() == mPageNo)
						&& shape.HitTest(new Point(mStartX, mStartY))) {
					Dlog.logE(TAG, "Shape Selected " + shape);
					// Starts a drag: HandleTouchMove moves this shape and HandleTouchUp sends the
					// final position.
					mSelectorAction = WhiteboardCommon.WbSelectorAction.move;
					shape.Selected(true);
					mHitShape = shape;
					// The drag baseline starts at the touch-down point.
					mPrevPoint.x = mStartX;
					mPrevPoint.y = mStartY;
					mUiWbNotifier.uccOnShapeSelected(shape.ObjectId()); // To tell the UI Selection
					
					Refresh();
					return 3;
				}
			}
			Refresh();
			return 1;
		}
		Refresh();
		return 1;
	}
	
	/**
	 * Moves the first selected shape by the distance since the last move and advances the
	 * baseline. Example: baseline (100,100) and end (130,90) move it by (30,-10), and the next
	 * move measures from (130,90). Nothing is sent here; HandleTouchUp sends one move for the
	 * whole drag.
	 */
	public void HandleTouchMove() {
		if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) && (mSelectorAction == WhiteboardCommon.WbSelectorAction.move)) {
			Iterator<WhiteboardShape> itrShape = mShapes.iterator();
			while (itrShape.hasNext()) {
				WhiteboardShape shape = itrShape.next();
				if (shape.Selected()) {
					shape.Move(new Point(mEndX - mPrevPoint.x, mEndY - mPrevPoint.y));
					mPrevPoint.x = mEndX;
					mPrevPoint.y = mEndY;
					break;
				}
			}
		}
	}

	/**
	 * Ends a gesture. In selector mode it sends the final move, resize or rotation of the first
	 * selected shape, or for a move with bRemoveShape drops it from the list without sending, then
	 * clears the action. With the text tool and no editor it opens a 100 by 100 editor at point.
	 * Otherwise it commits the current shape. Always returns true.
	 */
	public boolean HandleTouchUp(LinearLayout overlay, Point point, boolean bRemoveShape) {
		Dlog.log(TAG, "HandleTouchUp isDelete:" + bRemoveShape + ", type:" + mCurrentShape.ShapeType() + ", mSelectorAction:" + mSelectorAction + ", mWbTextArea:" + (mWbTextArea != null));
		// add/move/resize a shape
		if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSelector) {

			if (mSelectorAction == WhiteboardCommon.WbSelectorAction.move) {
				// move shape
				Iterator<WhiteboardShape> itrShape = mShapes.iterator();
				while (itrShape.hasNext()) {
					WhiteboardShape shape = itrShape.next();
					if (shape.Selected()) {
						if (bRemoveShape) {
							mShapes.remove(shape);
						} else {
							SendShapeMoved(shape);
						}
						break;
					}
				}
			} else if (mSelectorAction == WhiteboardCommon.WbSelectorAction.resize) {
				// resize shape
				Iterator<WhiteboardShape> itrShape = mShapes.iterator();
				while (itrShape.hasNext()) {
					WhiteboardShape shape = itrShape.next();
					if (shape.Selected()) {
						SendShapeResized(shape);
						break;
					}
				}
			} else if (mSelectorAction == WhiteboardCommon.WbSelectorAction.rotate) {
				// rotate shape
				Iterator<WhiteboardShape> itrShape = mShapes.iterator();
				while (itrShape.hasNext()) {
					WhiteboardShape shape = itrShape.next();
					if (shape.Selected()) {
						// The angle is reset to 0 in the shape after it has been sent to the peer
						if (shape.Angle() != 0) {
							SendShapeRotated(shape);
						}
						shape.Angle(0);
						break;
					}
				}
			}
			// Back to none so the next touch-down hit-tests again.
			mSelectorAction = WhiteboardCommon.WbSelectorAction.none;
		} else if ((mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) && (mWbTextArea == null)) {
			// add a new text area
			mCurrentShape.ShapePreText(mCurrentShape.ShapeText());
			// The text shape starts as a point at the touch-down position; its bounds grow once
			// its text is known.
			mCurrentShape.BoundingBox(new Point(mStartX, mStartY), new Point(mStartX, mStartY), false);
			mWbTextArea = new WhiteboardTextArea(mActivity, overlay, this);
			Rect r = new Rect(point.x, point.y, point.x+100, point.y+100);
			// If the editor cannot be shown its reference is dropped, so later taps do not treat
			// text as being edited.
			if (!mWbTextArea.ShowWhiteboardTextArea(r, null, true)) {
				removeTextArea();
			}
		} else {
			// Commits the drawn shape; the laser pointer keeps its coordinates so it stays visible
			// and Refresh keeps sending its position.
			AddShape();
			if (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
				Reset();
			}
			Refresh();
		}
        
        return true;
	}

	/**
	 * Sets the touch coordinates back to -1, resets the current shape and closes any text editor;
	 * Refresh then leaves the current shape alone.
	 */
	public void Reset() {
		mStartX = -1;
		mStartY = -1;
		mEndX = -1;
		mEndY = -1;
		if (mCurrentShape != null) {
			mCurrentShape.Reset();
		}
		hideEditText();
	}

	public void hideEditText() {
		if (mWbTextArea != null) {
			mIsEditTextOn = false;
			removeTextArea();
		}
	}

	private void removeTextArea() {
		if (mWbTextArea != null) {
			mWbTextArea.RemoveTextArea();
			mWbTextArea = null;
		}
	}

	/**
	 * Action 0 starts a pinch and 1 updates it; other values and tools other than the selector do
	 * nothing. At start the first selected shape is deselected, the topmost shape under either
	 * finger becomes the target and a clone of it is kept as the untransformed original. The
	 * finger positions are cached and, unless rotating, ordered so start is the top-left corner.
	 */
	public void HandlePinch(int action) {
		// only if selector
		if (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeSelector) {
			return;
		}

		if (action == 0) {
			mSelectorAction = WhiteboardCommon.WbSelectorAction.none;

			// start action
			if (mSelectorAction == WhiteboardCommon.WbSelectorAction.none) {
				for (WhiteboardShape shape : mShapes) {
					if ((shape.Selected() == true)) {
						shape.Selected(false);
						mUiWbNotifier.uccOnShapeSelected(""); // To clear the selection
						break;
					}
				}

				ListIterator<WhiteboardShape> itrShape = mShapes.listIterator(mShapes.size());
				while (itrShape.hasPrevious()) {
					WhiteboardShape shape = itrShape.previous();
					// Unlike touch-down, this hit test does not filter by board id or page.
					if (shape.HitTest(new Point(mStartX, mStartY)) || shape.HitTest(new Point(mEndX, mEndY))) {
						mSelectorAction = mIsRotate ? WhiteboardCommon.WbSelectorAction.rotate : WhiteboardCommon.WbSelectorAction.resize;
						shape.Selected(true);
						if (mHitShape != null) {
							mHitShape = null;
						}
						mHitShape = shape.Clone();
						mUiWbNotifier.uccOnShapeSelected(shape.ObjectId()); // To tell the UI Selection
						break;
					}
				}
			}

			// cache initial points
			mPrevStartX = mStartX;
			mPrevStartY = mStartY;
			mPrevEndX = mEndX;
			mPrevEndY = mEndY;

			// normalise rect for resize
			if (mSelectorAction != WhiteboardCommon.WbSelectorAction.rotate) {
				// The pinch points are not necessarily top-left and bottom-right, so order them
				if (mPrevStartX > mPrevEndX) {
					int temp = mPrevStartX;
					mPrevStartX = mPrevEndX;
					mPrevEndX = temp;
				}
				// Example: fingers at (300,80) and (100,200) become start (100,80) and end
				// (300,200), so the box widths used for scaling are positive.
				if (mPrevStartY > mPrevEndY) {
					int temp = mPrevStartY;
					mPrevStartY = mPrevEndY;
					mPrevEndY = temp;
				}
			}

		} else if (action == 1) {
			// The current fingers are ordered the same way as at pinch start, so the scale ratio
			// compares like corners.
			if (mSelectorAction == WhiteboardCommon.WbSelectorAction.resize) {
				if (mStartX > mEndX) {
					int temp = mStartX;
					mStartX = mEndX;
					mEndX = temp;
				}
				if (mStartY > mEndY) {
					int temp = mStartY;
					mStartY = mEndY;
					mEndY = temp;
				}
				ScaleShape();
			} else if (mSelectorAction == WhiteboardCommon.WbSelectorAction.rotate) {
				RotateShape();
			}

			Refresh();
		}
	}

	/**
	 * Scales the selected shape from the pinch-start clone by the ratio of the current finger box
	 * to the starting one on each axis; a starting width or height of 0 counts as 1. Example: a
	 * start box 100 wide that is now 150 wide gives scaleX 1.5. Text areas and stamps are left as
	 * they are. If any new point falls outside the board the step is abandoned and the shape keeps
	 * its last valid points.
	 */
	private void ScaleShape() {
		if (mHitShape == null) {
			return;
		}
		// Text areas and stamps are not resized
		if ((mHitShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) || (mHitShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampArrow) || (mHitShape.ShapeType() ==
				WhiteboardCommon.WbShapeType.ShapeStampCheck) || (mHitShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeStampCross)) {
			return;
		}

		double scaleX = ((double) (mEndX - mStartX)) / ((double) ((mPrevEndX - mPrevStartX) == 0 ? 1 : (mPrevEndX - mPrevStartX)));
		double scaleY = ((double) (mEndY - mStartY)) / ((double) ((mPrevEndY - mPrevStartY) == 0 ? 1 : (mPrevEndY - mPrevStartY)));

		// perform transform
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLine) || (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSingleArrow) || (shape.ShapeType() ==
						WhiteboardCommon.WbShapeType.ShapeDoubleArrow)) {
					// Straight lines are scaled from their end points
					Point scaleUntranslated = new Point(mHitShape.Src().x, mHitShape.Src().y);
					Point scaleTranslated = new Point(mHitShape.Dst().x, mHitShape.Dst().y);

					int temp;
					if (scaleUntranslated.x > scaleTranslated.x) {
						temp = scaleUntranslated.x;
						scaleUntranslated.x = scaleTranslated.x;
						scaleTranslated.x = temp;
					}

					if (scaleUntranslated.y > scaleTranslated.y) {
						temp = scaleUntranslated.y;
						scaleUntranslated.y = scaleTranslated.y;
						scaleTranslated.y = temp;
					}

					// Prevent a zero vector for the line
					scaleTranslated.y = ((scaleTranslated.y - scaleUntranslated.y) == 0) ? scaleUntranslated.y + 1 : scaleTranslated.y - scaleUntranslated.y;
					scaleTranslated.x = ((scaleTranslated.x - scaleUntranslated.x) == 0) ? scaleUntranslated.x + 1 : scaleTranslated.x - scaleUntranslated.x;

					// The origin follows the top-left finger: a line whose low corner is (50,40),
					// with the start finger moved from (100,80) to (110,90), is re-anchored at
					// (60,50).
					Point translate = new Point(scaleUntranslated.x + (mStartX - mPrevStartX), scaleUntranslated.y + (mStartY -
							mPrevStartY));
					List<Point> cachePoints = new ArrayList<Point>();

					// Each original point is scaled about the low corner and shifted; with the
					// numbers above and scaleX 1.5, point (150,40) becomes (210,50).
					for (Point hitShapePoint : mHitShape.Points()) {
						Point point = new Point();
						point.x = (int) (((hitShapePoint.x - scaleUntranslated.x) * scaleX));
						point.y = (int) (((hitShapePoint.y - scaleUntranslated.y) * scaleY));
						point.x += translate.x;
						point.y += translate.y;
						// Coordinates equal to the board width or height still count as inside.
						if ((point.x < 0) || (point.x > WhiteboardCommon.WHITEBOARD_WIDTH) || (point.y < 0) || (point.y >
								WhiteboardCommon.WHITEBOARD_HEIGHT)) {
							return; // the calculated point is outside the bounds
						}
						cachePoints.add(new Point(point.x, point.y));
					}

					// The first two new points are the line's end points and become its bounds.
					shape.CornerPoints(cachePoints);
					cachePoints.clear();
					// update shape bounds
					shape.BoundingBox(new Point(shape.Points().get(0).x, shape.Points().get(0).y),
							new Point(shape.Points().get(1).x, shape.Points().get(1).y), false);
					shape.HandleResize();
				} else {
					// get translation for origin of zoom
					Point translate = new Point(mHitShape.Src().x + (mStartX - mPrevStartX), mHitShape.Src().y + (mStartY -
							mPrevStartY));
					// Other shapes scale about their original Src corner, which follows the
					// top-left finger.
					List<Point> cachePoints = new ArrayList<Point>();

					for (Point hitShapePoint : mHitShape.Points()) {
						Point point = new Point();
						point.x = (int) (((hitShapePoint.x - mHitShape.Src().x) * scaleX));
						point.y = (int) (((hitShapePoint.y - mHitShape.Src().y) * scaleY));
						point.x += translate.x;
						point.y += translate.y;
						if ((point.x < 0) || (point.x > WhiteboardCommon.WHITEBOARD_WIDTH) || (point.y < 0) || (point.y >
								WhiteboardCommon.WHITEBOARD_HEIGHT)) {
							return; // the calculated point is outside the bounds
						}
						cachePoints.add(new Point(point.x, point.y));
					}

					shape.CornerPoints(cachePoints);
					cachePoints.clear();
					// update shape bounds
					shape.BoundingBox(shape.Src(), shape.Dst(), false);
					shape.HandleResize();
				}
			}
		}
	}

	/**
	 * Rotates the selected shape's pinch-start points about the original centre by the angle
	 * between the starting and current finger lines, and stores that angle on the shape for
	 * HandleTouchUp to send. Triangles turn about the centroid of their corners, other shapes
	 * about the middle of the Src to Dst box. If any rotated point leaves the board, the previous
	 * angle is restored and the points stay unchanged.
	 */
	public void RotateShape() {
		if (mHitShape == null) {
			return;
		}
		for (WhiteboardShape shape : mShapes) {
			if (shape.Selected()) {
				// set center of rotation to center of the original shape
				Point center = new Point(0, 0);
				if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) {
					Point srcPoint = (Point) mHitShape.Points().get(0);
					Point dstPoint = (Point) mHitShape.Points().get(1);
					Point srcPoint1 = (Point) mHitShape.Points().get(2);
					// Centroid example: corners (100,0), (200,200) and (0,200) give centre
					// (100,133) after integer division.
					center = new Point((srcPoint.x + dstPoint.x + srcPoint1.x) / 3, (srcPoint.y + dstPoint.y + srcPoint1.y) / 3);
				} else {
					// Example: Src (100,100) and Dst (300,200) give centre (200,150).
					center.x = mHitShape.Src().x + ((mHitShape.Dst().x - mHitShape.Src().x) / 2);
					center.y = mHitShape.Src().y + ((mHitShape.Dst().y - mHitShape.Src().y) / 2);
				}

				double originAngle = shape.Angle();

				double angle = WbUtil.AngleBetweenTwoLines(new Point(mPrevStartX, mPrevStartY), new Point(mPrevEndX, mPrevEndY), new Point(mStartX, mStartY), new Point(mEndX,
						mEndY));

				shape.Angle(angle);
				List<Point> cachePoints = new ArrayList<Point>();

				for (Point hitShapePoint : mHitShape.Points()) {
					Point point = WbUtil.RotatePoint(hitShapePoint, center, angle);
					if ((point.x < 0) || (point.x > WhiteboardCommon.WHITEBOARD_WIDTH) || (point.y < 0) || (point.y > WhiteboardCommon.WHITEBOARD_HEIGHT)) {
						// the rotated point is outside the bounds; restore the previous angle
						shape.Angle(originAngle);
						return;
					}
					cachePoints.add(new Point(point.x, point.y));
				}

				// to be saved only after all tests succceeded.
				shape.CornerPoints(cachePoints);

				// For lines, the bounds are the rotated end points
				if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLine) || (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSingleArrow) || (shape.ShapeType() ==
						WhiteboardCommon.WbShapeType.ShapeDoubleArrow)) {
					shape.BoundingBox(new Point(cachePoints.get(0).x, cachePoints.get(0).y), new Point(cachePoints.get(1).x, cachePoints.get(1).y), false);
				} else {
					// update shape bounds
					shape.BoundingBox(shape.Src(), shape.Dst(), false);
				}
			}
		}
	}

	/**
	 * Only "clear" changes anything: it removes every shape except laser pointers, walking from
	 * the end so index removal stays valid, discards the current text and editor, and sends a
	 * clear-page action tagged "deleteall" when the user triggered it. Any other value only
	 * redraws.
	 */
	public void Action(String param, boolean isUserAction) {
		if (param.equals("clear")) {
			for (int i=mShapes.size()-1;i>=0;i--) {
				WhiteboardShape shape = mShapes.get(i);
				if (shape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
					mShapes.remove(shape);
				}
			}
			// Get rid of any "current text area"
			mCurrentShape.Reset();
			removeTextArea();

			sendMessage(WhiteboardAction.CreateClearPage(mWhiteboardId, (short) -1, mVersion), "deleteall", isUserAction);
			
			mCurrentShape.Reset();
			Refresh();
		}
		Refresh();
	}

	/**
	 * Laser Pointer function
	 * <br>
	 * status : 0 - stopped<br>
	 * 		    1 - started<br>
	 * 		    2 - running<br>
	 * 
	 * @param status
	 * @param point
	 */
	private void SendLaserPointer(int status, Point point) {
		sendMessage(WhiteboardAction.createMousePointerInfo(mWhiteboardId, mVersion, mPageNo, point, (byte) status));
	}

	/**
	 * With isUserAction true the deleted object id is added to the request extras in sendMessage.
	 */
	private void SendShapeDeleted(WhiteboardShape shape, boolean isUserAction) {
		sendMessage(WhiteboardAction.DeleteShape(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId()), "delete", isUserAction);
	}

	/**
	 * Triangles are sent as their full corner list through the rotated-resize action, padded to
	 * four points; other shapes send only the new Src corner, which the peer treats as the move
	 * target (see WB_MOVE_COMP in HandleMessage).
	 */
	private void SendShapeMoved(WhiteboardShape shape) {
		if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) {
			List<Point> cornerPoints = new ArrayList<Point>();
			cornerPoints.addAll(shape.Points());
			
			// a triangle has only three corner points, pad it to four
			if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) && (shape.Points().size() == 3)) {
				cornerPoints.add(new Point(0, 0));
			}

			sendMessage(WhiteboardAction.createRotatedResize(shape.WhiteboardId(), mVersion, shape.Page(), shape.ObjectId(), cornerPoints));
		} else {
			sendMessage(WhiteboardAction.CreateMoveShape(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), new Point(shape.Src().x, shape.Src().y)));
		}
	}

	private void SendShapeResized(WhiteboardShape shape) {
		// Rectangles, triangles and ovals are sent with their corner points
		if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeRectangle || shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle || shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeOval)
		{
			
			List<Point> cornerPoints = new ArrayList<Point>();
			cornerPoints.addAll(shape.Points());

			// a triangle has only three corner points, pad it to four
			if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) && (shape.Points().size() == 3)) {
				cornerPoints.add(new Point(0, 0));
			}

			WhiteboardAction action = WhiteboardAction.createRotatedResize(shape.WhiteboardId(), mVersion, shape.Page(), shape.ObjectId(), cornerPoints);
			// The point count comes from the padded list, so a triangle reports 4 points.
			action.nPoints = ((short) cornerPoints.size());

			sendMessage(action);
		}
		else
		{
			// Other shapes send only their bounding corners.
			sendMessage(WhiteboardAction.CreateResizeComponent(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), shape.Src(), shape.Dst()));
		}
	}

	/**
	 * HandleTouchUp resets the shape's angle to 0 after each send, so each message carries the
	 * rotation of one gesture; the centre argument is always (0,0).
	 */
	private void SendShapeRotated(WhiteboardShape shape) {
		sendMessage(WhiteboardAction.CreateRotateComponent(shape.WhiteboardId(), shape.ObjectId(), shape.Angle(), new Point(0, 0)));
	}

	/**
	 * Text areas send font colour, fill, style, size and name; other shapes send line width, line
	 * colour and fill. The highlighter flag is folded into the line colour, matching the
	 * ISHIGHLIGHTER check that HandleMessage uses to rebuild highlighter strokes.
	 */
	private void SendShapeUpdated(WhiteboardShape shape) {
		if (shape == null) {
			return;
		}

		if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
			sendMessage(WhiteboardAction.PutTextPropertyValue(shape.WhiteboardId(), mVersion, shape.ObjectId(), shape.Page(), WbUtil.GetShapeColor(shape.FontColor(), false),
					WbUtil.GetShapeColor(shape.FillColor(), shape.HasFillColor()), (byte) shape.FontStyle(), (short) shape.FontSize(), shape.FontName()));
		} else {
			sendMessage(WhiteboardAction.PutShapePropertyValue(shape.WhiteboardId(), mVersion, shape.ObjectId(), shape.Page(), (byte) shape.LineWidth(),
					WbUtil.GetShapeColor(shape.LineColor(), shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeHighlighter), WbUtil.GetShapeColor(shape.FillColor(), shape.HasFillColor())));
		}
	}


	/**
	 * Replays stored shape data, which may hold several base64 actions joined with "||" as pack
	 * produces. Each is applied locally through updateDrawObject and, if that yields a shape, sent
	 * to the peer again. The message list is null here, so CreateShapeAction sends scribble parts
	 * and text directly.
	 */
	protected void drawShape(WBShape wbObj) {

		if (TextUtils.isEmpty(wbObj.data)) {
			return;
		}
		if (wbObj.data.contains("||")) {
			// split takes a regular expression, so the pipes are escaped.
			String arr[] = wbObj.data.split("\\|\\|");
			for (String dstr : arr) {
				WhiteboardShape shape = updateDrawObject(dstr, "");
				if (shape != null) {
					sendMessage(CreateShapeAction(shape, null, 99));
				}
			}
		} else {
			WhiteboardShape shape = updateDrawObject(wbObj.data, "");
			if (shape != null) {
				sendMessage(CreateShapeAction(shape, null, 99));
			}
		}
		
	}

	/**
	 * Commits a clone so the current shape can be reset and reused for the next drawing; laser
	 * pointers are never committed.
	 */
	public void AddShape() {
		if (mCurrentShape.ShapeType() != WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
			SendShapeToPeer(mCurrentShape.Clone(), true);
		}
	}

	/**
	 * True when there is at least one shape, except when the only shape is a laser pointer, which
	 * a clear would keep anyway; lists with a laser pointer and other shapes still give true.
	 */
	public boolean CanClear() {
		return mShapes.size() == 1 && (mShapes.get(0).ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) ?  false : mShapes.size() >= 1;
	}

	/**
	 * Gives the shape a new object id when asked, drops it if ValidateShape rejects it, recomputes
	 * its bounds from its corners, appends it, sends its create action or parts and tells the UI.
	 * The redraw happens even when nothing was added.
	 */
	private void SendShapeToPeer(WhiteboardShape dstShape, boolean newGuidRequired) {
		if (dstShape == null) {
			return;
		}
		if (newGuidRequired) {
			dstShape.ObjectId(WebRtcUtils.GUID());
		}

		if (!dstShape.ValidateShape()) {
			return;
		}

		Point srcPoint = dstShape.Src();
		Point dstPoint = dstShape.Dst();

		dstShape.BoundingBox(srcPoint, dstPoint, false);
		boolean shapeAdded = false;
		// add the new shape to our list
		if (isAddShape()) {
			mShapes.add(dstShape);
			sendMessage(CreateShapeAction(dstShape, null, 99));
			shapeAdded = true;
		}
		
		Refresh();
		if (shapeAdded) {
			if (mUiWbNotifier != null) {
				mUiWbNotifier.uccOnShapeDrawn(dstShape.ObjectId());
			}
		}
		
	}

	/**
	 * Maps a shape to its create action. Scribbles and highlighters with more than two points are
	 * split by ScribbleMsg into parts of up to maxPoints; with a list, a single part is returned
	 * and several stay in the list with null returned, without a list the parts are sent at once.
	 * Text is sent straight away by TextMsg and returns null. Triangles, rectangles, ovals and
	 * lines get default corner points when they have none, copied into the action's point array.
	 */
	private WhiteboardAction CreateShapeAction(WhiteboardShape shape, ArrayList<WhiteboardAction> messageList, int maxPoints) {
		WhiteboardAction action = null;
		switch (shape.ShapeType()) {
		case ShapeRectangle:
			action = WhiteboardAction.CreateRectangle(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 4, shape.Src().x, shape
					.Src().y, shape.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false), WbUtil.GetShapeColor(shape.FillColor(), shape
							.HasFillColor()));
			break;
		case ShapeTriangle:
			action = WhiteboardAction.CreateRriangle(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 3, shape.Src().x, shape.Src()
					.y, shape.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false), WbUtil.GetShapeColor(shape.FillColor(), shape
							.HasFillColor()));
			break;
		case ShapeOval:
			action = WhiteboardAction.CreateEllipse(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 4, shape.Src().x, shape.Src
					().y, shape.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false), WbUtil.GetShapeColor(shape.FillColor(), shape
							.HasFillColor()));
			break;
		case ShapeScribble:
			if (shape.Points().size() > 2) {
				ScribbleMsg(shape, messageList, maxPoints);
				if (messageList != null && messageList.size() == 1) {
					action = messageList.get(0);
					break;
				}
			}

			// Scribbles of two points or fewer produce no action.
			action = null;
			break;
		case ShapeHighlighter:
			if (shape.Points().size() > 2) {
				ScribbleMsg(shape, messageList, maxPoints);
				if (messageList != null && messageList.size() == 1) {
					action = messageList.get(0);
					break;
				}
			}

			action = null;
			break;
		case ShapeLine:
			action = WhiteboardAction.CreateLine(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 2, shape.Src().x, shape.Src().y, shape
					.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false),(byte)0,(byte) 0);
			break;
		case ShapeSingleArrow:
			// arrow head (3) only at the end
			action = WhiteboardAction.CreateLine(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 2, shape.Src().x, shape.Src().y, shape
					.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false), (byte) 0, (byte) 3);
			break;
		case ShapeDoubleArrow:
			// Arrow heads at both ends; 3 marks a head, matching how HandleMessage decodes lines.
			action = WhiteboardAction.CreateLine(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) 2, shape.Src().x, shape.Src().y, shape
					.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), false), (byte) 3, (byte) 3);
			break;
		case ShapeStampArrow:
			// Stamp ids 1, 2 and 3 are arrow, check and cross, the same mapping HandleMessage uses
			// when it rebuilds a stamp as a 24-pixel box.
			action = WhiteboardAction.CreateStamp(shape.WhiteboardId(), mVersion, shape.Page(), shape.ObjectId(), shape.Src().x, shape.Src().y, (byte) 1);
			break;
		case ShapeStampCheck:
			action = WhiteboardAction.CreateStamp(shape.WhiteboardId(), mVersion, shape.Page(), shape.ObjectId(), shape.Src().x, shape.Src().y, (byte) 2);
			break;
		case ShapeStampCross:
			action = WhiteboardAction.CreateStamp(shape.WhiteboardId(), mVersion, shape.Page(), shape.ObjectId(), shape.Src().x, shape.Src().y, (byte) 3);
			break;
		case ShapeTextArea:
			TextMsg(shape);
			action = null;
			break;
		default:
			action = null;
			break;
		}

		// Attach the corner points
		if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) {
			if (shape.Points().size() == 0) {
				// Default triangle: apex at the middle of the top edge, then bottom-right and
				// bottom-left. Example: Src (0,0) and Dst (100,80) give (50,0), (100,80) and
				// (0,80).
				Point srcPoint = new Point(shape.Src().x + ((shape.Dst().x - shape.Src().x) / 2), shape.Src().y);
				Point dstPoint = new Point(shape.Dst().x, shape.Dst().y);
				Point lastPoint = new Point(shape.Src().x, shape.Dst().y);
				List<Point> cornerPoints = new ArrayList<Point>();
				cornerPoints.add(srcPoint);
				cornerPoints.add(dstPoint);
				cornerPoints.add(lastPoint);
				shape.CornerPoints(cornerPoints);
				cornerPoints.clear();
			}

			for (int counter = 0; counter < shape.Points().size(); counter++) {
				Point point = shape.Points().get(counter);
				action.points[counter] = new Point(point.x, point.y);
			}

		} else if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeRectangle) || (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeOval)) {
			if (shape.Points().size() == 0) {
				Point topLeft = new Point(shape.Src().x, shape.Src().y);
				Point bottomRight = new Point(shape.Dst().x, shape.Dst().y);
				List<Point> cornerPoints = new ArrayList<Point>();

				// Corners run clockwise from top-left: (x1,y1), (x2,y1), (x2,y2), (x1,y2).
				cornerPoints.add(new Point(topLeft.x, topLeft.y));
				cornerPoints.add(new Point(bottomRight.x, topLeft.y));
				cornerPoints.add(new Point(bottomRight.x, bottomRight.y));
				cornerPoints.add(new Point(topLeft.x, bottomRight.y));

				shape.CornerPoints(cornerPoints);
				cornerPoints.clear();
			}

			for (int counter = 0; counter < shape.Points().size(); counter++) {
				Point point = shape.Points().get(counter);
				action.points[counter] = new Point(point.x, point.y);
			}
		} else if ((shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLine) || (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeSingleArrow) || (shape.ShapeType() ==
				WhiteboardCommon.WbShapeType.ShapeDoubleArrow)) {

			if (shape.Points().size() == 0) {
				List<Point> cornerPoints = new ArrayList<Point>();
				cornerPoints.add(new Point(shape.Src().x, shape.Src().y));
				cornerPoints.add(new Point(shape.Dst().x, shape.Dst().y));
				shape.CornerPoints(cornerPoints);
				cornerPoints.clear();
			}

			for (int counter = 0; counter < shape.Points().size(); counter++) {
				Point point = shape.Points().get(counter);
				action.points[counter] = new Point(point.x, point.y);
			}

		}
		return action;
	}

	/**
	 * Splits the points into parts of maxMessages points (99 from every caller here), each tagged
	 * with the total part count and a 1-based position, ending with the remainder. Example: 250
	 * points give totalSplit 3, two full parts numbered 1 and 2 and a last part of 52 points
	 * numbered 3. For fewer points than one part there is a single part numbered 1; an exact
	 * multiple still ends with a last part of 0 points.
	 */
	private void ScribbleMsg(WhiteboardShape shape, ArrayList<WhiteboardAction> messageList, int maxMessages) {
		int numberOfScribblePoints = shape.Points().size();
		
		List<Point> limitedList = new ArrayList<Point>();
		int totalSplit = numberOfScribblePoints / maxMessages + 1;
		int remainingScribblePoints = numberOfScribblePoints % maxMessages;
		int splitter = 1;
		int count = 0;
		WhiteboardAction action = null;
		if (numberOfScribblePoints >= maxMessages) {
			List<Point> cornerPoints = shape.Points();
			for (; splitter < totalSplit; splitter++) {
				// create sublist from cornerpoints
				limitedList.addAll(cornerPoints.subList(count, count + maxMessages));
				action = WhiteboardAction.CreateScribble(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) maxMessages, shape.Src().x, shape.Src().y, shape.Dst().x, shape
						.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeHighlighter), (byte) totalSplit, (byte)
								splitter, limitedList);

				if (messageList != null) { // contains complete shape
					messageList.add(action);
				} else {
					sendMessage(action);
				}
				limitedList.clear();
				count += maxMessages;
			}
		}


		// Finally send the last (shorter) part
		limitedList.addAll(shape.Points().subList(count, count + remainingScribblePoints));
		action = WhiteboardAction.CreateScribble(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), (short) remainingScribblePoints, shape.Src().x, shape
				.Src().y, shape.Dst().x, shape.Dst().y, (byte) shape.LineWidth(), WbUtil.GetShapeColor(shape.LineColor(), shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeHighlighter),
				(byte) totalSplit, (byte) splitter, limitedList);

		if (messageList != null) { // contains complete shape
			messageList.add(action);
		} else {
			sendMessage(action);
		}
		limitedList.clear();
	}

	/**
	 * Sends the text in 100-character parts; only the last shorter part gets a trailing newline,
	 * counted in its length. Example: 250 characters give totalParts 3 and parts of 100, 100 and
	 * 51 characters numbered 0, 1 and 2 by strCounter/100. Exactly 100 characters go as one part
	 * without a newline, and empty text sends nothing.
	 */
	private void TextMsg(WhiteboardShape shape) {
		// text is sent in parts of up to 100 characters
		int totalParts = (shape.ShapeText().length() + 99) / 100;
		int strCounter = 0;

		while (strCounter < shape.ShapeText().length()) {
			WhiteboardAction txt = WhiteboardAction.CreateText(shape.WhiteboardId(), shape.Page(), mVersion, shape.ObjectId(), shape.Src().x, shape.Src().y, shape.Dst().x, shape.Dst()
					.y, WbUtil.GetShapeColor(shape.FontColor(), false), WbUtil.GetShapeColor(shape.FillColor(), shape.HasFillColor()), shape.FontName(), (short) shape.FontSize(), (byte) shape
							.FontStyle(), totalParts, strCounter / 100, "");

			{
				String subString = shape.ShapeText().substring(strCounter);
				if (subString.length() >= 100) {
					txt.text = subString.substring(0, 100);
					txt.numChars = 100;
				} else {
					txt.text = subString + "\n";
					txt.numChars = (short) txt.text.length();
				}
				strCounter += txt.numChars;
				sendMessage(txt);
			}
		}
	}

	/**
	 * Drops the first laser pointer from that sender and redraws; returning right after the
	 * removal keeps the loop from going on over the changed list.
	 */
	public void removeLaserPoint(String sipId) {
		for (WhiteboardShape shape : mShapes) {
			if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
				if (shape.isSameSipid(sipId)) {
					mShapes.remove(shape);
					Refresh();
					return;
				}
			}
		}
	}

	/**
	 * Remove laser points for specific sipid from the whiteboards of the given session.
	 * 
	 */
	public static void removeLaserPoint(String sessionId, String sipid) {
		// On each board of the session, drops the first laser pointer from that sender without
		// redrawing.
		Dlog.log(TAG, "removeLaserPoint sessionId:" + sessionId + ", sipid:" + sipid);
		List<Whiteboard> list = mWhiteboardList.get(sessionId);
		if (list != null && list.size() > 0) {			
			for (Whiteboard whiteboard : list) {
				if (whiteboard.mShapes == null || whiteboard.mShapes.size()<= 0) {
					continue;
				}
				for (WhiteboardShape shape : whiteboard.mShapes) {
					if (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer) {
						if (shape.isSameSipid(sipid)) {
							Dlog.log(TAG, "removeLaserPoint FOUND sessionId:" + sessionId + ", wbId:" + whiteboard.mWhiteboardId);
							whiteboard.mShapes.remove(shape);
							break;
						}
					}
				}
			}
		}
	}

	/**
	 * Decodes one base64 action, unpacks it for this board and applies it. Returns the created or
	 * changed shape, or null when unpacking fails, the action changes no single shape, or any
	 * exception is thrown, which is logged.
	 */
	public WhiteboardShape updateDrawObject(String dstr, String displayName) {
		try {
			byte[] byteconvert = WebRtcUtils.base64Decode(dstr.getBytes());
			WhiteboardAction action = new WhiteboardAction();

			if (!action.Unpack(byteconvert, byteconvert.length, displayName, mWhiteboardId)) {
				Dlog.logE(TAG, "updateDrawObject unpack failed");
				return null;
			}
			
			return HandleMessage(action, displayName);
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
		return null;
	}

	/**
	 * Applies one peer action to mShapes. Create actions (rectangle, triangle, ellipse, line,
	 * stamp) build a shape that the common tail stamps with board, page, object id and sender name
	 * and appends. Scribble and text parts merge into a shape with the same object id and return
	 * it early. Edit actions look the shape up by object id and return null, including when it is
	 * missing.
	 */
	private WhiteboardShape HandleMessage(WhiteboardAction action, String displayName) {
		Dlog.log(TAG, "HandleMessage action:" + action);
		if (action == null) {
			return null;
		}

		WhiteboardShape shape = null;
		switch (action.OP) {
		case WB_RECTANGLE: {

			shape = new WhiteboardShape(mContext);
			shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeRectangle);
			shape.BoundingBox(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y),
					false);
			shape.LineWidth(action.lineWidth);
			shape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

			// A colour value without the fill marker means no fill.
			if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
				shape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
			} else {
				shape.NoFillColor();
			}

			List<Point> cornerPoints = new ArrayList<Point>();
			cornerPoints.add(new Point(action.points[0].x, action.points[0].y));
			cornerPoints.add(new Point(action.points[1].x, action.points[1].y));
			cornerPoints.add(new Point(action.points[2].x, action.points[2].y));
			cornerPoints.add(new Point(action.points[3].x, action.points[3].y));

			shape.CornerPoints(cornerPoints);
			cornerPoints.clear();
			break;
		}

		case WB_TRIANGLE: {
			shape = new WhiteboardShape(mContext);
			shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeTriangle);
			shape.BoundingBox(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y),
					false);

			shape.LineWidth(action.lineWidth);
			shape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

			if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
				shape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
			} else {
				shape.NoFillColor();
			}

			List<Point> cornerPoints3 = new ArrayList<Point>();
			cornerPoints3.add(new Point(action.points[0].x, action.points[0].y));
			cornerPoints3.add(new Point(action.points[1].x, action.points[1].y));
			cornerPoints3.add(new Point(action.points[2].x, action.points[2].y));
			shape.CornerPoints(cornerPoints3);
			cornerPoints3.clear();
			break;
		}

		case WB_ELLIPSE: {
			shape = new WhiteboardShape(mContext);
			shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeOval);
			shape.BoundingBox(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y),
					false);

			shape.LineWidth(action.lineWidth);
			shape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

			if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
				shape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
			} else {
				shape.NoFillColor();
			}

			List<Point> cornerPoints4 = new ArrayList<Point>();

			cornerPoints4.add(new Point(action.points[0].x, action.points[0].y));
			cornerPoints4.add(new Point(action.points[1].x, action.points[1].y));
			cornerPoints4.add(new Point(action.points[2].x, action.points[2].y));
			cornerPoints4.add(new Point(action.points[3].x, action.points[3].y));

			shape.CornerPoints(cornerPoints4);
			cornerPoints4.clear();
			break;
		}

		case WB_LINE: {
			shape = new WhiteboardShape(mContext);

			// arrow ends: 0 = plain line end, 3 = arrow head
			if ((action.startArrow == 3) && (action.endArrow == 3)) {

				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeDoubleArrow);

			} else if ((action.startArrow == 0) && (action.endArrow == 3)) {
				// Any other combination, including a head only at the start, is treated as a plain
				// line.
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeSingleArrow);
			} else {
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeLine);
			}

			shape.BoundingBox(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y),
					false);

			shape.LineWidth(action.lineWidth);
			shape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

			List<Point> cornerPoints1 = new ArrayList<Point>();
			cornerPoints1.add(new Point(shape.Src().x, shape.Src().y));
			cornerPoints1.add(new Point(shape.Dst().x, shape.Dst().y));
			shape.CornerPoints(cornerPoints1);
			cornerPoints1.clear();
			break;
		}

		// Parts can come in any order: each is buffered at its position, the shape is added to the
		// list when its first part arrives, and the view redraws once GotAllPoints reports all
		// compCount parts.
		case WB_SCRIBBLE: {

			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					Dlog.log(TAG, "WB_SCRIBBLE Guid Matched");
					shape = wbS;
					break;
				}
			}

			if (shape == null) {
				shape = new WhiteboardShape(mContext);
				shape.WhiteboardId(action.wbId);
				shape.Page(action.pageNo);
				// Highlighter strokes are recognised from a flag inside the line colour.
				shape.ShapeType(WbUtil.ISHIGHLIGHTER(action.lineColour) ? WhiteboardCommon.WbShapeType.ShapeHighlighter : WhiteboardCommon.WbShapeType.ShapeScribble);
				shape.LineWidth(action.lineWidth);
				shape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

				shape.Complete(false);
				shape.ObjectId(action.gUid);

				shape.DisplayName(displayName);
				if (isAddShape()) {
					mShapes.add(shape);
					mUiWbNotifier.uccOnShapeDrawn(shape.ObjectId());
				}
			}
			int totalCount = action.compCount; //Total number of components for this shape
			int counter = action.compPosn;

			List<Point> cornerPoints2 = new ArrayList<Point>();

			for (Point point : action.ScribPoints) {
				cornerPoints2.add(new Point(point.x, point.y));
			}

			shape.BufferPoints(counter, cornerPoints2);

			cornerPoints2.clear();

			if (shape.GotAllPoints(totalCount)) {
				Refresh();
			}
			return shape;
		}

		case WB_TEXT: {

			// The font name is trimmed before use.
			if (action.fontName != null) {
				action.fontName = action.fontName.trim();
			}

			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					// the first part replaces an existing text shape
					if (action.compPosn == 0) {
						mShapes.remove(wbS);
					} else {
						shape = wbS;
					}
					break;
				}
			}

			if (shape == null) {
				shape = new WhiteboardShape(mContext);
				shape.WhiteboardId(action.wbId);
				shape.Page(action.pageNo);
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeTextArea);

				shape.BoundingBox(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y),
						false);

				shape.FontColor(WbUtil.COLORFROMULONG(action.fontColour));
				shape.FontName(action.fontName);
				shape.FontStyle(action.fontStyle);
				shape.FontSize(action.fontSize);

				if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
					shape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
				} else {
					shape.NoFillColor();
				}

				shape.Complete(false);
				shape.ObjectId(action.gUid);
				shape.DisplayName(displayName);
				if (isAddShape()) {
					mShapes.add(shape);
					mUiWbNotifier.uccOnShapeDrawn(shape.ObjectId());
				}

			}

			int totalCount = action.compCount;
			int counter = action.compPosn;

			// Text bytes are buffered by part position, like scribble points.
			shape.BufferByte((int) (counter), action.textByte);

			if (shape.GotAllText(totalCount)) {
				// Once all parts are in, any open local editor is closed before redrawing.
				hideEditText();
				Refresh();
			}

			return shape;
		}

		case WB_STAMP:
			shape = new WhiteboardShape(mContext);

			// stamp ids: 1 = arrow, 2 = check, 3 = cross
			if (action.stampId == 1) {
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeStampArrow);
			} else if (action.stampId == 2) {
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeStampCheck);
			} else if (action.stampId == 3) {
				shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeStampCross);
			}

			// Stamps get a fixed 24 by 24 box from their position.
			shape.BoundingBox(new Point(action.stampPosn.x, action.stampPosn.y), new Point(action.stampPosn.x + 24,
					action.stampPosn.y + 24), false);

			break;

		case WB_CLEAR:

			Dlog.log(TAG, "handleMessage action.pageNo:" + action.pageNo + ", v:" + (short) -1);
			// Unlike the local clear in Action, a peer clear removes every shape, laser pointers
			// included, and also resets the current shape.
			hideEditText();
			mShapes.clear();
			mCurrentShape.Reset();
			Refresh();
			mUiWbNotifier.uccOnAllShapesDeleted();

			break;
		case WB_DELETE_COMP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape != null) {
				// If the deleted shape is a text area selected here, the local editor is closed
				// first.
				if (foundShape.Selected() && (foundShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea)) {
					removeTextArea();
				}

				mShapes.remove(foundShape);
				Refresh();

				mUiWbNotifier.uccOnShapeDeleted(foundShape.ObjectId());

			}

			break;
		}
		case WB_MOVE_COMP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			// Move the shape to the destination point specified
			foundShape.Move(new Point(action.movePoint.x - foundShape.Src().x, action.movePoint.y - foundShape.Src().y));

			Refresh();

			break;
		}
		case WB_RESIZE_COMP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			if (foundShape.Resize(new Point(action.p1.x, action.p1.y), new Point(action.p2.x, action.p2.y))) // refresh only if the resize succeeded
			{
				Refresh();
			}
			break;
		}
		case WB_ROTATE_COMP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			if (foundShape.Rotate(action.angle)) { // refresh only if the rotation succeeded
				Refresh();
			}
			break;
		}

		// The received corners replace the shape's geometry, three for triangles (the padded
		// fourth is ignored) and four otherwise, and the bounds are recomputed from them.
		case WB_ROTATED_RESIZE: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			List<Point> cornerPoints5 = new ArrayList<Point>();

			if (foundShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTriangle) {
				cornerPoints5.add(new Point(action.points[0].x, action.points[0].y));
				cornerPoints5.add(new Point(action.points[1].x, action.points[1].y));
				cornerPoints5.add(new Point(action.points[2].x, action.points[2].y));
			} else {
				for (int iCtr = 0; iCtr < 4; iCtr++) {
					cornerPoints5.add(new Point(action.points[iCtr].x, action.points[iCtr].y));
				}
			}

			foundShape.CornerPoints(cornerPoints5);
			cornerPoints5.clear();
			foundShape.BoundingBox(foundShape.Src(), foundShape.Dst(), false);
			Refresh();
			break;
		}

		case WB_TEXT_PROP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			foundShape.FontName(action.fontName);
			foundShape.FontSize(action.fontSize);
			foundShape.FontStyle(action.fontStyle);
			foundShape.FontColor(WbUtil.COLORFROMULONG(action.fontColour));

			if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
				foundShape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
			} else {
				foundShape.NoFillColor();
			}

			foundShape.BoundingBox(foundShape.Src(), foundShape.Dst(), false);
			Refresh();
			break;
		}

		case WB_SHAPE_PROP: {
			WhiteboardShape foundShape = null;
			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					foundShape = wbS;
					break;
				}
			}

			if (foundShape == null) {
				return null;
			}

			foundShape.LineWidth(action.lineWidth);
			foundShape.LineColor(WbUtil.COLORFROMULONG(action.lineColour));

			if (WbUtil.CONTAINSFILLCOLOR(action.fillColour)) {
				foundShape.FillColor(WbUtil.COLORFROMULONG(action.fillColour));
			} else {
				foundShape.NoFillColor();
			}
			Refresh();
			break;
		}

		case WB_FORWARD_BACKWARD: {
			WhiteboardShape tempShape = null;

			// first remove the shape and then add it in proper place

			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid)) {
					// A clone is re-inserted, so the entry after reordering is a new object with
					// the same id.
					tempShape = wbS.Clone();
					mShapes.remove(wbS);
					break;
				}
			}

			// Re-insert the shape at the requested z-order position:
			// 0 = front of the list, -1 (or a position outside the list) = end of the list, otherwise the given index
			if (tempShape != null) {
				if (action.shapePosition == 0) {
					mShapes.add(0, tempShape);
				} else if (action.shapePosition == -1 || action.shapePosition < 0 || action.shapePosition > mShapes.size()) {
					mShapes.add(tempShape);
				} else {
					// Positions count in the list after removal; with three shapes and position 2,
					// the shape goes to index 2 of the remaining two, which is the end.
					mShapes.add(action.shapePosition, tempShape);
				}

				Refresh();
			}
			break;
		}

		// A remote pointer is matched by object id, type and sender. With no match, status 1 or 2
		// creates it; with a match, status 0 removes it and sets the flag that makes the next
		// Refresh skip the local pointer send, and any other status moves it and updates its page
		// and sender. The shape is returned in every case.
		case WB_MOUSE_POINTER:
			//Responsible for showing laser pointer animation.

			for (WhiteboardShape wbS : mShapes) {
				if (wbS.ObjectId().equals(action.gUid) && wbS.ShapeType() == WhiteboardCommon.WbShapeType.ShapeLaserPointer && wbS.isSameSipid(action.from)) {
					shape = wbS;
					break;
				}
			}

			// status: 0 = stopped, 1 = started, 2 = running
			if (shape == null) {
				if (action.mousePointerStatus == 1 || action.mousePointerStatus == 2) {
					shape = new WhiteboardShape(mContext);

					shape.WhiteboardId(action.wbId);
					shape.Page(action.pageNo);
					shape.ShapeType(WhiteboardCommon.WbShapeType.ShapeLaserPointer);
					shape.BoundingBox(new Point(action.movePoint.x, action.movePoint.y), new Point(action.movePoint.x, action.movePoint.y), false);
					shape.DisplayName(action.from);
					shape.SipId(action.from);

					mShapes.add(shape);
					mUiWbNotifier.uccOnShapeDrawn(shape.ObjectId());
				}
			} else {
				if (action.mousePointerStatus == 0) {
					mShapes.remove(shape);
					mRemoteClosedWhiteboardWhileShowingRemoteLaserPointer = true;
				} else {
					shape.Page(action.pageNo);
					shape.SipId(action.from);
					shape.BoundingBox(new Point(action.movePoint.x, action.movePoint.y), new Point(action.movePoint.x, action.movePoint.y), false);
				}
			}

			Refresh();
			return shape;

		default:
			break;
		}

		// Common tail for created shapes: board, page, object id and sender name come from the
		// action before the shape is appended and the UI told.
		if (shape != null) {
			shape.WhiteboardId(action.wbId);
			shape.Page(action.pageNo);
			shape.ObjectId(action.gUid);
			shape.DisplayName(displayName);
			if (isAddShape()) {
				mShapes.add(shape);
				mUiWbNotifier.uccOnShapeDrawn(action.gUid);
			}
			Refresh();
		}
		return shape;
	}

	/**
	 * Serialises a shape into the string form drawShape reads: one base64 action, or for a
	 * multi-part scribble each part encoded and joined with "||". Gives an empty string when
	 * nothing can be packed, such as a scribble of two points or fewer, or text, which TextMsg
	 * sends at once instead.
	 */
	protected String pack(WhiteboardShape sh) {
		if (sh.ShapeType() == WhiteboardCommon.WbShapeType.ShapeScribble) {
			Dlog.log(TAG, "pack shape:" +sh);
		}
		
		String wbData = "";

		ArrayList<WhiteboardAction> messageList = new ArrayList<WhiteboardAction> ();
		WhiteboardAction action = CreateShapeAction(sh, messageList, 99);

		if (action != null) {
			// Each action is packed into a 500-byte scratch buffer and copied to its exact length
			// before encoding.
			byte[] byteMessage = new byte[500];
			int bytes = action.Pack(byteMessage);
			byte[] copyOfRange = new byte[bytes];
			System.arraycopy(byteMessage, 0, copyOfRange, 0, bytes);
			wbData = new String(WebRtcUtils.base64Encode(copyOfRange, true));
		}
		else if (messageList.size() != 0) {

			byte[] byteMessage = new byte[500];
			for ( WhiteboardAction wbAction : messageList) {
				int bytes = wbAction.Pack(byteMessage);
				byte[] copyOfRange = new byte[bytes];
				System.arraycopy(byteMessage, 0, copyOfRange, 0, bytes);
				String data = new String(WebRtcUtils.base64Encode(copyOfRange, true));
				// multiple messages are joined with "||"
				if (!TextUtils.isEmpty(wbData)) {
					wbData = wbData + "||" + data;
				} else {
					wbData = data;
				}
			}
		}

		if (sh.ShapeType() == WhiteboardCommon.WbShapeType.ShapeScribble) {
			Dlog.log(TAG, "pack wbData:" + wbData);
		}

		return wbData;
	}

	/**
	 * Sends without any delete tag.
	 */
	private void sendMessage(WhiteboardAction action) {
		sendMessage(action, "", false);
	}
	
	/**
	 * Packs on the calling thread into the shared buffer and copies out the bytes, so the buffer
	 * can be reused by the next send; encoding and queueing run on the Handler 1 ms later.
	 * Conference boards queue to the meeting; others send to the session's chat peer only when a
	 * chat setup exists and login is activated, and each such send restarts the keep-alive
	 * countdown. Packing errors are logged and nothing is sent.
	 */
	private void sendMessage(final WhiteboardAction action, final String actionType, final boolean isUserAction) {
		if (action == null) {
			return;
		}

		try {
			int bytes = action.Pack(mMsg);
			final byte[] sendBuf = new byte[bytes];
			System.arraycopy(mMsg, 0, sendBuf, 0, bytes);
			// Queue the message from the handler instead of the calling thread
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
				    Dlog.log(TAG, "sendMessage " + action);
					String data = new String(WebRtcUtils.base64Encode(sendBuf, true));
					
					if (mIsConf) {
						// Create a message to queue for delivery to the meeting
						WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.MeetingWbSend, mMeetingId, mSessionId, data);

						// Extras carry the meeting id, plus "##delete##" and the object id, or
						// "##deleteall##EMPTY", for deletes the user triggered.
						urlInfo.extras = mMeetingId;
						
						if (isUserAction) {
							if (actionType.equals("delete")) {
								urlInfo.extras = urlInfo.extras + "##delete##" + action.gUid; //for WB_DELETE_COMP
							} else if (actionType.equals("deleteall")) {
								urlInfo.extras = urlInfo.extras + "##deleteall##" + "EMPTY"; //for WB_CLEAR
							}
						}
						
						WebRtcHttpManager.getInstance().addToQueue(mMeetingId, urlInfo);
					} else {
						WebRtcChatSetup activeChatSetup = WebRtcSessionController.getChatSetup(mSessionId, null);
						if (activeChatSetup != null) {
							if (WebRtcImpl.mLoginInfo.isActivated) {

								WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WbMsgSend, mSessionId, activeChatSetup.terminator, data);
								urlInfo.extras = mSessionId;

								if (isUserAction) {
									if (actionType.equals("delete")) {
										urlInfo.extras = urlInfo.extras + "##delete##" + action.gUid; //for WB_DELETE_COMP
									} else if (actionType.equals("deleteall")) {
										urlInfo.extras = urlInfo.extras + "##deleteall##" + "EMPTY"; //for WB_CLEAR
									}
								}

								WebRtcHttpManager.getInstance().addToQueue(mSessionId, urlInfo);

								// To keep a keepalive message running
								sendKeepAlive(KEEP_ALIVE_INTERVAL);
							}
						}
					}
				}
			}, 1);
		} catch (Exception ex) {
			Dlog.error(TAG, ex);
		}		
	}
	
	
	/**
	 * Cancels any pending keep-alive and, for a non-negative delay on a board not being deleted,
	 * schedules the next one. Every one-to-one send calls it, so a keep-alive only goes out after
	 * 30 seconds without other whiteboard traffic.
	 */
	protected void sendKeepAlive(long duration) {
		mHandler.removeCallbacks(this.mKeepAlive);
		
		if (duration >= 0 && !mIsDeleting) {
			mHandler.postDelayed(this.mKeepAlive, duration);
		}
	}
	
	/**
	 * Created with the looper of the thread that builds the board; message sending and keep-alives
	 * both run on it.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Sends a fixed payload to the session's chat peer and reschedules itself while login is
	 * activated and the chat setup exists and is not deleted; otherwise the chain stops until the
	 * next send restarts it.
	 */
	private Runnable mKeepAlive = new Runnable() {
		
		@Override
		public void run() {
			if (!WebRtcImpl.mLoginInfo.isActivated) {
				return;
			}
			
			WebRtcChatSetup activeChatSetup = WebRtcSessionController.getChatSetup(mSessionId, null);
			if (activeChatSetup != null && !activeChatSetup.isDeleted()) {

				String message = "MHhkZWFk";
				
				WebRtcUrlInfo urlInfo = WebRtcHttpBuilder.get(WebRtcHttpRequestType.WbMsgSend, mSessionId, activeChatSetup.terminator, message);
				urlInfo.extras = mSessionId;
				WebRtcHttpManager.getInstance().addToQueue(mSessionId, urlInfo);
				sendKeepAlive(KEEP_ALIVE_INTERVAL);
			}
		}
	};

		/**
		 * Copies the editor's text into the current shape while the text tool is active; the text
		 * is cleared first, then set.
		 */
		@Override
		public void OnTextAreaText(String textAreaText) {
			if (mCurrentShape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea) {
				mCurrentShape.ShapeText("");
				mCurrentShape.ShapeText(textAreaText);
			}
		}
	
		/**
		 * Copies the editor's text into the first selected text shape while editing in selector
		 * mode.
		 */
		@Override
		public void OnUpdateTextAreaText(String textAreaText) {
			if ( mShapes == null) {
				return;
			}
			
			for (WhiteboardShape shape : mShapes) {
				if (shape.Selected() && (shape.ShapeType() == WhiteboardCommon.WbShapeType.ShapeTextArea)) {
					shape.ShapeText("");
					shape.ShapeText(textAreaText);
					break;
				}
			}
		}

		/**
		 * Leaving the editor with back commits its text through UpdateTextArea with true, so it is
		 * sent to the peer.
		 */
		@Override
		public void OnImBackListener(String textAreaText) {
			Dlog.logE(TAG, "OnImBackListener Whiteboard text area");
			UpdateTextArea(true);
		}

		/**
		 * Pausing commits any open editor in the same way, so typed text is not left unsent.
		 */
		public void onPause() {
			Dlog.logE(TAG, "onPause");
			UpdateTextArea(true);
		}

		public void setListener(UiWbNotifier uiNotifier) {
			mUiWbNotifier = uiNotifier;
		}
	
	/**
	 * Returns the first shape with this object id, or null when there is none or the list is
	 * empty.
	 */
	protected WhiteboardShape getShape(String objectId) {
		if (mShapes == null || mShapes.size() == 0) {
			return null;
		}
		
		for (WhiteboardShape shape : mShapes) {
			if (shape.ObjectId().equals(objectId)) {
				return shape;
			}
		}
		
		return null;
	}

	/**
	 * Sends a user delete for the first shape with this id, removes it and redraws; returns
	 * whether it was found. Unlike a peer delete in HandleMessage, the UI listener is not notified
	 * here.
	 */
	protected boolean removeShape (String objectId) {
		for (WhiteboardShape shape : mShapes) {
			if (shape.ObjectId().equals(objectId)) {
				SendShapeDeleted(shape, true);
				mShapes.remove(shape);
				Refresh();
				return true;
			}
		}
		
		return false;
	}

	/**
	 * Only titles ending in .jpg or .png are saved, from a bitmap of the whole view; returns
	 * whether the file exists afterwards.
	 */
	protected boolean saveAsImage(String strTitle) {
		if (TextUtils.isEmpty(strTitle)) {
			return false;
		}
		
		if (strTitle.endsWith(".jpg") || strTitle.endsWith(".png")) {
			Bitmap bitmap = WebRtcUtils.getBitmapFromView(mWBCanvasView);
			if (bitmap != null) {
				String fn = WebRtcUtils.saveAsFile(bitmap, strTitle);
				Dlog.log(TAG, "saveAsImage fn:" + fn);
				return WebRtcUtils.isFileExist(fn);
			}	
		}
		
		return false;
	}

	/**
	 * True when the last touch or pinch hit a shape whose flag is still selected; after a pinch
	 * mHitShape is a clone rather than the listed shape.
	 */
	protected boolean isSelected() {
		return mHitShape != null && mHitShape.Selected();
	}
	
	/**
	 * Returns its input unchanged; text still passes through here before it is stored or sent.
	 */
	private String getValidString(String strChar) {
		return strChar;
	}
	
	/**
	 * Returns false so touch events are not consumed here.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent motionEvent) {
		return false;
	}
	
	/**
	 * Whether shapes are added to the shape list; always true.
	 * @return
	 */
	private boolean isAddShape() {
		return true;
	}
}
