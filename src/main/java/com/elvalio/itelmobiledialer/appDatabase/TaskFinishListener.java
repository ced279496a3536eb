package com.elvalio.itelmobiledialer.appDatabase;

public interface TaskFinishListener {
    void onTaskFinished();
}
