package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

public interface BurnTimerDao extends BaseDao<BurnTimer> {
    BurnTimer getBurnTimeForTarget(String target);

    LiveData<BurnTimer> getBurnTimeLive(String target);

    LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target);

    void deleteBurnTimerForTargetIfExists(String target);
}
