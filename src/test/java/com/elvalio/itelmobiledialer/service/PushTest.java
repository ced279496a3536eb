package com.elvalio.itelmobiledialer.service;

import static com.elvalio.itelmobiledialer.service.DialerServiceTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Process;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.firebase.ReveFirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.security.Permission;
import java.util.concurrent.TimeUnit;

/** Push payloads delivered to the app's FirebaseMessagingService. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private Application app;
    private ReveFirebaseMessagingService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserPassword("secret");
        PreferenceDataManager.quickPut("USER_READY_FOR_NOTIFICATION", true);
        PreferenceDataManager.quickPut("SHOW_NOTIFICATION", true);
        service = Robolectric.buildService(ReveFirebaseMessagingService.class).create().get();
    }

    private void push(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("sender@fcm.googleapis.com");
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        service.onMessageReceived(message.build());
    }

    private int notificationCount() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size();
    }

    /** The next service the app started; Play services' own bindings (no component) are passed over. */
    private Intent nextStartedService() {
        Intent next;
        do next = shadowOf(app).getNextStartedService(); while (next != null && next.getComponent() == null);
        return next;
    }

    @Test
    public void wakeTypesStartTheDialerServiceAtMostOncePerSecond() throws Exception {
        push("type", "0");
        Intent wake = nextStartedService();
        assertEquals(DialerService.class.getName(), wake.getComponent().getClassName());
        assertTrue(wake.hasExtra(DialerService.GOT_PUSH));

        push("type", "6");
        assertNull("dropped inside the window", nextStartedService());

        ShadowLooper.idleMainLooper(1001, TimeUnit.MILLISECONDS);
        Thread.sleep(1001);
        push("type", "5");
        assertTrue(nextStartedService().hasExtra(DialerService.GOT_PUSH));
    }

    @Test
    public void messagePushOnlyWakesTheServiceWhichFetchesTheMessage() throws Exception {
        push("type", "1", "number", "8801711000002", "message", "hello", "CallID", "cid1{{}}e2e=0");

        assertTrue(nextStartedService().hasExtra(DialerService.GOT_PUSH));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull("stored by the engine, not the push", MessageRepo.get().getMessageByCallId("cid1"));
        assertEquals(0, notificationCount());
    }

    @Test
    public void friendJoinedPushForAContactNotifiesOnce() throws Exception {
        String number = "+8801711000003";
        Contact contact = new Contact();
        contact.number = number;
        contact.name = "Bob";
        ContactRepo.get().insert(contact);

        push("type", "3", "number", number, "message", number + " has joined");
        await("friend-joined notification", () -> notificationCount() == 1);
        assertTrue(SubscriberRepo.get().checkForSubscriber(number));

        push("type", "3", "number", number, "message", number + " has joined");
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(1, notificationCount());
    }

    @Test
    public void friendJoinedNotificationShowsTheContactNameAndPicture() throws Exception {
        Contact contact = new Contact();
        contact.number = "+8801711000005";
        contact.name = "Carol";
        ContactRepo.get().insert(contact);

        push("type", "3", "number", contact.number, "message", contact.number + " has joined");
        await("friend-joined notification", () -> notificationCount() == 1);
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals("Carol", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertNotNull(shown.getLargeIcon());
    }

    @Test
    public void messageEntryPushIsLoggedAndNotified() throws Exception {
        push("type", "4", "number", "8801711000004", "message", "see you", "CallID", "cid4");

        await("message stored", () -> MessageRepo.get().getMessageByCallId("cid4") != null);
        assertEquals("see you", MessageRepo.get().getMessageByCallId("cid4").content);
        await("notification shown", () -> notificationCount() == 1);
    }

    @Test
    public void type100EndsTheProcess() {
        SecurityManager previous = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            push("type", "100");
        } finally {
            System.setSecurityManager(previous);
        }
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertNull("nothing after the kill", nextStartedService());
    }
}
