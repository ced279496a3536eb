package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Rate;
import java.util.List;

public interface RateDao extends BaseDao<Rate> {
    void deleteAllRates();

    List<Rate> getAll();

    Cursor getRates();
}
