/*
 * Keeps one app-share view per call id in a static map and turns native sharing callbacks into
 * drawing on a pan-zoom canvas, while sending the local user's touches and key presses back
 * through a per-call interface. processCallback posts each callback to a static Handler, and
 * _processCallback then either builds the display on CREATE_DISPLAY or routes drawing, pause and
 * extra-info messages to an existing instance. Pause, control and keyboard flags are shared by the
 * callback path and the input path: key and pointer events go out only while control is held and
 * sharing is not paused. Extra-info handling and pause view updates do nothing until a display has
 * been created.
 */
package com.pelvino.webrtcsdk;

import com.norlerel.ucc.R;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

/*
 * This class holds the information needed to show a new appshare window and user inputs for a single appshare
 */
final class WebRtcAppShare
{
	protected WebRtcAppShareInterface getJni()
	{
		return mAppShareInft;
	}
	
	/**
	 * Passes this instance's call id to the listener as soon as it is set, so the listener knows
	 * which call the later layout and control updates belong to.
	 */
	public void setUiListener(WebRTCSharingListener l)
	{
		this.mSharingListener = l;
		if(this.mSharingListener != null)
		{
			this.mSharingListener.uccSetId(this.mCallId);
		}
	}
	
	/**
	 * Puts the current canvas into the view holder, sizes the holder to the full width and 70% of
	 * the screen height, and hands the root layout to the listener. For example, a 2000-pixel-tall
	 * screen gives a 1400-pixel holder. Nothing happens without a listener or a canvas.
	 */
	private void appShareUpdateUi(int elementWidth, int elementHeight) {
		Dlog.log(TAG, "appShareUpdateUi l:" + this.mSharingListener);
		if(this.mSharingListener != null) {
			WebRtcPanZoomCanvasView canvas = getCanvas();
			if(canvas != null) {
				Dlog.log(TAG, "appShareUpdateUi canvas.size:" + elementWidth + "x" + elementHeight);
				this.mAppShareViewHolder.removeAllViews();
				this.mAppShareViewHolder.addView(canvas);
				Dlog.log(TAG,"appShareUpdateUi mAppShareViewHolder.size:" + this.mAppShareViewHolder.getWidth()+"x"+this.mAppShareViewHolder.getHeight());
				Display display = WebRtcImpl.mWBActivity.getWindowManager().getDefaultDisplay();
				Point size = new Point();
				display.getSize(size);
				Dlog.log(TAG,"appShareUpdateUi screen.size:" + size.x + "x" + size.y);
				LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) this.mAppShareViewHolder.getLayoutParams();
				param.width = LinearLayout.LayoutParams.MATCH_PARENT;
				param.height = size.y*7/10;
				this.mAppShareViewHolder.setLayoutParams(param);
				this.mAppShareViewHolder.setGravity(Gravity.CENTER);
				this.mSharingListener.uccSetSharingLayout(this.mAppShareHolder);
			} else {
				Dlog.log(TAG, "appShareUpdateUi canvas is null");
			}
		}
	}

	/**
	 * Redraws stop once the UI has ended, even if the canvas still exists.
	 */
	private void redraw() {
		if (null != this.mAppShareCanvas && !mIsUiEnd) {
			this.mAppShareCanvas.redraw();
		}
	}
	
	public WebRtcPanZoomCanvasView getCanvas() {
		return this.mAppShareCanvas;
	}

	public void updateImageView(int w, int h) {
		if (null != this.mAppShareCanvas) {
			this.mAppShareCanvas.setViewResolution(w, h);
		}				
	}

	/**
	 * The native side is told about the end only once; later calls just keep the flag set.
	 */
	public void setUiEnd(String callId) {
		if(!mIsUiEnd) {
			this.mAppShareInft.setUiEnd(callId);
		}
		mIsUiEnd = true;
	}

	/**
	 * Turning edit on switches the canvas to edit mode and forwards touches as pointer events.
	 * Turning it off closes the soft keyboard if open, restores pan and zoom, and removes the
	 * touch listener.
	 */
	public void setEdit(boolean on) {
		Dlog.log(TAG, "setEdit " + on
				+ ", mHasControl:" + mHasControl 
				+ ", mSharingPaused:" + mSharingPaused 
				+ ", mIsKeyboardOpen:" + mIsKeyboardOpen);
		if (this.mAppShareCanvas == null) {
			Dlog.logE(TAG, "setEdit " + on + ", asCanvas is null");
			return;
		}

		if (on) {
			// Whenever edit mode is activated, first thing is to configure the UI 
			this.mAppShareCanvas.enableEdit();
		} else {
			if(this.mIsKeyboardOpen) {
				toggleKeyboard();
			}
			// Whenever edit mode is de-activated, first thing is to configure the UI 
			this.mAppShareCanvas.enablePanZoom();
		}
		
		if(on) {
			if (null != mAppShareInft) {
				this.mAppShareCanvas.setOnViewTouchListener(new WebRtcPanZoomCanvasView.OnViewTouchListener() {
					@Override
					public void onViewTouch(int x, int y, int event) {
						int nativeEvent;
						switch(event) {
						case 0: // touch down
							// Update when a touch event is received
							nativeEvent = LBUTTON_DOWN;
							sendPointerEvent(x, y, nativeEvent);					
							break;
						case 1: // touch up
							// Update when a touch event is received
							nativeEvent = LBUTTON_UP;
							sendPointerEvent(x, y, nativeEvent);
							break;
						case 2: // touch move
							// Update when a touch event is received
							nativeEvent = MOUSE_MOVE;
							sendPointerEvent(x, y, nativeEvent);
							break;
						default:
							break;
						}
					}
					@Override
					public void onViewDoubleClick(int x, int y, int event) {
					}
				});
			}
		} else {
			this.mAppShareCanvas.setOnViewTouchListener(null);
		}					
	}

	/**
	 * Returns false and sends nothing while sharing is paused or control is not held. Otherwise it
	 * returns true even if the interface is null.
	 */
	private boolean sendKeyEvent(int keyCode, boolean pressed) {
		Dlog.log(TAG, "SendKeyEvent " + keyCode + ", " + pressed);
		
		// Only send while we have control and sharing is not paused
		if (this.mSharingPaused || !this.mHasControl) {
			Dlog.logE(TAG, "SendKeyEvent failed.");
			return false;
		} else {
			if (null != this.mAppShareInft)
				this.mAppShareInft.sendKeyEvent(keyCode, pressed);
			return true;
		}
	}

	/**
	 * Same gate as sendKeyEvent: coordinates and the native event code are passed on only while
	 * control is held and sharing is not paused.
	 */
	private boolean sendPointerEvent(int x, int y, int nativeEvent) {
		Dlog.log(TAG, "SendPointerEvent " + x + ", " + y + ", " + nativeEvent);
		// Only send while we have control and sharing is not paused
		if (this.mSharingPaused || !this.mHasControl) {
			Dlog.logE(TAG, "SendPointerEvent failed.");
			return false;
		} else {
			if (null != this.mAppShareInft)
				this.mAppShareInft.sendPointerEvent(x, y, nativeEvent);
			return true;
		}        
	}

	/**
	 * Builds the hidden input box that captures soft-keyboard typing. Each key is sent as a press
	 * followed by a release.
	 */
	private void setKeyboard() {
		// create a new input edit text control that will be used to capture and propagate everything 
		// typed on the keyboard towards AppShare view 'keyboard mode'
		this.mEtInputBox = new KeyboardWatcher(WebRtcImpl.mContext);

		this.mRlBackKey.addView(this.mEtInputBox);

		// Hide it
		this.mRlBackKey.setVisibility(View.GONE);

		// Callback used to handle keyboard events
		this.mEtInputBox.addTextChangedListener(new KeyboardWatcher.KeyboardWatcherListener() {
			@Override
			public void onKeyboardWatcherKeyEvent(char c, int keyCode, boolean bDelete, boolean bSpecial) {
				Dlog.log(TAG,"onKeyboardWatcherKeyEvent " + c + ", "  + keyCode + ", "  + bDelete + ", "  + bSpecial);
				// Send specials using a mapped value
				if (bSpecial) {
					// Enter is the only special key mapped; other special keys are dropped.
					if (keyCode == 10) //Soft keyboard "return\n": enter key 
					{
						sendKeyEvent(KEYCODE_ENTER, true);
						sendKeyEvent(KEYCODE_ENTER, false);
					}
				} else if (bDelete) {
					// Deletion is a special character in Java API, handle through keycode
					// Its also a special character in our RDP implementation
					sendKeyEvent(KEYCODE_BACKSPACE, true);
					sendKeyEvent(KEYCODE_BACKSPACE, false);
				} else {
					// Codes from 8 to 127 are sent unchanged; anything else is only logged.
					if (keyCode >= 8 && keyCode <=127)
					{
						// This is a normal char input, just send it as-is
						sendKeyEvent(keyCode, true);
						sendKeyEvent(keyCode, false);
					} 
					else 
					{
						Dlog.logE(TAG, "onKeyboardWatcherKeyEvent Non-Keyboard Chars " + c + ", "  + keyCode + ", del:" + bDelete + ", imeOptions:" + bSpecial);
					}
				}
			}
		});
	}

	/**
	 * Goes through handleExtraInfo, so it is ignored until the display has been created.
	 */
	public void setMeetingControl(boolean enabled) {
		handleExtraInfo(ExtraInfoMsgType.CONTROL_ENABLED, enabled);
	}
	
	/**
	 * With control, this flips the keyboard between shown and hidden and focuses the input box
	 * when showing it. Without control, it always hides the keyboard and clears the open flag.
	 */
	public void toggleKeyboard() {
		Dlog.log(TAG, "toggleKeyboard mHasControl:" + mHasControl +", mIsKeyboardOpen:" + mIsKeyboardOpen);
		try
		{
			InputMethodManager inputManager = (InputMethodManager) WebRtcImpl.mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if(mHasControl) {
				if(mIsKeyboardOpen) {
					mIsKeyboardOpen = false;
					WebRtcUtils.hideSoftKeypad(WebRtcImpl.mContext, WebRtcImpl.mWBActivity.getWindow());
				} else {
					mIsKeyboardOpen = true;
					inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					mEtInputBox.requestFocus();
				}
			} else {
				WebRtcUtils.hideSoftKeypad(WebRtcImpl.mContext, WebRtcImpl.mWBActivity.getWindow());
				if(mIsKeyboardOpen) {
					mIsKeyboardOpen = false;					
				}
			}
		} catch (Exception e) 
		{
			Dlog.error(TAG,e);
		}
	}
	
	/**
	 * The flag is stored even before the display exists, so key and pointer gating applies at
	 * once. Removing any pending update before posting leaves at most one queued view refresh.
	 */
	private void setPause(boolean pause) {
		Dlog.log(TAG, "setPause on:" + pause + ", mIsCreateDisplayReady:" + mIsCreateDisplayReady);

		this.mSharingPaused = pause;
		if(!mIsCreateDisplayReady) {
			return;
		}
		mHandler.removeCallbacks(mSharingPausedUpdate);
		mHandler.post(mSharingPausedUpdate);
	}

	/**
	 * Blocking closes an open keyboard first. Unblocking while sharing is paused still hides the
	 * views, so a session unlock cannot reveal a paused share.
	 */
	private void setBlockView(boolean blocked){
		if(blocked) {
			if(WebRtcAppShare.this.mIsKeyboardOpen) {
				toggleKeyboard();
			}
		}
        else {
        		if(this.mSharingPaused) {
        			blocked = true;
        		}
        }
		mAppShareCanvas.setVisibility(blocked?View.GONE:View.VISIBLE);		
		mAppShareViewHolder.setVisibility(blocked?View.GONE:View.VISIBLE);
	}
	
	/**
	 * Needs both buffer sizes set (not -1). Each call builds a fresh canvas sized to the buffer
	 * and puts it in the layout, replacing any earlier canvas.
	 */
	private void createDisplay(String callId) {
		Dlog.log(TAG, mDebugCbId + ".createDisplay callId:" + callId);
		try
		{
			if(mBufWidth == -1 || mBufHeight == -1) {
				Dlog.log(TAG, "createDisplay invalid res " + mBufWidth + "x" + mBufHeight);
				return;
			}

			if(mAppShareCanvas != null) {
				mAppShareCanvas = null;
			}

			Dlog.log(TAG, "createDisplay mBufWidth:" + mBufWidth + " mBufHeight:" + mBufHeight);

			mAppShareCanvas = new WebRtcPanZoomCanvasView(WebRtcImpl.mWBActivity);
			mAppShareCanvas.setImageResolution(mBufWidth, mBufHeight);
			mAppShareCanvas.setViewResolution(mBufWidth, mBufHeight);
			mAppShareCanvas.setVisibility(true);
			appShareUpdateUi(mBufWidth, mBufHeight);
		} catch(Exception e) 
		{
			Dlog.error(TAG,e);
		}
	}

	private void endDts() {
		Dlog.log(TAG, mDebugCbId + ".endDts()");
	}

	/**
	 * Rejects rectangles that run past the buffer. For example, with a width of 1280, x 1200 plus
	 * w 100 is 1300, so nothing is drawn.
	 */
	private void drawRect(int[] pixels, int x, int y, int w, int h) {
		                 
		try {
			final int SharingWidth = mBufWidth;
			final int SharingHeight = mBufHeight;
			if(x + w > SharingWidth || y + h > SharingHeight) {
				Dlog.logE(TAG, "drawRect(" + w + " x " + h + ") Unable to draw due to invalid range(" + SharingWidth + " x " + SharingHeight + ") of pixel."
						+ " x:" + x + ", y:" + y + ", w:" + w + ", h:" + h + ")");
				return;
			}

			mAppShareCanvas.updateBitmap(pixels, x, y, w, h);
		}
		catch(Exception e) {
			Dlog.logE(TAG, mDebugCbId + ".drawRect(" + pixels.length + ", " + x + ", " + y + ", " + w + ", " + h + ") Exp:" + e);
			Dlog.error(TAG, e);
		}
	}

	private void fillRect(int c, int left, int top, int right, int bottom) {
		try {
			Paint mPaint = new Paint();
			mPaint.setColor(c);
			mAppShareCanvas.drawRect(left, top, right, bottom, mPaint);
		} catch (Exception e) {
			Dlog.logE(TAG, mDebugCbId + ".fillRect(" + c + ", " + left + ", " + top + ", " + right + ", " + bottom + ")");
			Dlog.error(TAG, e);
		}
	}	  

	private void setCursorPos(int x, int y) {
		try {
			mAppShareCanvas.drawCursor(x, y);
		} catch (Exception e) {
			Dlog.logE(TAG, mDebugCbId + ".setCursorPos(" + x + ", " + y + ")" );
			Dlog.error(TAG, e);
		}
	}    


	/**
	 * Dropping the canvas reference makes later draw callbacks return early.
	 */
	private void clearAll() {
		if(mAppShareCanvas != null) {
			mAppShareCanvas = null;
		}
	}

	private String mCallId;
	private WebRtcAppShareInterface mAppShareInft;
	/**
	 * Set from each callback's CB_ID and used only to tag log lines.
	 */
	private int mDebugCbId = 0;
	private boolean mIsUiEnd = false;
	private boolean mIsCreateDisplayReady = false;
	private int mBufWidth;
	private int mBufHeight;
	private WebRTCSharingListener mSharingListener;

	// UI
	private ScrollView           mScrollView;	
	private LinearLayout         mAppShareHolder;
	private LinearLayout         mAppShareContainer;
	private LinearLayout         mAppShareViewHolder;
	private WebRtcPanZoomCanvasView           mAppShareCanvas;
	private KeyboardWatcher      mEtInputBox;
	private RelativeLayout       mRlBackKey;	
	/**
	 * Pointer event codes passed to the native interface.
	 */
	private final int LBUTTON_DOWN  = 0;
	private final int MOUSE_MOVE  = 4;
	private final int LBUTTON_UP  = 1;
	
	public static final int KEYCODE_BACKSPACE = 0xFF08;
	public static final int KEYCODE_ENTER = 0xFF0D;
	/**
	 * Tracks whether this code last showed the soft keyboard; setEdit and handleExtraInfo read it
	 * to decide whether to close the keyboard.
	 */
	public boolean mIsKeyboardOpen = false;

	private enum ExtraInfoMsgType {
		None(0),
		SHARING_STARTED(200),
		APPS_MINIMIZED(211),
		CONTROL_ENABLED(212),
		SESSION_LOCKED(213),
		SHARING_STOPPED(250),
		REMOTE_DISCONNECT(501),
		SYSTEM_ERROR(601),
		PROTOCOL_ERROR(602),
		CLIENT_WINDOW_CREATED(183);
		private final int code;

		ExtraInfoMsgType(int n) {
			code = n;
		}

		/**
		 * A linear scan over the codes; an unknown code maps to None, which handleExtraInfo
		 * ignores.
		 */
		public static ExtraInfoMsgType get(int n) {
			for(ExtraInfoMsgType type : ExtraInfoMsgType.values()) {
				if(type.code == n) {
					return type;
				}
			}

			return None;
		}
	};


	/**
	 * Posted by setPause so the view visibility follows the latest pause flag when it runs.
	 */
	private Runnable mSharingPausedUpdate = new Runnable() {
		@Override
		public void run() {
			if(mSharingPaused) {
				setBlockView(true);
			}
			else {
				setBlockView(false);
			}
		}
	};
	
	/**
	 * Keyed by call id, with a null id stored under the empty string; createAppShare, getAppShare
	 * and removeAppShare all apply the same mapping.
	 */
	private static Map<String,WebRtcAppShare> mAppShareMap = new HashMap<String,WebRtcAppShare>();
	private static final String TAG = "WebRtcAppShare";
	private boolean mSharingPaused = false;
	private boolean mHasControl = false;
	private static Handler mHandler = new Handler();

	/**
	 * Inflates the sharing layout and keeps references to its parts; the canvas is added later by
	 * createDisplay.
	 */
	private WebRtcAppShare(String callId)
	{
		this.mCallId = callId;
		this.mAppShareInft = new WebRtcAppShareInterface(mCallId, false);
		LayoutInflater layoutInflater = (LayoutInflater)WebRtcImpl.mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInflater.inflate(R.layout.webrtcsdk_screenshare_layout, null);
		this.mScrollView = (ScrollView) view.findViewById(R.id.webrtcsdkslLlScrollView);
		this.mAppShareHolder = (LinearLayout) view.findViewById(R.id.webrtcsdkslLlRoot);
		this.mAppShareContainer = (LinearLayout) view.findViewById(R.id.webrtcsdkslLlContainer);
		this.mAppShareViewHolder = (LinearLayout) view.findViewById(R.id.webrtcsdkslLlViewHolder);
		this.mRlBackKey = (RelativeLayout) view.findViewById(R.id.webrtcsdkslRlEtBackKey);
		setKeyboard();
	}
	
	/**
	 * Returns the existing instance when one is already mapped to the id, so a repeated
	 * CREATE_DISPLAY reuses it.
	 */
	public static WebRtcAppShare createAppShare(String callId)
	{
		if (null == callId)
			callId = "";
		WebRtcAppShare mdAppShare = mAppShareMap.get(callId);
		if (mdAppShare == null) {
			mdAppShare = new WebRtcAppShare(callId);
			Dlog.logE(TAG, "createAppShare SUCCESS callId:" + callId);
			mAppShareMap.put(callId, mdAppShare);
		} else {
			Dlog.logE(TAG, "createAppShare already existing for this callId:" + callId);
		}
		return mdAppShare;
	}

	public static WebRtcAppShare getAppShare(String callId) {
		if (null == callId)
			callId = "";
		return mAppShareMap.get(callId);
	}

	public static void removeAppShare(String callId) {
		if (null == callId)
			callId = "";
		WebRtcAppShare mdAppShare = mAppShareMap.remove(callId);
		if(mdAppShare != null)
		{
			mdAppShare.clearAll();
			Dlog.logE(TAG, "removeAppShare SUCCESS callId:" + callId);
		} else {
			Dlog.logE(TAG, "removeAppShare FAILED callId:" + callId);
		}
	}

	/**
	 * Callbacks can come from any thread; posting them keeps all state changes and view work on
	 * the handler's thread, in arrival order.
	 */
	public static void processCallback(final String callId, final WebRtcAppShareImpl.WebRtcCbType callback, final Map<String,Object> dict)
	{
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				_processCallback(callId, callback, dict);
			}
		});
	}
	private static void _processCallback(String callId, WebRtcAppShareImpl.WebRtcCbType callback, Map<String,Object> dict) {

		try {
			if(callback == WebRtcAppShareImpl.WebRtcCbType.CREATE_DISPLAY ) {
				WebRtcAppShare appShare = createAppShare(callId);
				// Missing sizes default to -1, which createDisplay rejects. For example, a
				// reported width of 1279 becomes a buffer width of 1280.
				appShare.mBufWidth= WebRtcUtils.getInt(dict.get("AS_W"), -1);
				appShare.mBufHeight= WebRtcUtils.getInt(dict.get("AS_H"), -1);
				// The display buffer is one pixel larger than the reported size
				if(appShare.mBufWidth != -1) appShare.mBufWidth++;
				if(appShare.mBufHeight != -1) appShare.mBufHeight++;
				// Set before createDisplay runs, so extra-info and pause messages take effect from
				// now on, even if the sizes turn out to be invalid.
				appShare.mIsCreateDisplayReady = true;
				appShare.createDisplay(callId);
			} else {
				WebRtcAppShare appShare = getAppShare(callId);
				if(null == appShare) {
					Dlog.logE(TAG, "processCallback " + callback + ", mdAppShare is null. CallId:" + callId);
					return;
				}

				// After setUiEnd, every callback except CREATE_DISPLAY is dropped.
				if(appShare.mIsUiEnd) {
					Dlog.logE(TAG, "processCallback " + callback + ", Ui is End. CallId:" + callId);
					return;
				}
				appShare.mDebugCbId = WebRtcUtils.getInt(dict.get("CB_ID"), -1);
				switch (callback) {
				case END_DTS:
					appShare.endDts();
					break;
				case DRAW_RECT:
					// Drawing callbacks that arrive before the canvas exists are discarded, not
					// queued.
					if(appShare.mAppShareCanvas == null) return;
					appShare.drawRect((int[])dict.get("AP_ID"), WebRtcUtils.getInt(dict.get("AS_X"), -1), WebRtcUtils.getInt(dict.get("AS_Y"), -1), WebRtcUtils.getInt(dict.get("AS_W"), -1), WebRtcUtils.getInt(dict.get("AS_H"), -1));
					break;
				case FILL_RECT:
					if(appShare.mAppShareCanvas == null) return;
					appShare.fillRect(WebRtcUtils.getInt(dict.get("AP_C"), -1), WebRtcUtils.getInt(dict.get("AS_X"), -1), WebRtcUtils.getInt(dict.get("AS_Y"), -1), WebRtcUtils.getInt(dict.get("AS_W"), -1), WebRtcUtils.getInt(dict.get("AS_H"), -1));
					break;
				case REFRESH_RECT:
					if(appShare.mAppShareCanvas == null) return;
					appShare.redraw();
					break;
				case CURSOR_POS:
					if(appShare.mAppShareCanvas == null) return;
					appShare.setCursorPos(WebRtcUtils.getInt(dict.get("AS_X"), -1), WebRtcUtils.getInt(dict.get("AS_Y"), -1));
					break;
				case SHARING_PAUSE:
				case SHARING_RESUME:
					appShare.setPause(callback== WebRtcAppShareImpl.WebRtcCbType.SHARING_PAUSE?true:false);
					break;
				case EXTRA_INFO:
					int value = WebRtcUtils.getInt(dict.get("AP_EMT"), -1);
					boolean isEnabled = WebRtcUtils.getBoolean(dict.get("AP_ISE"), false);
					appShare.handleExtraInfo(ExtraInfoMsgType.get(value), isEnabled);
					break;
				default:
					break;
				}
			}
		} catch(Exception e) {            
			Dlog.error(TAG, e);
		}
	}

	/**
	 * Losing control leaves edit mode; session lock hides or shows the views. Remote disconnect,
	 * protocol error and system error drop edit mode or close the keyboard, then clear the pause
	 * and control flags.
	 */
	private void handleExtraInfo(ExtraInfoMsgType msgType, boolean isEnabled) {
		Dlog.log(TAG, "handleExtraInfo msgType:" + msgType + ", isEnabled:" + isEnabled);
		if(!mIsCreateDisplayReady) {
			return;
		}

		boolean revertMeetingControl = false;
		switch(msgType) {
		case SHARING_STARTED:
			break;
		case CONTROL_ENABLED:
			mHasControl = isEnabled;
			if(!mHasControl) {
				setEdit(false);
			}
			if(mSharingListener != null) {
				mSharingListener.OnUccSharingControlStatus(mHasControl);
			}
			break;
		case SESSION_LOCKED:
			// Under this condition we can't send keyboard nor mouse data
			setBlockView(isEnabled);
			break;
		case REMOTE_DISCONNECT:
		case PROTOCOL_ERROR:
		case SYSTEM_ERROR:
			revertMeetingControl = true;
			break;
		default:
			break;
		}
		if(revertMeetingControl) {
			// setEdit(false) already closes an open keyboard, so only one of these branches is
			// needed.
			if(this.mHasControl) {  // disable mouse events
				setEdit(false);
			} else if(mIsKeyboardOpen) { // hide keyboard
				toggleKeyboard();
			}
			if(mSharingPaused) {
				mSharingPaused = false;
			}
			mHasControl = false;
		}
	}

}
