/*
 * Wraps the Umeng push agent for the activity side of the messaging layer. configActivity must run
 * first, because it assigns mPushAgent, which every method except the flag accessors and the two
 * empty ones uses. enable and disable only send a request, and isEnabled changes later when the
 * callback reports success. The tag and alias methods turn the agent's asynchronous callbacks into
 * blocking results: each call hands its outcome through its own queue and waits up to
 * ANSWER_TIMEOUT_SECONDS. The remaining setters pass configuration straight to the agent, and two
 * of them first turn "true"/"false" strings into booleans.
 */
package com.syverio.message.impl;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.umeng.message.IUmengCallback;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.syverio.client.api.SYVERIO;
import com.syverio.client.api.utils.XGLog;
import com.syverio.client.message.api.IMessageActivityHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class MessageActivityHandler implements IMessageActivityHandler
{
  /**
   * Null until configActivity assigns it. Before then, enable, disable, getDevicetoken and the
   * setters throw NullPointerException, while the tag and alias methods catch it and return false
   * or an empty list.
   */
  private PushAgent mPushAgent;
  /**
   * Changes only when an enable or disable request succeeds, so a failed request leaves the old
   * value. setEnabled overwrites it directly.
   */
  private boolean isEnabled;
  /**
   * Starts false and is written only by mRegisterCallback and setRegistered.
   */
  private boolean isRegistered;
  // How long a tag or alias call waits for the push service's answer.
  private static final long ANSWER_TIMEOUT_SECONDS = 10L;
  
  /**
   * Keeps isRegistered matching the last registration outcome. Only a successful registration
   * passes its device token on to SYVERIO.
   */
  public IUmengRegisterCallback mRegisterCallback = new IUmengRegisterCallback()
  {
    public void onFailure(String s, String s1)
    {
      XGLog.i("umeng register failed: s=" + s + ",s1=" + s1);
      MessageActivityHandler.this.isRegistered = false;
    }
    
    public void onSuccess(String deviceToken)
    {
      XGLog.i("message device_token : " + deviceToken);
      MessageActivityHandler.this.isRegistered = true;
      SYVERIO.getInstance().dealWithDeviceToken(deviceToken);
    }
  };
  
  /**
   * Passes each click kind to SYVERIO under its own name, with msg.toString() as the payload.
   */
  public UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler()
  {
    public void launchApp(Context context, UMessage msg)
    {
      SYVERIO.getInstance().dealWithCustomActions("launchApp", msg.toString());
    }
    
    public void openUrl(Context context, UMessage msg)
    {
      SYVERIO.getInstance().dealWithCustomActions("openUrl", msg.toString());
    }
    
    public void openActivity(Context context, UMessage msg)
    {
      SYVERIO.getInstance().dealWithCustomActions("openActivity", msg.toString());
    }
    
    public void dealWithCustomAction(Context context, UMessage msg)
    {
      SYVERIO.getInstance().dealWithCustomActions("dealWithCustomAction", msg.toString());
    }
  };
  
  /**
   * Each call replaces mPushAgent with what PushAgent.getInstance returns for this activity and
   * runs onAppStart and getUrlConfig again.
   */
  public void configActivity(Activity activity)
  {
    XGLog.d("message handler config activity start");
    this.mPushAgent = PushAgent.getInstance(activity);
    this.mPushAgent.setNotificationPlaySound(1);
    this.mPushAgent.onAppStart();
    XGAssetsUtil.getUrlConfig(activity);
    XGLog.d("message handler config activity end");
  }
  
  public void enable()
  {
    XGLog.d("message handler set enable start");
    // enable returns before the callback runs, so isEnabled can still read false right after this
    // method returns.
    this.mPushAgent.enable(new IUmengCallback()
    {
      public void onSuccess()
      {
        XGLog.i("message Handler enable onSuccess");
        MessageActivityHandler.this.isEnabled = true;
      }
      
      public void onFailure(String s, String s1)
      {
        XGLog.i("message Handler enable failed, s=" + s + ",s1=" + s1);
      }
    });
    XGLog.d("message handler enable end");
  }
  
  public void disable()
  {
    XGLog.d("message handler set disable start");
    // As with enable, isEnabled becomes false only once the callback reports success, not when
    // this method returns.
    this.mPushAgent.disable(new IUmengCallback()
    {
      public void onSuccess()
      {
        XGLog.i("message Handler disable onSuccess");
        MessageActivityHandler.this.isEnabled = false;
      }
      
      public void onFailure(String s, String s1)
      {
        XGLog.i("message Handler disable failed, s=" + s + ",s1=" + s1);
      }
    });
    XGLog.d("message handler disable start");
  }
  
  /**
   * Sets the flag without telling the push agent, so it can differ from the service's real state
   * until a callback overwrites it.
   */
  public void setEnabled(boolean enabled)
  {
    this.isEnabled = enabled;
  }
  
  public boolean isEnabled()
  {
    return this.isEnabled;
  }
  
  public boolean isRegistered()
  {
    return this.isRegistered;
  }
  
  public void setRegistered(boolean registered)
  {
    this.isRegistered = registered;
  }
  
  /**
   * Asks the agent on every call instead of keeping the token that mRegisterCallback receives.
   */
  public String getDevicetoken()
  {
    return this.mPushAgent.getRegistrationId();
  }
  
  /**
   * Blocks the calling thread for up to ANSWER_TIMEOUT_SECONDS. It returns true only if the
   * callback reports success within that time. A timeout, an interrupt or any exception, including
   * a null mPushAgent, yields false.
   */
  public boolean addTag(String[] tags)
  {
    XGLog.d("message handler add tag start, tags : " + Arrays.toString(tags));
    
    // The false default is what the catch block returns, since it never assigns result.
    boolean result = false;
    try
    {
      // The push service may run the callback later on another thread; it hands its outcome over
      // here, and getResult waits for it.
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.getTagManager().add(new TagManager.TCallBack()
      {
        public void onMessage(boolean isSuccess, ITagManager.Result result)
        {
          XGLog.d("message handler add tag end, result is：" + isSuccess);
          // offer on this unbounded queue never blocks, so the callback thread is not held up. If
          // the answer arrives after the wait has ended, it goes into a queue that nothing reads
          // again.
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      }, tags);
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when add tag %s", new Object[] { Arrays.toString(tags) }), e);
      XGLog.d("message handler add tag end, result is : fail");
    }
    return result;
  }
  
  /**
   * Blocks and returns in the same way as addTag: true only for a success reported in time.
   */
  public boolean delTag(String[] tags)
  {
    XGLog.d("message handler delete tag start, tags : " + Arrays.toString(tags));
    
    boolean result = false;
    try
    {
      // Same hand-over as addTag: it returns what the delete callback reports.
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.getTagManager().delete(new TagManager.TCallBack()
      {
        public void onMessage(boolean isSuccess, ITagManager.Result result)
        {
          XGLog.d("message handler delete tag end, result is:" + isSuccess);
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      }, tags);
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when delete tag %s", new Object[] { Arrays.toString(tags) }), e);
      XGLog.d("message handler delete tag end, result is fail");
    }
    return result;
  }
  
  /**
   * Blocks and returns in the same way as addTag: true only for a success reported in time.
   */
  public boolean updateTag(String[] tags)
  {
    XGLog.d("message handler update tag start, tags : " + Arrays.toString(tags));
    
    boolean result = false;
    try
    {
      // Same hand-over as addTag: it returns what the update callback reports.
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.getTagManager().update(new TagManager.TCallBack()
      {
        public void onMessage(boolean isSuccess, ITagManager.Result result)
        {
          XGLog.d("message handler update tag end , result is:" + isSuccess);
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      }, tags);
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when update tag %s", new Object[] { Arrays.toString(tags) }), e);
      XGLog.d("message handler update tag end , result is fail");
    }
    return result;
  }
  
  /**
   * Waits for the callback's outcome. No answer in time maps to false, so callers never unbox a
   * null Boolean.
   */
  private Boolean getResult(LinkedBlockingQueue<Boolean> mResult) throws InterruptedException
  {
    // poll returns null when nothing arrives in time. For example, a callback that answers after
    // 12 seconds leaves result null at 10 seconds, and the method returns false.
    Boolean result = mResult.poll(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
    return result == null ? Boolean.valueOf(false) : result;
  }
  
  /**
   * Always returns a new list that belongs to the caller, so the caller can change it without
   * touching the callback's list.
   */
  public List<String> listTag()
  {
    // Waits for the callback, which may run later on another thread, and returns the tags it
    // reports. If an exception occurs or no answer comes in time, the list comes back empty.
    final List<String> tags = new ArrayList();
    try
    {
      final LinkedBlockingQueue<List<String>> mResult = new LinkedBlockingQueue();
      this.mPushAgent.getTagManager().list(new TagManager.TagListCallBack()
      {
        public void onMessage(boolean isSuccess, List<String> result)
        {
          // The list is queued whatever isSuccess says, so a failed listing still returns whatever
          // list the callback passed.
          mResult.offer(result);
        }
      });
      List<String> result = mResult.poll(ANSWER_TIMEOUT_SECONDS, TimeUnit.SECONDS);
      // null here means the 10-second wait ran out, which leaves tags empty.
      if (result != null) {
        tags.addAll(result);
      }
    }
    catch (Exception e)
    {
      XGLog.e("Error occured when list tag ", e);
    }
    return tags;
  }
  
  /**
   * Returns true only if the callback reports success within ANSWER_TIMEOUT_SECONDS. A timeout, an
   * interrupt or an exception gives false.
   */
  public boolean addExclusiveAlias(String exclusiveAlias, String aliasType)
  {
    boolean result = false;
    try
    {
      // Same hand-over as the tag methods: it returns what the callback reports.
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.addExclusiveAlias(exclusiveAlias, aliasType, new UTrack.ICallBack()
      {
        public void onMessage(boolean isSuccess, String s)
        {
          XGLog.d("message handler addExclusiveAlias end , result is:" + isSuccess);
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      });
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when add exclusive alias: %s, %s", new Object[] { exclusiveAlias, aliasType }), e);
    }
    return result;
  }
  
  /**
   * Waits for the agent's callback like the tag methods and returns its success flag, or false on
   * timeout or exception.
   */
  public boolean addAlias(String alias, String aliasType)
  {
    XGLog.d("message handler add alias start , alias = " + alias + ", aliasType = " + aliasType);
    
    boolean result = false;
    try
    {
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.addAlias(alias, aliasType, new UTrack.ICallBack()
      {
        public void onMessage(boolean isSuccess, String s)
        {
          XGLog.d("message handler addAlias end , result is:" + isSuccess);
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      });
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when add alias: %s, %s", new Object[] { alias, aliasType }), e);
      XGLog.d("message handler addAlias end , alias = " + alias + ", aliasType = " + aliasType + ", result is fail");
    }
    return result;
  }
  
  /**
   * Waits for the agent's callback like addAlias and returns its success flag, or false on timeout
   * or exception.
   */
  public boolean removeAlias(String alias, String aliasType)
  {
    XGLog.d("message handler remove alias end , alias = " + alias + ", aliasType = " + aliasType);
    
    boolean result = false;
    try
    {
      final LinkedBlockingQueue<Boolean> mResult = new LinkedBlockingQueue();
      this.mPushAgent.removeAlias(alias, aliasType, new UTrack.ICallBack()
      {
        public void onMessage(boolean isSuccess, String s)
        {
          XGLog.d("message handler addAlias end , result is:" + isSuccess);
          mResult.offer(Boolean.valueOf(isSuccess));
        }
      });
      result = getResult(mResult).booleanValue();
    }
    catch (Exception e)
    {
      XGLog.e(String.format("Error occured when remove alias: %s, %s", new Object[] { alias, aliasType }), e);
      XGLog.d("message handler remove alias end , alias = " + alias + ", aliasType = " + aliasType + ", result is fail");
    }
    return result;
  }
  
  public void addLocalNotification(int year, int month, int day, int hourOfDay, int minute, int second, int repeatNum, int repeatInterval, int repeatUnit) {}
  
  /**
   * The four values go to the agent unchanged; nothing here checks their ranges.
   */
  public void setNoDisturbMode(int statHour, int startMin, int endHour, int endMin)
  {
    this.mPushAgent.setNoDisturbMode(statHour, startMin, endHour, endMin);
  }
  
  public void setDisplayNotificationNumber(int num) {}
  
  /**
   * Only the exact string "false" turns foreground notifications off. null, "FALSE" or any other
   * text turns them on.
   */
  public void setNotificaitonOnForeground(String result)
  {
    if (TextUtils.equals(result, "false")) {
      this.mPushAgent.setNotificaitonOnForeground(false);
    } else {
      this.mPushAgent.setNotificaitonOnForeground(true);
    }
  }
  
  public void setResourcePackageName(String packageName)
  {
    this.mPushAgent.setResourcePackageName(packageName);
  }
  
  /**
   * Only the exact strings "true" and "false" reach the agent. For anything else, null included,
   * no call is made and the agent's setting stays as it was.
   */
  public void setPushCheck(String result)
  {
    if (TextUtils.equals(result, "false")) {
      this.mPushAgent.setPushCheck(false);
    } else if (TextUtils.equals(result, "true")) {
      this.mPushAgent.setPushCheck(true);
    }
  }
}
