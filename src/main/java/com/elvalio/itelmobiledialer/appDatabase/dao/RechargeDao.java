package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;
import java.util.List;

public interface RechargeDao extends BaseDao<Recharge> {
    List<Recharge> getAll();
}
