/*
 * Lets the user join a group conference call, first dealing with any call already running. The
 * static entry point opens this activity at once when no call is active. When a call is active, it
 * instead shows a dialog: keeping the call only closes the dialog, while terminating ends the call
 * and then opens the activity. The activity reads the group id from its launch intent and offers
 * audio and video join buttons. Each button marks the group's last call-started message as seen,
 * starts the group call and finishes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventData;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventHock;
import com.elvalio.itelmobiledialer.dialer.callEvent.CallEventType;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.databinding.JoinConfereceInCallDialogBinding;

public class JoinConferenceAsDialogActivity extends AppCompatActivity {
    /**
     * Replaced in onCreate by the intent extra, which is null if the launcher did not supply
     * GROUP_ID.
     */
    String groupId ="";
    private static final String GROUP_ID = "GROUP_ID";

    /**
     * May be called with a non-Activity context, which is why every launch path adds
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void showJoinConferenceAsDialog(Context context, String groupId)
    {
        if(CallStates.hasActiveCall())
        {
            // No dialog is offered over a picture-in-picture call; the user must end that call
            // first, and nothing is launched.
            if(CallStates.callStates.isInPictureInPictureMode)
            {
                Toast.makeText(context, "Terminate running call to join group conference", Toast.LENGTH_LONG).show();
                return;
            }

            final androidx.appcompat.app.AlertDialog.Builder dialogBuilder = DialogFactory.getDialogBuilder(context);

            // Inflated with a null parent because the view is handed to the dialog builder rather
            // than attached to a layout.
            JoinConfereceInCallDialogBinding mDialogBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.join_conferece_in_call_dialog, null, false);
            dialogBuilder.setView(mDialogBinding.getRoot());

            final AlertDialog mAlertDialog = dialogBuilder.create();

            mDialogBinding.keepAndDismiss.setOnClickListener(view -> {
                mAlertDialog.dismiss();
            });

            mDialogBinding.terminateAndJoin.setOnClickListener(view -> {

                // End the running call before joining the conference
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("from_call", "reject");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

                mAlertDialog.dismiss();
                // The call ID is read here, so this dispatch has to come before destroyCallState
                // clears the current call state.
                CallEventHock.Companion.getCallEventHock().dispatchEvent(CallEventType.CALL_END, new CallEventData(CallStates.callStates.callID));
                CallStates.destroyCallState();

                Intent i = new Intent(context,JoinConferenceAsDialogActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                i.putExtra(GROUP_ID,groupId);
                context.startActivity(i);
            });

            mAlertDialog.show();

        }
        else
        {
            Intent i = new Intent(context,JoinConferenceAsDialogActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.putExtra(GROUP_ID,groupId);
            context.startActivity(i);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_conference_as_dialog);
        groupId = getIntent().getStringExtra(GROUP_ID);


        findViewById(R.id.joinWithAudio).setOnClickListener(view -> {
            // The database update is posted to the executor and not awaited, so the call starts
            // and the activity finishes without waiting for it.
            Executor.ex(()->{
                MessageRepo.get().makeLastGroupCallStartedMessageSeen(groupId);
            });
            // Passes 0 to makeGroupCall, where the video handler below passes 1; otherwise the two
            // handlers are the same.
            CallMaker.makeGroupCall(groupId,0);
            finish();
        });

        findViewById(R.id.joinWithVideo).setOnClickListener(view -> {
            Executor.ex(()->{
                MessageRepo.get().makeLastGroupCallStartedMessageSeen(groupId);
            });
            CallMaker.makeGroupCall(groupId,1);
            finish();
        });
    }
}
