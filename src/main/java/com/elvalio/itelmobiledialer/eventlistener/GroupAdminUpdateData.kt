/*
 * Holds groupId, adminList and an isAdminAdded flag as an immutable EventData payload.
 */
package com.elvalio.itelmobiledialer.eventlistener

class GroupAdminUpdateData(val groupId: String, val adminList: List<String>, val isAdminAdded : Boolean) : EventData()
