package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the Umeng push service's message tracking (the service is not rebuilt here): it
 * writes each tracked click or dismiss to the log under "UTrack". ICallBack is the answer of an
 * alias call.
 */
public class UTrack
{
  private static final String TAG = "UTrack";
  private static final UTrack INSTANCE = new UTrack();

  public interface ICallBack
  {
    void onMessage(boolean isSuccess, String message);
  }

  public static UTrack getInstance(Context context)
  {
    return INSTANCE;
  }

  /**
   * Only logged here; the real service reports the click to its server.
   */
  public void trackMsgClick(UMessage msg)
  {
    Log.i(TAG, "trackMsgClick " + msg.msg_id);
  }

  public void trackMsgDismissed(UMessage msg)
  {
    Log.i(TAG, "trackMsgDismissed " + msg.msg_id);
  }
}
