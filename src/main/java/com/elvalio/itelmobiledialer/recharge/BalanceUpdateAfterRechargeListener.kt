/*
 * Declares one no-argument callback, balanceUpdated, for implementers to react to.
 */
package com.elvalio.itelmobiledialer.recharge

interface BalanceUpdateAfterRechargeListener {
    fun balanceUpdated()
}
