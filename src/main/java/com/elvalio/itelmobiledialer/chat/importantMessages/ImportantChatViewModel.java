/*
 * Builds an observable, paged list of the important messages in one chat. A group flag picks
 * between the group and one-to-one sources in the message repository, and each page of stored rows
 * is turned into chat-window messages. The result is wrapped in LiveData that loads 20 items per
 * page.
 */
package com.elvalio.itelmobiledialer.chat.importantMessages;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;

import java.util.ArrayList;
import java.util.List;

public class ImportantChatViewModel extends ViewModel {

	private static int PAGE_SIZE = 20;

	public LiveData<PagedList<Message>> loadImportantMessage(String number, boolean isGroup){
		DataSource.Factory<Integer, Message> factory;
		if(isGroup){
			// mapByPage converts each loaded page of entity rows into chat-window Message objects,
			// one for one and in order, so the page keeps the size the paging library expects.
			factory = MessageRepo.get().getAllImportantLivedPagedGroupMessage(number).mapByPage(messages -> {
				List<Message> response = new ArrayList<>();
				for(com.elvalio.itelmobiledialer.appDatabase.entities.Message message: messages){
					response.add(Message.from(message));
				}
				return response;
			});
		}else{
			factory = MessageRepo.get().getAllImportantLivedPagedSingleMessage(number).mapByPage(messages -> {
				List<Message> response = new ArrayList<>();
				for(com.elvalio.itelmobiledialer.appDatabase.entities.Message message: messages){
					response.add(Message.from(message));
				}
				return response;
			});
		}
		return new LivePagedListBuilder<>(factory, PAGE_SIZE).build();
	}
}
