/*
 * Shows a floating view while the service runs and removes it when the service stops. onCreate
 * registers a receiver for the "kill_floating_service" action, inflates the layout and adds it to
 * the window manager. It then wires the image view so that a tap broadcasts
 * "CLOSE_PEER_CONNECTION" inside the app and stops the service. Both paths end in stopSelf, which
 * leads to onDestroy removing the view.
 */
package com.norlerel.meetingsdk.ui;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norlerel.meetingsdk.R;
import com.norlerel.meetingsdk.utils.Logi;

public class FloatingService extends Service
{

    private static String TAG = "FloatingService";
    private View mChatHeadView;
    private WindowManager mWindowManager;
    public FloatingService()
    {
        Logi.d("Mav","FloatingService start");
    }

  public IBinder onBind(Intent intent)
  {
      return null;
  }

  @SuppressLint("ClickableViewAccessibility")
  public void onCreate()
  {
      super.onCreate();
      IntentFilter intentFilter = new IntentFilter();
      intentFilter.addAction("kill_floating_service");
      // The receiver is registered on the service context, so the kill action arrives as a normal
      // broadcast, unlike the local broadcast sent on tap.
      registerReceiver(
              new BroadcastReceiver()
              {
                  @Override
                  public void onReceive (Context context, Intent intent)
                  {
                      Logi.d(TAG,"Killing the floating service");
                      stopSelf();
                  }
              },
          intentFilter);
      Logi.d(TAG,"FloatingService onCreate start");
      mChatHeadView = LayoutInflater.from(this).inflate(R.layout.floating, null);
      int layout_parms;
      // The window type value depends on the platform level: 2038 from API 26 upward, 2002 below
      // it.
      if (Build.VERSION.SDK_INT >= 26) {
          layout_parms = 2038;
      } else {
          layout_parms = 2002;
      }
      WindowManager.LayoutParams params = new WindowManager.LayoutParams(-2, -2, layout_parms, 264, -3);
      params.gravity = 85;
      params.x = 80;
      params.y = 100;
      mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
      mWindowManager.addView(mChatHeadView, params);
     ImageView stopvideo = mChatHeadView.findViewById(R.id.chat_head_profile_iv);

      stopvideo.setOnClickListener(new View.OnClickListener()
      {
          @Override
          public void onClick(View v)
          {
              Logi.d(TAG,"Stop Clicked!!!");
              // The local broadcast is sent before stopSelf, so listeners in this process can
              // close the peer connection.
              Intent refreshIntent = new Intent("CLOSE_PEER_CONNECTION");
              LocalBroadcastManager.getInstance(FloatingService.this).sendBroadcast(refreshIntent);
              stopSelf();
          }
      });
  }

  public void onDestroy()
  {
      super.onDestroy();
      // Removal is skipped if no view was ever created.
      if (mChatHeadView != null)
      {
          mWindowManager.removeView(mChatHeadView);
      }
  }

}
