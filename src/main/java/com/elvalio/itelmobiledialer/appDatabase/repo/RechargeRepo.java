package com.elvalio.itelmobiledialer.appDatabase.repo;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.entities.Recharge;
import com.elvalio.itelmobiledialer.databaseentry.RechargeEntry;

public class RechargeRepo {
    private static final RechargeRepo ourInstance = new RechargeRepo();

    private RechargeRepo() {
    }

    public static RechargeRepo get() {
        return ourInstance;
    }

    private static Recharge from(RechargeEntry entry) {
        Recharge recharge = new Recharge(entry.rechargeAmount, entry.currencyCode, entry.transactionId,
                entry.paymentMethod, entry.status);
        recharge.refundText = entry.refundText;
        return recharge;
    }

    /**
     * Returns the new row's id, which updateRechargeEntry takes.
     */
    public int insertRechargeEntry(RechargeEntry entry) {
        return (int) AppDatabase.get().rechargeDao().insert(from(entry));
    }

    public void updateRechargeEntry(int id, RechargeEntry entry) {
        Recharge recharge = from(entry);
        recharge._id = id;
        AppDatabase.get().rechargeDao().update(recharge);
    }
}
