package com.elvalio.itelmobiledialer.customview.editcodeview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * An entry field for a one-time code of fixed length (six digits). The listener hears the code
 * once all digits are in.
 */
public class EditCodeView extends AppCompatEditText {
    public static final int CODE_LENGTH = 6;

    public interface EditCodeListener {
        void onCodeReady(String code);
    }

    private EditCodeListener editCodeListener;

    public EditCodeView(Context context) {
        super(context);
        init();
    }

    public EditCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() == CODE_LENGTH && editCodeListener != null) {
                    editCodeListener.onCodeReady(s.toString());
                }
            }
        });
    }

    public void setEditCodeListener(EditCodeListener listener) {
        this.editCodeListener = listener;
    }

    public String getCode() {
        Editable text = getText();
        return text == null ? "" : text.toString();
    }

    public void setCode(String code) {
        setText(code);
        if (code != null) {
            setSelection(Math.min(code.length(), CODE_LENGTH));
        }
    }

    public void clearCode() {
        setText("");
    }
}
