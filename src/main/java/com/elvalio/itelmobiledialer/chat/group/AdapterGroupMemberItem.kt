package com.elvalio.itelmobiledialer.chat.group

/**
 * Only the two visibility fields are mutable, and they still count in equals and hashCode.
 */
data class AdapterGroupMemberItem(val phoneNumber: String, val name: String, val isMemberAdmin: Boolean, val profilePicture: String?,
                                  var adminVisibility: Int, val isSelfMemberItem:Boolean, var updatingVisibility:Int)
