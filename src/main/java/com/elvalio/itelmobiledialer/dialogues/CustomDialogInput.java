package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.amberit.dialer.R;

/**
 * A dialog with a heading, one text field and two buttons. The buttons do not close the dialog
 * by themselves; their listeners decide.
 */
public class CustomDialogInput extends Dialog {
    private Activity activity;
    private String head = "";
    private String input = "";
    private int inputType = InputType.TYPE_CLASS_TEXT;
    private String positiveText;
    private String negativeText;
    private View.OnClickListener positiveListener;
    private View.OnClickListener negativeListener;
    private EditText editText;

    public CustomDialogInput(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public void setInput(String input) {
        this.input = input == null ? "" : input;
    }

    /**
     * "mail" for an e-mail address, "number" for digits; anything else is plain text.
     */
    public void setInputType(String type) {
        if ("mail".equals(type)) {
            inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
        } else if ("number".equals(type)) {
            inputType = InputType.TYPE_CLASS_NUMBER;
        } else {
            inputType = InputType.TYPE_CLASS_TEXT;
        }
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positiveText = text;
        positiveListener = listener;
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negativeText = text;
        negativeListener = listener;
    }

    public String getCurrentInput() {
        return editText == null ? input : editText.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(activity.getLayoutInflater().inflate(R.layout.custom_dialog_input, null));
        ((TextView) findViewById(R.id.tvHead)).setText(head);
        editText = findViewById(R.id.etInput);
        editText.setInputType(inputType);
        editText.setText(input);
        editText.setSelection(editText.getText().length());
        Button positive = findViewById(R.id.bPositive);
        Button negative = findViewById(R.id.bNegative);
        bindButton(positive, positiveText, positiveListener);
        bindButton(negative, negativeText, negativeListener);
    }

    private void bindButton(Button button, String text, View.OnClickListener listener) {
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(listener != null ? listener : v -> dismiss());
    }
}
