/*
 * Builds the paged, searchable list of groups that keyNumber shares with the user. Each repository
 * row is turned into a ChatListItem page by page, and pages are loaded ten rows at a time.
 */
package com.elvalio.itelmobiledialer.chat.group

import androidx.lifecycle.LiveData
import androidx.paging.LivePagedListBuilder
import androidx.paging.PagedList
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.chat.chatList.ChatListItem
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModel

class GroupInCommonViewModel : FilterableViewModel<ChatListItem>() {

    var keyNumber:String = ""

    override
    fun prepareFilteredData(): LiveData<PagedList<ChatListItem>> {
        // keyNumber and searchFilter are read when this runs, so a new filter or number needs a
        // new call to take effect.
        val group_in_common_ids = MessageRepo.get().getGroupInCommonLiveData(keyNumber,searchFilter).mapByPage {
            val res = ArrayList<ChatListItem>()
            for (i in it.indices){
                res.add(ChatListItem.from(it[i]))
            }
            res
        }
        return LivePagedListBuilder<Int, ChatListItem>(group_in_common_ids, 10).build()
    }
}
