/*
 * Carries a nullable groupId and an isSucceed flag, so receivers must handle a null groupId.
 */
package com.elvalio.itelmobiledialer.eventlistener

class GroupUpdateResponseData(val groupId: String?, val isSucceed : Boolean) : EventData()
