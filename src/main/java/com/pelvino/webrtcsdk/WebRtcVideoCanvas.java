/*
 * Keeps one RGB_565 frame bitmap of a fixed size, shows it in an ImageView through a drawable that
 * paints it at the origin, and registers the same bitmap with the native video interface for the
 * given call id. Pixel regions written by updateBitmap land in that shared bitmap, and updateView
 * re-attaches and invalidates the drawable so the view repaints. The three mutators are
 * synchronized on the instance, so a pixel write, a repaint request and a background erase do not
 * overlap.
 */
package com.pelvino.webrtcsdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.DrawableContainer;
import android.widget.ImageView;

class WebRtcVideoCanvas {

	private static final String TAG = WebRtcVideoCanvas.class.getSimpleName();

    private ImageView mImageView;

    private LargeBitmapDrawable mDrawable;

    private Bitmap mBitmap;
    
    private int mBitmapWidth;
    
    private int mBitmapHeight;
    
    private WebRtcVideoInterface mVideoInterface;

    /**
     * Any exception during setup is only logged, so the object is still returned even if fields
     * after the failing step were never assigned.
     */
    protected WebRtcVideoCanvas(String cid, ImageView imageView, int width, int height, String nodeAddr, int version) {
    	try {
    		Dlog.logE(TAG, "WebRtcVideoCanvas cid:" + cid + ", fb.res:" + width + "x" + height  + ", party:" + nodeAddr + ", winPos:" + version);
    		mBitmapWidth = width;
    		mBitmapHeight = height;

    		// RGB_565 uses 2 bytes per pixel, so a 352x288 frame takes 352*288*2 = 202,752 bytes.
    		mBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, Bitmap.Config.RGB_565);

    		mImageView = imageView;
    		
            mDrawable = new LargeBitmapDrawable();
            
            mImageView.setImageDrawable(mDrawable);
            
            mVideoInterface = WebRtcVideoBridge.getVideoInterface();

            mVideoInterface.setIncomingVideoBitmap(cid, mBitmap, nodeAddr, version);
			
            mVideoInterface.setCapturingView(cid, true, nodeAddr);
		} catch (Exception e) {
			Dlog.error(TAG, e);
		}
    }

    protected synchronized void updateBitmap(int[] pixels, int x, int y, int width, int height) {
		// The stride is the bitmap width, so the array is read as full-width rows: row r of the
		// region starts at index r*mBitmapWidth, and a region that does not fit inside the bitmap
		// makes setPixels throw.
		mBitmap.setPixels(pixels, 0, mBitmapWidth, x, y, width, height);
    }
    
    protected synchronized void updateView(ImageView imageView) {
    	imageView.setImageDrawable(mDrawable);
    	imageView.invalidateDrawable(mDrawable);
    }

    protected synchronized void setDefaultBgColor(int bgColor) {
		if (mBitmap != null) {
			mBitmap.eraseColor(bgColor);
		}
    }

    /**
     * Reports the bitmap's size as its intrinsic size and paints it unscaled at the top-left;
     * OPAQUE matches RGB_565, which has no alpha channel.
     */
    private class LargeBitmapDrawable extends DrawableContainer {
		@Override
		public void draw(Canvas canvas) {
			try {
				canvas.drawBitmap(mBitmap, 0.0f, 0.0f, new Paint());
			} catch (Exception e) {
				Dlog.error(TAG, e);
			}
		}

		@Override
		public int getIntrinsicHeight() {
		    return mBitmapHeight;
		}

		@Override
		public int getIntrinsicWidth() {
		    return mBitmapWidth;
		}

		@Override
		public int getOpacity() {
			return PixelFormat.OPAQUE;
		}

		@Override
		public boolean isStateful() {
			return false;
		}
    }
}
