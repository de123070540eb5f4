/*
 * Shows a remote image held in an offscreen RGB_565 bitmap, with pinch zoom, one-finger panning
 * and an edit mode that reports touches to a listener. setImageResolution creates the bitmap;
 * until it is called, drawing, redraw, fit-screen and onDraw do nothing. Callers write pixels
 * through updateBitmap or drawRect, then call redraw(), which posts an invalidate on the handler.
 * onDraw either fills the fixed fit-screen rectangle, or letterboxes the image across the canvas
 * width under a scale about a pivot and a pan offset. Each such draw records the canvas size and
 * clip bounds, which the next gestures read to place pivots and limit panning.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.core.view.GestureDetectorCompat;

/**
 * View keeping the image bitmap plus the zoom, pan and cursor state that touch handling writes and
 * onDraw reads.
 */
final class WebRtcPanZoomCanvasView extends View {

	private static final String TAG = "WebRtcPanZoomCanvasView";

	private static final boolean GRID_ON = false;
	private static final boolean DRAW_CURSOR_ON_METHODS = false;

	/**
	 * Static, so every instance shares one cursor position, in image pixels; onDraw maps it to
	 * view pixels.
	 */
	private static int mCursorX = 1;
	private static int mCursorY = 1;

	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Handler mHandler = null;
	private OnViewTouchListener mOnViewTouchListener = null;

	/**
	 * Paints into the offscreen bitmap through mCanvas, not onto the screen; the change shows
	 * after the next redraw() or invalidate.
	 */
	void drawRect(int left, int top, int width, int height, Paint paint) {
		if (mCanvas != null) {
			mCanvas.drawRect(left, top, left + width, top + height, paint);
		}
	}

	/**
	 * Copies a bitmapWidth by bitmapHeight block, read from data at index 0 with row stride
	 * bitmapWidth, to (offsetX, offsetY); Android's setPixels throws if the block leaves the
	 * bitmap. Shares the lock with dispose, so recycling cannot happen mid-copy.
	 */
	synchronized void updateBitmap(final int[] data, final int offsetX, final int offsetY, final int bitmapWidth, final int bitmapHeight) {
		if (mBitmap != null) {
			mBitmap.setPixels(data, 0, bitmapWidth, offsetX, offsetY, bitmapWidth, bitmapHeight);
		}
	}

	/**
	 * Runs on the handler's thread; invalidate there schedules onDraw.
	 */
	private Runnable mRedraw = new Runnable() {
		@Override
		public void run() {
			if (mBitmap != null) {
				drawCursor();
				invalidate();
			}
		}
	};

	/**
	 * Removing pending posts first folds a burst of calls into a single queued redraw.
	 */
	void redraw() {
		mHandler.removeCallbacks(mRedraw);
		if (mBitmap != null) {
			mHandler.post(mRedraw);
		}
	}

	/**
	 * After this, mBitmap is null, so updateBitmap, redraw and onDraw skip their work until
	 * setImageResolution runs again.
	 */
	synchronized void dispose() {
		if (mBitmap != null) {
			mBitmap.recycle();
		}
		mBitmap = null;
	}

	// Stores the cursor position; the cursor itself is painted in onDraw()
	protected void drawCursor(int x, int y) {
		mCursorX = x;
		mCursorY = y;
	}

	/**
	 * onViewTouch receives image coordinates computed by currentPositionCalc, while
	 * onViewDoubleClick receives raw view coordinates from the double-tap detector.
	 */
	public interface OnViewTouchListener {
		/**
		 * Invoked when the view is touched.
		 * 
		 * @param x
		 *            X position in image coordinate system
		 * @param y
		 *            Y position in image coordinate system
		 */
		void onViewTouch(int x, int y, int action);

		void onViewDoubleClick(int x, int y, int action);
	}

	/**
	 * Field initializers run after super(context), so getContext() already returns the view's
	 * context here.
	 */
	private ScaleGestureDetector mPinchScaleGestureDetector = new ScaleGestureDetector(getContext(), new ScaleListener());
	private GestureDetectorCompat mDoubleTapGestureDetector = new GestureDetectorCompat(getContext(), new DoubleTapListenerGesture());

	// scaling and panning members

	// canvas transformation state
	private float mCanvasScaleFactor = 1;
	/**
	 * Scale when the latest pinch began; onDraw compares it with mVerticalScaleFactorThreshold.
	 */
	private float mCanvasScaleFactorAtZoomStart = 1;
	/**
	 * Pivot in canvas coordinates passed to canvas.scale.
	 */
	private Point mCanvasScalePivotPoint = new Point();
	private Point mLastSavedCanvasScalePivotPoint = new Point();
	/**
	 * Pan in unscaled canvas units; onDraw translates by its negative after scaling.
	 */
	private Point mCanvasPanOffset = new Point();
	private Point mLastSavedCanvasPanOffset = new Point();
	/**
	 * Visible region, in transformed canvas coordinates, from the last zoom-path draw; used to map
	 * pinch focus and to block panning past the edges.
	 */
	private Rect mLastCanvasClip = new Rect();
	/**
	 * Height of the top letterbox band, so vertical panning is limited to the image band.
	 */
	private int mCanvasVerticalShift = 0;
	/**
	 * Canvas height divided by letterboxed image height, computed in onDraw.
	 */
	private float mVerticalScaleFactorThreshold = 1;
	private int mCanvasWidth = 0;
	private int mCanvasHeight = 0;

	/**
	 * Handler() binds to the Looper of the constructing thread, so redraw() always posts there; it
	 * throws if that thread has no Looper.
	 */
	public WebRtcPanZoomCanvasView(Context context) {
		super(context);
		mHandler = new Handler();
	}

	public void setOnViewTouchListener(OnViewTouchListener onViewTouchListener) {
		this.mOnViewTouchListener = onViewTouchListener;
	}

	/**
	 * The 0.01 tolerance lets scales that are essentially 1 count as unzoomed, which disables
	 * panning and resets pivot and pan.
	 */
	private boolean isStartingFromFullView() {
		return mCanvasScaleFactor < 1.01;
	}

	/**
	 * Gesture modes stored in mCrntActionMode; EDIT is entered only by enableEdit and left by
	 * enablePanZoom.
	 */
	private int NONE = 0;
	private int DRAG = 1;
	private int ZOOM = 2;
	private int EDIT = 3;

	private int mCrntActionMode = NONE;

	/**
	 * Bitmap dimensions are padded up by this block size so edge blocks written by updateBitmap
	 * still fit.
	 */
	private int RX_BLOCK_SIZE = 64;
	private int mImageWidth = 640;
	private int mImageHeight = 480;
	private int mImagePaddingWidth = 0;
	private int mImagePaddingHeight = 0;
	private Rect mImageRect = new Rect();
	/**
	 * Set by setViewResolution, clamped to the image size; used by fit-screen drawing and
	 * coordinate mapping.
	 */
	private int mViewWidth = 176;
	private int mViewHeight = 144;

	/**
	 * P1 is the drag start (reset when a pan edge is hit), P2 the latest finger position, both in
	 * view pixels.
	 */
	private Point mPanZoomP1 = new Point();
	private Point mPanZoomP2 = new Point();
	private Point mPanOffset = new Point();
	private Point mPanDxy = new Point();

	// Grid
	private int mGridBockSize = 16;
	private Paint mGridPaint = null;
	private Paint mGridBoundaryPaint = null;

	private boolean mVisible = true;

	/**
	 * Overload taking a boolean, separate from View.setVisibility(int); it only makes onDraw skip
	 * painting.
	 */
	public void setVisibility(boolean visible) {
		mVisible = visible;
	}

	// Edit mode functions

	public void enablePanZoom() {
		// Clearing mFitScreenRect switches onDraw back to the scaled, panned path and re-enables
		// pinch scaling.
		Dlog.log(TAG, "setEnablePanZoom");

		if (mBitmap == null) {
			return;
		}

		mFitScreenRect.setEmpty();

		setActionMode(NONE);

		invalidate();
	}

	private boolean mIsFitScreenEnabled = false;

	public void setFitScreen(boolean on, boolean enabled) {
		Dlog.logE(TAG, "setFitScreen preValue:" + on + ", enabled:" + enabled);

		if (mBitmap == null) {
			return;
		}

		// With on true the stored flag is kept, so the previous choice is reapplied; only on false
		// is enabled stored.
		if (!on) {
			mIsFitScreenEnabled = enabled;
		}

		if (mIsFitScreenEnabled) {
			Dlog.log(TAG, "setFitScreen view:" + mViewWidth + "x" + mViewHeight + ", img:" + mImageWidth + "x" + mImageHeight);

			// Example: view 320x240 and image 640x480 give a 320x240 destination, so the image is
			// drawn downscaled at the top-left.
			int w = Math.min(mViewWidth, mImageWidth);
			int h = Math.min(mViewHeight, mImageHeight);
			mFitScreenRect.set(0, 0, w, h);
		} else {
			// A non-empty rectangle here also blocks pinch scaling and makes onDraw ignore scale
			// and pan.
			mFitScreenRect.set(0, 0, mImageWidth, mImageHeight);
		}

		Dlog.log(TAG, "setFitScreen mIsFitScreenEnabled" + mIsFitScreenEnabled + " rect:" + mFitScreenRect);


		invalidate();
	}

	public void enableEdit() {
		Dlog.log(TAG, "enableEdit");

		setActionMode(EDIT);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Edit mode returns before the gesture detectors see the event, so pinch and double tap do
		// nothing; the unmasked action goes to the listener.
		if (getActionMode() == EDIT) {
			currentPositionCalc(event.getX(), event.getY(), event.getAction());
			return true;
		}

		// Masking drops the pointer index bits, so a second finger of any index matches
		// ACTION_POINTER_DOWN.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		// The scale detector is fed only at the end of this method, so the focus read here is the
		// one it computed from an earlier event.
		case MotionEvent.ACTION_POINTER_DOWN: {

			Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_POINTER_DOWN ");

			mCanvasScaleFactorAtZoomStart = mCanvasScaleFactor;

			if (isStartingFromFullView()) {
				mLastSavedCanvasScalePivotPoint.x = 0;
				mLastSavedCanvasScalePivotPoint.y = 0;

				mCanvasScalePivotPoint.x = (int) mPinchScaleGestureDetector.getFocusX();
				mCanvasScalePivotPoint.y = (int) mPinchScaleGestureDetector.getFocusY();

				mCanvasPanOffset.x = 0;
				mCanvasPanOffset.y = 0;
				mLastSavedCanvasPanOffset.x = 0;
				mLastSavedCanvasPanOffset.y = 0;

			} else {
				mLastSavedCanvasScalePivotPoint.x = mCanvasScalePivotPoint.x;
				mLastSavedCanvasScalePivotPoint.y = mCanvasScalePivotPoint.y;

				// Maps the on-screen focus into canvas coordinates through the last clip; example:
				// canvas width 1000, clip 200..700, focus 500 gives pivot 200 + 0.5 * 500 = 450.
				mCanvasScalePivotPoint.x = mLastCanvasClip.left + (int) (mPinchScaleGestureDetector.getFocusX() / mCanvasWidth * (mLastCanvasClip.right - mLastCanvasClip.left));
				mCanvasScalePivotPoint.y = mLastCanvasClip.top + (int) (mPinchScaleGestureDetector.getFocusY() / mCanvasHeight * (mLastCanvasClip.bottom - mLastCanvasClip.top));

				mCanvasPanOffset.x = mLastSavedCanvasPanOffset.x;
				mCanvasPanOffset.y = mLastSavedCanvasPanOffset.y;

				// Keeps the image still when the pivot moves: px + s(x - pan - px) stays equal
				// when pan gains (oldPivot - newPivot)(s-1)/s; example s=2, 300 to 450 gives -75.
				mCanvasPanOffset.x += (int) ((mLastSavedCanvasScalePivotPoint.x - mCanvasScalePivotPoint.x) * ((mCanvasScaleFactor - 1) / mCanvasScaleFactor));
				mCanvasPanOffset.y += (int) ((mLastSavedCanvasScalePivotPoint.y - mCanvasScalePivotPoint.y) * ((mCanvasScaleFactor - 1) / mCanvasScaleFactor));

				mLastSavedCanvasPanOffset.x = mCanvasPanOffset.x;
				mLastSavedCanvasPanOffset.y = mCanvasPanOffset.y;
			}

			Dlog.log(TAG, "onTouchEvent() MotionEvent.ACTION_POINTER_DOWN mCanvasPanOffset.x:" + mCanvasPanOffset.x + " mCanvasPanOffset.y:" + mCanvasPanOffset.y
					+ " mLastSavedCanvasPanOffset.x:" + mLastSavedCanvasPanOffset.x + " mLastSavedCanvasPanOffset.y:" + mLastSavedCanvasPanOffset.y);

			// Leaving DRAG here stops ACTION_MOVE from panning while two fingers are down.
			setActionMode(ZOOM);

			break;
		}
		case MotionEvent.ACTION_UP: {
			Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_UP ");

			// Only a drag needs a final repaint; a pinch already invalidated in onScale.
			if (getActionMode() == DRAG) {
				Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_UP mCanvasScaleFactor:" + mCanvasScaleFactor + " mCanvasPanOffset.x:" + mCanvasPanOffset.x +
						" mCanvasPanOffset.y:" + mCanvasPanOffset.y + " mCanvasScalePivotPoint.x:" + mCanvasScalePivotPoint.x + " mCanvasScalePivotPoint.y:" +
						mCanvasScalePivotPoint);

				invalidate();
			}

			setActionMode(NONE);

			break;
		}
		// The mode stays ZOOM, so the remaining finger does not pan until a new ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP: {

			if (isStartingFromFullView()) {
				mCanvasPanOffset.x = 0;
				mCanvasPanOffset.y = 0;
			}

			mCanvasScaleFactorAtZoomStart = mCanvasScaleFactor;

			Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_POINTER_UP ");

			break;
		}
		case MotionEvent.ACTION_DOWN: {
			// Records the drag start and saves the current pan as the baseline that later moves
			// add to.
			doPanZoom(event);
			Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_DOWN ");

			setActionMode(DRAG);

			break;
		}
		case MotionEvent.ACTION_MOVE: {
			Dlog.log(TAG, "onTouchEvent: MotionEvent.ACTION_MOVE ");

			if (getActionMode() == DRAG) {
				doPanZoom(event);
			}

			break;
		}

		default:
			Dlog.log(TAG, "onTouchEvent unknown: " + event.getAction());

		}

		// Both detectors see every non-edit event after the switch has updated mode and pivot.
		mDoubleTapGestureDetector.onTouchEvent(event);

		mPinchScaleGestureDetector.onTouchEvent(event);

		return true;
	}

	private class DoubleTapListenerGesture extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent event) {
			if (mOnViewTouchListener != null) {
				mOnViewTouchListener.onViewDoubleClick((int) event.getX(), (int) event.getY(), event.getAction());
			}

			// The default listener returns false.
			return super.onDoubleTap(event);
		}
	}

	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			// Returning true without scaling makes the detector discard this step instead of
			// accumulating it while fit-screen is on.
			if (!mFitScreenRect.isEmpty()) {
				return true;
			}

			// The detector's factor is relative to its last handled event, so steps multiply;
			// example 4.5 * 1.2 = 5.4 is clamped to 5.0.
			mCanvasScaleFactor *= detector.getScaleFactor();

			mCanvasScaleFactor = Math.max(MIN_ZOOM, Math.min(mCanvasScaleFactor, MAX_ZOOM));

			// Outside ZOOM the factor still changes, but the repaint waits for another invalidate.
			if (getActionMode() == ZOOM) {

				invalidate();
			}

			return true;
		}
	}

	private static float MIN_ZOOM = 1.0f;
	private static float MAX_ZOOM = 5.0f;

	private boolean doPanZoom(MotionEvent event) {
		try {
			// Raw getAction is compared, so only pointer-0 ACTION_DOWN, ACTION_MOVE and ACTION_UP
			// match; other actions return false.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mPanZoomP1.x = (int) event.getX();
				mPanZoomP1.y = (int) event.getY();
				Dlog.log(TAG, "doPanZoom() mPanZoomP1.x:" + mPanZoomP1.x + " mPanZoomP1.y:" + mPanZoomP1.y);

				mLastSavedCanvasPanOffset.x = mCanvasPanOffset.x;
				mLastSavedCanvasPanOffset.y = mCanvasPanOffset.y;

				Dlog.log(TAG, "doPanZoom() mCanvasPanOffset.x:" + mCanvasPanOffset.x + " mCanvasPanOffset.y:" + mCanvasPanOffset.y + " mLastSavedCanvasPanOffset.x:"
						+ mLastSavedCanvasPanOffset.x + " mLastSavedCanvasPanOffset.y:" + mLastSavedCanvasPanOffset.y);
				return true;

			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_UP:
				mPanZoomP2.x = (int) event.getX();
				mPanZoomP2.y = (int) event.getY();
				Dlog.log(TAG, "doPanZoom() mPanZoomP2.x:" + mPanZoomP2.x + " mPanZoomP2.y:" + mPanZoomP2.y);

				mPanDxy.x = (mPanZoomP1.x - mPanZoomP2.x);
				mPanDxy.y = (mPanZoomP1.y - mPanZoomP2.y);

				// Converts view pixels to canvas units: at scale 2 a 100px drag left gives dx =
				// +50, and the translate shifts content 100px left, following the finger.
				mPanDxy.x = (int) (mPanDxy.x / mCanvasScaleFactor);
				mPanDxy.y = (int) (mPanDxy.y / mCanvasScaleFactor);

				if (isStartingFromFullView()) {
					mPanDxy.x = 0;
					mPanDxy.y = 0;
				}

				// restrict panning within canvas
				if (((mLastCanvasClip.left + mPanDxy.x) < 0 && mPanDxy.x < 0) || ((mLastCanvasClip.right + mPanDxy.x) > mCanvasWidth && mPanDxy.x > 0)) {

					// The move is refused entirely rather than clamped, and the baseline and start
					// point jump to the current finger so the next move continues without a jump.
					mLastSavedCanvasPanOffset.x = mCanvasPanOffset.x;
					mPanZoomP1.x = mPanZoomP2.x;

					mPanDxy.x = 0;
				}
				// Vertical limits are the letterbox band, not the canvas edges.
				if (((mLastCanvasClip.top + mPanDxy.y) < mCanvasVerticalShift && mPanDxy.y < 0)
						|| ((mLastCanvasClip.bottom + mPanDxy.y) > (mCanvasHeight - mCanvasVerticalShift) && mPanDxy.y > 0)) {

					mLastSavedCanvasPanOffset.y = mCanvasPanOffset.y;
					mPanZoomP1.y = mPanZoomP2.y;

					mPanDxy.y = 0;
				}


				// The delta is the total since P1, so it is added to the saved baseline rather
				// than to the running offset.
				mCanvasPanOffset.x = mLastSavedCanvasPanOffset.x + mPanDxy.x;
				mCanvasPanOffset.y = mLastSavedCanvasPanOffset.y + mPanDxy.y;

				invalidate();
				return true; // indicate event was handled
			}
		} catch (Exception e) {
			// Any exception is logged and the method reports the event as unhandled.
			Dlog.error(TAG, e);
		}
		return false;
	}

	/**
	 * Empty means zoom and pan mode; otherwise the destination rectangle in view pixels for
	 * fit-screen drawing.
	 */
	private Rect mFitScreenRect = new Rect();

	// Mouse cursor

	private int mMouseWidth = -1;
	private int mMouseHeight = -1;
	/**
	 * Static, so the cursor image is shared by every instance; its top-left corner is drawn at the
	 * mapped cursor point.
	 */
	public static Bitmap mMouseArrayBitmap = null;

	private int[] mLastMouseBuffer = null;


	/**
	 * Cursor position in view pixels, recomputed on each draw.
	 */
	private float mCanvasMouseX, mCanvasMouseY;

	private void drawCursor() {
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);


		if (!mVisible) {
			return;
		}


		if (mBitmap != null) {
			// Saving and restoring keeps scale and translate from applying to the cursor drawn
			// afterwards.
			canvas.save();

			if (mFitScreenRect.isEmpty()) {

				Dlog.log(TAG, "onDraw() mFitScreenRect.isEmpty() == " + mFitScreenRect.isEmpty() + " mCanvasScaleFactor:" + mCanvasScaleFactor + " mCanvasPanOffset.x:"
						+ mCanvasPanOffset.x + " mCanvasPanOffset.y:" + mCanvasPanOffset.y + " mCanvasScalePivotPoint.x:" + mCanvasScalePivotPoint.x +
						" mCanvasScalePivotPoint.y:" + mCanvasScalePivotPoint);

				// full view
				if (mCanvasScaleFactorAtZoomStart < mVerticalScaleFactorThreshold && getActionMode() == ZOOM) {
					canvas.scale(mCanvasScaleFactor, mCanvasScaleFactor, (mCanvasScalePivotPoint.x), (mCanvasScalePivotPoint.y));
				} else {
					canvas.scale(mCanvasScaleFactor, mCanvasScaleFactor, mCanvasScalePivotPoint.x, mCanvasScalePivotPoint.y);
				}

				// With translate after scale, a canvas point x lands at pivot + s(x - pan - pivot)
				// on screen.
				canvas.translate(-mCanvasPanOffset.x, -mCanvasPanOffset.y);

				// These are 0 until the first zoom-path draw, so touch mapping and pan limits
				// depend on a prior onDraw.
				mCanvasHeight = canvas.getHeight();
				mCanvasWidth = canvas.getWidth();

				mLastCanvasClip = canvas.getClipBounds();

				Dlog.log(TAG, "onDraw() mFitScreenRect.isEmpty() == true canvas.getClipBounds().top:" + canvas.getClipBounds().top + " canvas.getClipBounds().left:"
						+ canvas.getClipBounds().left + " canvas.getClipBounds().bottom:" + canvas.getClipBounds().bottom + " canvas.getClipBounds().right:"
						+ canvas.getClipBounds().right);

				Rect destRect = new Rect();
				// Letterbox example: canvas 1080x1920 and image 640x480 give image height 810,
				// shift (1920 - 810) / 2 = 555, threshold 1920 / 810 ≈ 2.37.
				float ratio = (float) mImageWidth / mImageHeight;
				mCanvasVerticalShift = Math.max(mCanvasHeight - (int) (mCanvasWidth / ratio), 0) / 2;
				mVerticalScaleFactorThreshold = (float) mCanvasHeight / (int) (mCanvasWidth / ratio);

				destRect.set(0, mCanvasVerticalShift, mCanvasWidth, mCanvasVerticalShift + (int) (mCanvasWidth / ratio));
				// mImageRect excludes the padding, so padded rows and columns are never shown.
				canvas.drawBitmap(mBitmap, mImageRect, destRect, null);

			} else {
				// No transform here, so scale and pan have no effect in fit-screen mode.
				canvas.drawBitmap(mBitmap, mImageRect, mFitScreenRect, null);
			}

			canvas.restore();

			if (mMouseArrayBitmap != null) {
				if (!mFitScreenRect.isEmpty()) {
					// Example: cursor (320, 240) on 640x480 with view 320x240 lands at (160, 120).
					mCanvasMouseX = (float) mCursorX / mImageWidth * mViewWidth;
					mCanvasMouseY = (float) mCursorY / mImageHeight * mViewHeight;
				}
				else
				{
					// When zoomed, the cursor is mapped into the letterboxed image area and then
					// through the same scale, pivot and pan as the canvas.
					float cursorRatio = (float) mImageWidth / mImageHeight;
					mCanvasMouseX = (float) mCursorX / mImageWidth * mCanvasWidth;
					mCanvasMouseY = mCanvasVerticalShift + (float) mCursorY / mImageHeight * (int) (mCanvasWidth / cursorRatio);

					// Example: pivot 450, s = 2, pan -75 and x = 500 give 450 + 2(500 + 75 - 450)
					// = 700.
					mCanvasMouseX = mCanvasScalePivotPoint.x + mCanvasScaleFactor * (mCanvasMouseX - mCanvasPanOffset.x - mCanvasScalePivotPoint.x);
					mCanvasMouseY = mCanvasScalePivotPoint.y + mCanvasScaleFactor * (mCanvasMouseY - mCanvasPanOffset.y - mCanvasScalePivotPoint.y);
				}

				canvas.drawBitmap(mMouseArrayBitmap, mCanvasMouseX, mCanvasMouseY, null);
			}
		}
	}

	private void currentPositionCalc(float cx, float cy, int action) {

		if (mOnViewTouchListener != null) {

			int x = 0;
			int y = 0;

			if (!mFitScreenRect.isEmpty()) {
				// Inverse of the fit-screen cursor mapping: touch (160, 120) on view 320x240 gives
				// image (320, 240).
				x = (int) (cx / mViewWidth * mImageWidth);
				y = (int) (cy / mViewHeight * mImageHeight);
			}
			else
			{
				// x reduces to |cx + pan.x * s| / s; example s = 2, pan.x = 100, cx = 300 gives
				// 500 / 2 = 250.
				int srcX = (int)Math.abs(cx + mCanvasPanOffset.x * mCanvasScaleFactor);
				int srcY = (int)Math.abs(cy + mCanvasPanOffset.y * mCanvasScaleFactor);

				x = (int) (srcX / (mImageWidth * mCanvasScaleFactor) * mImageWidth);
				y = (int) (srcY / (mImageHeight * mCanvasScaleFactor) * mImageHeight);
			}

			mOnViewTouchListener.onViewTouch(x, y, action);

		}
	}

	private void setActionMode(int action) {
		mCrntActionMode = action;
	}

	private int getActionMode() {
		return mCrntActionMode;
	}

	public void setImageResolution(int mImageWidth, int mImageHeight) {
		Dlog.log(TAG, "setImageResolution " + mImageWidth + "x" + mImageHeight);


		// The parameters shadow the fields, so only these this-qualified stores update the fields.
		this.mImageWidth = mImageWidth;
		this.mImageHeight = mImageHeight;
		mImageRect.set(0, 0, mImageWidth, mImageHeight);

		// Example: 480 % 64 = 32 gives padding 32, height 512; an exact multiple such as 640 still
		// gains a full 64.
		mImagePaddingWidth = RX_BLOCK_SIZE - (mImageWidth % RX_BLOCK_SIZE);
		// This changes the shadowing parameter, so only the bitmap gets the padded width while the
		// field keeps the real width.
		mImageWidth += mImagePaddingWidth;

		mImagePaddingHeight = RX_BLOCK_SIZE - (mImageHeight % RX_BLOCK_SIZE);

		// A new bitmap and canvas are made on every call.
		mBitmap = Bitmap.createBitmap(mImageWidth, mImageHeight + mImagePaddingHeight, Bitmap.Config.RGB_565);

		mCanvas = new Canvas(mBitmap);
	}

	public void setViewResolution(int viewWidth, int viewHeight) {
		Dlog.log(TAG, "setViewResolution " + viewWidth + "x" + viewHeight);

		int w = viewWidth;
		int h = viewHeight;

		// Example: view 1080x1920 with image 640x480 is stored as 640x480.
		w = (mImageWidth < w) ? mImageWidth : w;
		h = (mImageHeight < h) ? mImageHeight : h;

		mViewWidth = w;
		mViewHeight = h;

		// The synthetic DOWN and UP, both at the last finger position, run the pan path once
		// more for the new size. Both obtained events are recycled after use.
		MotionEvent e = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, mPanZoomP2.x, mPanZoomP2.y, 0, 0, 0, 0, 0, 0, 0);
		// DOWN sets P1 to P2 and saves the pan, so UP computes a zero delta, no edge check fires,
		// and the pan stays unchanged.
		doPanZoom(e);

		MotionEvent e1 = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, mPanZoomP2.x, mPanZoomP2.y, 0, 0, 0, 0, 0, 0, 0);
		doPanZoom(e1);

		e.recycle();
		e1.recycle();
		invalidate();
	}

	public int[] getViewResolution() {
		// Returns a fresh array of the clamped view size on each call.
		return new int[]{mViewWidth, mViewHeight};
	}

}
