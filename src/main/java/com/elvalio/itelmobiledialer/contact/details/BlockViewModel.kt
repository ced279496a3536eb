/*
 * Exposes whether a given number is blocked as LiveData, taken straight from BlockRepo's live
 * query, with no state of its own.
 */
package com.elvalio.itelmobiledialer.contact.details

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.elvalio.itelmobiledialer.appDatabase.repo.BlockRepo

class BlockViewModel:ViewModel() {
    fun isNumberBlocked(number:String):LiveData<Boolean>{
        return BlockRepo.get().isBlockedContactLive(number)
    }
}
