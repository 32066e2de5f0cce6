package com.umeng.message.tag;

import com.umeng.message.PushAgent;
import com.umeng.message.common.inter.ITagManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Umeng push service's tag manager (the service is not rebuilt here): the device's
 * tags are kept in memory and each call answers on a thread of its own, as the service answers
 * after its server; a call fails while the device is not registered.
 */
public class TagManager
{
  public interface TCallBack
  {
    void onMessage(boolean isSuccess, ITagManager.Result result);
  }

  public interface TagListCallBack
  {
    void onMessage(boolean isSuccess, List<String> result);
  }

  private final PushAgent agent;
  private final Set<String> tags = new LinkedHashSet<String>();

  public TagManager(PushAgent agent)
  {
    this.agent = agent;
  }

  private boolean registered()
  {
    return agent.getRegistrationId().length() > 0;
  }

  public void add(TCallBack callBack, String... newTags)
  {
    if (!registered()) {
      answer(() -> callBack.onMessage(false, new ITagManager.Result("fail")));
      return;
    }
    tags.addAll(Arrays.asList(newTags));
    answer(() -> callBack.onMessage(true, new ITagManager.Result("ok")));
  }

  public void delete(TCallBack callBack, String... oldTags)
  {
    if (!registered()) {
      answer(() -> callBack.onMessage(false, new ITagManager.Result("fail")));
      return;
    }
    tags.removeAll(Arrays.asList(oldTags));
    answer(() -> callBack.onMessage(true, new ITagManager.Result("ok")));
  }

  public void update(TCallBack callBack, String... newTags)
  {
    if (!registered()) {
      answer(() -> callBack.onMessage(false, new ITagManager.Result("fail")));
      return;
    }
    tags.clear();
    tags.addAll(Arrays.asList(newTags));
    answer(() -> callBack.onMessage(true, new ITagManager.Result("ok")));
  }

  public void list(TagListCallBack callBack)
  {
    boolean registered = registered();
    List<String> result = new ArrayList<String>(tags);
    answer(() -> callBack.onMessage(registered, result));
  }

  private static void answer(Runnable callBack)
  {
    new Thread(callBack, "TagManager answer").start();
  }
}
