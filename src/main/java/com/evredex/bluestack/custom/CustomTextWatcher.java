/*
 * Keeps a reference to the field's latest Editable after each edit and tells the listener that the
 * text changed, so the listener can read the length through getTextLength instead of through the
 * EditText. The before and during hooks do nothing.
 */
package com.evredex.bluestack.custom;

import android.text.Editable;
import android.text.TextWatcher;

import com.evredex.bluestack.callback.ITextWatcherListener;

public class CustomTextWatcher implements TextWatcher {

    private Editable text;
    private ITextWatcherListener listener;

    public CustomTextWatcher(ITextWatcherListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // 输入结束后：
        text = s;
        listener.afterTextChanged();
    }

    public int getTextLength() {
        // Reads the stored Editable live, so the length follows later edits; it returns 0 until
        // the first afterTextChanged call.
        return text == null ? 0 : text.length();
    }

}
