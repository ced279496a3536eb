/*
 * Upgrades the Room database's SQLite schema through versions 1, 2, 3 and 4, one Migration
 * constant per step, and Room chains them to reach the current version. Step 1→2 rebuilds
 * messageHistoryTimeline by renaming it, creating the new table, copying rows and dropping the old
 * one, and it discards rows whose group_or_user is null. Step 2→3 only adds the messages table.
 * Step 3→4 drops messages and creates it again with fewer NOT NULL text columns, so any stored
 * messages are lost.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import timber.log.Timber;

public class Migrations {

    /**
     * SQLite's ALTER TABLE cannot add or change NOT NULL or primary key constraints on existing
     * columns, so the table is rebuilt. The four statements must run in this order, because each
     * depends on the table state the one before it leaves.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Renaming first frees the name messageHistoryTimeline for the new table while the old
            // rows stay readable for the copy below.
            database.execSQL( "ALTER TABLE messageHistoryTimeline  RENAME TO messageHistoryTimeline_old");
            Timber.d("TABLE messageHistoryTimeline  RENAMED TO messageHistoryTimeline_old;");

            database.execSQL("CREATE TABLE if not exists messageHistoryTimeline(id INTEGER primary key NOT NULL, group_or_user TEXT NOT NULL, from_date INTEGER , to_date INTEGER ,is_group_chat INTEGER NOT NULL)");
            Timber.d("NEW TABLE messageHistoryTimeline  CREATED WITH PROPER COLUMNS");

            // The WHERE clause keeps only rows whose group_or_user is set, because the new column
            // is NOT NULL and inserting a null there would make the statement fail. For example,
            // an old table of 3 rows with one null group_or_user yields 2 rows here.
            database.execSQL("INSERT INTO messageHistoryTimeline (id, group_or_user, from_date, to_date, is_group_chat) SELECT id, group_or_user, from_date, to_date, is_group_chat from messageHistoryTimeline_old WHERE messageHistoryTimeline_old.group_or_user IS NOT NULL");
            Timber.d("INSERTED VALID DATA IN messageHistoryTimeline  FROM messageHistoryTimeline_old");

            // The old table is dropped only after its rows have been copied, so no data that
            // passed the filter is lost.
            database.execSQL( "DROP TABLE messageHistoryTimeline_old");
            Timber.d("DROPED TABLE messageHistoryTimeline_old");
        }
    };


    /**
     * IF NOT EXISTS makes this step do nothing when a messages table already exists, and such a
     * table keeps its existing columns.
     */
    static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL(
                    "CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL,"+
                    " `fromUser` TEXT DEFAULT '', "+
                    "`user` TEXT DEFAULT '', "+
                    "`branch` TEXT DEFAULT '', "+
                    "`fromTag` TEXT DEFAULT '', "+
                    "`toTag` TEXT DEFAULT '', "+
                    "`msgContent` TEXT DEFAULT '', "+
                    "`groupId` TEXT NOT NULL DEFAULT '', "+
                    "`groupName` TEXT NOT NULL DEFAULT '', "+
                    "`groupType` TEXT NOT NULL DEFAULT '', "+
                    "`filePath` TEXT NOT NULL DEFAULT '', "+
                    "`groupMembers` TEXT DEFAULT '', "+
                    "`timeStamp` INTEGER NOT NULL DEFAULT 0, "+
                    "`sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, "+
                    "`oldTimeStamp` INTEGER NOT NULL DEFAULT 0, "+
                    "`editCount` INTEGER NOT NULL DEFAULT 0, "+
                    "`e2E` INTEGER NOT NULL DEFAULT 0, "+
                    "`sequenceNumber` INTEGER NOT NULL DEFAULT 0, "+
                    "`successful` INTEGER NOT NULL DEFAULT 0, "+
                    "`msgType` TEXT NOT NULL DEFAULT '', "+
                    "`msgStatus` TEXT NOT NULL DEFAULT '', "+
                    "`multiPart` INTEGER NOT NULL DEFAULT 0, "+
                    "`multiPartNumber` TEXT DEFAULT '0', "+
                    "`decrypted` INTEGER NOT NULL DEFAULT 1, "+
                    "`ocid` TEXT NOT NULL DEFAULT '', "+
                    "`orgmessage` TEXT DEFAULT '', "+
                    "`qcid` TEXT NOT NULL DEFAULT '', "+
                    "`qMIMEType` TEXT NOT NULL DEFAULT '', "+
                    "`msgOriginator` TEXT NOT NULL DEFAULT '', "+
                    "`lastSentTime` INTEGER NOT NULL DEFAULT 0, "+
                    "`multicast` INTEGER NOT NULL DEFAULT 0, "+
                    "`broadCastID` INTEGER NOT NULL DEFAULT -1, "+
                    "`confideChat` INTEGER NOT NULL DEFAULT 0, "+
                    "`confideFileName` TEXT NOT NULL DEFAULT '', "+
                    "`sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, "+
                    "`retransmissionCount` INTEGER NOT NULL DEFAULT 0, "+
                    "`burnTimerMillis` INTEGER NOT NULL DEFAULT -1, "+
                    "`fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, "+
                    "`isMultipartLong` INTEGER NOT NULL DEFAULT 0, "+
                    "PRIMARY KEY(`callID`))");
            Timber.d("TABLE messages created");
        }
    };


    /**
     * This step does not alter the table in place. It discards the table and its rows and creates
     * a version where groupId, groupName, groupType, filePath, ocid, qcid, qMIMEType,
     * msgOriginator and confideFileName may be null.
     */
    static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // Any exception from the drop is swallowed, so the migration goes on to the create
            // statement even when the drop did not succeed.
            try {
                database.execSQL("DROP TABLE IF EXISTS `messages`");
            } catch (Exception e) {
            }
            
            // After a successful drop this always builds a new, empty table. If the drop failed
            // silently, IF NOT EXISTS leaves the old table and its stricter columns in place.
            database.execSQL(
                    
                    "CREATE TABLE IF NOT EXISTS `messages` (`callID` TEXT NOT NULL, " +
                            "`fromUser` TEXT DEFAULT '', " +
                            "`user` TEXT DEFAULT '', " +
                            "`branch` TEXT DEFAULT '', " +
                            "`fromTag` TEXT DEFAULT '', " +
                            "`toTag` TEXT DEFAULT '', " +
                            "`msgContent` TEXT DEFAULT '', " +
                            "`groupId` TEXT DEFAULT '', " +
                            "`groupName` TEXT DEFAULT '', " +
                            "`groupType` TEXT DEFAULT '', " +
                            "`filePath` TEXT DEFAULT '', " +
                            "`groupMembers` TEXT DEFAULT '', " +
                            "`timeStamp` INTEGER NOT NULL DEFAULT 0, " +
                            "`sendInFutureTimeStamp` INTEGER NOT NULL DEFAULT 0, " +
                            "`oldTimeStamp` INTEGER NOT NULL DEFAULT 0, " +
                            "`editCount` INTEGER NOT NULL DEFAULT 0, " +
                            "`e2E` INTEGER NOT NULL DEFAULT 0, " +
                            "`sequenceNumber` INTEGER NOT NULL DEFAULT 0, " +
                            "`successful` INTEGER NOT NULL DEFAULT 0, " +
                            "`msgType` TEXT NOT NULL DEFAULT '', " +
                            "`msgStatus` TEXT NOT NULL DEFAULT '', " +
                            "`multiPart` INTEGER NOT NULL DEFAULT 0, " +
                            "`multiPartNumber` TEXT DEFAULT '0', " +
                            "`decrypted` INTEGER NOT NULL DEFAULT 1, " +
                            "`ocid` TEXT DEFAULT '', " +
                            "`orgmessage` TEXT DEFAULT '', " +
                            "`qcid` TEXT DEFAULT '', " +
                            "`qMIMEType` TEXT DEFAULT '', " +
                            "`msgOriginator` TEXT DEFAULT '', " +
                            "`lastSentTime` INTEGER NOT NULL DEFAULT 0, " +
                            "`multicast` INTEGER NOT NULL DEFAULT 0, " +
                            "`broadCastID` INTEGER NOT NULL DEFAULT -1, " +
                            "`confideChat` INTEGER NOT NULL DEFAULT 0, " +
                            "`confideFileName` TEXT DEFAULT '', " +
                            "`sendOriginalTimestampFlag` INTEGER NOT NULL DEFAULT 0, " +
                            "`retransmissionCount` INTEGER NOT NULL DEFAULT 0, " +
                            "`burnTimerMillis` INTEGER NOT NULL DEFAULT -1, " +
                            "`fullMessageAvailable` INTEGER NOT NULL DEFAULT 1, " +
                            "`isMultipartLong` INTEGER NOT NULL DEFAULT 0, " +
                            "PRIMARY KEY(`callID`))");
            Timber.d("TABLE messages created");
        }
    };

}
