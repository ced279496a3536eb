/*
 * Pairs a groupId with a newName string in an immutable EventData subclass.
 */
package com.elvalio.itelmobiledialer.eventlistener

class BroadCastGroupNameUpdateData(val groupId : String, val newName : String) : EventData()
