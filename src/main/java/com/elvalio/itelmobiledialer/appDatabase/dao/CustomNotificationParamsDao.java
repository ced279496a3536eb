package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.CustomNotificationParam;
import java.util.List;

public interface CustomNotificationParamsDao extends BaseDao<CustomNotificationParam> {
    CustomNotificationParam getCustomNotificationParam(String target);

    boolean isCustomNotificationEnable(String target);

    boolean isCustomNotificationExists(String target);
}
