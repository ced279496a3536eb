/*
 * Mutable holder that pairs an unseen count with a callerId and an ocid.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack

class UnSeenCountMap {
    var count: Int = 0
    var callerId: String = ""
    var ocid: String? = ""
}
