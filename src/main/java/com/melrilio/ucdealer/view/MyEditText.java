/*
 * Wraps the input connection that the EditText hands to the input method. Each finishComposingText
 * call from the input method is first passed on to the wrapped connection and then reported to the
 * one listener set with setOnFinishComposingListener.
 */
package com.melrilio.ucdealer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

/**
 * An EditText that tells its OnFinishComposingListener when the input method finishes composing
 * text in it (the typed text is committed, e.g. the user leaves the field or closes the keyboard).
 */
public class MyEditText extends EditText {

    private OnFinishComposingListener mFinishComposingListener;

    public interface OnFinishComposingListener {
        void finishComposing();
    }

    public MyEditText(Context context) {
        super(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnFinishComposingListener(OnFinishComposingListener listener) {
        mFinishComposingListener = listener;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection connection = super.onCreateInputConnection(outAttrs);
        // With no connection there is nothing to wrap, so the input method gets null just as it
        // would from a plain EditText.
        if (connection == null) {
            return null;
        }
        // The second argument, true, makes the wrapper mutable so its target can be replaced.
        // Every other call goes straight through to the wrapped connection.
        return new InputConnectionWrapper(connection, true) {
            @Override
            public boolean finishComposingText() {
                // The text is committed before the listener runs, so the listener sees the final
                // text. It is called on every such call, whatever the result.
                boolean result = super.finishComposingText();
                if (mFinishComposingListener != null) {
                    mFinishComposingListener.finishComposing();
                }
                return result;
            }
        };
    }
}
