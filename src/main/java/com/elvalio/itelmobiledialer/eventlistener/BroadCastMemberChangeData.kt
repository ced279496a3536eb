/*
 * Holds groupId, memberList and an isAddRequest flag, all fixed at construction, as EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class BroadCastMemberChangeData(val groupId: String, val memberList: List<String>, val isAddRequest : Boolean) : EventData()
