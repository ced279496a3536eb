/*
 * Wraps a single groupId string as an immutable EventData payload.
 */
package com.elvalio.itelmobiledialer.eventlistener

class GroupInfoFetchRequestData(val groupId: String) : EventData()
