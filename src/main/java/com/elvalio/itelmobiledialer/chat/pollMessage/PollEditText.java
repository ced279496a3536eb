/*
 * EditText for one poll option that forwards every text change, tagged with its pollIndex, to a
 * PollOptionChangeListener. Each instance takes a sequential number from a static counter when its
 * watcher is attached, used only in log messages.
 */
package com.elvalio.itelmobiledialer.chat.pollMessage;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.elvalio.itelmobiledialer.util.SOUT;

public class PollEditText extends AppCompatEditText {
    public int editTextIndex;
    /**
     * Shared across all instances and never reset, so numbers keep growing for the life of the
     * process.
     */
    public static int nextIndex = 0;

    public PollEditText(Context context) {
        super(context);
        setTextWatcher();
    }

    public PollEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextWatcher();
    }

    public PollEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTextWatcher();
    }

    /**
     * Slot reported to the listener; defaults to 0 until setPollIndex is called.
     */
    int pollIndex;

    public void setPollIndex(int indx) {
        SOUT.pntWithTag(editTextIndex + " got " + indx);
        pollIndex = indx;
    }


    PollOptionChangeListener listener;

    public void setListener(PollOptionChangeListener listener) {
        this.listener = listener;
    }

    TextWatcher textWatcher = null;

    /**
     * Every constructor calls this, so each instance gets one watcher and one counter number.
     */
    public void setTextWatcher() {
        editTextIndex = nextIndex;
        ++nextIndex;

        SOUT.pntWithTag("New PollOption");

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                notifyListenerTextChange(s.toString());
            }
        });

    }

    /**
     * Changes that happen before a listener is set are not reported.
     */
    public void notifyListenerTextChange(String str) {
        if (listener != null) {
            listener.onPollOptionChange(pollIndex, str);
        }
    }
}
