package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.notification.custom_notification.RunningCallNotification;

/**
 * The group (conference) call screen that DialerService opens with the extras roomid,
 * isoutgoingcall, login_number, video_status and the websocket data. It shows the room and ends
 * the call; isConferenceRunning is true while it is open.
 */
public class AVConferenceCallActivity extends AppCompatActivity {
    private static final String GUI_INTENT = "com.elvalio.itelmobiledialer.dialerguiintent";
    private static volatile boolean conferenceRunning = false;

    public static boolean isConferenceRunning() {
        return conferenceRunning;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ("dismiss".equals(getIntent().getStringExtra(RunningCallNotification.INTENT_TYPE_RUNNING_CALL))) {
            endConference();
            return;
        }
        setContentView(R.layout.activity_call_screen);
        conferenceRunning = true;
        String roomId = getIntent().getStringExtra("roomid");
        boolean isOutgoing = getIntent().getBooleanExtra("isoutgoingcall", true);
        ((TextView) findViewById(R.id.tvCallName)).setText(roomId == null ? "" : roomId);
        ((TextView) findViewById(R.id.tvCallStatus)).setText(isOutgoing ? R.string.calling : R.string.incoming_call);
        findViewById(R.id.btnAcceptCall).setVisibility(View.GONE);
        findViewById(R.id.btnSwitchVideo).setVisibility(View.GONE);
        findViewById(R.id.btnEndCall).setOnClickListener(v -> endConference());
    }

    private void endConference() {
        Intent intent = new Intent(GUI_INTENT);
        intent.putExtra("stop_ringing", "");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        conferenceRunning = false;
        super.onDestroy();
    }
}
