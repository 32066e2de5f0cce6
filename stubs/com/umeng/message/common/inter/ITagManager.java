package com.umeng.message.common.inter;

/** Stand-in for the Umeng push service's tag manager interface: the result of one tag call. */
public interface ITagManager
{
  class Result
  {
    public final String status;

    public Result(String status)
    {
      this.status = status;
    }
  }
}
