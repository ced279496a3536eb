package com.elvalio.itelmobiledialer.appDatabase.dao;

import android.database.Cursor;
import com.elvalio.itelmobiledialer.appDatabase.entities.DID;
import java.util.List;

public interface DIDDao extends BaseDao<DID> {
    void deleteAll();

    void deleteById(String did);

    List<DID> getAll();

    Cursor getUserDIDsCursor();
}
