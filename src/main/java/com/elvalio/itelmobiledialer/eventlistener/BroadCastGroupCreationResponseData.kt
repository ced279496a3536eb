/*
 * Carries only a groupId string as an immutable EventData payload.
 */
package com.elvalio.itelmobiledialer.eventlistener

class BroadCastGroupCreationResponseData(val groupId : String) : EventData()
