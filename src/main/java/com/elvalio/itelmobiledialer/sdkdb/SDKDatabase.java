/*
 * Holds a single Room database in the file "reveSdk.db" and hands out its three DAOs.
 * prepareForOperation must run before get, because get returns whatever was built, which is null
 * until then.
 */
package com.elvalio.itelmobiledialer.sdkdb;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.sdkdb.dao.MessageHistoryTimeDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MessageTableDaoSDK;
import com.elvalio.itelmobiledialer.sdkdb.dao.MultiPartMessageDaoSDK;

public abstract class SDKDatabase extends RoomDatabase {

    private static SDKDatabase SDKDatabase;
    /**
     * Builds the database only on the first call, and the second null check inside the lock stops
     * two threads from both building it. Later calls ignore their context. Known migrations
     * upgrade stored data in steps up to version 4, while any version change without a migration
     * path wipes and recreates the database. Queries are permitted on the main thread.
     */
    public static void prepareForOperation(Context context){
        if(SDKDatabase == null){
            synchronized (SDKDatabase.class){
                if(SDKDatabase == null)
                    SDKDatabase = Room.databaseBuilder(context, SDKDatabase.class, "reveSdk.db")
                        .allowMainThreadQueries()
                        .addMigrations(com.elvalio.itelmobiledialer.sdkdb.Migrations.MIGRATION_1_2)
                        .addMigrations(com.elvalio.itelmobiledialer.sdkdb.Migrations.MIGRATION_2_3)
                        .addMigrations(com.elvalio.itelmobiledialer.sdkdb.Migrations.MIGRATION_3_4)
                        .fallbackToDestructiveMigration()
                        .build();
            }
        }
    }


    /**
     * Returns null if prepareForOperation has not been called yet.
     */
    public static synchronized SDKDatabase get(){
        return SDKDatabase;
    }

    public abstract MessageHistoryTimeDaoSDK messageHistoryTimeDao();

    public abstract MultiPartMessageDaoSDK multiPartMessageDao();

    public abstract MessageTableDaoSDK messageTableDao();



}
