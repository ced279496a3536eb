package com.elvalio.itelmobiledialer.dialogues;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * A progress dialog set up in one call, like ProgressDialog.show(context, title, message,
 * indeterminate, cancelable), but shown only when show() is called.
 */
@SuppressWarnings("deprecation")
public class CustomProgressDialog extends ProgressDialog {

    public CustomProgressDialog(Context context, String title, String message, boolean indeterminate, boolean cancelable) {
        super(context);
        setTitle(title);
        setMessage(message);
        setIndeterminate(indeterminate);
        setCancelable(cancelable);
    }
}
