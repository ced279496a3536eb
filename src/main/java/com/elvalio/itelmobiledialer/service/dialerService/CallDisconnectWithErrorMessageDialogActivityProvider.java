/*
 * Turns a call-ending status code and its raw error text into one dialog screen. The text is
 * wrapped in a ByteArray, and a reason string is pulled from it when a SIP reason marker is found.
 * Known phrases in that reason, or in the raw text, then override the status. The resulting code
 * picks a DialogActivity.DialogType that is put in the Intent, and codes with no case show
 * nothing.
 */
package com.elvalio.itelmobiledialer.service.dialerService;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.dialogues.DialogActivity;
import com.elvalio.itelmobiledialer.signalling.sipUtil.ByteArray;

public class CallDisconnectWithErrorMessageDialogActivityProvider {
    /**
     * This class is responsible to show DialogActivity for a few error status code
     */
    public static void showDialogActivity(Context context, int status, String errorMessage){
        ByteArray errorByteArray = new ByteArray(errorMessage);
        // Buffer for the extracted reason, sized 300 to match the limit passed to the extraction
        // below.
        ByteArray reason = new ByteArray(300);

        // The reason is filled only when iTelStrstr returns a value above zero; otherwise reason
        // keeps its freshly allocated contents.
        if (errorByteArray.iTelStrstr("Reason: SIP") > 0) {
            errorByteArray.getStrValueUptoSlashR("text=", reason, 300);
        }

        // The first matching branch wins, so order matters: status 486 with reason "Call Limit
        // Exceeded" becomes CALL_LIMIT_EXCEEDED, while 486 with no known phrase stays BUSY.
        int code = status;
        if (reason.toString().contains("Originating client not found")) {
            code = StatusCodes.INVALID_NUMBER;
        } else if (reason.toString().contains("Service Unavailable")) {
            code = StatusCodes.ERROR_REASON;
        } else if(errorMessage.contains("crossed max allowed concurrent number of call")||reason.toString().contains("Call Limit Exceeded")) {
            code = StatusCodes.CALL_LIMIT_EXCEEDED;
        } else if(reason.toString().contains("Client  balance is Zero or Negative")||reason.toString().contains("Client Does not have sufficient balance to make call")) {
            code = StatusCodes.INSUFFICIENT_BALANCE;
        } else if(reason.toString().contains("Client Does Not Have Rate For")) {
            code = StatusCodes.DESTINATION_NOT_ALLOWED;
        } else if(status == StatusCodes.FORBIDDEN) {
            code = StatusCodes.ERROR_REASON;
        }

        Intent i = new Intent();
        i.setClass(context, DialogActivity.class);
        // The context may be a non-Activity context such as a service, and Android requires this
        // flag to start an activity from one.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        switch (code){
            case StatusCodes.FORBIDDEN:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.FORBIDDEN);
                context.startActivity(i);
                break;
            case StatusCodes.BUSY:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.BUSY);
                context.startActivity(i);
                break;
            case StatusCodes.TIME_OUT:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.TIME_OUT);
                context.startActivity(i);
                break;
            case StatusCodes.SERVICE_UNAVAILABLE:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.SERVICE_UNAVAILABLE);
                context.startActivity(i);
                break;
            case StatusCodes.INVALID_NUMBER:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.INVALID_NUMBER);
                context.startActivity(i);
                break;
            case StatusCodes.CALL_LIMIT_EXCEEDED:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.CALL_LIMIT_EXCEED);
                context.startActivity(i);
                break;
            case StatusCodes.ERROR_REASON:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.ERROR_REASON);
                // Only this dialog type gets KEY_DIALOG_MESSAGE, holding the reason text.
                i.putExtra("KEY_DIALOG_MESSAGE", reason.toString());
                context.startActivity(i);
                break;
            case StatusCodes.INSUFFICIENT_BALANCE:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.INSUFFICIENT_BALANCE);
                context.startActivity(i);
                break;
            case StatusCodes.DESTINATION_NOT_ALLOWED:
                i.putExtra("KEY_DIALOG_TYPE", DialogActivity.DialogType.DESTINATION_NOT_ALLOWED);
                context.startActivity(i);
                break;
            // Any other code, for example 500, 1002, 1004 or 4004, starts no activity.
            default:{
                break;
            }
        }
    }

    /**
     * The values from 403 to 503 are standard SIP response codes (Forbidden, Not Found, Request
     * Timeout, Busy Here, Service Unavailable); the larger values are not SIP codes.
     */
    public interface StatusCodes {
        int FORBIDDEN = 403;
        int INVALID_NUMBER = 404;
        int TIME_OUT = 408;
        int BUSY = 486;
        int SERVICE_UNAVAILABLE = 503;

        //status code for specific android handling
        int CALL_LIMIT_EXCEEDED = 809;
        int ERROR_REASON = 1000;
        int DESTINATION_NOT_ALLOWED = 1001;
        int SERVICE_NOT_ALLOWED = 1002;
        int INSUFFICIENT_BALANCE = 1003;
        int ACCOUNT_BLOCKED = 1004;

        int LIMITED_CONNECTIVITY = 4004;


    }

}
