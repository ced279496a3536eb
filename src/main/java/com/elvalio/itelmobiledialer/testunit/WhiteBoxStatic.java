package com.elvalio.itelmobiledialer.testunit;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * To get Log from this class filter logcat with 'testLog'
 */
public class WhiteBoxStatic {

    //will be set to current time millis when runTestFor() method is invoked
    private static long startTime = 0;
    //will be set to current time millis when the timerTask to stop test will execute
    private static long stopTime = Long.MAX_VALUE;
    private static volatile boolean isTestRunning = false;
    private static int count = 0;

    /**
     * To start a test
     * @param timeInMills Total time the test will run
     * */
    public static void runTestFor(long timeInMills){
        startTime = System.currentTimeMillis();
        isTestRunning = true;

        //schedule a timerTask to inform that the test is still running
        final Timer timeCounter = new Timer();
        // Fires at once and then every 1000 ms. count is logged before it is incremented, so the
        // first line shows 0.
        timeCounter.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.i("testLog", "Test is running for " + count++ + " seconds");
            }
        },0, 1000);

        //schedule a task to set isTestRunning to false
        final Timer testStopScheduler = new Timer();
        // This runs on a separate Timer thread after timeInMills. It stops the ticker and resets
        // count so that the next run counts from 0 again.
        testStopScheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (Stats.class) {
                    isTestRunning = false;
                    stopTime = System.currentTimeMillis();
                }
                // Stops further ticks. A tick that is already executing can still finish.
                timeCounter.cancel();
                count = 0;
                Stats.dumpResults();
                testStopScheduler.cancel();
            }
        }, timeInMills);
    }

    /**
     * To record a hit for a particular test
     * @param counterType Enum to hit for particular task.
     * */
    public static void hit(CounterType counterType){
        //if test is running then a hit will be counted
        Stats.incrementCounter(counterType);
    }

    private static class Stats{
        static int countPhoneContactLoaderCall = 0;
        static int countAirtelContactLoaderCall = 0;
        static int countSubscriberLoaderCall = 0;
        static int countRecentCallsLoaderCall = 0;
        static int countFavoriteContactsLoaderCall = 0;
        static int countMessagesLoaderCall = 0;
        static int countGroupMessagesLoaderCall = 0;
        static int countPhotoForGroupLoaderCall = 0;


        /**
         * Hits outside the test window are dropped. The counters are never reset, so a later run
         * adds to the previous totals.
         */
        private static synchronized void incrementCounter(CounterType counterType){
            if (!isTestRunning){
                //if test is not running hit will not be recorded and counted.
                return;
            }else {
                //test is running
                switch (counterType){
                    case PHONE_CONTACT: countPhoneContactLoaderCall++; break;
                    case AIRTEL_CONTACT: countAirtelContactLoaderCall++; break;
                    case SUBSCRIBER: countSubscriberLoaderCall++; break;
                    case RECENT_CALLS: countRecentCallsLoaderCall++; break;
                    case FAVORITE_CONTACT: countFavoriteContactsLoaderCall++; break;
                    case MESSAGES: countMessagesLoaderCall++; break;
                    case GROUP_MESSAGES: countGroupMessagesLoaderCall++; break;
                    case PHOTO_FOR_GROUP: countPhotoForGroupLoaderCall++; break;
                }
            }
        }

        private static synchronized void dumpResults(){
            String outputString = CounterType.PHONE_CONTACT.toString() + " : " + countPhoneContactLoaderCall + "\n" +
                    CounterType.AIRTEL_CONTACT.toString() + " : " + countAirtelContactLoaderCall + "\n" +
                    CounterType.FAVORITE_CONTACT.toString() + " : " + countFavoriteContactsLoaderCall + "\n" +
                    CounterType.RECENT_CALLS.toString() + " : " + countRecentCallsLoaderCall + "\n" +
                    CounterType.SUBSCRIBER.toString() + " : " + countSubscriberLoaderCall + "\n" +
                    CounterType.MESSAGES.toString() + " : " + countMessagesLoaderCall + "\n" +
                    CounterType.GROUP_MESSAGES.toString() + " : " + countGroupMessagesLoaderCall + "\n" +
                    CounterType.PHOTO_FOR_GROUP.toString() + " : " + countPhotoForGroupLoaderCall;


            // Unlike WhiteBox, the duration here is reported in milliseconds.
            Log.i("testLog", outputString + "\nTest run for : " + (stopTime - startTime) + " milli seconds\n");
        }
    }

    public enum CounterType {
        PHONE_CONTACT,
        AIRTEL_CONTACT,
        SUBSCRIBER,
        RECENT_CALLS,
        FAVORITE_CONTACT,
        MESSAGES,
        GROUP_MESSAGES,
        PHOTO_FOR_GROUP
    }

}
