/*
 * Hosts one session's whiteboard inside an inflated layout and turns touches into drawing,
 * selection, pinch zoom and pan on a shared Whiteboard object. setListener must run first, because
 * it inflates the views, attaches the touch and gesture detectors and builds the notifier that
 * setVisible and destroy use. setVisible(true) creates or reuses the Whiteboard, attaches its
 * canvas and sizes the viewport. Touches on the touch area go through drawOnTouch, which maps
 * screen points to canvas coordinates with the whiteboard's scale factor, scale point and pan
 * offset, then acts by current shape type. Zoom and pan state lives on the Whiteboard, while pan
 * limits and pointer ids live here.
 */
package com.pelvino.webrtcsdk;

import com.norlerel.ucc.R;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelvino.webrtcsdk.WhiteboardCommon.WbShapeType;

final class WhiteboardSession
{
	private static final String TAG = "WhiteboardSession";
	
	private String mSessionId = "";
	private String mUri = "";

	private Activity mActivity;
	
	/**
	 * Null until the first setVisible(true) creates it; drawOnTouch returns early while it is
	 * null, but setViewportSize, setDrawMode and setZoom dereference it directly.
	 */
	protected Whiteboard mWhiteboard = null;
	private WBCanvasView mWBCanvasView = null;
	private LinearLayout mLlDrawableArea;
	private LinearLayout mLlWBEditTextBox;
	private LinearLayout mLlWbHolder;
	private LinearLayout mLlDrawableAreaHolder;
	/**
	 * Layout params of the drawable area, set by setViewportSize; onScale refuses to zoom while
	 * this is still null.
	 */
	private LinearLayout.LayoutParams mLlDrawableAreaParam = null;
	private LinearLayout mLlDrawableAreaForTouchCb;
	
	protected static final String DEFAULT_WB_TITLE = "";
	/**
	 * Raw screen coordinates of the latest move; in the drawing branch Y is clamped to the
	 * viewport height before mapping.
	 */
	private float mOriginalActionMoveY;
	private float mOriginalActionMoveX;
	private float mOriginalActionUpY;
	public float mX;
	public float mY;
	/**
	 * Canvas-space start (P1) and latest move (P2) of the current gesture, checked by
	 * isValidDrawRect; both are reset to -1 at each ACTION_DOWN.
	 */
	private PointF mBoundaryP1 = new PointF();
	private PointF mBoundaryP2 = new PointF();
	
	private final boolean ENABLE_WB_ZOOM = true;
	protected UiWbNotifier mUiWbNotifier;

	private ScaleGestureDetector mScaleDetector;
	private GestureDetector mDoubleTapGesture;
	private float mLastTouchX;
	private float mLastTouchY;
	/**
	 * Id of the finger that started the gesture; its pointer index is looked up on every event
	 * because indices shift as fingers are added or lifted.
	 */
	private int mActivePointerId = INVALID_POINTER_ID;
	public boolean mAmITouchingWhiteboardArea = false;
	/**
	 * Pan offset range computed by findLimitPanXY on ACTION_DOWN in zoom-pan or selector mode;
	 * fixCanvasCoordinates clamps into it. Both start at zero, so any clamp before the first
	 * computation pins the offset to 0.
	 */
	private Point mPanMin = new Point();
	private Point mPanMax = new Point();
	public static final int INVALID_POINTER_ID = -1;
	/**
	 * setDrawMode keeps these two opposite, so after any call exactly one of them is true.
	 */
	private boolean mDrawModeOn = true;
	private boolean mSelectorOn = false;
	/**
	 * True only when setAutoZoomPan switched into zoom-pan itself, so releasing switches back to
	 * the selector; a zoom-pan shape chosen another way is left alone.
	 */
	private boolean mIsAutoZoomPan = false;
	/**
	 * Step counter for double-tap zoom; onScale sets it to 999 so the next double tap falls into
	 * the reset branch, and setZoom sets it to 0.
	 */
	private int mDoubleTapCount = 0;
	
	/**
	 * Only stores the arguments; no views exist until setListener runs.
	 */
	public WhiteboardSession(Activity activity, String sessionId, String uri)
	{
		Dlog.log(TAG, "WhiteboardSession() sid:" + sessionId + ", this:" + this);
		mActivity = activity;
		mSessionId = sessionId;
		mUri = uri;
	}
	
	/**
	 * Must be called before setVisible or destroy, since it creates the views and mUiWbNotifier
	 * they use. The notifier is built even for a null observer, but the session is registered only
	 * with a non-null one.
	 */
	public void setListener(WebRTCWBListener observer)
	{
		Dlog.log(TAG,"setListener " + observer);
		findViewByIds();
		setListeners();
		mUiWbNotifier = new UiWbNotifier(observer);
		if(observer != null) {
			observer.uccSetSession(mSessionId, this);
		}
	}
	
	/**
	 * Inflates with a null parent, so the root is not attached anywhere; setVisible later hands it
	 * to the notifier. The edit-text box stays hidden until the whiteboard shows it.
	 */
	private void findViewByIds()
	{
		Dlog.log(TAG, "findViewByIds");
		LayoutInflater li = (LayoutInflater) mActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View view = li.inflate(R.layout.webrtcsdk_whiteboard_layout, null);
		mLlWbHolder = (LinearLayout) view.findViewById(R.id.webrtcWblLlRoot);
		mLlDrawableAreaHolder = (LinearLayout) view.findViewById(R.id.webrtcWblLlWbHolder);
		mLlDrawableArea = (LinearLayout) view.findViewById(R.id.webrtcWblLlWbHolderArea);
		mLlDrawableAreaForTouchCb = (LinearLayout) view.findViewById(R.id.webrtcWblLlWbHolderTouchArea);
		mLlWBEditTextBox = (LinearLayout) view.findViewById(R.id.webrtcWblLlWbEditText);
		mLlWBEditTextBox.setVisibility(View.GONE);
	}
	
	private void setListeners()
	{
		Dlog.log(TAG, "setListeners");
		// Both detectors are fed every event from drawOnTouch, not attached to a view.
		mScaleDetector = new ScaleGestureDetector(mActivity, new ScaleListener());	
		mDoubleTapGesture = new GestureDetector(mActivity, new DoubleTapGestureDetector());
		mLlDrawableAreaForTouchCb.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(mDrawModeOn || mSelectorOn) {
					drawOnTouch(event);
				}
				// Consuming every event, even when neither mode is on, keeps this view as the
				// target for the rest of the gesture.
				return true;
			}
		});
	}

	/**
	 * Pinch zoom runs only in zoom-pan shape, or with draw mode off and nothing selected, where it
	 * switches to zoom-pan automatically.
	 */
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		boolean isZoomPan = false;

		@Override
        public boolean onScale(ScaleGestureDetector detector)
		{
			Dlog.log(TAG,"onScale mDrawModeOn:" + mDrawModeOn + ", type:" + mWhiteboard.CurrentShape().ShapeType() + ", isObjSelected:" + mWhiteboard.isSelected());
			
			// With draw mode off and a selection present, returning false leaves the pinch to the
			// selector; with no selection, the pinch turns into an automatic zoom-pan.
			isZoomPan = mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeZoomPan;
			if((mDrawModeOn == false) && (isZoomPan == false)){
				if(mWhiteboard.isSelected()){
					return false;
				}
				isZoomPan = true;
				setAutoZoomPan(true);
			}

			if(isZoomPan == false) {
				return false;
			}

			// The detector gives the change since the last handled event, so factors compound: 1.0
			// then 1.1 then 1.1 gives 1.21.
			mWhiteboard.mScaleFactor *= detector.getScaleFactor();

			Dlog.log(TAG,"ScaleListener mScalePoint:" + (int)mWhiteboard.mScalePoint.x + " x " + (int)mWhiteboard.mScalePoint.y + ", mScaleFactor:" + mWhiteboard.mScaleFactor);
			
			// Rejects a factor at which the scaled canvas would be smaller than the viewport.
			// Example: viewport width 1080 and canvas width 2000 reject any factor below 0.54,
			// since 2000 × 0.5 = 1000 < 1080. The width case restores the previous factor and
			// still goes on to return true; the height case returns false.
			if(mLlDrawableAreaParam == null) {	
				return false;
			} else if (mLlDrawableAreaParam.width > WhiteboardCommon.WHITEBOARD_WIDTH * mWhiteboard.mScaleFactor){
				Dlog.logE(TAG,"ScaleListener MAX WIDTH");
				mWhiteboard.mScaleFactor = mWhiteboard.mPreScaleFactor;
			} else if (mLlDrawableAreaParam.height > WhiteboardCommon.WHITEBOARD_HEIGHT * mWhiteboard.mScaleFactor){
				Dlog.logE(TAG,"ScaleListener MAX HIGHT");
				mWhiteboard.mScaleFactor = mWhiteboard.mPreScaleFactor;
				return false;
			} else if (mWhiteboard.mScaleFactor < 0.25f) {
				mWhiteboard.mScaleFactor = 0.25f;
				mWhiteboard.mPreScaleFactor = 0.25f;
				Dlog.logE(TAG,"ScaleListener MIN SCALE FACTOR");
				return false;
			} else if (mWhiteboard.mScaleFactor > 4.0f) {
				mWhiteboard.mScaleFactor = 4.0f;
				mWhiteboard.mPreScaleFactor = 4.0f;
				Dlog.logE(TAG,"ScaleListener MAX SCALE FACTOR");
				return false;
			}

			// Any successful pinch makes the next double tap reset the zoom to 1.0 rather than
			// stepping further.
			mDoubleTapCount = 999;
			mWhiteboard.mScalePoint.x = detector.getFocusX();
			mWhiteboard.mScalePoint.y = detector.getFocusY();
			mWhiteboard.mPreScaleFactor = mWhiteboard.mScaleFactor;

			// Below 1.0 the canvas scales from the origin; above it the focus is moved into
			// pan-adjusted space, matching setZoom. Example: focus 600 with pan offset 200 gives
			// scale point 400.
			if(mWhiteboard.mScaleFactor != 1.0f) {
				if (mWhiteboard.mScaleFactor < 1.0f) {
					mWhiteboard.mScalePoint.x = mWhiteboard.mScalePoint.y = 0.0f;
				} else {
					mWhiteboard.mScalePoint.x -= mWhiteboard.mPanOffset.x;
					mWhiteboard.mScalePoint.y -= mWhiteboard.mPanOffset.y;
				}
			}
			return true;
        }

		/**
		 * For the selector, finishes the pinch-driven selection at the last focus point and clamps
		 * the pan. Then it leaves automatic zoom-pan, which switches back to the selector only if
		 * the pinch had switched into it.
		 */
		@Override
        public void onScaleEnd(ScaleGestureDetector detector)
		{
			Dlog.log(TAG,"onScaleEnd mScaleFactor:" + mWhiteboard.mScaleFactor);

			if(mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeSelector) {
				mWhiteboard.HandleTouchUp(mLlWBEditTextBox, new Point((int)mWhiteboard.mScalePoint.x, (int)mWhiteboard.mScalePoint.y), false);
				fixCanvasCoordinates();
				mWhiteboard.Refresh();
			}

			super.onScaleEnd(detector);
			setAutoZoomPan(false);
        }
	}

	/**
	 * Showing re-attaches the canvas and resets shape, color and width each time; hiding keeps the
	 * Whiteboard object and only detaches the layout from the observer.
	 */
	public void setVisible(boolean flag)
	{
		Dlog.log(TAG,"setVisible " + flag);
		if(flag){
			mLlDrawableAreaHolder.setVisibility(View.VISIBLE);
			createWhiteboard();
			mUiWbNotifier.uccSetWBLayout(mLlWbHolder);
		} else {
			mLlDrawableAreaHolder.setVisibility(View.GONE);
			mUiWbNotifier.uccSetWBLayout(null);
		}
	}

	/**
	 * Detaches the canvas and removes the whiteboards registered under this session id;
	 * mWhiteboard still holds its reference afterwards.
	 */
	public void destroy()
	{
		Dlog.log(TAG,"destroy");
		mUiWbNotifier.uccSetWBLayout(null);
		mLlDrawableArea.removeAllViews();
		if (mWBCanvasView != null && mWBCanvasView.getParent() != null) {
			((ViewGroup) mWBCanvasView.getParent()).removeView(mWBCanvasView);
		}
		Whiteboard.removeWhiteboards(mSessionId);
	}
	
	/**
	 * Reuses an existing Whiteboard and only creates and initialises one the first time. The
	 * canvas is removed from any parent first, because Android refuses to add a view that already
	 * has a parent.
	 */
	private void createWhiteboard()
	{
		Dlog.log(TAG,"createWhiteboard sid:" + mSessionId);
		mLlDrawableArea.removeAllViews();
		if (mWBCanvasView != null && mWBCanvasView.getParent() != null) {
			((ViewGroup) mWBCanvasView.getParent()).removeView(mWBCanvasView);
		}
		
		mLlDrawableArea.setVisibility(View.VISIBLE);
		if (mWhiteboard == null) {
			WebRtcCallInfo callInfo = WebRtcSessionController.getCallInfo(mSessionId);
			// With no call info for the session, the whiteboard is created with a null call id.
			String callId = callInfo != null ? callInfo.getId() : null;
			mWhiteboard = Whiteboard.CreateWhiteboard(mActivity, mSessionId, DEFAULT_WB_TITLE, mUri, callId);
			mWhiteboard.init();
			mWhiteboard.initCanvas(mActivity);
			mWhiteboard.setEnableDisableWhiteboard(true);
		}

		mWBCanvasView = mWhiteboard.getCanvas();

		// The canvas keeps the full canvas size, while the drawable area around it is sized to the
		// viewport by setViewportSize.
		mLlDrawableArea.addView(mWBCanvasView, WhiteboardCommon.WHITEBOARD_WIDTH, WhiteboardCommon.WHITEBOARD_HEIGHT);
		mWBCanvasView.setBackgroundColor(Color.WHITE);
		
		mWhiteboard.SetShape(WbShapeType.ShapeScribble);
		mWhiteboard.SetLineColor(Color.BLACK);
		mWhiteboard.SetLineWidth(8);

		// Has to follow creation, because setViewportSize writes the display size into
		// mWhiteboard.
		updateScreenResolution();
		mWhiteboard.setListener(mUiWbNotifier);
	}
	
	private void updateScreenResolution()
	{
		// Index 0 is width and index 1 is height.
		int res[] = WebRtcUtils.getScreenResolution();
		Dlog.log(TAG,"updateScreenResolution res:" + res[0] + "x" + res[1]);
		setViewportSize(res[0], res[1]);
	}

	/**
	 * Writes static dimensions shared by every session; they take effect at the next
	 * createWhiteboard, viewport clamp and pan-limit calculation.
	 */
	protected void setCanvasSize(int width, int height)
	{
		Dlog.log(TAG,"setCanvasSize " + width + "x" + height);
		WhiteboardCommon.WHITEBOARD_WIDTH = width;
		WhiteboardCommon.WHITEBOARD_HEIGHT = height;
	}

	/**
	 * Clamps the viewport to the canvas size and stores it both as layout params and as the
	 * whiteboard's display size. Example: a 1080x1920 screen with a 2000x1500 canvas gives
	 * 1080x1500.
	 */
	protected void setViewportSize(int width, int height)
	{
		Dlog.log(TAG,"setViewportSize " + width + "x" + height);
		if(width > WhiteboardCommon.WHITEBOARD_WIDTH) {
			width = WhiteboardCommon.WHITEBOARD_WIDTH;
		}

		if(height > WhiteboardCommon.WHITEBOARD_HEIGHT) {
			height = WhiteboardCommon.WHITEBOARD_HEIGHT;
		}

		mLlDrawableAreaParam = (LinearLayout.LayoutParams) mLlDrawableArea.getLayoutParams();
		mLlDrawableAreaParam.width = width;
		mLlDrawableAreaParam.height = height;
		mLlDrawableArea.setLayoutParams(mLlDrawableAreaParam);
		
		mWhiteboard.mDisplayWidth = width;
		mWhiteboard.mDisplayHeight = height;
	}

	/**
	 * Bounds are inclusive from 0 to the canvas size; the -1 defaults from setDefaultCoordinates
	 * always fail. info is only a log label.
	 */
	private boolean isValidDrawRect(String info, boolean checkP1, boolean checkP2)
	{
		if (mWhiteboard.mIsSelectMode == false) {    //if not select mode, then only it should be in range
			if(checkP1 && ((mBoundaryP1.x < 0 || mBoundaryP1.y < 0) ||
					(mBoundaryP1.x > WhiteboardCommon.WHITEBOARD_WIDTH || mBoundaryP1.y > WhiteboardCommon.WHITEBOARD_HEIGHT))) {
				Dlog.log(TAG,"isValidDrawRect FALSE - " + info + " p1(" + mBoundaryP1.x + "x" + mBoundaryP1.y + ")");
				return false;
			}

			if (checkP2 && ((mBoundaryP2.x < 0 || mBoundaryP2.y < 0) ||
					(mBoundaryP2.x > WhiteboardCommon.WHITEBOARD_WIDTH || mBoundaryP2.y > WhiteboardCommon.WHITEBOARD_HEIGHT))) {
				Dlog.log(TAG,"isValidDrawRect FALSE - " + info + " p2(" + mBoundaryP2.x + "x" + mBoundaryP2.y + ")");
				return false;
			}
		}
		return true;
	}

	/**
	 * Marks start, end and boundary points as unset with -1 before a new gesture.
	 */
	private void setDefaultCoordinates()
	{
		if(mWhiteboard != null){
			mWhiteboard.mEndY = mWhiteboard.mEndX = mWhiteboard.mStartY = mWhiteboard.mStartX = -1;
		}
		if(mBoundaryP1 != null){
			mBoundaryP2.y = mBoundaryP2.x = mBoundaryP1.y = mBoundaryP1.x = -1;
		}
	}

	/**
	 * Dispatches one touch event by action and current shape type and always returns true. The
	 * double-tap detector is fed even while mWhiteboard is null; the scale detector only
	 * afterwards.
	 */
	private boolean drawOnTouch(MotionEvent event)
	{
		mDoubleTapGesture.onTouchEvent(event);
		if(mWhiteboard == null){
			return true;
		}
		
		mScaleDetector.onTouchEvent(event);
		final int action = event.getAction();

		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN: {
				mAmITouchingWhiteboardArea = true;
				setDefaultCoordinates();

				Dlog.log(TAG, "ACTION_DOWN isSelectMode:" + mWhiteboard.mIsSelectMode + ", actionType:" + mWhiteboard.mCurrentSelectModeActionType + ", shareType:" + mWhiteboard.CurrentShapeType());
				mWhiteboard.mSecondPointerId = INVALID_POINTER_ID;
				mActivePointerId = event.getPointerId(0);
				final int pointerIndex0 = event.findPointerIndex(mActivePointerId);
				// Screen to canvas mapping used throughout: (screen − scalePoint) / scale + pan +
				// scalePoint. Example: screen x 500, scale point 100, scale 2, pan 50 gives 400 /
				// 2 + 50 + 100 = 350.
				final float px0 = (event.getX(pointerIndex0) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
				final float py0 = (event.getY(pointerIndex0) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

				mWhiteboard.mStartX = (int) (px0 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
				mWhiteboard.mStartY = (int) (py0 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);
				mBoundaryP1.x = mWhiteboard.mStartX;
				mBoundaryP1.y = mWhiteboard.mStartY;

				// Kept in scaled but unpanned space, so pan deltas in ACTION_MOVE do not include
				// the pan offset.
				mLastTouchX = px0;
				mLastTouchY = py0;

				// Zoom-pan sets action type 41, which arms single-finger panning in ACTION_MOVE,
				// and recomputes pan limits for the current zoom.
				if (mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeZoomPan) {
					mWhiteboard.mCurrentSelectModeActionType = 41;
					mWhiteboard.Refresh();
					findLimitPanXY();
				} else if (mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeSelector) {
					// The selector gets the raw screen point; a result of 1 switches to automatic
					// zoom-pan and arms panning.
					if (mWhiteboard.HandleTouchDown(new Point((int) event.getX(), (int) event.getY())) == 1) {
						setAutoZoomPan(true);
						mWhiteboard.mCurrentSelectModeActionType = 41;
					}
					mWhiteboard.Refresh();
					findLimitPanXY();
				} else if (isValidDrawRect("Down", true, false)) {
					if(mWhiteboard.HandleTouchDown(new Point((int) event.getX(), (int) event.getY())) == 2) {
						return true;
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if(mWhiteboard.CurrentShapeType() == WbShapeType.ShapeZoomPan){
					// With a pinch in progress and a second finger known, start and end follow the
					// two fingers, and the pan is clamped.
					if(mScaleDetector.isInProgress() == true && mWhiteboard.mSecondPointerId != INVALID_POINTER_ID){
						final int pointerIndex0 = event.findPointerIndex(mActivePointerId);
						final float px0 = (event.getX(pointerIndex0) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						final float py0 = (event.getY(pointerIndex0) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

						mWhiteboard.mStartX = (int) (px0 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mWhiteboard.mStartY = (int) (py0 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

						final int pointerIndex1 = event.findPointerIndex(mWhiteboard.mSecondPointerId);
						final float px1 = (event.getX(pointerIndex1) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						final float py1 = (event.getY(pointerIndex1) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

						mWhiteboard.mEndX = (int) (px1 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mWhiteboard.mEndY = (int) (py1 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

						fixCanvasCoordinates();
						mWhiteboard.Refresh();
					} else {
						if (mWhiteboard.mCurrentSelectModeActionType == 41) {
							mOriginalActionMoveX = event.getX();
							mOriginalActionMoveY = event.getY();
							final float px1 = (event.getX() - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
							final float py1 = (event.getY() - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

							// The offset moves against the finger: dragging right by 20 scaled
							// units lowers pan x by 20, so the content follows the finger.
							final float dx = px1 - mLastTouchX;
							final float dy = py1 - mLastTouchY;

							mWhiteboard.mPanOffset.x -= dx;
							mWhiteboard.mPanOffset.y -= dy;

							fixCanvasCoordinates();

							mLastTouchX = px1;
							mLastTouchY = py1;

							// The end point is computed after clamping, so it reflects the limited
							// offset.
							mWhiteboard.mEndX = (int) (px1 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
							mWhiteboard.mEndY = (int) (py1 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

							mWhiteboard.Refresh();
						}
					}
				} else if (mWhiteboard.CurrentShapeType() == WbShapeType.ShapeSelector) {
					if(mScaleDetector.isInProgress() == true && mWhiteboard.mSecondPointerId != INVALID_POINTER_ID){
						final int pointerIndex0 = event.findPointerIndex(mActivePointerId);
						final float px0 = (event.getX(pointerIndex0) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						final float py0 = (event.getY(pointerIndex0) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

						mWhiteboard.mStartX = (int) (px0 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mWhiteboard.mStartY = (int) (py0 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

						final int pointerIndex1 = event.findPointerIndex(mWhiteboard.mSecondPointerId);
						final float px1 = (event.getX(pointerIndex1) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						final float py1 = (event.getY(pointerIndex1) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

						mWhiteboard.mEndX = (int) (px1 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mWhiteboard.mEndY = (int) (py1 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);
						// Passes both finger positions to the whiteboard as an ongoing pinch (1),
						// versus the start (0) sent on ACTION_POINTER_DOWN.
						mWhiteboard.HandlePinch(1);
						mWhiteboard.Refresh();
					} else {
						// Single-finger selector drag: the mapped point becomes the end point for
						// HandleTouchMove.
						mOriginalActionMoveX = event.getX();
						mOriginalActionMoveY = event.getY();
						mBoundaryP2.x = (mOriginalActionMoveX - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						mBoundaryP2.y = (mOriginalActionMoveY - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;
						mBoundaryP2.x = (int) (mBoundaryP2.x + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mBoundaryP2.y = (int) (mBoundaryP2.y + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);
						mWhiteboard.mEndX = (int) mBoundaryP2.x;
						mWhiteboard.mEndY = (int) mBoundaryP2.y;
						mWhiteboard.HandleTouchMove();
						mWhiteboard.Refresh();
					}
				} else if (mScaleDetector.isInProgress() == false) {
					if (isValidDrawRect("Move", true, false)) {
						mOriginalActionMoveX = event.getX();
						mOriginalActionMoveY = event.getY();

						if (mOriginalActionMoveY > mLlDrawableAreaParam.height) {
							mOriginalActionMoveY = mLlDrawableAreaParam.height;
						}

						mBoundaryP2.x = (mOriginalActionMoveX - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
						mBoundaryP2.y = (mOriginalActionMoveY - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;
						mBoundaryP2.x = (int) (mBoundaryP2.x + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
						mBoundaryP2.y = (int) (mBoundaryP2.y + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

						if (isValidDrawRect("Move", false, true)) {
							mWhiteboard.mEndX = (int) mBoundaryP2.x;
							mWhiteboard.mEndY = (int) mBoundaryP2.y;
							mWhiteboard.Refresh();
						}
					}
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				// Lifting the last finger clears the second pointer, so the next gesture cannot
				// reuse a stale id.
				mAmITouchingWhiteboardArea = false;
				mWhiteboard.mSecondPointerId = INVALID_POINTER_ID;
				mOriginalActionUpY = event.getY();
				// Zoom-pan ends panning by resetting action type to -1 and leaves automatic
				// zoom-pan; the selector finishes and clamps the pan; other shapes finish the
				// stroke with the raw screen point.
				if (mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeZoomPan) {
					if (mWhiteboard.mCurrentSelectModeActionType == 41) {
						mWhiteboard.Refresh();
						mWhiteboard.mCurrentSelectModeActionType = -1;
					}
					setAutoZoomPan(false);
				} else if (mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeSelector) {
					mWhiteboard.HandleTouchUp(mLlWBEditTextBox, new Point((int) event.getX(), (int) event.getY()), false);
					fixCanvasCoordinates();
					mWhiteboard.Refresh();
				} else {
					if (mLlDrawableAreaParam != null) {
						if (mOriginalActionUpY > mLlDrawableAreaParam.height) {
							mOriginalActionUpY = mLlDrawableAreaParam.height;
						}
					}
					if (mWhiteboard.HandleTouchUp(mLlWBEditTextBox, new Point((int) event.getX(), (int) event.getY()), false)) {
						return true;
					}
				}
			}
			break;
			case MotionEvent.ACTION_CANCEL:
				Dlog.log(TAG, "drawOnTouch ACTION_CANCEL ShapeType:" + mWhiteboard.CurrentShape().ShapeType());
				break;

			case MotionEvent.ACTION_POINTER_DOWN:{
				Dlog.log(TAG, "ACTION_POINTER_DOWN mIsSelectMode:" + mWhiteboard.mIsSelectMode + ", mCurrentSelectModeActionType:" + mWhiteboard.mCurrentSelectModeActionType);

				final int pointerIndex0 = event.findPointerIndex(mActivePointerId);
				// The index of the finger that went down is encoded in the action bits, and its id
				// is stored on the whiteboard so the ACTION_MOVE branches can find it.
				final int pointerIndex1 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				mWhiteboard.mSecondPointerId = event.getPointerId(pointerIndex1);

				// In zoom mode action type 40 is set; otherwise the selector gets both mapped
				// finger positions to begin a pinch.
				if(mWhiteboard.mIsZoomMode) {
					mWhiteboard.mCurrentSelectModeActionType = 40;
					mWhiteboard.Refresh();

				} else if(mWhiteboard.CurrentShapeType() == WbShapeType.ShapeSelector) {

					final float px0 = (event.getX(pointerIndex0) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
					final float py0 = (event.getY(pointerIndex0) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;
					final float px1 = (event.getX(pointerIndex1) - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
					final float py1 = (event.getY(pointerIndex1) - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

					mWhiteboard.mStartX = (int) (px0 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
					mWhiteboard.mStartY = (int) (py0 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);
					mWhiteboard.mEndX = (int) (px1 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
					mWhiteboard.mEndY = (int) (py1 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

					mWhiteboard.HandlePinch(0);
					mWhiteboard.mCurrentSelectModeActionType = -1;
					mWhiteboard.Refresh();
				}
				break;
			}

			case MotionEvent.ACTION_POINTER_UP: {

				// The current action type is saved as previous and cleared, in both zoom-pan and
				// selector shapes.
				if(mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeZoomPan) {
					if (mWhiteboard.mCurrentSelectModeActionType == 41) {
						mWhiteboard.Refresh();
					}
					mWhiteboard.mPreviousSelectModeActionType = mWhiteboard.mCurrentSelectModeActionType;
					mWhiteboard.mCurrentSelectModeActionType = -1;
				}

				if(mWhiteboard.CurrentShape().ShapeType() == WbShapeType.ShapeSelector) {
					mWhiteboard.mPreviousSelectModeActionType = mWhiteboard.mCurrentSelectModeActionType;
					mWhiteboard.mCurrentSelectModeActionType = -1;
				}

				// A lifted second finger just clears its id; when the active finger lifts, the
				// other of indices 0 and 1 takes over and the pinch ends.
				final int pointerIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				final int pointerId = event.getPointerId(pointerIndex);
				if (pointerId == mActivePointerId) {
					// This was our active pointer going up. Choose a new
					// active pointer and adjust accordingly.
					final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
					mActivePointerId = event.getPointerId(newPointerIndex);
					mWhiteboard.mSecondPointerId = INVALID_POINTER_ID;
				} else if(pointerId == mWhiteboard.mSecondPointerId) {
					mWhiteboard.mSecondPointerId = INVALID_POINTER_ID;
				}
				break;
			}
			default:
				Dlog.log(TAG, "drawOnTouch unhandled action:" + action);
		}
		return true;
	}

	/**
	 * At scale 1.0 the range is 0 to canvas minus display: 2000 − 1080 = 920. Otherwise the
	 * minimum is the pan offset minus the clip bounds' left or top, and the maximum adds the
	 * canvas size less the visible size; at scale 2 with display 1080, max = min + 2000 − 540.
	 */
	private void findLimitPanXY()
	{
		if (mWhiteboard.mScaleFactor == 1.0f) {
			mPanMax.y = mPanMin.y = 0;
			mPanMax.x = mPanMin.x = 0;
			mPanMax.x = (int) (WhiteboardCommon.WHITEBOARD_WIDTH - mWhiteboard.mDisplayWidth);
			mPanMax.y = (int) (WhiteboardCommon.WHITEBOARD_HEIGHT - mWhiteboard.mDisplayHeight);
		} else {
			mPanMin.x = (int) (mWhiteboard.mPanOffset.x - mWhiteboard.mCanvasClipBounds.left);
			mPanMin.y = (int) (mWhiteboard.mPanOffset.y - mWhiteboard.mCanvasClipBounds.top);
			mPanMax.x = (int) (mPanMin.x + WhiteboardCommon.WHITEBOARD_WIDTH - mWhiteboard.mDisplayWidth / mWhiteboard.mScaleFactor);
			mPanMax.y = (int) (mPanMin.y + WhiteboardCommon.WHITEBOARD_HEIGHT - mWhiteboard.mDisplayHeight / mWhiteboard.mScaleFactor);
		}
	}

	/**
	 * Minimum is applied before maximum, so if the minimum exceeds the maximum the maximum wins.
	 */
	private void fixCanvasCoordinates()
	{
		if (mWhiteboard.mPanOffset.x < mPanMin.x) {
			mWhiteboard.mPanOffset.x = mPanMin.x;
		}
		if (mWhiteboard.mPanOffset.y < mPanMin.y) {
			mWhiteboard.mPanOffset.y = mPanMin.y;
		}
		if (mWhiteboard.mPanOffset.x > mPanMax.x) {
			mWhiteboard.mPanOffset.x = mPanMax.x;
		}
		if (mWhiteboard.mPanOffset.y > mPanMax.y) {
			mWhiteboard.mPanOffset.y = mPanMax.y;
		}
	}
	
	/**
	 * Turning draw mode on restores the whiteboard's previous shape; turning it off applies the
	 * given default shape.
	 */
	public void setDrawMode(boolean on, WbShapeType defaultShape)
	{
		Dlog.log(TAG,"setDrawMode " + on);
		mDrawModeOn = on;
		mSelectorOn = !mDrawModeOn;

		if(mDrawModeOn) {
			WbShapeType shape = mWhiteboard.PreviousShapeType("shape");
			mWhiteboard.SetShape(shape);
		} else {
			mWhiteboard.SetShape(defaultShape);
		}
	}

	/**
	 * Enters zoom-pan only when not already in it, recording that it did so; leaving restores the
	 * selector only for a zoom-pan entered this way.
	 */
	protected void setAutoZoomPan(boolean on)
	{
		if(on) {
			if(mWhiteboard.CurrentShape().ShapeType() != WbShapeType.ShapeZoomPan){
				mIsAutoZoomPan = true;
				setDrawMode(false, WbShapeType.ShapeZoomPan);
			}
		} else {
			if(mIsAutoZoomPan){
				mIsAutoZoomPan = false;
				setDrawMode(false, WbShapeType.ShapeSelector);
			}
		}
	}

	/**
	 * Anchors the zoom at the last touch start shifted by the pan offset, as onScale does, and
	 * restarts the double-tap cycle.
	 */
	protected void setZoom(float scaleFactor)
	{
		Dlog.log(TAG, "setZoom scaleFactor:" + scaleFactor);
		mWhiteboard.mScaleFactor = scaleFactor;

		mWhiteboard.mScalePoint.x = mWhiteboard.mStartX;
		mWhiteboard.mScalePoint.y = mWhiteboard.mStartY;
		mWhiteboard.mPreScaleFactor = mWhiteboard.mScaleFactor;
		mWhiteboard.mScalePoint.x -= mWhiteboard.mPanOffset.x;
		mWhiteboard.mScalePoint.y -= mWhiteboard.mPanOffset.y;

		fixCanvasCoordinates();
		mWhiteboard.Refresh();
		mDoubleTapCount = 0;
	}

	/**
	 * Each call steps 1.5×, 2×, 3×; the next resets scale, scale point and pan to the unzoomed
	 * view. Example: after a pinch the count is 999, so the next double tap makes it 1000 and
	 * resets.
	 */
	private void setDoubleTapZoom()
	{
		Dlog.log(TAG, "setDoubleTapZoom count:" + mDoubleTapCount + ", mScaleFactor:" + mWhiteboard.mScaleFactor);

		mDoubleTapCount++;

		switch (mDoubleTapCount){
			case 1:
				mWhiteboard.mScaleFactor = 1.5f;
				break;
			case 2:
				mWhiteboard.mScaleFactor = 2.0f;
				break;
			case 3:
				mWhiteboard.mScaleFactor = 3.0f;
				break;
			default:
				// past the last zoom step: back to the unzoomed view
				mDoubleTapCount = 0;
				mWhiteboard.mScaleFactor = 1.0f;
				mWhiteboard.mScalePoint.x = mWhiteboard.mScalePoint.y = mWhiteboard.mPanOffset.x = mWhiteboard.mPanOffset.y = 0.0f;
				fixCanvasCoordinates();
				mWhiteboard.Refresh();
				return;

		}
		// The zoom anchor is the last touch start in pan-adjusted space, as in setZoom.
		mWhiteboard.mScalePoint.x = mWhiteboard.mStartX;
		mWhiteboard.mScalePoint.y = mWhiteboard.mStartY;
		mWhiteboard.mPreScaleFactor = mWhiteboard.mScaleFactor;
		mWhiteboard.mScalePoint.x -= mWhiteboard.mPanOffset.x;
		mWhiteboard.mScalePoint.y -= mWhiteboard.mPanOffset.y;

		fixCanvasCoordinates();
		mWhiteboard.Refresh();
	}

	private class DoubleTapGestureDetector extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onDown(MotionEvent e) {
			return true;
		}

		@Override
		public boolean onDoubleTap(MotionEvent e) {

			// Double taps do nothing while editing is disabled.
			if(mWhiteboard == null || mWhiteboard.mIsEditEnable == false) {
				return false;
			}

			Dlog.log(TAG, "onDoubleTap ShapeType:" + mWhiteboard.CurrentShapeType());

			if (mWhiteboard.CurrentShapeType() == WbShapeType.ShapeZoomPan) {
				setDoubleTapZoom();
				return true;
			} else if (mWhiteboard.CurrentShapeType() == WbShapeType.ShapeSelector) {
				// The selector gets both the canvas-mapped and raw tap points; when it does not
				// handle the double tap, the tap becomes a zoom step instead.
				final float tapX = e.getX();
				final float tapY = e.getY();

				final float px0 = (tapX - mWhiteboard.mScalePoint.x) / mWhiteboard.mScaleFactor;
				final float py0 = (tapY - mWhiteboard.mScalePoint.y) / mWhiteboard.mScaleFactor;

				Point startXY = new Point();
				startXY.x = (int) (px0 + mWhiteboard.mPanOffset.x + mWhiteboard.mScalePoint.x);
				startXY.y = (int) (py0 + mWhiteboard.mPanOffset.y + mWhiteboard.mScalePoint.y);

				if(mWhiteboard.HandleDoubleTap(mLlWBEditTextBox, startXY, new Point((int)e.getX(), (int)e.getY())) == false) {
					setDoubleTapZoom();
				}
				return true;
			}
			return false;
		}
	}
}
