/*
 * Holds one group member row, including whether the member is an admin, and mutable visibilities
 * for the admin and updating views.
 */
package com.elvalio.itelmobiledialer.chat.group

import android.view.View

data class AdapterGroupMemberItem(val phoneNumber: String, val name: String, val isMemberAdmin: Boolean = false, val profilePicture: String?,
                                  var adminVisibility: Int = View.GONE, val isSelfMemberItem:Boolean, var updatingVisibility:Int = View.GONE)
