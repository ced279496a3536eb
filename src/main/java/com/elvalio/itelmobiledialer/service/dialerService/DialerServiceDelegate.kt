/*
 * Routes dialer service tasks to the one DialerEventListener held by this singleton. Tasks sent
 * before register or after unregisterAll are dropped, and a later register replaces the earlier
 * listener.
 */
package com.elvalio.itelmobiledialer.service.dialerService

import com.elvalio.itelmobiledialer.signalling.signalListeners.DialerEventListener

object DialerServiceDelegate {
    private var dialerEventListener: DialerEventListener? = null

    fun delegateTask(tasks: DialerServiceTasks, vararg params: String) {
        when (tasks) {
            // Callers must pass at least two params here, or indexing throws.
            DialerServiceTasks.DownloadProfilePicture -> dialerEventListener?.downloadProfilePicture(params[0], params[1])
            // Needs at least one param.
            DialerServiceTasks.AddSubscriber -> dialerEventListener?.addSubscriber(params[0])
            else -> {}
        }
    }

    fun register(dialerEventListener: DialerEventListener) {
        this.dialerEventListener = dialerEventListener
    }

    fun unregisterAll() {

        this.dialerEventListener = null
    }

}
