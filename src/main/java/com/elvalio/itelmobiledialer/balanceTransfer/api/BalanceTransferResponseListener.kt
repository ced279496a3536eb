/*
 * Callback delivering a balance transfer outcome: an optional exception plus a message.
 */
package com.elvalio.itelmobiledialer.balanceTransfer.api

interface BalanceTransferResponseListener {
    fun onResponse(e: Exception?, message: String)
}
