package com.elvalio.itelmobiledialer.chat.chatWindow.messageSender;

import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag;
import com.elvalio.itelmobiledialer.util.Util;

/**
 * Answers a location request: sends the device's last known location to the number as a location
 * message. Nothing is sent while no location is known.
 */
public class LocationSender {

    public static void sendCurrentLocation(Context context, String number) {
        new MyLocationProvider().getLocation(context, new MyLocationProvider.LocationResult() {
            @Override
            public void gotLocation(android.location.Location location) {
                if (location == null) return;
                Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                intent.putExtra("outgoingmessage", MessageBag.newBuilder()
                        .number(number)
                        .messageData(ChatContentParser.buildLocation(location.getLatitude(), location.getLongitude()))
                        .callId(System.currentTimeMillis() + number + Util.random())
                        .build());
                QuickBroadCaster.broadcast(intent);
            }
        });
    }
}
