// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not served by the registry; written here from its callers.
// Jobs run in-process: the driver starts the job's service when the execution window opens.
package com.firebase.jobdispatcher;

public class FirebaseJobDispatcher {
    private final GooglePlayDriver driver;

    public FirebaseJobDispatcher(GooglePlayDriver driver) {
        this.driver = driver;
    }

    public Job.Builder newJobBuilder() {
        return new Job.Builder();
    }

    public void mustSchedule(Job job) {
        if (!driver.schedule(job)) {
            throw new ScheduleFailedException("Job could not be scheduled: " + job.getTag());
        }
    }

    public static class ScheduleFailedException extends RuntimeException {
        public ScheduleFailedException(String message) {
            super(message);
        }
    }
}
