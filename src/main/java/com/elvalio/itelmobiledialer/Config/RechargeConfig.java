/*
 * Holds the recharge options the app offers as class-wide state: five on/off flags plus ordered
 * lists of card methods, PayPal methods and payment API types. A Builder from newBuilder()
 * collects values through chained with...() calls, and build() publishes them to the statics that
 * the getters read. Before any build() the flags are false and the lists empty. Each later build()
 * replaces every value, so options are never merged across builds.
 */
package com.elvalio.itelmobiledialer.Config;

import com.elvalio.itelmobiledialer.recharge.ITelPaymentApiType;
import com.elvalio.itelmobiledialer.recharge.RechargeMethod;

import java.util.ArrayList;
import java.util.List;

public class RechargeConfig {
    private static boolean hasCreditOrDebitCardRecharge;
    private static boolean hasPayPalRecharge;
    private static boolean hasRechargeReport;
    private static boolean hasITelCodeRecharge;
    private static boolean hasInAppPurchaseRecharge;
    /**
     * Start as empty lists rather than null, so the getters return something iterable before any
     * build().
     */
    private static List<RechargeMethod> creditOrDebitCardRechargeMethods = new ArrayList<>();
    private static List<RechargeMethod> payPalRechargeMethods = new ArrayList<>();
    private static List<ITelPaymentApiType> iTelPaymentApiTypes = new ArrayList<>();



    public static boolean hasCreditOrDebitCardRecharge() {
        return hasCreditOrDebitCardRecharge;
    }

    public static boolean hasPayPalRecharge() {
        return hasPayPalRecharge;
    }

    public static boolean hasRechargeReport() {
        return hasRechargeReport;
    }

    public static boolean hasITelCodeRecharge() {
        return hasITelCodeRecharge;
    }

    public static boolean hasInAppPurchaseRecharge() {
        return hasInAppPurchaseRecharge;
    }

    /**
     * Returns the published list itself, so changes made through it alter what later readers see.
     */
    public static List<RechargeMethod> getCreditOrDebitCardRechargeMethods() {
        return creditOrDebitCardRechargeMethods;
    }

    public static List<RechargeMethod> getPayPalRechargeMethods() {
        return payPalRechargeMethods;
    }

    public static List<ITelPaymentApiType> getITelPaymentApiTypes() {
        return iTelPaymentApiTypes;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private boolean creditOrDebitCardRecharge = false;
        private boolean payPalRecharge = false;
        private boolean iTelCodeRecharge = false;
        private boolean inAppPurchaseRecharge = false;
        private boolean rechargeReport = false;
        /**
         * Each list keeps insertion order and accepts duplicates and nulls; the with...Method and
         * withITelPaymentApiType calls append rather than replace.
         */
        private List<RechargeMethod> bCreditORDebitCardRechargeMethods = new ArrayList<>();
        private List<RechargeMethod> bPayPalRechargeMethods = new ArrayList<>();
        private List<ITelPaymentApiType> bITelPaymentApiTypes = new ArrayList<>();

        public Builder withCreditOrDebitCardRecharge(boolean val) {
            this.creditOrDebitCardRecharge = val;
            return this;
        }

        public Builder withPayPalRecharge(boolean val) {
            this.payPalRecharge = val;
            return this;
        }

        public Builder withITelCodeRecharge(boolean val) {
            this.iTelCodeRecharge = val;
            return this;
        }

        public Builder withInAppPurchaseRecharge(boolean val) {
            this.inAppPurchaseRecharge = val;
            return this;
        }

        public Builder withCreditOrDebitCardRechargeMethod(RechargeMethod rechargeMethod) {
            this.bCreditORDebitCardRechargeMethods.add(rechargeMethod);
            return this;
        }

        public Builder withPayPalRechargeMethod(RechargeMethod rechargeMethod) {
            this.bPayPalRechargeMethods.add(rechargeMethod);
            return this;
        }

        public Builder withITelPaymentApiType(ITelPaymentApiType iTelPaymentApiType) {
            this.bITelPaymentApiTypes.add(iTelPaymentApiType);
            return this;
        }

        /**
         * build() copies this flag on its own; nothing checks it against the payment flags or
         * lists.
         */
        public Builder withRechargeReport(boolean val) {
            this.rechargeReport = val;
            return this;
        }

        /**
         * Hands over the Builder's list objects without copying, so methods added to this Builder
         * after build() also appear in the published lists. The order of these assignments does
         * not matter, since nothing reads the statics in between.
         */
        public void build() {
            hasPayPalRecharge = this.payPalRecharge;
            hasCreditOrDebitCardRecharge = this.creditOrDebitCardRecharge;
            hasInAppPurchaseRecharge = this.inAppPurchaseRecharge;
            hasITelCodeRecharge = this.iTelCodeRecharge;
            creditOrDebitCardRechargeMethods = bCreditORDebitCardRechargeMethods;
            payPalRechargeMethods = bPayPalRechargeMethods;
            iTelPaymentApiTypes = bITelPaymentApiTypes;
            hasRechargeReport = rechargeReport;
        }
    }
}
