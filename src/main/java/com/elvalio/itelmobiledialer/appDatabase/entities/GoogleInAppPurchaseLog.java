/*
 * Records one Google in-app purchase (amount, token and product id) and writes itself to the app
 * database through its DAO. save, delete and update each hand a task to Executor.ex. Inside that
 * task the DAO call runs, and the listener's notifyUri is invoked only when a row was actually
 * inserted, removed or changed, so observers are not woken for no-ops.
 */
package com.elvalio.itelmobiledialer.appDatabase.entities;

import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.UriNotifyEventListener;

public class GoogleInAppPurchaseLog extends EntityBase {

    public int _id;
    public String amount = "";

    public String token = "";

    public String product_id = "";

    public GoogleInAppPurchaseLog() {
    }

    private GoogleInAppPurchaseLog(Builder builder) {
        _id = builder._id;
        this.amount = builder.amount;
        this.token = builder.token;
        this.product_id = builder.product_id;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Builds a log carrying only the token and product id. _id stays 0 and amount stays empty.
     */
    public static GoogleInAppPurchaseLog forDelete(String purchaseToken, String productID) {
        GoogleInAppPurchaseLog log = new GoogleInAppPurchaseLog();
        log.token = purchaseToken;
        log.product_id = productID;
        return log;
    }

    @Override
    public void save(UriNotifyEventListener uriNotifyEventListener) {
        Executor.ex(() -> {
            // insert returns the new row id; 0 or below is taken as nothing inserted, so no
            // notification is sent.
            long id = AppDatabase.get().googleInAppPurchaseDao().insert(this);
            if (id > 0) {
                uriNotifyEventListener.notifyUri();
            }
        });

    }

    @Override
    public void delete(UriNotifyEventListener uriNotifyEventListener) {
        Executor.ex(() -> {
            int entityDeleted = AppDatabase.get().googleInAppPurchaseDao().delete(this);
            if (entityDeleted > 0) {
                uriNotifyEventListener.notifyUri();
            }
        });

    }

    @Override
    public void update(UriNotifyEventListener uriNotifyEventListener) {
        Executor.ex(() -> {
            int entityUpdated = AppDatabase.get().googleInAppPurchaseDao().update(this);
            if (entityUpdated > 0) {
                uriNotifyEventListener.notifyUri();
            }
        });
    }

    /**
     * Unset strings stay null here, unlike the empty-string defaults of the no-argument
     * constructor.
     */
    public static final class Builder {
        private int _id;
        private String amount;
        private String token;
        private String product_id;

        private Builder() {
        }

        public Builder withAmount(String val) {
            amount = val;
            return this;
        }

        public Builder withToken(String val) {
            token = val;
            return this;
        }

        public Builder withProductId(String val) {
            product_id = val;
            return this;
        }

        public Builder with_id(int val) {
            _id = val;
            return this;
        }

        public GoogleInAppPurchaseLog build() {
            return new GoogleInAppPurchaseLog(this);
        }
    }
}
