/*
 * Bundles groupName, members, adminList, groupType, groupImage and two Boolean flags into one
 * immutable EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class CreateGroupData (val groupName: String, val members : List<String>, val adminList : List<String>, val groupType : Int, val groupImage: String, val isEncrypted : Boolean, val showPreviousHistory: Boolean) : EventData()
