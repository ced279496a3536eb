package com.elvalio.itelmobiledialer.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.calls.SipPeer;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.e2eencryption.E2ESharedVariables;
import com.elvalio.itelmobiledialer.e2eencryption.End2EndEncryption;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.forward.ShareFromExternalAppActivity;
import com.elvalio.itelmobiledialer.contact.PhoneBook;
import com.elvalio.itelmobiledialer.signup.PrepareDialerActivity;
import com.elvalio.itelmobiledialer.util.Constants;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import stubs.server.FeedServer;

/**
 * Attachments other than a document (voice, contact), sharing from other apps, link previews and the
 * end-to-end key exchange (the operator's provisioning offers E2E here).
 */
public class ChatMediaJobsTest extends ChatTestBase {
    @BeforeClass
    public static void operatorOffersEndToEndEncryption() {
        servers.signalling.setE2ESupport(true);
    }

    /** The chat with B exists (B wrote first), so that it is offered as a share target. */
    private void chatWithB() throws Exception {
        String callId = "in" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "hi A");
        assertNotNull(peer.receive("SIP/2.0 200", callId, 10000));
    }

    /** What Android does with another app's share: the activity that takes it, started with it. */
    private ShareFromExternalAppActivity shareScreen(Intent share) {
        ResolveInfo taker = app.getPackageManager().resolveActivity(share, 0);
        assertEquals(ShareFromExternalAppActivity.class.getName(), taker.activityInfo.name);
        return started(Robolectric.buildActivity(ShareFromExternalAppActivity.class, share)).get();
    }

    private static void pickAndSend(ShareFromExternalAppActivity share) throws Exception {
        RecyclerView targets = share.findViewById(R.id.otherList);
        await("B is offered", () -> targets.getAdapter().getItemCount() > 0 && row(targets, 0) != null);
        row(targets, 0).findViewById(R.id.rootContent).performClick();
        share.findViewById(R.id.fabForward).performClick();
    }

    @Test
    public void voiceMessageHeldOnTheMicrophoneArrivesIntact() throws Exception {
        // a microphone that gives its samples as they are spoken, 3840 at a time (80 ms at 48 kHz)
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInShorts / 48);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        ChatWindowActivity chat = openChat(B);
        View record = chat.findViewById(R.id.ivRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File folder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name) + "/Media");
        await("recording", () -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 1000);
        Thread.sleep(1200);
        File recording = folder.listFiles()[0];
        // the platform's media reader tells the recording's length
        ShadowMediaMetadataRetriever.addMetadata(recording.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "1200");
        record.dispatchTouchEvent(MotionEvent.obtain(0, 1200, MotionEvent.ACTION_UP, 0, 0, 0));

        String msg = peer.receive("MESSAGE", "sendFILE", 20000);
        assertNotNull("B got the voice message", msg);
        assertTrue(msg, SipPeer.body(msg).contains(".mp3"));
        sendBackAndCompare(msg, Files.readAllBytes(recording.toPath()));
    }

    @Test
    public void firstVoiceMessageWithNoAppFolderYetIsRecorded() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                return sizeInShorts;
            }
        });
        View record = openChat(B).findViewById(R.id.ivRecord);
        // a phone where the app has stored nothing yet
        File appFolder = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.app_name));
        try (Stream<Path> all = Files.walk(appFolder.toPath())) {
            all.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        File folder = new File(appFolder, "Media");
        await("recording", () -> folder.listFiles() != null && folder.listFiles().length == 1 && folder.listFiles()[0].length() > 0);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    @Test
    public void voiceMessageLetGoOfAtOnceStopsReadingTheMicrophone() throws Exception {
        java.util.concurrent.atomic.AtomicInteger reads = new java.util.concurrent.atomic.AtomicInteger();
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                reads.incrementAndGet();
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    return 0;
                }
                return sizeInShorts;
            }
        });
        View record = openChat(B).findViewById(R.id.ivRecord);
        record.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        record.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        Thread.sleep(1000);
        int stopped = reads.get();
        Thread.sleep(500);
        assertEquals("the microphone is no longer read", stopped, reads.get());
    }

    @Test
    public void contactPickedFromThePhoneBookIsSentAsAContactCard() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        String id = PhoneBook.install().add("Dora Friend", "+8801555000444", false);
        ChatWindowActivity chat = openChat(B);
        chat.onContactShareClick();
        Intent pick = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(chat).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, id)));

        String msg = peer.receive("MESSAGE", Constants.CONTACT_MESSAGE_PREFIX, 10000);
        assertNotNull("B got the contact", msg);
        assertEquals(Constants.CONTACT_MESSAGE_PREFIX + "Dora Friend,+8801555000444" + Constants.CONTACT_MESSAGE_SUFFIX, SipPeer.body(msg).trim());
    }

    @Test
    public void textSharedFromAnotherAppGoesToThePickedChat() throws Exception {
        chatWithB();
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "worth reading");
        pickAndSend(shareScreen(share));
        assertNotNull("B got the shared text", peer.receive("MESSAGE", "worth reading", 10000));
    }

    @Test
    public void imageSharedFromAnotherAppArrivesIntact() throws Exception {
        shareImageAndCompare("holiday");
    }

    @Test
    public void imageWithASpaceInItsNameSharedFromAnotherAppArrivesIntact() throws Exception {
        shareImageAndCompare("beach day");
    }

    /** Another app shares a .png file named from the given prefix to B's chat; B gets it byte for byte. */
    private void shareImageAndCompare(String namePrefix) throws Exception {
        chatWithB();
        byte[] image = new byte[30_000];
        new java.util.Random(3).nextBytes(image);
        File shared = File.createTempFile(namePrefix, ".png");
        shared.deleteOnExit();
        Files.write(shared.toPath(), image);
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared));
        pickAndSend(shareScreen(share));

        String msg = peer.receive("MESSAGE", "sendFILE", 20000);
        assertNotNull("B got the shared image", msg);
        sendBackAndCompare(msg, image);
    }

    @Test
    public void linkInAMessageShowsThePreviewOfItsPage() throws Exception {
        FeedServer site = FeedServer.start(443, FeedServer.SITE);
        SSLSocketFactory platformSockets = HttpsURLConnection.getDefaultSSLSocketFactory();
        HttpsURLConnection.setDefaultSSLSocketFactory(site.clientContext().getSocketFactory());
        try {
            ChatWindowActivity chat = openChat(B);
            String callId = "l" + System.nanoTime();
            peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";\r\n", "see https://" + FeedServer.SITE + "/offers");
            RecyclerView list = chat.findViewById(R.id.chatList);
            await("the page's title is shown under the message", () -> row(list, 0) != null
                    && row(list, 0).findViewById(R.id.tvLinkPreview).getVisibility() == View.VISIBLE);
            assertTrue(text(row(list, 0), R.id.tvLinkPreview).startsWith("AmberIT\n"));
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platformSockets);
            site.stop();
        }
    }

    @Test
    public void encryptedMessageOfAUserLeadsToAKeyExchangeAndTheReplyIsEncryptedForThem() throws Exception {
        String[] keysOfA = servers.signalling.e2eKeysOf(A), keysOfB = servers.signalling.e2eKeysOf(B);
        encryptedFromB(new String(End2EndEncryption.encrypt("psst".getBytes(), keysOfA[0], keysOfA[2])));
        await("A got B's key from the server", () -> {
            Subscriber b = SubscriberRepo.get().getSubscriberByNumber(B);
            return b != null && keysOfB[0].equals(b.buddyPublicKey) && keysOfB[2].equals(b.buddySeed);
        });

        Switcher.switchToChatWindow(app, B, false, false, false, true);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity())).get();
        type(chat, "psst back");
        String msg = peer.receive("MESSAGE", "e2e=1", 10000);
        assertNotNull("B got the reply encrypted", msg);
        assertEquals("psst back", new String(End2EndEncryption.decrypt(SipPeer.body(msg).getBytes(), keysOfB[1], keysOfB[2])));
    }

    /** B's MESSAGE to the app, marked encrypted; its Call-ID once the app took it. */
    private String encryptedFromB(String body) throws Exception {
        String callId = "e" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=1;OCID=" + callId + ";\r\n", body);
        assertNotNull(peer.receive("SIP/2.0 200", callId, 10000));
        return callId;
    }

    @Test
    public void encryptedMessagesToTheAppShowDecryptedAlsoBeforeItsKeyCameButOneItCannotDecryptShowsAsItCame() throws Exception {
        String[] keysOfA = servers.signalling.e2eKeysOf(A);
        await("the app got its own key on registering", () -> keysOfA[1].equals(E2ESharedVariables.privateKey));
        // a message that comes while the app has no key yet (as after a restart) is kept undecrypted
        E2ESharedVariables.privateKey = null;
        String early = encryptedFromB(new String(End2EndEncryption.encrypt("came early".getBytes(), keysOfA[0], keysOfA[2])));
        await("kept undecrypted", () -> MessageRepo.get().getMessageByCallId(early) != null && !MessageRepo.get().getMessageByCallId(early).isDecrypted);
        E2ESharedVariables.privateKey = keysOfA[1];
        encryptedFromB(new String(End2EndEncryption.encrypt("psst".getBytes(), keysOfA[0], keysOfA[2])));
        // the same key with another seed: its authentication fails
        String unreadable = encryptedFromB(new String(End2EndEncryption.encrypt("not for you".getBytes(), keysOfA[0], "other seed")));

        Switcher.switchToChatWindow(app, B, false, false, false, true);
        ChatWindowActivity chat = started(Robolectric.buildActivity(ChatWindowActivity.class, shadowOf(app).getNextStartedActivity())).get();
        await("the message shows decrypted", () -> shown(chat, "psst") != null);
        await("the early one is decrypted as its chat opens", () -> shown(chat, "came early") != null);
        String asItCame = MessageRepo.get().getMessageByCallId(unreadable).content;
        await("the other shows as it came", () -> shown(chat, asItCame) != null);
        assertNull(shown(chat, "not for you"));
    }

    @Test
    public void encryptedMessageComesBackDecryptedInTheHistoryAfterAReinstall() throws Exception {
        String[] keysOfA = servers.signalling.e2eKeysOf(A);
        await("the app got its own key on registering", () -> keysOfA[1].equals(E2ESharedVariables.privateKey));
        String callId = encryptedFromB(new String(End2EndEncryption.encrypt("kept secret".getBytes(), keysOfA[0], keysOfA[2])));
        await("stored", () -> MessageRepo.get().getMessageByCallId(callId) != null);

        // the reinstalled app has none of it, and prepares itself after sign-up
        MessageRepo.get().deleteMessageByCallID(callId);
        started(Robolectric.buildActivity(PrepareDialerActivity.class));
        await("history fetched", () -> MessageRepo.get().getMessageByCallId(callId) != null);
        assertEquals("kept secret", MessageRepo.get().getMessageByCallId(callId).content);
    }

    @Test
    public void aReplyQuotingALongMessageComesBackInTheHistoryAfterAReinstall() throws Exception {
        StringBuilder quoted = new StringBuilder();
        while (quoted.length() < 1100) quoted.append("a long message, ");
        String callId = "q" + System.nanoTime();
        peer.request("MESSAGE", A, callId, "X-iTelInfo: e2e=0;OCID=" + callId + ";msglen=" + quoted.length() + ";orgmessage=" + quoted + ";\r\n", "agreed");
        assertNotNull(peer.receive("SIP/2.0 200", callId, 10000));
        await("stored", () -> MessageRepo.get().getMessageByCallId(callId) != null);

        // the reinstalled app has none of it, and prepares itself after sign-up
        MessageRepo.get().deleteMessageByCallID(callId);
        started(Robolectric.buildActivity(PrepareDialerActivity.class));
        await("history fetched", () -> MessageRepo.get().getMessageByCallId(callId) != null);
        assertEquals("agreed", MessageRepo.get().getMessageByCallId(callId).content);
    }
}
