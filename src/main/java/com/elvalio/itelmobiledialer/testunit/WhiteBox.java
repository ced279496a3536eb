package com.elvalio.itelmobiledialer.testunit;

import android.util.Log;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * To get Log from this class filter logcat with TEST_LOG_TAG value
 */
public class WhiteBox {
    /**
     * Both tags hold the same value, so hit logs and timer logs appear under one logcat filter.
     */
    private static final String TEST_LOG_TAG = "testyTestLog";
    private static final String TIMER_TEST_LOG_TAG = "testyTestLog";
    //will be set to current time millis when runTestFor() method is invoked
    private static long startTime = 0;
    //will be set to current time millis when the timerTask to stop test will execute
    private static long stopTime = Long.MAX_VALUE;
    private static boolean isTestRunning = false;
    private static int count = 0;
    private static boolean showRunTimeHitEvents = false;

    /**
     * hit() requires the type to be registered first through registerFor or registerForAll,
     * because an unregistered type gets null from this map.
     */
    private static HashMap<TestType, TestSubject> testMap = new HashMap<>();

    /**
     * To start a test
     * @param timeInMills Total time the test will run
     * */
    public static void runTestFor(long timeInMills){
        startTime = System.currentTimeMillis();
        isTestRunning = true;
        // The stop task runs on this Timer's own background thread after timeInMills milliseconds,
        // so dumpResult runs there and not on the caller's thread.
        final Timer testStopScheduler = new Timer();
        testStopScheduler.schedule(new TimerTask() {
            @Override
            public void run() {
                isTestRunning = false;
                stopTime = System.currentTimeMillis();
                count = 0;
                dumpResult();
                testStopScheduler.cancel();
            }
        }, timeInMills);
    }

    /**
     * To record a hit for a particular test
     * @param testType TestType enum to hit for particular task.
     * */
    public static void hit(TestType testType){
        TestSubject subject = testMap.get(testType);
        subject.hit();
        if (showRunTimeHitEvents){
            Log.i(TEST_LOG_TAG,"Hit at " + subject.getName() + " : " + subject.getCount());
        }

    }

    /**
     * Call this method to register a TestType for a test.
     * It instantiate new TestSubject and put it into the HashMap
     * @param testType TestType a testType to register before counting hit for a test
     * */
    public static void registerFor(TestType testType){
        // This replaces any existing subject, so registering a type again resets its count to 0.
        testMap.put(testType, new TestSubject(testType.toString(), 0));
    }

    /**
     * Call this method to register all the TestType for a test.
     */
    public static void registerForAll(){
        for (TestType testType :
                TestType.values()) {
            // Like registerFor, this resets the counts of types that were already registered.
            testMap.put(testType, new TestSubject(testType.toString(), 0));
        }
    }

    public static void showRunTimeHitEvents(boolean value){
        showRunTimeHitEvents = value;
    }

    /**
     * Once a test run has completed this method will be invoked automatically to show the full report
     * */
    private static void dumpResult(){
        StringBuilder builder = new StringBuilder();
        builder.append("==============================================\n\n");
        builder.append("==============Test Result=====================");
        builder.append("\n");
        // HashMap iteration order is unspecified, so the lines of the report may come out in a
        // different order from run to run.
        for (TestType type :
                testMap.keySet()) {
            TestSubject subject = testMap.get(type);

            builder.append(subject.getName());
            builder.append(" : ");
            builder.append(subject.getCount());
            builder.append("\n");
        }
        builder.append("\n\nTest run for ");
        // Integer division truncates, so a run of 2999 ms is reported as 2 seconds.
        builder.append((stopTime - startTime) / 1000).append(" seconds");
        // The count covers the current thread's group, and that includes the Timer thread running
        // this report.
        builder.append("\n\nTotal active thread = ").append(Thread.activeCount());
        Log.i(TEST_LOG_TAG, builder.toString());
    }

    /**
     * Keeps one timer per TimerType. Starting a type again replaces its earlier timer and start
     * time.
     */
    public static class TimeWatcher{

        static HashMap<TimerType, TestTimer> timerTypeTestTimerHashMap = new HashMap<>();
        public static void startTimer(TimerType timerType){
            TestTimer testTimer = new TestTimer(timerType);
            testTimer.start();
            timerTypeTestTimerHashMap.put(timerType,testTimer);
            dumpResult(timerType, true);
        }

        public static void stopTimer(TimerType timerType){
            if (timerTypeTestTimerHashMap.containsKey(timerType)){
                TestTimer testTimer = timerTypeTestTimerHashMap.get(timerType);
                // end() runs only once, so a repeated stopTimer logs the first end time again.
                if (!testTimer.isStopped()){
                    testTimer.end();
                }
                dumpResult(timerType, false);
            }else {
                // A type that was never started is still logged, as "Timer is not initialised".
                dumpResult(timerType, false);
            }
        }

        private static void dumpResult(TimerType timerType, boolean isStart){
            String startOrStop = isStart? "start" : "stop";
            startOrStop += " : ";
            TestTimer timer = timerTypeTestTimerHashMap.get(timerType);
            if (timer != null){
                // Long.MAX_VALUE is the end value TestTimer starts with, so equality means end()
                // has not been called.
                if (timer.getStartTimeEndTimePair().getMemberTwo() == Long.MAX_VALUE){
                    Log.i(TIMER_TEST_LOG_TAG, startOrStop + timerType.toString() + "<" + timer.getStartTimeEndTimePair().getMemberOne() + ", " + "Timer is running" + ">");
                }else {
                    Log.i(TIMER_TEST_LOG_TAG, startOrStop + timerType.toString() + "<" + timer.getStartTimeEndTimePair().getMemberOne() + ", " + timer.getStartTimeEndTimePair().getMemberTwo() + ">" + " # Total time needed :" + timer.getDifference() + " milli seconds." );
                }
            }else {
                Log.i(TIMER_TEST_LOG_TAG, startOrStop + timerType.toString() + " : " + "Timer is not initialised");
            }



        }
    }

    public static final String TIME_KEY = "TestTimeKey";



}
