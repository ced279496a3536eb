package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.GroupMessageEligible;
import java.util.List;

public interface GroupMessageEligibleDao extends BaseDao<GroupMessageEligible> {
    List<GroupMessageEligible> getAll();

    int eligiblePersonCountByCallId(String callerId);

    boolean checkIfDataExists(String groupId, String callId, int eligibleCount);
}
