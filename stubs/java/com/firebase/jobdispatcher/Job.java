// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not served by the registry; written here from its callers.
// Jobs run in-process: the driver starts the job's service when the execution window opens.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public final class Job implements JobParameters {
    private final Builder builder;

    private Job(Builder builder) {
        this.builder = builder;
    }

    public Class<? extends JobService> getService() {
        return builder.service;
    }

    @Override
    public String getTag() {
        return builder.tag;
    }

    @Override
    public Bundle getExtras() {
        return builder.extras;
    }

    Trigger getTrigger() {
        return builder.trigger;
    }

    boolean shouldReplaceCurrent() {
        return builder.replaceCurrent;
    }

    public static final class Builder {
        private Class<? extends JobService> service;
        private String tag;
        private Bundle extras;
        private Trigger trigger;
        private boolean replaceCurrent;
        private boolean recurring;
        private int lifetime;
        private RetryStrategy retryStrategy = RetryStrategy.DEFAULT_EXPONENTIAL;
        private int[] constraints;

        public Builder setLifetime(int lifetime) {
            this.lifetime = lifetime;
            return this;
        }

        public Builder setService(Class<? extends JobService> service) {
            this.service = service;
            return this;
        }

        public Builder setExtras(Bundle extras) {
            this.extras = extras;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setReplaceCurrent(boolean replaceCurrent) {
            this.replaceCurrent = replaceCurrent;
            return this;
        }

        public Builder setRecurring(boolean recurring) {
            this.recurring = recurring;
            return this;
        }

        public Builder setTrigger(Trigger trigger) {
            this.trigger = trigger;
            return this;
        }

        public Builder setRetryStrategy(RetryStrategy retryStrategy) {
            this.retryStrategy = retryStrategy;
            return this;
        }

        public Builder setConstraints(int... constraints) {
            this.constraints = constraints;
            return this;
        }

        public Job build() {
            return new Job(this);
        }
    }
}
