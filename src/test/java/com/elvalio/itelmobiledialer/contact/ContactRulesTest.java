package com.elvalio.itelmobiledialer.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.appDatabase.repo.CallLogRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.data.MissedCallCounter;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.contact.ContactManagerService;
import com.elvalio.itelmobiledialer.service.contact.NumberProcessingService;
import com.elvalio.itelmobiledialer.util.ProcessedNumberHashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/** The phone book kept in step with the app's contacts, and the numbers normalised on the way. */
@RunWith(RobolectricTestRunner.class)
public class ContactRulesTest {
    private Application app;
    private PhoneBook phoneBook;

    @Before
    public void signedIn() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        AppDatabase.get().clearAllTables();
        phoneBook = PhoneBook.install();
        UserDataManager.setUserName("8801711000001");
        UserDataManager.setUserCountryCode("880");
    }

    @After
    public void clear() {
        AppDatabase.get().clearAllTables();
    }

    private static String processedNumbers() {
        TreeSet<String> numbers = new TreeSet<>();
        for (Contact c : ContactRepo.get().getAllContacts()) numbers.add(c.name + "=" + c.processedNumber);
        return String.join(" ", numbers);
    }

    @Test
    public void addedAndChangedPhoneBookNumbersReachTheContactsWithTheCountryCode() throws Exception {
        String alice = phoneBook.add("Alice", "01811-000002", false);
        ServiceController<ContactManagerService> service = Robolectric.buildService(ContactManagerService.class).create();
        ContactJobsTest.await("the phone book is read in", () -> processedNumbers().equals("Alice=8801811000002"));

        phoneBook.add("Carol", "0044 20 7946 0000", true);
        ContactJobsTest.await("an added contact follows", () -> processedNumbers().equals("Alice=8801811000002 Carol=442079460000"));
        phoneBook.changeNumber(alice, "+1 650-253-0000");
        ContactJobsTest.await("a changed number replaces the old one",
                () -> processedNumbers().equals("Alice=16502530000 Carol=442079460000"));
        // a starred contact is a favourite
        assertTrue(ContactRepo.get().getByProcessedNumber("442079460000").isFavorite);
        service.destroy();
    }

    @Test
    public void numberProcessingMapsEachPhoneBookNumberToItsInternationalForm() throws Exception {
        for (String n : new String[]{"*123#", "01811-000002", "0044 20 7946 0000", "+1 650-253-0000", "8801811000002", "(650) 253-0000"}) {
            phoneBook.add(n, n, false);
        }
        // as the sign-up screen starts it, with the dialling code picked there
        Robolectric.buildService(NumberProcessingService.class, new Intent().putExtra("country_code", 880)).create().startCommand(0, 1);
        ContactJobsTest.await("the numbers are processed", () -> ProcessedNumberHashMap.get().getProcessedNumber("(650) 253-0000") != null);
        ProcessedNumberHashMap map = ProcessedNumberHashMap.get();
        assertEquals("*123#", map.getProcessedNumber("*123#"));
        assertEquals("8801811000002", map.getProcessedNumber("01811-000002"));
        assertEquals("442079460000", map.getProcessedNumber("0044 20 7946 0000"));
        assertEquals("16502530000", map.getProcessedNumber("+1 650-253-0000"));
        assertEquals("8801811000002", map.getProcessedNumber("8801811000002"));
        // not valid in the user's country, so kept as written
        assertEquals("(650) 253-0000", map.getProcessedNumber("(650) 253-0000"));
    }

    /** The phone book, noting the thread of each read of it. */
    public static class ReadThreadsPhoneBook extends PhoneBook {
        static final Set<Thread> readers = ConcurrentHashMap.newKeySet();

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            readers.add(Thread.currentThread());
            return super.query(uri, projection, selection, selectionArgs, sortOrder);
        }
    }

    @Test
    public void numberProcessingReadsThePhoneBookOffTheMainThread() throws Exception {
        ProviderInfo info = new ProviderInfo();
        info.authority = ContactsContract.AUTHORITY;
        Robolectric.buildContentProvider(ReadThreadsPhoneBook.class).create(info).get().add("Alice", "01811-000002", false);
        Robolectric.buildService(NumberProcessingService.class, new Intent().putExtra("country_code", 880)).create().startCommand(0, 1);
        ContactJobsTest.await("the number is processed", () -> "8801811000002".equals(ProcessedNumberHashMap.get().getProcessedNumber("01811-000002")));
        assertFalse("the screen is not held up", ReadThreadsPhoneBook.readers.contains(Looper.getMainLooper().getThread()));
    }

    @Test
    public void numberProcessingRestartedByTheSystemWithNoIntentDoesNotCrash() {
        // the system restarts a sticky service whose process it killed with a null intent
        Robolectric.buildService(NumberProcessingService.class).create().get().onStartCommand(null, 0, 1);
    }

    private static void logCall(String id, int type, long time) {
        CallLogEntry entry = new CallLogEntry();
        entry.callID = id;
        entry.number = "8801811000002";
        entry.type = (short) type;
        entry.time = time;
        CallLogRepo.get().createCallLog(entry);
    }

    @Test
    public void onlyMissedCallsAfterTheLogWasSeenAndAfterTheLastAnsweredOrDialledCallCount() throws Exception {
        long now = System.currentTimeMillis();
        logCall("m1", 2, now - 50_000);
        MissedCallCounter.markSeen();
        assertEquals(0, MissedCallCounter.getMissedCallCount());
        logCall("m2", 2, now + 10_000);
        logCall("m3", 2, now + 20_000);
        assertEquals(2, MissedCallCounter.getMissedCallCount());
        // called back: the earlier missed calls are done with, a later one counts again
        logCall("o1", 0, now + 30_000);
        logCall("m4", 2, now + 40_000);
        assertEquals(1, MissedCallCounter.getMissedCallCount());
    }
}
