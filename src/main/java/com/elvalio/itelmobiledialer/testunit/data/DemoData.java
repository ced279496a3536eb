/*
 * Builds random fixture data for tests from RandomData helpers, so each call returns fresh values.
 * getCallLogEntry() fills one CallLogEntry field by field, and getPbxContacts() builds contacts
 * through Contact's builder.
 */
package com.elvalio.itelmobiledialer.testunit.data;

import com.elvalio.itelmobiledialer.appDatabase.entities.Contact;
import com.elvalio.itelmobiledialer.databaseentry.CallLogEntry;

import java.util.ArrayList;
import java.util.List;

public class DemoData {
    public static CallLogEntry getCallLogEntry(){
        CallLogEntry logEntry = new CallLogEntry();

        logEntry.callType = RandomData.callType();
        logEntry.type = RandomData.callLogType();
        logEntry.time = RandomData.getRandomDate();
        // No recording file is attached, so demo entries never point at audio on disk.
        logEntry.recordFilePath = null;
        logEntry.number = RandomData.number();
        logEntry.isVideoCall = RandomData.randomBoolean();
        logEntry.duration = RandomData.duration();
        logEntry.callStarted = RandomData.randomBoolean();
        logEntry.callRate = RandomData.callRate();
        logEntry.callID = RandomData.callId();
        return logEntry;
    }

    public static List<Contact> getPbxContacts(){
        List<Contact> contacts = new ArrayList<>();

        // Each call returns exactly 50 new contacts.
        for (int i = 0; i < 50; i++) {
            // The number and the processed number come from separate RandomData.number() calls, so
            // the two usually differ.
            contacts.add(Contact.newBuilder()
                    .withName(RandomData.getName())
                    .withNumber(RandomData.number())
                    .withDesignation(RandomData.designation())
                    .withOfficeName(RandomData.officeName())
                    .withPrecessedNumber(RandomData.number())
                    .withIsSignedUp(RandomData.randomBoolean())
                    .build());
        }

        return contacts;
    }
}
