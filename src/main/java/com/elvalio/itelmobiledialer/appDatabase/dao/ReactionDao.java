package com.elvalio.itelmobiledialer.appDatabase.dao;

import com.elvalio.itelmobiledialer.appDatabase.entities.Reaction;
import java.util.List;

public interface ReactionDao extends BaseDao<Reaction> {
    void updateValues(String ocid, String sender, int reactionIndex, long time);

    List<Reaction> getReactionsByOCID(String ocid);
}
