/*
 * Pairs a success flag with a filePath string as immutable EventData.
 */
package com.elvalio.itelmobiledialer.eventlistener

class GroupProfilePictureResponseData(val success : Boolean, val filePath : String) : EventData()
