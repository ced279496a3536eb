/*
 * Builds one storage entry per group chat and per one-to-one chat and keeps them in a single
 * shared instance that screens read. requestToFetchData passes a lambda to Executor.ex that
 * gathers group ids and numbers from MessageRepo, creates one item per id, sums their sizes and
 * sorts them, then passes a second lambda to Gui.get().run that swaps in the result and calls
 * every registered listener. Callers register a listener before requesting, so they hear when the
 * data is ready, and remove it when done.
 */
package com.elvalio.itelmobiledialer.chat.chatStorage;

import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatStorageData {

    /**
     * Package-private and read directly by ChatStorageListActivity; getData hands out this same
     * list object, so the clear and addAll below change what earlier callers hold.
     */
    ArrayList<ChatStorageListSingleItem> storageListSingleItems = new ArrayList<>();
    private List<ChatStorageDataListener> listeners = new ArrayList<>();
    /**
     * Sum of every item's totalLength in bytes; stays 0 until the first load finishes.
     */
    private long allChatTotalSize = 0;


    private static final ChatStorageData ourInstance = new ChatStorageData();

    public static ChatStorageData get() {
        return ourInstance;
    }

    private ChatStorageData() {
    }


    public long getAllChatMediaSize() {
        return allChatTotalSize;
    }

    public ArrayList<ChatStorageListSingleItem> getData() {
        return storageListSingleItems;
    }


    public void requestToFetchData() {
        Executor.ex(() -> {
            // A fresh list is built here and replaces the shared contents on the main thread, so a
            // repeated request rebuilds the data instead of appending to it.
            ArrayList<ChatStorageListSingleItem> items = new ArrayList<>();
            List<String> onlyGroupIdList = MessageRepo.get().getOnlyGroupIdList();
            List<String> onlySingleChatedNumberList = MessageRepo.get().getOnlySingleChatedNumberList();
            String name;
            for (String groupId : onlyGroupIdList) {
                // Null ids are dropped, so every stored item has a non-null target, which
                // readBundleInfo in the details screen relies on when it calls equals.
                if (groupId == null) {
                    continue;
                }
                // The raw group name is passed on; the item constructor splits any picture suffix
                // off it.
                name = GroupRepo.get().getGroupName(groupId);
                items.add(new ChatStorageListSingleItem(groupId, name, true));
            }
            for (String number : onlySingleChatedNumberList) {
                if (number == null) {
                    continue;
                }
                name = ContactRepo.get().getNameByNumber(number);

                // With no matching contact, the number itself is shown as the name.
                if (name == null) {
                    name = number;
                }
                // Each constructor reads file lengths from disk through calculateSize, so this
                // loop does the slow work.
                items.add(new ChatStorageListSingleItem(number, name, false));
            }

            long totalSize = 0;
            for (ChatStorageListSingleItem singleChat : items) {
                totalSize += singleChat.totalLength;
            }
            // sort based on size
            Collections.sort(items, (o1, o2) -> {
                if (o1.totalLength == o2.totalLength) {
                    return 0;
                } else if (o1.totalLength > o2.totalLength) {
                    return -1;
                } else {
                    return 1;
                }
            });

            // The running total is not effectively final, so it is copied into a final local for
            // the lambda.
            final long loadedTotal = totalSize;
            Gui.get().run(() -> {
                storageListSingleItems.clear();
                storageListSingleItems.addAll(items);
                allChatTotalSize = loadedTotal;
                // Listeners are called only after the list and total are replaced, so they read
                // the new values.
                for (ChatStorageDataListener listener : listeners) {
                    listener.doOnDataLoaded();
                }
            });
        });
    }


    /**
     * No duplicate check: adding the same listener twice makes it run twice per load.
     */
    public void registerForDataLoadAlert(ChatStorageDataListener listener) {
        listeners.add(listener);
    }

    /**
     * Removes one occurrence; a listener never added is ignored.
     */
    public void removeListener(ChatStorageDataListener listener) {
        listeners.remove(listener);
    }


}
