/*
 * Stores and reads burn timers keyed by a target string, through one instance created with the
 * class. The repo holds no data of its own. Each data method looks up the database with
 * AppDatabase.get() at call time and passes the work to its burn timer DAO. Two reads return
 * LiveData for callers that observe, and getBurnTimerForTarget returns a value straight away.
 */
package com.elvalio.itelmobiledialer.appDatabase.repo;

import androidx.lifecycle.LiveData;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

public class BurnTimerRepo {
    /**
     * Built when the class loads, so get() needs no null check and every caller shares this
     * object.
     */
    private static final BurnTimerRepo ourInstance = new BurnTimerRepo();

    public static BurnTimerRepo get() {
        return ourInstance;
    }

    private BurnTimerRepo() {
    }

    public void insert(BurnTimer burnTimer){
        AppDatabase.get().burnTimerDao().insert(burnTimer);
    }

    public BurnTimer getBurnTimerForTarget(String target){
        return AppDatabase.get().burnTimerDao().getBurnTimeForTarget(target);
    }

    /**
     * Unlike getBurnTimerForTarget, this hands back an observable holder, so callers subscribe to
     * it rather than read a value once.
     */
    public LiveData<BurnTimer> getLiveBurnTimer(String target) {
        return AppDatabase.get().burnTimerDao().getBurnTimeLive(target);
    }

    public LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target){
        return AppDatabase.get().burnTimerDao().isBurnTimeAlreadyExistsForTarget(target);
    }

    public void update(BurnTimer burnTimer){
        AppDatabase.get().burnTimerDao().update(burnTimer);
    }

    public void delete(BurnTimer burnTimer){
        AppDatabase.get().burnTimerDao().delete(burnTimer);
    }

    public void deleteBurnTimerForTargetIfExists(String target) {
        AppDatabase.get().burnTimerDao().deleteBurnTimerForTargetIfExists(target);
    }
}
