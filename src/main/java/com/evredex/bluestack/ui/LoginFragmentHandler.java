/*
 * Handler bound to a LoginFragment whose handleMessage has an empty body, so every message sent to
 * it is dropped.
 */
package com.evredex.bluestack.ui;

import android.os.Handler;
import android.os.Message;

final class LoginFragmentHandler extends Handler
{

    final LoginFragment fragment;

    LoginFragmentHandler(LoginFragment loginfragment)
    {
        super();
        fragment = loginfragment;
    }

    
    public final void handleMessage(Message message)
    {
    }
}
