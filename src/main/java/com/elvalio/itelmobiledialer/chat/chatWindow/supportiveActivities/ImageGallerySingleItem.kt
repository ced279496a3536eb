/*
 * Holds one gallery entry's file path, whether it is a video, and whether it is selected.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.supportiveActivities

data class ImageGallerySingleItem(var filepath:String,var isVideo:Boolean,var isSelected:Boolean)
