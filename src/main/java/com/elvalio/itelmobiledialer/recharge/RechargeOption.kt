/*
 * Pairs a recharge method with an optional payment provider; because it is Serializable, it can be
 * passed between screens as an intent extra.
 */
package com.elvalio.itelmobiledialer.recharge

import java.io.Serializable

class RechargeOption(rechargeMethod: RechargeMethod, iTelPaymentApiType: ITelPaymentApiType?) :
    Serializable {
    val rechargeMethod: RechargeMethod
    val iTelPaymentApiType: ITelPaymentApiType?


    init {
        this.rechargeMethod = rechargeMethod
        this.iTelPaymentApiType = iTelPaymentApiType
    }
}
