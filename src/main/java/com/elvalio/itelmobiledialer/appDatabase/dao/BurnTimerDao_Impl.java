package com.elvalio.itelmobiledialer.appDatabase.dao;

import androidx.lifecycle.LiveData;
import androidx.room.RoomDatabase;

import com.elvalio.itelmobiledialer.appDatabase.entities.BurnTimer;

import java.util.List;

public final class BurnTimerDao_Impl extends DaoSupport implements BurnTimerDao {
  private static final String[] TABLES = {"burn_timer"};
  private static final RowMapper<BurnTimer> MAPPER = cursor -> BurnTimer.BurnTimerBuilder.newBuilder()
      .withTarget(string(cursor, "target"))
      .withBurnTimerSelectionIndex((int) number(cursor, "burn_timer_index"))
      .withBurnTimeMillis(number(cursor, "burn_time"))
      .build();

  public BurnTimerDao_Impl(RoomDatabase __db) {
    super(__db);
  }

  @Override
  public long insert(BurnTimer entity) {
    return insertRow("INSERT OR REPLACE INTO `burn_timer` (`target`,`burn_timer_index`,`burn_time`) VALUES (?,?,?)",
        entity.target, entity.burnTimerSelectionIndex, entity.burnTimeMillis);
  }

  @Override
  public List<Long> insertAll(List<BurnTimer> entities) {
    return insertEach(entities, this::insert);
  }

  @Override
  public int delete(BurnTimer entity) {
    return execute("DELETE FROM `burn_timer` WHERE `target` = ?", entity.target);
  }

  @Override
  public int update(BurnTimer entity) {
    return execute("UPDATE OR ABORT `burn_timer` SET `burn_timer_index` = ?,`burn_time` = ? WHERE `target` = ?",
        entity.burnTimerSelectionIndex, entity.burnTimeMillis, entity.target);
  }

  @Override
  public BurnTimer getBurnTimeForTarget(String target) {
    return queryFirst(MAPPER, "SELECT * FROM burn_timer WHERE target = ?", target);
  }

  @Override
  public LiveData<BurnTimer> getBurnTimeLive(String target) {
    return liveValue(TABLES, MAPPER, "SELECT * FROM burn_timer WHERE target = ?", target);
  }

  @Override
  public LiveData<Boolean> isBurnTimeAlreadyExistsForTarget(String target) {
    return liveValue(TABLES, cursor -> cursor.getInt(0) > 0, "SELECT COUNT(*) FROM burn_timer WHERE target = ?", target);
  }

  @Override
  public void deleteBurnTimerForTargetIfExists(String target) {
    execute("DELETE FROM burn_timer WHERE target = ?", target);
  }
}
