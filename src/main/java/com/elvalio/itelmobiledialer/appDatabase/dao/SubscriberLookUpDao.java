package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import com.elvalio.itelmobiledialer.appDatabase.entities.SubscriberLookUp;
import java.util.List;

public interface SubscriberLookUpDao extends BaseDao<SubscriberLookUp> {
    void deleteAllSubscribers();

    void deleteSubscriberLookup(String number);

    boolean checkIfSubscriberLookExists(String lookup);

    Cursor getSubscriberLookUpCursor();
}
