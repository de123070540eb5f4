/*
 * Runs the camera capture for a video call. It opens a front or rear camera, previews it into this
 * SurfaceView, and forwards each NV21 preview frame to WebRtcVideoInterface.sendCapturedFrame.
 * Control flows from init, which attaches the view to a container, through the system's
 * surfaceCreated and surfaceChanged callbacks, which open, configure and start the camera. stop,
 * setPauseVideo and surfaceDestroyed tear it down, mostly through runnables posted to mHandler.
 * Several fields are static, so state such as the surface state, camera id and known resolutions
 * is shared across instances. Many steps branch on
 * WebRtcVideoBridge._video_calling_changes_defined().
 */
package com.pelvino.webrtcsdk;

import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.PreviewCallback;
import android.os.Handler;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

final class WebRtcVideoCamera extends SurfaceView implements SurfaceHolder.Callback {
	private final static String TAG = "WebRtcVideoCamera";

	/**
	 * Receives status events as a type and details pair; the code only sends "camera" with
	 * "started" or "stopped".
	 */
	public interface OnWebRtcVideoCameraListener {
		public void onWebRtcVideoCamera(String type, String details);
	}

	private static final int MAX_RECONNECT_COUNT = 5;
	/**
	 * Milliseconds used both as the minimum gap between init calls and as the delay before a
	 * camera reconnect attempt.
	 */
	protected static final int PREVIEW_INTERVAL = 1000;

	private OnWebRtcVideoCameraListener mListener = null;

	private Camera mCamera = null;
	/**
	 * Static, so the last opened camera id is shared by all instances; it is -1 when no camera
	 * could be opened.
	 */
	protected static int mCameraId = -1;
	private String mCallId = null;

	private int mReqPreviewWidth = 0;
	private int mReqPreviewHeight = 0;
	private WebRtcVideoInterface mNativeVideo = null;
	private boolean mPreparingToStop = false;
	private boolean mStartSuccess = false;
	private boolean mPauseVideoOn = false;

	private Handler mHandler = null;
	private long mLastInit = -1;
	/**
	 * Deferred re-init posted by updateLayout; it reuses the last requested size and camera choice
	 * so the view is re-attached with the same settings.
	 */
	private Runnable mDelayLayoutInit = new Runnable() {

		@Override
		public void run() {
			init("updateLayout", mCallId, mReqPreviewWidth, mReqPreviewHeight,
					ImageFormat.NV21, mFFCameraOn);
		}
	};

	private boolean mFFCameraOn = true;
	/**
	 * Set only when a front camera is opened on a device reporting exactly one camera;
	 * updateSendingDataOrientation then mirrors the orientation as it does for camera id 1.
	 */
	private static boolean mIsFrontOnly = false;

	/**
	 * Retries camera setup after surfaceCreated failed to connect. It does nothing once the
	 * surface is destroyed (state 2). Otherwise it resets the state to -1 so both surface
	 * callbacks pass their guards, replays them, and then reapplies the stored pause state.
	 */
	private Runnable mRunnableReconnectCamera = new Runnable() {

		@Override
		public void run() {
			if (mSurfaceState == 2)
				return;
			mSurfaceState = -1;
			surfaceCreated(getHolder());
			surfaceChanged(getHolder(), ImageFormat.NV21, mReqPreviewWidth, mReqPreviewHeight);
			setPauseVideo(mPauseVideoOn);
		}
	};

	/**
	 * Static surface lifecycle marker: -1 is initial or reset for a retry, 0 is created, 1 is
	 * changed (camera configured) and 2 is destroyed. The guards use it to ignore repeated
	 * callbacks.
	 */
	private static int mSurfaceState = -1;
	/**
	 * Remaining reconnect attempts; each failed surfaceCreated spends one, and once it reaches 0
	 * no further retry is posted.
	 */
	private int mRemainingReconnectCount = MAX_RECONNECT_COUNT;
	private byte[] mPreviewCbBuffer = null;
	private boolean mPreviewCallbackBufferAdded = false;
	private int mLocalVideoOrientation = -1;
	private int mRemoteVideoOrientation = -1;
	private int mCapturedPreviewWidth 	= 0;
	private int mCapturedPreviewHeight 	= 0;
	/**
	 * Passed unchanged to sendCapturedFrame with every frame.
	 */
	protected boolean IS_YUV 			= false;
	private boolean mIsHoldOn 			= false;
	private boolean mStopCalled = false;
	private boolean mIsPreviewModeOn = false;
	private LinearLayout mLlCapturedVideo;
	/**
	 * Static list of every distinct preview size seen across the cameras opened so far, filled by
	 * getSupportPreviewSize.
	 */
	protected static List<Camera.Size> mAvailableCameraResolution = new ArrayList<Camera.Size>();
	protected static int mLastCapturedWidth	= 0;
	protected static int mLastCapturedHeight= 0;

	/*************************************************************************************************************************************/

	protected WebRtcVideoCamera(String cid, Context ctx,
			LinearLayout llCapturedVideo,
			WebRtcVideoInterface nativeVideo) {

		super(ctx);
		Dlog.logE(TAG, "VideoCamera() cid:" + cid);
		SurfaceHolder holder = getHolder();
		// Registers this view for its own surface lifecycle callbacks, which drive camera open,
		// configure and release.
		holder.addCallback(this);
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		mNativeVideo = nativeVideo;
		mLlCapturedVideo = llCapturedVideo;
		// The handler binds to the thread that constructs the view, so every posted camera step
		// runs on that thread in posting order.
		mHandler = new Handler();
		mCallId = cid;
	}

	protected boolean init(String from, String cid, int width, int height,
			int videoFormat, boolean ffCameraOn) {
		Dlog.logE(TAG, "init from::" + from + ", cid:" + cid +
				", res:" + width + "x" + height + " ffCam:" + ffCameraOn);

		// When the bridge flag is false, an init within PREVIEW_INTERVAL of the previous one
		// returns false and changes nothing. For example, a call 400 ms after the last one is
		// rejected. mLastInit starts at -1, so the first call always passes.
		try {
			if (WebRtcVideoBridge._video_calling_changes_defined() == false) {
				if (System.currentTimeMillis() - mLastInit < PREVIEW_INTERVAL) {
					return false;
				}
			}
			mLastInit = System.currentTimeMillis();

			mReqPreviewWidth = width;
			mReqPreviewHeight = height;
			mCallId = cid;
			mFFCameraOn = ffCameraOn;
			
			// Attaching this view to the container leads the system to create its surface. That is
			// what triggers surfaceCreated and surfaceChanged, so the camera opens only after init
			// succeeds.
			if(mLlCapturedVideo != null) {
				mLlCapturedVideo.removeAllViews();
			}
			mLlCapturedVideo.addView(this);
			return true;
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
		return false;
	}

	protected void setListener(OnWebRtcVideoCameraListener listener) {
		mListener = listener;
	}

	protected boolean updateLayout(LinearLayout llCapturedVideo, int deviceFlipDegree) {
		Dlog.logE(TAG, "updateLayout deviceFlipDegree:" + deviceFlipDegree);

		try {
			// Without the bridge flag, the camera is released and the view is re-attached 250 ms
			// later. Clearing mPreparingToStop lets frames flow again once the preview restarts.
			if (WebRtcVideoBridge._video_calling_changes_defined() == false) {
				stop();
				mPreparingToStop = false;
			}
			mLlCapturedVideo = llCapturedVideo;
			// With the flag, the camera keeps running and only the display and sending
			// orientations are recomputed after 500 ms, presumably once the new rotation has been
			// applied.
			if (WebRtcVideoBridge._video_calling_changes_defined()) {
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						updateLocalVideoOrientation(WebRtcImpl.mContext,
								mCameraId, mCamera);
						updateSendingDataOrientation();
					}
				}, 500);
			} else {
				// Removing any pending re-init first means a burst of layout changes collapses
				// into one init, 250 ms after the last call.
				mHandler.removeCallbacks(mDelayLayoutInit);
				mHandler.postDelayed(mDelayLayoutInit, 250);
			}
			return true;
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
		return false;
	}

	/**
	 * Switches between the front and rear camera by a full stop and re-init. stop posts the camera
	 * release to mHandler first, so the init posted 50 ms later runs after the old camera is
	 * freed. start follows 200 ms after a successful init only when isStartVideo is true. An init
	 * refused by the throttle leaves the camera stopped.
	 */
	protected boolean changeCamera(boolean isFFCamOn, boolean isStartVideo) {
		Dlog.logE(TAG, "changeCamera enableFFCamera:" + isFFCamOn + ", startVideo:" + isStartVideo);

		if (isFFCamOn) {
			mFFCameraOn = true;
		} else {
			mFFCameraOn = false;
		}

		stop();
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				final boolean isInitSuccess = init("changeCamera", mCallId,
						mReqPreviewWidth, mReqPreviewHeight,
						ImageFormat.NV21, mFFCameraOn);
				if (isInitSuccess && isStartVideo) {
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							start();
						}
					}, 200);
				}
			}
		}, 50);

		return true;
	}

	/** ****************************************************************************
	 * A surface has been created.
	 *******************************************************************************/
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Dlog.logE(TAG, "surfaceCreated mSurfaceState:" + mSurfaceState + 
				", mCameraId:" + mCameraId);

		// Ignores a repeat create while the surface is already created or configured; only states
		// -1 and 2 proceed.
		if(mSurfaceState == 0 || mSurfaceState == 1)
			return;

		mSurfaceState = 0;
		try
		{
			mHandler.removeCallbacks(mRunnableReconnectCamera);
			// Tries the camera matching mFFCameraOn and falls back to Camera.open(). Camera.open()
			// returns the first rear camera, or null when there is none, and in that case
			// mCameraId is marked -1.
			mCamera = getCameraInstance(mCamera, mFFCameraOn);
			if (mCamera == null) {
				mCamera = Camera.open();
			}
			
			if(mCamera == null) {
				mCameraId = -1;
			}

			// Installs the frame callbacks now so they are in place before surfaceChanged starts
			// the preview.
			setCallbacks();
			
		}
		catch(RuntimeException e)
		{
			Dlog.log(TAG, "camera fail " + mRemainingReconnectCount + " - Fail to connect to camera service");
			try {
				if (mRemainingReconnectCount < 1)
					return;
				mRemainingReconnectCount--;
				mHandler.postDelayed(mRunnableReconnectCamera, PREVIEW_INTERVAL);
			} catch (Exception ee) {
				Dlog.log(TAG, "camera fail 2");
				Dlog.error(TAG, ee);
			}
		}
		catch(Exception e)
		{
			Dlog.log(TAG, "camera fail 3");
			Dlog.error(TAG, e);
		}
	}

	/**
	 * Returns cameraObj unchanged when one is already held. Otherwise it scans camera ids in order
	 * and opens the first one facing the requested way, recording its id in the static mCameraId.
	 * If opening a match throws, the scan moves on to the next id. It returns null when nothing
	 * could be opened.
	 */
	private static Camera getCameraInstance(Camera cameraObj, boolean ffCameraOn) {
		Dlog.logE(TAG, "getCameraInstance cameraObj:" + (cameraObj != null) + 
				", ffCameraOn:" + ffCameraOn);

		if (cameraObj == null) {
			CameraInfo cameraInfo = new CameraInfo();
			int numOfCameras = Camera.getNumberOfCameras();
			for (int cameraId = 0; cameraId < numOfCameras; cameraId++) {
				Camera.getCameraInfo(cameraId, cameraInfo);
				if (ffCameraOn) { // only picks the front facing camera
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
						try {
							cameraObj = Camera.open(cameraId);
							mCameraId = cameraId;
							if (numOfCameras == 1) {
								mIsFrontOnly = true;
							}
							break;
						} catch (Exception e) {
							Dlog.error(TAG, e);
						}
					}
				} else { // will only bring back the rear facing camera
					if (cameraInfo.facing == CameraInfo.CAMERA_FACING_BACK) {
						try {
							cameraObj = Camera.open(cameraId);
							mCameraId = cameraId;
							break;
						} catch (Exception e) {
							Dlog.error(TAG, e);
						}
					}
				}
			}
		}

		return cameraObj;
	}

	/**
	 * Sets up frame delivery in two stages. A plain preview callback waits for the first frame
	 * only to learn its byte size, then setFrameCbWithBuffer switches to a buffered callback sized
	 * to match. The flag is reset so each call allows one switch.
	 */
	private void setCallbacks() {
		if (mCamera == null)
			return;

		mPreviewCallbackBufferAdded = false;

		mCamera.setPreviewCallback(null);
		mCamera.setPreviewCallback(new PreviewCallback() {
			@Override
			public void onPreviewFrame(byte[] data, Camera camera) {
				if (data == null)
					return;
				setFrameCbWithBuffer(data.length);

			}

		});

		mCamera.setErrorCallback(null);
	}

	/**
	 * Allocates a single frame buffer, for example 460800 bytes for a 640x480 NV21 frame
	 * (640*480*3/2). It replaces the plain callback with one that reuses this buffer. The flag
	 * makes later plain-callback frames before the swap take effect return at once.
	 */
	private void setFrameCbWithBuffer(int bufferSize) {

		if (mPreviewCallbackBufferAdded)
			return;
		mPreviewCallbackBufferAdded = true;

        mCamera.setPreviewCallback(null);
        
        mPreviewCbBuffer = new byte[bufferSize];

        mCamera.setPreviewCallbackWithBuffer(null);
        mCamera.addCallbackBuffer(mPreviewCbBuffer);

        mCamera.setPreviewCallbackWithBuffer(new PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
            	if (data == null)
            		return;
            	
            	// Buffered callbacks only deliver a frame when a buffer is queued, so the same
            	// buffer is handed back before processing or capture would stall after one frame.
            	mCamera.addCallbackBuffer(mPreviewCbBuffer);
            	// Frames still arrive while paused or stopping, but they are not sent.
            	if(mPauseVideoOn == false && mPreparingToStop == false) {
            		try {
            			sendVideo(data);
            		}
            		catch(Exception e) {
            			Dlog.error(TAG, e);
            		}
            	}
            }
        });
	}

	/**
	 * Configures and starts the camera once per surface. The system-supplied width and height are
	 * ignored, and the preview size is chosen from the requested size instead.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if(mSurfaceState == 1)
			return;

		mSurfaceState = 1;

		try {
			if (mCamera != null) {
				Camera.Parameters params = mCamera.getParameters();

				params.set("zoom", 0);

				// Width and height are passed swapped, so a requested 480x640 portrait size is
				// looked up as the landscape camera size 640x480. mCamera.new Size is needed
				// because Size is an inner class of Camera.
				Camera.Size sizeToFind_Device	= mCamera.new Size(mReqPreviewHeight, mReqPreviewWidth);
				Camera.Size sizePreview 	= mCamera.new Size(mReqPreviewHeight, mReqPreviewWidth);

				List<Camera.Size> supportedSizes = params.getSupportedPreviewSizes();
				getSupportPreviewSize(supportedSizes, sizeToFind_Device, sizePreview);

				params.setPreviewSize(sizePreview.width, sizePreview.height);
				
				// With the bridge flag, 15 fps is fixed only if the camera lists the exact range
				// 15000 to 15000 (frames per second times 1000); otherwise its default range
				// stays.
				if (WebRtcVideoBridge._video_calling_changes_defined()) {
					List<int[]> supportedFPS = params.getSupportedPreviewFpsRange();
					boolean is15fsSupported = false;
					for (int i = 0; i < supportedFPS.size(); i++) {
						int[] fpsRange = supportedFPS.get(i);
						
						if(fpsRange.length == 2 && fpsRange[0] == 15000 && fpsRange[1] == 15000) {
							is15fsSupported = true;
						}
					}
					
					if(is15fsSupported == true) {
						Dlog.log(TAG, "surfaceChanged 15 FPS forced");
						params.setPreviewFpsRange(15000, 15000);
					}
				}

				// The captured size is whatever size was set above, which can differ from the
				// requested one. sendVideo reports frames with this size.
				mCapturedPreviewWidth = params.getPreviewSize().width;
				mCapturedPreviewHeight = params.getPreviewSize().height;

				Dlog.log(TAG, "surfaceChanged width = " + params.getPreviewSize().width + "height=" + params.getPreviewSize().height);

				updateLocalVideoOrientation(WebRtcImpl.mContext, mCameraId, mCamera); // rotate the image

				updateSendingDataOrientation(); // check which mode user is in
												// (FF or FB)

				int previousSetPreviewFormat = params.getPreviewFormat();

				params.setPreviewFormat(ImageFormat.NV21);

				Dlog.log(TAG, "Camera Preview Formats  previousSetPreviewFormat:" + previousSetPreviewFormat);
				int ind = 0;
				for (Integer item : mCamera.getParameters().getSupportedPreviewFormats()) {
					ind++;
					Dlog.log(TAG, "Camera Preview Formats index " + ind + ": " + item +
							", previousSetImageFormat:" + previousSetPreviewFormat);
				}

				mCamera.setParameters(params);

				mCamera.setPreviewDisplay(holder);
				// When paused, the camera is configured but not started; setPauseVideo(false)
				// starts it later.
				if (mPauseVideoOn == false) {
					mCamera.startPreview();
					mStartSuccess = true;
					if (mListener != null)
						mListener.onWebRtcVideoCamera("camera", "started");
				}
				
				// Static copies of the captured size, shared across instances.
				mLastCapturedWidth = mCapturedPreviewWidth;
				mLastCapturedHeight = mCapturedPreviewHeight;
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}

	}

    /**
     * Compute the displayed preview orientation and apply it to the camera
     * @param ctx
     * @param cameraId
     * @param camera
     */
	private void updateLocalVideoOrientation(Context ctx, int cameraId, Camera camera) {
		// With the bridge flag, the arguments are replaced by the current fields, and the method
		// returns early when no camera is open. A camera id of -1 falls back to id 1 for the info
		// lookup.
		if (WebRtcVideoBridge._video_calling_changes_defined()) {
			if (mCamera == null)
				return;
			camera = mCamera;
			cameraId = mCameraId;
		}
		int tempCameraId = ((cameraId == -1) ? 1 : cameraId);
	    android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
	    android.hardware.Camera.getCameraInfo(tempCameraId, info);
	    int degrees = 0;
	    int rotation;
		
	    if (WebRtcVideoBridge._video_calling_changes_defined()) {
	    	WindowManager wManager = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
	    	rotation = wManager.getDefaultDisplay().getRotation();
		} else {
			rotation = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
		}
	    switch (rotation) {
	        case Surface.ROTATION_0: 
	        	degrees = 0; 
	        	break;
	        case Surface.ROTATION_90: 
	        	degrees = 90; 
	        	break;
	        case Surface.ROTATION_180: 
	        	degrees = 180; 
	        	break;
	        case Surface.ROTATION_270: 
	        	degrees = 270; 
	        	break;
	    }
	    Dlog.log(TAG, "updateLocalVideoOrientation degrees:" + degrees + 
	    		", orientation:" + info.orientation + ", facing:" + (info.facing == 1));
	    
	    // Front example: sensor orientation 270 and display rotation 90 give (270+90)%360 = 0,
	    // then (360-0)%360 = 0. Rear example: sensor 90 and rotation 270 give (90-270+360)%360 =
	    // 180.
	    int result;
	    if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
	        // CCW
	        result = (info.orientation + degrees) % 360;
	        result = (360 - result) % 360;  // compensate the mirror
	    } else { 
	        // CW
	        result = (info.orientation - degrees + 360) % 360;
	    }
	    Dlog.log(TAG, "updateLocalVideoOrientation setDisplayOrientation " + result);
	    mLocalVideoOrientation = result;
	    if (WebRtcVideoBridge._video_calling_changes_defined()) {
	    	mCamera.setDisplayOrientation(result);
		} else {
			camera.setDisplayOrientation(result);
		}
	}

	/**
	 * Derives the orientation reported to the native video side from the display orientation. For
	 * camera id 1 or a front-only device, 90 and 270 are swapped, while 0 and 180 pass through. It
	 * must run after updateLocalVideoOrientation, which sets mLocalVideoOrientation.
	 */
	public void updateSendingDataOrientation() {
		if (WebRtcVideoBridge._video_calling_changes_defined() && mCamera == null)
			return;
		
	    Dlog.log(TAG, "updateSendingDataOrientation mCameraId:" + mCameraId + ", mIsFrontOnly:" + mIsFrontOnly);
	    
	    mRemoteVideoOrientation = mLocalVideoOrientation;
	    // gives mirror reflection in front camera
		if(mIsFrontOnly || mCameraId == 1) {
			if(mLocalVideoOrientation == 90)
				mRemoteVideoOrientation = 270;
			else if(mLocalVideoOrientation == 270)
				mRemoteVideoOrientation = 90;
		}
		
		if(mNativeVideo != null)
			mNativeVideo.setFlipCamera(mRemoteVideoOrientation);
	}

	/**
	 * Writes the chosen preview size into ppSize. size is the wanted size, and supportedSizes is
	 * sorted in place by area. An exact match wins. Otherwise the smallest width above the wanted
	 * width and the smallest height above the wanted height are found, each capped below 1920 and
	 * 1080. Nothing is written for a null or empty list.
	 */
	protected static void getSupportPreviewSize(List<Camera.Size> supportedSizes, Camera.Size size, Camera.Size ppSize) {
		try {
			if (supportedSizes != null && supportedSizes.size() > 0) {
				
				// The first call copies every size into the static list. Later calls append only
				// sizes whose width and height are not already present; found stays true only when
				// no equal entry exists.
				if(mAvailableCameraResolution.size() < 1) {
					for (int i = 0; i < supportedSizes.size(); i++) {
				        Camera.Size pickedSize = supportedSizes.get(i);
						mAvailableCameraResolution.add(pickedSize);
					}
				} else {
					for (int i = 0; i < supportedSizes.size(); i++) {
				        Camera.Size pickedSize = supportedSizes.get(i);
				        boolean found = true;
				        for (int j = 0; j < mAvailableCameraResolution.size(); j++) {
				        	
				        	Camera.Size mAvailableResolution = mAvailableCameraResolution.get(j);
				        	if(mAvailableResolution.width == pickedSize.width && mAvailableResolution.height == pickedSize.height){
				        		found = false;
				        		break;
				        	}
						}
				        
				        if(found) {
				        	mAvailableCameraResolution.add(pickedSize);
				        }
					}
				}
				
				Collections.sort(supportedSizes, new Comparator<Camera.Size>() {
					 public int compare(Camera.Size s1, Camera.Size s2) {
						 return s1.width * s1.height - s2.width * s2.height;
					 }
				});
				
				String resolutions = "";

				int NextHigherWidth= 1920;
				int NextHigherHeight= 1080;

				for (Camera.Size item : supportedSizes) {
					resolutions = resolutions + item.width + " x " + item.height + ", ";

					if (item.width == size.width && item.height == size.height) {
						ppSize.width = item.width;
						ppSize.height = item.height;
						return;
					} else {
						// Example: wanting 800x600 from 640x480, 1280x720 and 1920x1080 gives 1280
						// (1920 is not below the cap) and 720.
						if (item.width > size.width && item.width < NextHigherWidth) {
							NextHigherWidth = item.width;
						}
						if (item.height > size.height && item.height < NextHigherHeight) {
							
							NextHigherHeight = item.height;
						}

					}

				}
				Dlog.log(TAG, "getSupportPreviewSize  Nextwidth: " + NextHigherWidth + "NextHeight: " + NextHigherHeight);

				int width=0;
				int height=0;

				// Takes landscape sizes at or above the chosen width. With the example above,
				// 1280x720 returns at once because integer division makes both aspects 1 (800/600
				// and 1280/720).
				for (Camera.Size item : supportedSizes) {
					if (item.width >= NextHigherWidth && item.width > item.height) {
						ppSize.width = item.width;
						ppSize.height = item.height;

						if ((size.width / size.height) == (ppSize.width / ppSize.height)) {
							Dlog.log(TAG, "same aspect Ratio getSupportPreviewSize " + "Final width: " + ppSize.width + " Final Height: " + ppSize.height);
							return;
						} else if (NextHigherHeight == item.height) {
							width = NextHigherHeight;
							height = item.width;
						}
					}
				}

				// When the second loop did not return, ppSize gets that swapped pair, or 0x0 if no
				// candidate had the chosen height.
				ppSize.width = width;
				ppSize.height = height;
				Dlog.log(TAG, "same aspect Ratio getSupportPreviewSize " + "Final width: " + ppSize.width + " Final Height: " + ppSize.height);
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}

	}

	/**
	 * Counts every frame, including dropped ones, in a counter shared through WebRtcVideoImplCB.
	 * Each log line appears on frames 1, 51, 101 and so on. Preview mode and hold drop the frame
	 * before it reaches native code.
	 */
	private void sendVideo(byte[] data) throws Exception {
		WebRtcVideoImplCB.mSendingFrame++;
		
		if (mIsPreviewModeOn) {
			if (WebRtcVideoImplCB.mSendingFrame % 50 == 1) {
				Dlog.logE(TAG, "sendVideo PREVIEW MODE tx:" + WebRtcVideoImplCB.mSendingFrame +
						", not sending the data");
			}
			return;
		}
		
		if (mIsHoldOn) {
			if (WebRtcVideoImplCB.mSendingFrame % 50 == 1) {
				Dlog.logE(TAG, "sendVideo HOLD tx:" + WebRtcVideoImplCB.mSendingFrame + 
						", capture:" + mCapturedPreviewWidth + "x" + mCapturedPreviewHeight +
						", req:" + mReqPreviewWidth + "x" + mReqPreviewHeight);
			}
			return;
		}
		
		if (WebRtcVideoImplCB.mSendingFrame % 50 == 1) {
			Dlog.logE(TAG, "sendVideo tx:" + WebRtcVideoImplCB.mSendingFrame + 
					", capture:" + mCapturedPreviewWidth + "x" + mCapturedPreviewHeight +
					", req:" + mReqPreviewWidth + "x" + mReqPreviewHeight);
		}
		
		// Every branch forwards the raw frame with the captured preview size rather than the
		// requested one.
		if (mCapturedPreviewWidth == mReqPreviewWidth && mCapturedPreviewHeight == mReqPreviewHeight) {
			mNativeVideo.sendCapturedFrame(mCallId, data, data.length, IS_YUV, mCapturedPreviewWidth,
											mCapturedPreviewHeight);
		} else if (mCapturedPreviewWidth <= 640 && mCapturedPreviewHeight <= 480) {
			mNativeVideo.sendCapturedFrame(mCallId, data, data.length, IS_YUV, mCapturedPreviewWidth,
					mCapturedPreviewHeight);
		} else {
			mNativeVideo.sendCapturedFrame(mCallId, data, data.length, IS_YUV, mCapturedPreviewWidth,
					mCapturedPreviewHeight);
		}

	}

	protected boolean start() {
		return setPauseVideo(false);
	}

	protected boolean isStarted() {
		return mStartSuccess;
	}

	/**
	 * mPreparingToStop is set even on a repeat call, so frames stop being sent at once.
	 * mStopCalled limits the release to one until setPauseVideo(false) clears it. The release
	 * itself is posted so it runs on the handler thread, after camera work already queued there.
	 * The method returns false only for a repeat call.
	 */
	protected boolean stop() {
		Dlog.log(TAG, "stop mStopCalled:" + mStopCalled + ", mPreparingToStop:" + mPreparingToStop);
		mPreparingToStop = true;
		if (mStopCalled)
			return false;
		mStopCalled = true;
		
		mStartSuccess = false;
		
		try {
			if(mCamera != null) {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if(mCamera != null) {
								mCamera.setPreviewCallback(null);
						        mCamera.stopPreview();
								mCamera.release(); // release the camera for
													// other applications
								mCamera = null;
								if(mLlCapturedVideo != null) {
									mLlCapturedVideo.removeAllViews();
								}
								if (mListener != null)
									mListener.onWebRtcVideoCamera("camera","stopped");
							}
							else {
								if(mLlCapturedVideo != null) {
									mLlCapturedVideo.removeAllViews();
								}
							}
						}
						catch(Exception e) {
							Dlog.error(TAG, e);
						}
					}
				});
			}
			else {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						try {
							if(mLlCapturedVideo != null) {
								mLlCapturedVideo.removeAllViews();
							}
						}
						catch(Exception e) {
							Dlog.error(TAG, e);
						}
					}
				});
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
		
		return true;
	}

	/**
	 * Stores the pause choice before the null checks. So, even when it returns false because no
	 * camera is open yet, surfaceChanged later honours the choice.
	 */
	protected boolean setPauseVideo(final boolean enable) {
		Dlog.logE(TAG, "setPauseVideo enable:" + enable);

		mPauseVideoOn = enable;
		mStartSuccess = false;
		if(mHandler == null) {
			Dlog.logE(TAG, "startVideo mHandler is null");
			return false;
		}
		if(mCamera == null) {
			Dlog.logE(TAG, "startVideo mCamera is null");
			return false;
		}
		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				try {
					if(mCamera != null) {
						if(enable) {
							mCamera.stopPreview();
							if (mListener != null)
								mListener.onWebRtcVideoCamera("camera","stopped");
						}
						else {
							// preview callbacks are set again before the preview restarts
							setCallbacks();														
								
							mCamera.startPreview();		
							mStartSuccess = true;
							mPreparingToStop = false;
							mStopCalled = false;
							if (mListener != null)
								mListener.onWebRtcVideoCamera("camera","started");
						}
					}
				}
				catch(Exception e) {
					Dlog.error(TAG, e);
				}
			}
		});
		return true;
	}
	
	protected void setHold(boolean isHoldOn) {
		mIsHoldOn = isHoldOn;
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Dlog.logE(TAG, "surfaceDestroyed mSurfaceState:" + mSurfaceState + ", mStopCalled:" + mStopCalled);
		// A repeat destroy is ignored. stop's posted runnable runs after the synchronous release
		// below, so by then it finds no camera and only clears the container.
		if(mSurfaceState == 2)
			return;
		if (!mStopCalled)
			stop();
		mSurfaceState = 2;
		try {
            mStartSuccess = false;
			if (mCamera != null) {
				mCamera.setPreviewCallback(null);
		        mCamera.stopPreview();
				// Call stopPreview() to stop updating the preview surface
				mCamera.release(); // release the camera for other
									// applications
				mCamera = null;
				if (mListener != null)
					mListener.onWebRtcVideoCamera("camera","stopped");
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}
    
	/**
	 * Nearest-neighbour resize of an NV21 frame into a planar buffer. The Y plane comes first,
	 * then a quarter-size U plane, then a quarter-size V plane. For 640x360 the output is 345600
	 * bytes. Errors are logged and the partly filled buffer is returned.
	 */
	private byte[] Scale(byte[] data, int WidthActual, int HeightActual, int WidthRequired,int HeightRequired){
		
		byte[] scaledBytes = new byte[WidthRequired * HeightRequired * 3 / 2];
        try {
        	ScaleY (data,WidthActual,HeightActual, scaledBytes,WidthRequired,HeightRequired);
        	ScaleUV(data,WidthActual,HeightActual, scaledBytes,WidthRequired,HeightRequired);
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
        return scaledBytes;
	}
	
	private void ScaleY(byte[] data,int WidthActual, int HeightActual, byte[] scaledBytes,int WidthRequired,int HeightRequired) throws Exception{
		// Ratios are required over actual, so dividing an output index by them maps it back to the
		// source. Scaling 1280x720 to 640x360 gives 0.5, and output pixel row 10, column 20 reads
		// source row 20, column 40.
		double x_ratio_y = (double) WidthRequired/ WidthActual;
		double y_ratio_y = (double) HeightRequired/ HeightActual;
		
		int index_y1=0;
		int index_y2=0;
		int scaledIndex1=0;
		int scaledIndex2=0;
		
		for (int index_y = 0; index_y < HeightRequired; index_y += 1) {
			
			for (int index_x = 0; index_x < WidthRequired; index_x += 1) {
				
				index_y1=(int)(index_y/y_ratio_y);
				index_y2=(int)(index_x/x_ratio_y);					
				scaledIndex1=index_y1*WidthActual+index_y2;
				
				scaledIndex2 = index_y*WidthRequired+ index_x;
				scaledBytes[scaledIndex2] = data[scaledIndex1];
			}
		}
		
	}

	private void ScaleUV(byte[] data,int WidthActual, int HeightActual, byte[] scaledBytes,int WidthRequired,int HeightRequired) {
		
		double x_ratio_uv = (double) WidthRequired / WidthActual;
		double y_ratio_uv = (double) HeightRequired / HeightActual;
		
		int index_y1=0;
		int index_y2=0;
		int scaledIndex1_u=0;
		int scaledIndex2_u=0;
		
		int planeWidth = WidthActual*HeightActual;
		int scaledPlaneWidth = WidthRequired*HeightRequired;
		
		int scaledIndex1_v=0;
		int scaledIndex2_v=0;
		try {
			for (int index_y = 0; index_y < HeightRequired / 2; index_y += 1) {
				
				for (int index_x = 0; index_x < WidthRequired / 2; index_x += 1) {
					
					// Each output chroma pixel maps back to a source chroma row and pair. NV21
					// interleaves V then U after the Y plane, so the pair starts at planeWidth +
					// row*WidthActual + 2*col, with V at that offset and U one byte later.
					index_y1 = (int) (index_x / x_ratio_uv);
					index_y2 = (int) (index_y / y_ratio_uv);
					
					scaledIndex1_u = planeWidth + (index_y2 * WidthActual / 2 + index_y1) * 2 + 1;
					scaledIndex1_v = planeWidth + (index_y2 * WidthActual / 2 + index_y1) * 2;
					
					// U is written to the plane starting after the scaled Y plane, and V to the
					// plane starting at five quarters of the Y size. Each chroma row is half the
					// required width.
					scaledIndex2_u = scaledPlaneWidth + (index_y * WidthRequired / 2) + index_x;
					scaledIndex2_v =  scaledPlaneWidth * 5 / 4 + (index_y * WidthRequired / 2) + index_x;

					scaledBytes[scaledIndex2_u] = data[scaledIndex1_u];
					scaledBytes[scaledIndex2_v] = data[scaledIndex1_v];
				}
			}
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
	}
	
	/**
	 * While on, sendVideo counts frames but sends none.
	 */
	public void setPreviewModeOn(boolean isPreviewModeOn) {
		mIsPreviewModeOn = isPreviewModeOn;
	}
}
