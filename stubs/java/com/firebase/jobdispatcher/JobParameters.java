// Stand-in for firebase-jobdispatcher (com.firebase.jobdispatcher), not served by the registry; written here from its callers.
// Jobs run in-process: the driver starts the job's service when the execution window opens.
package com.firebase.jobdispatcher;

import android.os.Bundle;

public interface JobParameters {
    String getTag();

    Bundle getExtras();
}
