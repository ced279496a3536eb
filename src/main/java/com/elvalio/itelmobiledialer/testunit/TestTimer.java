/*
 * Measures elapsed wall-clock time for one TimerType by storing start and end millis in a mutable
 * Pair. start() fills the first member, end() fills the second and sets the stopped flag, and
 * getDifference() subtracts them.
 */
package com.elvalio.itelmobiledialer.testunit;

public class TestTimer {
    private TimerType type;
    private Pair<Long> startTimeEndTimePair;
    private boolean isStopped = false;

    public TestTimer(TimerType type) {
        this.type = type;
        // Long.MIN_VALUE and Long.MAX_VALUE mark unset times; WhiteBox.TimeWatcher treats a second
        // member still at MAX_VALUE as a running timer.
        startTimeEndTimePair = new Pair<>(Long.MIN_VALUE, Long.MAX_VALUE);
    }

    public Pair<Long> getStartTimeEndTimePair() {
        return startTimeEndTimePair;
    }

    public void start(){
        startTimeEndTimePair.setMemberOne(System.currentTimeMillis());
    }

    public void end(){
        startTimeEndTimePair.setMemberTwo(System.currentTimeMillis());
        isStopped = true;
    }

    @Override
    public String toString(){
        return type.toString() + "\n\t" + startTimeEndTimePair.toString();
    }

    /**
     * Meaningful only after both start() and end(); for example, a start of 1000 and an end of
     * 1250 give 250 ms.
     */
    public long getDifference(){
        return startTimeEndTimePair.getMemberTwo() - startTimeEndTimePair.getMemberOne();
    }

    public boolean isStopped(){
        return isStopped;
    }

    /**
     * Non-static inner class, so each Pair is bound to an enclosing TestTimer instance.
     */
    public class Pair<T>{
        private T memberOne;
        private T memberTwo;

        public Pair(T t1, T t2){
            memberOne = t1;
            memberTwo = t2;
        }

        public T getMemberOne() {
            return memberOne;
        }

        public void setMemberOne(T memberOne) {
            this.memberOne = memberOne;
        }

        public T getMemberTwo() {
            return memberTwo;
        }

        public void setMemberTwo(T memberTwo) {
            this.memberTwo = memberTwo;
        }

        @Override
        public String toString() {
            return "<" + memberOne + ", " + memberTwo + ">";
        }
    }

}
