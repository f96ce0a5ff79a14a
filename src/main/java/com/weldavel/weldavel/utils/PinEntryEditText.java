/*
 * Reports a finished PIN and shows error colouring. The length limit comes from the layout's
 * android:maxLength and falls back to 4. Each text change clears a pending error once there is at
 * least one character, and calls the listener whenever the length equals the limit. The normal
 * colours are captured at construction so that setError(false) can restore them.
 */
package com.weldavel.weldavel.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * PIN field: tells its listener once the text reaches the layout's android:maxLength, and can
 * show an error colour until the next digit is typed.
 */
public class PinEntryEditText extends EditText {
    private static final String XML_NAMESPACE_ANDROID = "http://schemas.android.com/apk/res/android";
    private static final int DEFAULT_LENGTH = 4;

    public interface OnPinEnteredListener {
        void onPinEntered(CharSequence str);
    }

    private int mMaxLength = DEFAULT_LENGTH;
    private OnPinEnteredListener mOnPinEnteredListener;
    private ColorStateList mDefaultColors;
    private boolean mError = false;

    public PinEntryEditText(Context context) {
        super(context);
        mDefaultColors = getTextColors();
    }

    public PinEntryEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only this constructor reads the attribute; a view built in code always uses 4.
        mMaxLength = attrs.getAttributeIntValue(XML_NAMESPACE_ANDROID, "maxLength", DEFAULT_LENGTH);
        mDefaultColors = getTextColors();
    }

    public void setOnPinEnteredListener(OnPinEnteredListener listener) {
        mOnPinEnteredListener = listener;
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // An error stays red while the field is empty, for example after the caller clears it, and
        // reverts as soon as the first digit arrives.
        if (mError && text.length() > 0) {
            setError(false);
        }
        // Fires on each change that ends at exactly mMaxLength characters: with a limit of 4,
        // typing the fourth digit fires, and deleting it and typing it again fires once more.
        if (mOnPinEnteredListener != null && text.length() == mMaxLength) {
            mOnPinEnteredListener.onPinEntered(text);
        }
    }

    public void setError(boolean error) {
        mError = error;
        setTextColor(error ? ColorStateList.valueOf(Color.RED) : mDefaultColors);
    }

    public void focus() {
        requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void defocus() {
        clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(getWindowToken(), 0);
        }
    }
}
