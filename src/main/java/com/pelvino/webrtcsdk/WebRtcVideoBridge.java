/*
 * Manages the video side of one or more calls: each call id maps to one bridge that owns the
 * outgoing camera, the incoming video slots and the views handed to a listener. A listener
 * attaching calls createDisplayArea, which stops any running media and then posts a runnable on
 * the shared handler. That runnable rebuilds the incoming display, recreates the camera and, in
 * preview mode or when a start was requested earlier, initialises and starts it. Remote frame
 * sizes reported later go through createDisplay and recreateDisplay, again on the handler. All
 * view and camera work is meant to run as posted runnables on that handler, so setHandler must be
 * called before any display work.
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.HashMap;
import java.util.Map;

/**
 * One instance per call, created and looked up through the static map; it also receives camera
 * status callbacks and only logs them.
 */
final class WebRtcVideoBridge implements
		WebRtcVideoCamera.OnWebRtcVideoCameraListener {
	private static final String TAG = "WebRtcVideoBridge";
	/**
	 * Shared by every bridge and created lazily by updateVideoCB; it pauses and resumes incoming
	 * frames around display rebuilds.
	 */
	private static WebRtcVideoCB mVideoCB;
	protected static WebRtcVideoInterface mNativeVideo = new WebRtcVideoInterface();
	private WebRtcVideoCamera mVideoOutgoing;

	private String mCallId;

	/**
	 * Slots for incoming video displays; the peer-to-peer paths here only fill slot 0, while
	 * updateView can redraw any slot by index.
	 */
	private WebRtcVideoIncoming[] mIncomingVideo = new WebRtcVideoIncoming[4];

	/**
	 * A width or height of -1 means no remote frame size is known yet; createDisplay uses that to
	 * choose between a first display and a recreate.
	 */
	private int[] mRemoteVideoFbWidth = { -1, -1, -1, -1 },
			mRemoteVideoFbHeight = { -1, -1, -1, -1 };

	private boolean mPauseVideoOn = false; // this is when pause video is on
	/**
	 * Static, so one bridge stopping is seen by all; prepareToStop sets it and clears it again
	 * before returning.
	 */
	private static boolean mPreparingToStop = false;

	/**
	 * Requested capture size and rate; -1 means none stored, and the display runnable then fills
	 * in defaults.
	 */
	private int mWidth = -1, mHeight = -1, mFramerate = -1;

	private boolean mFFCameraOn = true;
	/**
	 * Set by startCamera, resumeVideoView, handoff recovery and listener attachment, so the
	 * display runnable starts the camera once the views exist.
	 */
	private boolean mStartCameraOnViewCreation = false;
	private boolean mIsHold = false; // this is when video call is on hold
	private boolean mIsActiveView = false;

	private boolean mIsConf = false;

	private boolean mRecoveringAfterHandoff = false;

	protected boolean mRemoteVideoStarted = false;
	private boolean mIsPreviewOn = false;
	protected static Handler mHandler;

	/**
	 * Static registry keyed by call id; createVideoBridge fills it and removeVideoBridge empties
	 * it.
	 */
	private static Map<String, WebRtcVideoBridge> mVideoCallList = new HashMap<String, WebRtcVideoBridge>();

	/**
	 * Time the display rebuild was scheduled, or -1 when none is pending; startCamera returns
	 * early while it is set, because the pending runnable will start the camera.
	 */
	private long mDelayCreateDisplayAt = -1;
	protected ImageView mIvIncomingVideoDisplay;
	private LinearLayout mLlLocalVideo;
	private LinearLayout mLlLocalVideoBox;
	private WebRTCVideoListener mListener;

	/**
	 * Runs on the handler after createDisplayArea's delay: it holds incoming frames, stops the old
	 * camera, builds a new incoming display, resumes frames, and only then creates the local
	 * camera.
	 */
	private Runnable mRunnableCreateDisplay = new Runnable() {

		@Override
		public void run() {
			try {
				mVideoCB.stopReceivingFrames(true);

				if ((mVideoOutgoing != null) && mVideoOutgoing.isStarted()) {
					mVideoOutgoing.stop();
				}

				mIncomingVideo[0] = null;
				if (mIvIncomingVideoDisplay == null) {
					mIvIncomingVideoDisplay = new ImageView(WebRtcImpl.mContext);
				}
				mIncomingVideo[0] = new WebRtcVideoIncoming(mIvIncomingVideoDisplay);
				// A new display is drawn only when a remote size has already been reported;
				// otherwise createDisplay does it when the size arrives.
				if (mRemoteVideoFbWidth[0] != -1) {
					mIncomingVideo[0].createDisplay(mCallId,
							mRemoteVideoFbWidth[0], mRemoteVideoFbHeight[0],
							"p2p", 0);
				}

				mVideoCB.stopReceivingFrames(false);
				uccSetRemoteView(true);
				mDelayCreateDisplayAt = -1;
				// Cleared before the active-view check, so a bridge whose view went inactive keeps
				// no camera.
				mVideoOutgoing = null;

				if (WebRtcImpl.mContext != null) {
					if (!mIsActiveView) { // the view may have been stopped before it was created
						Dlog.logE(TAG, "createDisplayArea mIsActiveView is not active. Yet to create the view");
						return;
					}
					if (mIsConf) {
						mVideoOutgoing = new WebRtcVideoCamera(mCallId, WebRtcImpl.mContext, mLlLocalVideo, mNativeVideo);
					} else {
						mLlLocalVideo.setVisibility(View.VISIBLE);
						mLlLocalVideoBox.setVisibility(View.VISIBLE);
						mVideoOutgoing = new WebRtcVideoCamera(mCallId, WebRtcImpl.mContext, mLlLocalVideo, mNativeVideo);
					}
					mVideoOutgoing.setListener(WebRtcVideoBridge.this);
					Dlog.logE(TAG, "createDisplayArea mIsPreviewOn is " + mIsPreviewOn);

					// When no size is stored, the capture size defaults to 240x320 at 15 fps, the
					// same values as resumeVideoView.
					if (mWidth == -1) {
						// The flag method returns true, so the 240x320 branch is the one taken.
						if (_video_calling_changes_defined()) {
							mWidth = 240;
							mHeight = 320;
						}else {
							mWidth = 352;
							mHeight = 288;
						}

						mFramerate = 15;
					}
					Dlog.logE(TAG, "createDisplayArea mStartCameraOnViewCreation is " + mStartCameraOnViewCreation);
					// Preview mode starts the camera unconditionally; otherwise it starts only if
					// something asked for it and a call id exists.
					if (mIsPreviewOn) {
						mVideoOutgoing.setPreviewModeOn(true);
						if (mVideoOutgoing.init("createDisplayArea", mCallId, mWidth, mHeight, mFramerate, mFFCameraOn)) {
							startVideo();
						}
					} else {
						if (mStartCameraOnViewCreation && (mWidth != -1) && (mCallId != null)) {
							Dlog.logE(TAG, "createDisplayArea mIsPreviewOn is false");
							if (mVideoOutgoing.init("createDisplayArea", mCallId, mWidth, mHeight, mFramerate, mFFCameraOn)) {
								startVideo();
							}
						}
					}
				}
			} catch (Exception e) {
				Dlog.error(TAG, e);
			}
		}
	};

	/**
	 * Posted by updateCameraLayout; it passes the latest sensor degree to the camera layout.
	 */
	private Runnable mUpdateVideoLayout = new Runnable() {

		@Override
		public void run() {
			updateLayout(mLlLocalVideo, mPreviousDegree);
		}
	};

	private static boolean isPreparingToStop(String mLogId) {
		return mPreparingToStop;
	}

	private WebRtcVideoBridge(boolean mIsConf, String mCallId) {
		Dlog.log(TAG, "WebRtcVideoBridge() cid:" + mCallId);
		this.mCallId = mCallId;
		this.mIsConf = mIsConf;
	}

	protected static void setContext(Context context) {
		WebRtcImpl.mContext = context;
	}

	protected static void setHandler(Handler handler) {
		if (_video_calling_changes_defined()) {
			mHandler = new Handler(Looper.getMainLooper());
		}
		else {
			mHandler = handler;
		}
	}

	public boolean recovering_after_handoff() {
		return mRecoveringAfterHandoff;
	}

	// static add
	protected static WebRtcVideoBridge createVideoBridge(boolean mIsConf, String cid) {
		WebRtcVideoBridge videoBridge = mVideoCallList.get(cid);
		if (videoBridge == null) {
			videoBridge = new WebRtcVideoBridge(false, cid);
			videoBridge.mIvIncomingVideoDisplay = new ImageView(WebRtcImpl.mContext);
			videoBridge.mLlLocalVideo = new LinearLayout(WebRtcImpl.mContext);
			videoBridge.mLlLocalVideoBox = new LinearLayout(WebRtcImpl.mContext);
			updateVideoCB();
			Dlog.log(TAG, "createVideoBridge ADDED2LIST cid:" + cid);
			mVideoCallList.put(cid, videoBridge);
		}
		return videoBridge;
	}

	// static get
	protected static WebRtcVideoBridge getVideoBridge(String cid) {
		WebRtcVideoBridge videoBridge = mVideoCallList.get(cid);
		if (videoBridge == null) {
			Dlog.log(TAG, "getVideoBridge not found for cid:" + cid);
		}
		return videoBridge;
	}

	// static remove
	protected static void removeVideoBridge(String seid) {
		WebRtcVideoBridge videoBridge = getVideoBridge(seid);
		if (videoBridge == null) {
			videoBridge = getVideoBridge(seid);
		}
		if (videoBridge == null) {
			return;
		}
		mNativeVideo.setCapturingView(seid, false, "");
		if (mVideoCallList.containsKey(seid)) {
			mVideoCallList.remove(seid);
			Dlog.log(TAG, "removeVideoBridge REMOVED " + seid);
		}
		videoBridge.reset();
	}

	/**
	 * Returns the bridge to its idle values; the cached camera and display objects are left as
	 * they are.
	 */
	protected void reset() {
		Dlog.log(TAG, "reset");

		mRemoteVideoFbWidth[0] = mRemoteVideoFbWidth[1] = mRemoteVideoFbWidth[2] = -1;
		mRemoteVideoFbHeight[0] = mRemoteVideoFbHeight[1] = mRemoteVideoFbHeight[2] = -1;

		mPauseVideoOn = false;
		mPreparingToStop = false;

		mWidth = mHeight = mFramerate = -1;
		mFFCameraOn = true;
		mStartCameraOnViewCreation = false;
		mIsHold = false;
		mIsActiveView = false;

		if (_video_calling_changes_defined()) {
			mListener = null;
		}
	}

	/**
	 * Also requests a camera start at the next display rebuild, and createDisplay will then redraw
	 * even if the remote size did not change.
	 */
	protected void setRecoverAfterHandoff(boolean val) {
		mRecoveringAfterHandoff = val;
		mStartCameraOnViewCreation = true;
	}

	protected void setPreviewMode(boolean previewOn) {
		mIsPreviewOn = previewOn;
		Dlog.logE(TAG, "setPreviewMode mIsPreviewOn = " + mIsPreviewOn);

		if (_video_calling_changes_defined() && (mVideoOutgoing != null)) {
			mVideoOutgoing.setPreviewModeOn(previewOn);
		}
	}

	/**
	 * When a camera or incoming display already exists, both directions are stopped first and the
	 * rebuild waits 350 ms instead of 1 ms. That wait is longer than the 150 ms after which
	 * prepareToStop clears the old camera reference, so the runnable does not find that camera.
	 * The active-view flag is saved and restored because prepareToStop clears it.
	 */
	protected void createDisplayArea() {
		Dlog.logE(TAG, "createDisplayArea"
				+ " isHold " + (mIsHold) + ", pause:" + mPauseVideoOn + ", ffCam:" + mFFCameraOn);
		try {
			if (mHandler == null) {
				Dlog.logE(TAG, "createDisplayArea mHandler is null");
				return;
			}

			long mDelayStartBy = 1;
			if ((mVideoOutgoing != null)
					|| (mIncomingVideo[0] != null)) {
				if (!isPreparingToStop(TAG + "->createDisplayArea")) {
					boolean isActive = mIsActiveView;
					prepareToStop(true, true);
					mIsActiveView = isActive;
				}
				mDelayStartBy = (350);
			}

			Dlog.logE(TAG, "createDisplayArea" + " delayStart " + mDelayStartBy + "ms, mIsActiveView:" + mIsActiveView + ", mRemoteVideoFb:" + mRemoteVideoFbWidth[0] + "x" + mRemoteVideoFbHeight[0]);

			mDelayCreateDisplayAt = System.currentTimeMillis();
			// Removing before posting makes repeated calls collapse into a single rebuild.
			mHandler.removeCallbacks(mRunnableCreateDisplay);
			mHandler.postDelayed(mRunnableCreateDisplay, mDelayStartBy);
		} catch (OutOfMemoryError e) {
			Dlog.logE(TAG, "OutOfMemoryError Exp:" + e);
		} catch (Exception e) {
			Dlog.error(TAG, e);
		} 
	}

	/**
	 * Sets no view state itself; the values take effect at the next display rebuild.
	 */
	void resumeVideoView() {
		mStartCameraOnViewCreation = true;
		mWidth = 240;
		mHeight = 320;
		mFramerate = 15;
	}

	protected void updateView(boolean mIsPeer, int mCollabScrId) {
		if (mIsPeer) {
			if (mIncomingVideo[mCollabScrId] != null) {
				mIncomingVideo[mCollabScrId].redraw();
			}
		} else {
			if (!mIsHold) {
				if (mIncomingVideo[0] != null) {
					mIncomingVideo[0].redraw();
				}
			}
		}
	}

	/**
	 * Hold or pause is applied 250 ms after the camera starts, and the delayed runnable reads both
	 * flags when it runs, so a change in between is respected.
	 */
	protected void startVideo() {
		Dlog.logE(TAG, "startVideo hold:" + mIsHold + ", pause:" + mPauseVideoOn);
		if (mVideoOutgoing != null) {
			mVideoOutgoing.start();
			if (_video_calling_changes_defined()) {
				setOrientationListener(true);
			}
			else {
				setOrientationListener(false);
			}

			if ((mIsHold) || (mPauseVideoOn)) {
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (mVideoOutgoing != null)
							mVideoOutgoing.setPauseVideo(mIsHold || mPauseVideoOn);
					}
				}, 250);
			}
		}
	}

	/**
	 * The size and start request are stored before the early returns, so a call made while the
	 * view is inactive or a rebuild is pending still takes effect later through the display
	 * runnable. Otherwise the camera is created if needed and initialised on the handler.
	 */
	protected void startCamera(final String cid, final int fbWidth, final int fbHeight,
			final int framerate, final boolean resumeCamera) {
		Dlog.logE(TAG, "StartCamera" + " cid:" + cid + ", res:" + fbWidth + "x" + fbHeight
				+ ", frameRate:" + framerate + ", resumeCamera:" + resumeCamera);

		try {
			mWidth = fbWidth;
			mHeight = fbHeight;
			mFramerate = framerate;
			mStartCameraOnViewCreation = true;
			mPauseVideoOn = false;
			// The same check is repeated inside the runnable because the view can go inactive
			// before the post runs.
			if (!mIsActiveView) { // the view may have been stopped before it was created
				Dlog.logE(TAG, "startCamera view is not active");
				return;
			}
			if (mDelayCreateDisplayAt != -1) {
				Dlog.logE(TAG, "startCamera ignore this. It will start in " + (System.currentTimeMillis() - mDelayCreateDisplayAt) + "ms");
				return;
			}
			mHandler.post(new Runnable() {

				@Override
				public void run() {
					if (!mIsActiveView) { // the view may have been stopped before it was created
						Dlog.logE(TAG, "startCamera view is not active2");
						return;
					}

					if (mVideoOutgoing == null) {
						if (!mIsConf) {
							mLlLocalVideo.setVisibility(View.VISIBLE);
							mLlLocalVideoBox.setVisibility(View.VISIBLE);
						}
						mVideoOutgoing = new WebRtcVideoCamera(mCallId, WebRtcImpl.mContext, mLlLocalVideo, mNativeVideo);
						mVideoOutgoing.setListener(WebRtcVideoBridge.this);
					}

					mVideoOutgoing.setPreviewModeOn(mIsPreviewOn);
					if ((mWidth != -1) && (mCallId != null)
							&& mVideoOutgoing.init("startCamera", mCallId, fbWidth, fbHeight, framerate, mFFCameraOn)) {
						startVideo();
					}
				}
			});
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	protected void stopCamera() {
		if (mVideoOutgoing != null) {
			mVideoOutgoing.stop();
			setOrientationListener(false);
		}
	}

	/**
	 * Turning reception off also drops the incoming image view; turning it on creates a fresh one
	 * if none exists.
	 */
	private void receivingFrames(boolean receive) {
		Dlog.logE(TAG, "receivingFrames enabled:" + receive);
		try {
			mNativeVideo.setCapturingView(mCallId, receive, "p2p");
			if (receive) {
				if (mIvIncomingVideoDisplay == null) {
					mIvIncomingVideoDisplay = new ImageView(WebRtcImpl.mContext);
				}
			} else {
				mIvIncomingVideoDisplay = null;
			}

			if ((null != mVideoCB)) {
				mVideoCB.stopReceivingFrames(!receive);
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	protected void videoDropped(boolean selfDrop) {
		Dlog.logE(TAG, "videoDropped selfDrop:" + selfDrop);

		reset();
	}

	/**
	 * localOnly covers the outgoing camera and buttonPressed covers incoming frames; with both set
	 * the view is also marked inactive and orientation tracking stops. For example, (true, false)
	 * stops only the camera and leaves reception running.
	 */
	protected void prepareToStop(boolean localOnly, boolean buttonPressed) {
		Dlog.log(TAG, "prepareToStop tx:" + localOnly + ", rx:" + buttonPressed);

		try {
			mPreparingToStop = true;
			if (localOnly && buttonPressed) {
				mIsActiveView = false;
				setOrientationListener(false);
			}

			if (buttonPressed) { // receiving
				receivingFrames(false);
			}

			if (localOnly) { // sending
				if (mVideoOutgoing != null) {
					mVideoOutgoing.stop();
					
					// The reference is cleared 150 ms later rather than at once.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							mVideoOutgoing = null;
						}
					}, 150);
				} else {
					Dlog.log(TAG, "prepareToStop mVideoOutgoing is null");
				}
			}

			if (buttonPressed && mIncomingVideo[0] != null) { // receiving
				mIncomingVideo[0].removeCallbacks(false);
			}
			mPreparingToStop = false;
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}

	protected void setPauseVideo(boolean pauseVideoOn) {
		mPauseVideoOn = pauseVideoOn;
		if (mVideoOutgoing != null) {
			mVideoOutgoing.setPauseVideo(pauseVideoOn);
		}
	}

	/**
	 * Last snapped device rotation, shared by all bridges; -1 until the first sensor reading.
	 */
	private static int mPreviousDegree = -1;
	/**
	 * Maps orientation / 15 to a rotation: 0–44 and 315–359 degrees give 0, 45–134 give 90,
	 * 135–224 give 180 and 225–314 give 270. For example, 100 / 15 = 6, which gives 90.
	 */
	private static final int[] ORIENTATION_DEGREE = { 0, 0, 0, 90, 90, 90, 90,
			90, 90, 180, 180, 180, 180, 180, 180, 270, 270, 270, 270, 270, 270,
			0, 0, 0 };

	/**
	 * Skipped while any bridge is stopping, and applied only if the view is active or the camera
	 * is already running.
	 */
	private void updateLayout(LinearLayout localVideo, int degree) {
		Dlog.logE(TAG, "updateLayout localVideo:" + localVideo + ", deviceFlipDegree:" + degree + ", isAct:" + mIsActiveView);
		if (!mPreparingToStop && (mVideoOutgoing != null)) {
			Dlog.logE(TAG, "updateLayout isStarted:" + mVideoOutgoing.isStarted());
			if (mIsActiveView || mVideoOutgoing.isStarted()) {
				mVideoOutgoing.updateLayout(localVideo, degree);
			}
		}
	}

	/**
	 * Runs on the handler. The same size is ignored unless recovering after a handoff; a changed,
	 * already known size goes to recreateDisplay; the first size is stored and drawn on slot 0.
	 */
	protected void createDisplay(final int fbWidth, final int fbHeight, final int ssrc, final boolean pip) {
		Dlog.logE(TAG, "createDisplay fbRes:" + fbWidth + "x" + fbHeight + ", recreate:" + pip + ", mRecoveringAfterHandoff:" + mRecoveringAfterHandoff);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if ((mRemoteVideoFbWidth[0] == fbWidth)
							&& (mRemoteVideoFbHeight[0] == fbHeight)
							&& !mRecoveringAfterHandoff) {
						Dlog.logE(TAG, "createDisplay size already match");
						return;
					}

					if ((mRemoteVideoFbWidth[0] != -1) && (mRemoteVideoFbHeight[0] != -1)) {
						mRecoveringAfterHandoff = false;
						recreateDisplay(fbWidth, fbHeight, ssrc, pip);
					} else {
						mRecoveringAfterHandoff = false;
						mRemoteVideoFbWidth[0] = fbWidth;
						mRemoteVideoFbHeight[0] = fbHeight;

						if (mIncomingVideo[0] != null) {
							mIncomingVideo[0].createDisplay(mCallId, fbWidth, fbHeight, "0", 0);
							mRemoteVideoStarted = true;
						} else {
							Dlog.logE(TAG, "createDisplay mIncomingVideo is null");
						}
					}
				} catch (Exception e) {
					Dlog.error(TAG, e);
				}
			}
		});

	}

	/**
	 * Holds incoming frames, rebuilds slot 0 at the new size, and resumes frames 500 ms later. The
	 * nested createDisplay call then finds the stored size equal and returns, because the handoff
	 * flag was cleared before this call.
	 */
	private void recreateDisplay(final int fbWidth, final int fbHeight, final int ssrc, final boolean pip) {
		Dlog.logE(TAG, "recreateDisplay" + " fb.res:" + fbWidth + "x" + fbHeight + ", recreate:" + pip);

		mVideoCB.stopReceivingFrames(true);
		if (mHandler != null) {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						if (mIncomingVideo[0] != null) {
							mIncomingVideo[0].removeCallbacks(true);
						}
						mIncomingVideo[0] = null;

						if (!mIsConf) {
							mRemoteVideoFbWidth[0] = fbWidth;
							mRemoteVideoFbHeight[0] = fbHeight;
							mIncomingVideo[0] = new WebRtcVideoIncoming(mIvIncomingVideoDisplay);
							mIncomingVideo[0].createDisplay(mCallId, mRemoteVideoFbWidth[0], mRemoteVideoFbHeight[0], "p2p", 0);
							createDisplay(fbWidth, fbHeight, ssrc, pip);
						}
					} catch (Exception e) {
						Dlog.error(TAG, e);
					}
				}
			});

			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mVideoCB.stopReceivingFrames(false);
				}
			}, 500);
		}
	}

	/**
	 * When the user has paused video, the camera stays paused whatever the hold state, so only an
	 * unpaused running camera is told to follow hold.
	 */
	protected void setHold(boolean hold) {
		Dlog.log(TAG, "setHold hold:" + hold);
		mIsHold = hold;

		if (!mPauseVideoOn && (mVideoOutgoing != null) && mVideoOutgoing.isStarted()) {
			mVideoOutgoing.setPauseVideo(mIsHold);
		}
	}

	protected static WebRtcVideoCB updateVideoCB() {
		if (mVideoCB == null) {
			mVideoCB = new WebRtcVideoImplCB();
		}

		return mVideoCB;
	}

	protected static WebRtcVideoInterface getVideoInterface() {
		return mNativeVideo;
	}

	/**
	 * Unlike setVideoListener, this always rebuilds the display and pushes both views, even when
	 * the same listener is set again.
	 */
	protected void setMeetingVideoListener(WebRTCVideoListener videoListener) {
		Dlog.log(TAG, "setMeetingVideoListener videoListener:"
				+ (videoListener != null) + ", pre.mListener:"
				+ (mListener != null));

		mListener = videoListener;
		if (mListener != null) {
			Dlog.log(TAG, "setMeetingVideoListener mListener:"
					+ (mListener != null));

			mIsActiveView = true;
			mStartCameraOnViewCreation = true;
			createDisplayArea();

			uccSetRemoteView(true);
			uccSetLocalView(true);


		} else {
			prepareToStop(true, true);
		}
	}

	/**
	 * On the first attachment, an active call with video enabled starts the camera after the
	 * rebuild with preview off; any other call state shows a preview. Setting the same listener
	 * again returns at once, and a null listener stops both directions.
	 */
	protected void setVideoListener(WebRTCVideoListener videoListener) {
		Dlog.log(TAG, "setVideoListener videoListener:"
				+ (videoListener != null) + ", pre.mListener:"
				+ (mListener != null));

		if (_video_calling_changes_defined() && (mListener == videoListener)) {
			return;
		}

		if (mListener == null && videoListener != null) {
			WebRtcCallInfo info = WebRtcSessionController.getCallInfo(mCallId);
			if (info.isVideoEnabled() && info.isActive()) {
				mStartCameraOnViewCreation = true;
				setPreviewMode(false);
			}
			else {
				setPreviewMode(true);
			}
		}

		mListener = videoListener;
		if (mListener != null) {
			showVideoView();
		} else {
			prepareToStop(true, true);
		}
	}

	/**
	 * With the flag method true, only the local view is pushed here; the remote view is pushed by
	 * the display runnable after it rebuilds the incoming display.
	 */
	protected boolean showVideoView() {
		Dlog.log(TAG, "showVideoView mListener:" + (mListener != null));

		mIsActiveView = true;
		createDisplayArea();
		if (mListener != null) {

			if (!_video_calling_changes_defined()) {
				uccSetRemoteView(true);
			}
			uccSetLocalView(true);

		}

		return true;
	}

	/**
	 * The front-camera flag flips only if the camera reports a successful switch; a camera that is
	 * missing or not started returns false.
	 */
	protected boolean flipCamera() {
		Dlog.log(TAG, "flipCamera camera.started:" + ((mVideoOutgoing != null) ? mVideoOutgoing.isStarted() : null));
		if ((mVideoOutgoing != null) && mVideoOutgoing.isStarted()) {
			if (mVideoOutgoing.changeCamera(!mFFCameraOn, !mPauseVideoOn)) {
				mFFCameraOn = !mFFCameraOn;
			} else {
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * A layout update is scheduled 200 ms ahead whichever way the listener is switched. Enabling
	 * creates the sensor listener only once, and it is enabled only if the device can detect
	 * orientation.
	 */
	public void setOrientationListener(boolean enabled) {
		Dlog.log(TAG, "setOrientationListener iOrientation:" + mPreviousDegree);
		updateCameraLayout(200);
		if (!enabled) {
			if (myOrientationEventListener != null) {
				myOrientationEventListener.disable();
			}
			myOrientationEventListener = null;
			Dlog.logE(TAG, "setOrientationListener disabled");
			return;
		}

		if (myOrientationEventListener == null) {
			Dlog.logE(TAG, "setOrientationListener enabled");
			myOrientationEventListener = new OrientationEventListener(WebRtcImpl.mContext, SensorManager.SENSOR_DELAY_NORMAL) {
				@Override
				public void onOrientationChanged(int orientation) {
					if (orientation == -1) // ORIENTATION_UNKNOWN
					{
						return;
					}
					// The layout is updated only when the snapped rotation changes, not on every
					// sensor reading.
					int newDegree = ORIENTATION_DEGREE[orientation / 15];
					// only if rotate 90,180,270 degree or reverse
					// portrait/landscape
					if (mPreviousDegree != newDegree) {
						Dlog.logE(TAG, "setOrientationListener VALID newDegree:" + orientation + ", mPreviousDegree:" + mPreviousDegree);
						mPreviousDegree = newDegree;
						if ((mPreviousDegree != -1) && (mHandler != null)) {
							updateCameraLayout(200);
						}
					}
				}
			};

			if (myOrientationEventListener.canDetectOrientation()) {
				myOrientationEventListener.enable();
			}
		} else {
			Dlog.logE(TAG, "setOrientationListener already enabled");
		}
	}

	private OrientationEventListener myOrientationEventListener = null;

	/**
	 * Needs setHandler to have been called first; pending updates are dropped so only the newest
	 * request runs.
	 */
	private void updateCameraLayout(long msgdelay) {
		Dlog.logE(TAG, "updateCameraLayout delay:" + msgdelay);
		mHandler.removeCallbacks(mUpdateVideoLayout);
		mHandler.postDelayed(mUpdateVideoLayout, msgdelay);

	}

	@Override
	public void onWebRtcVideoCamera(String cid, String status)
	{
		Dlog.logE(TAG, "onWebRtcVideoCamera " + cid + ", " + status);
	}

	private void uccSetRemoteView(boolean visible) {
		Dlog.logE(TAG, "uccSetRemoteView " + visible + ", l:" + (mListener != null) + ", view:" + mIvIncomingVideoDisplay);
		if (mListener != null) {
			mListener.uccSetRemoteView(mIvIncomingVideoDisplay);
		}
	}

	private void uccSetLocalView(boolean visible) {
		Dlog.logE(TAG, "uccSetLocalView " + visible + ", l:" + (mListener != null) + ", view:" + mLlLocalVideo);
		if (mListener != null) {
			mListener.uccSetLocalView(mLlLocalVideo);
		}
	}

	/**
	 * Returns true, so every branch that checks it takes its first path.
	 */
	public static boolean _video_calling_changes_defined() {
		return true;
	}
}
