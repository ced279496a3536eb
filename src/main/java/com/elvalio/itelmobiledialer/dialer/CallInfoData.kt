/*
 * Call identity for equality; mutable status and name stay outside equals and hashCode.
 */
package com.elvalio.itelmobiledialer.dialer

data class CallInfoData(val callerId:String,val number:String) {
    var callerStatus:String=""
    var name:String=""
}
