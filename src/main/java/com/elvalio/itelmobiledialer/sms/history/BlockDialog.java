/*
 * Progress dialog that the user cannot cancel, showing a given message or a default wait text.
 */
package com.elvalio.itelmobiledialer.sms.history;

import android.app.ProgressDialog;
import android.content.Context;

public class BlockDialog extends ProgressDialog {

    public BlockDialog(Context context,String message) {
        super(context);
        // Back presses cannot close it, so code has to call dismiss().
        setCancelable(false);
        setMessage(message);
    }

    public BlockDialog(Context context) {
        this(context,"Please Wait...");
    }
}
