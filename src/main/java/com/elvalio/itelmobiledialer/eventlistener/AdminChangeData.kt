/*
 * Immutable EventData carrying a groupId, a newAdminList and an isAddRequest flag.
 */
package com.elvalio.itelmobiledialer.eventlistener

class AdminChangeData(val groupId : String, val newAdminList : List<String>, val isAddRequest : Boolean) : EventData ()
