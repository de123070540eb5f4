/*
 * Manages the incoming-video view: createDisplay builds a WebRtcVideoCanvas of the frame size over
 * the ImageView, setPixelsRaw writes full-frame pixels into it, and redraw posts a Runnable that
 * re-attaches the drawable on the handler's thread. removeCallbacks either blanks the frame to the
 * background color or, when destroying, drops the handler so later redraws do nothing.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Color;
import android.os.Handler;
import android.widget.ImageView;

final class WebRtcVideoIncoming {

	private static final String TAG = WebRtcVideoIncoming.class.getSimpleName();

	private WebRtcVideoCanvas mBitmapData;

	private ImageView mImageView;

	/**
	 * The no-argument Handler binds to the Looper of the thread constructing this object, so that
	 * thread needs a Looper and every redraw runs on it.
	 */
	private Handler mHandler = new Handler();

	private int mFbWidth;

	private int mFbHeight;

	private int mBgColor = Color.BLACK;

    private Runnable mRedraw = new Runnable() {
		@Override    
		public void run() {
			if (mBitmapData != null && mImageView != null && mHandler != null) {
				mBitmapData.updateView(mImageView);
				mHandler.removeCallbacks(mRedraw);
			}
		}
    };

	protected WebRtcVideoIncoming(ImageView imageView) {
		Dlog.logE(TAG, "WebRtcVideoIncoming(" + imageView +")");
		mImageView = imageView;
		if (mImageView != null) {
			mImageView.setImageBitmap(null);
			mImageView.setBackgroundColor(mBgColor);
		}
	}

	protected void createDisplay(String cid, int width, int height, String nodeAddr, int version) {
		Dlog.logE(TAG, "createDisplay");
		mFbWidth = width;
		mFbHeight = height;
		try {
			mBitmapData = null;
			mBitmapData = new WebRtcVideoCanvas(cid, mImageView, width, height, nodeAddr, version);
			setDefaultBgColor(mBgColor);
		} catch (Exception e) {
		}
	}

	protected void removeCallbacks(boolean destroy) {
		if (mHandler != null) {
			mHandler.removeCallbacks(mRedraw);
			if (destroy) {
				mHandler = null;
			} else {
				// Fills a frame-sized array with the background color, e.g. 176x144 gives 25,344
				// ints, and pushes it as one full frame.
				int[] pixels = new int[mFbWidth * mFbHeight];
				for (int i = 0; i < pixels.length; i++) {
					pixels[i] = mBgColor;
				}
				setPixelsRaw(pixels);
			}
		}
	}
	
	protected void redraw() {
		if (mHandler != null) {
			mHandler.post(mRedraw);
		}
	}

	protected void setPixelsRaw(int[] pixels) {
		setPixelsRaw(pixels, 0, 0, mFbWidth, mFbHeight);
	}
	
	private void setPixelsRaw(int[] pixels,	int xoff, 
    							int yoff, int mWidth, int mHeight) {
		try {
			if (mBitmapData != null) {
				mBitmapData.updateBitmap(pixels, xoff, yoff, mWidth, mHeight);
				redraw(); 
			}
		} catch (Exception e) {}
	}
	    
	protected void setDefaultBgColor(int bgColor) {
		mBgColor = bgColor;
		if (mBitmapData != null) {
			mBitmapData.setDefaultBgColor(mBgColor);
			redraw(); 
		}
	}
}
