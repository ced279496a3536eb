/*
 * Holds a groupName and a list of member strings as immutable EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class BroadCastGroupCreationRequestData(val groupName : String, val members : List<String>) : EventData()
