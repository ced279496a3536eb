/*
 * Drives in-chat message search as a process-wide singleton. The inner Driver owns the search
 * toolbar: it shows or hides the toolbar, manages focus and the keyboard, and publishes each
 * changed query as a ChatWindowEvent.Search event. The outer methods step through MessageMemory's
 * message texts with a case-insensitive substring match and return the OCID at the matching index.
 * initialize must run before entering or leaving search mode, because Driver dereferences the
 * toolbar, the handler and the EditText.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.memory;

import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.util.KeyBoard;

public class MessageSearch {
    private static MessageSearch messageSearch = new MessageSearch();
    private Driver driver;

    private String searchKey;

    /**
     * Index of the current match in MessageMemory's content list; -1 means nothing has been
     * selected yet, so next and previous restart from the first match.
     */
    int currentSelectedPosition = -1;

    private MessageSearch(){
        driver = new Driver();
    }

    /**
     * The instance is created eagerly, so the null check only matters if the field were ever
     * cleared.
     */
    public static MessageSearch getInstance(){
        if(messageSearch == null) {
            messageSearch = new MessageSearch();
        }

        return messageSearch;
    }

    public void enterSearchMode(){
        currentSelectedPosition = -1;
        driver.enterSearchMode();
    }

    public void exitSearchMode(){
        currentSelectedPosition = -1;
        driver.exitSearchMode();
    }

    public void initialize(View searchToolbar){
        driver.initialize(searchToolbar);
    }

    public boolean isInSearchMode(){
        return driver.isInSearchMode;
    }

    public String getSearchKey(){
        return searchKey;
    }

    /**
     * Searches forward from the current match. Example: with matches at indexes 2 and 5 and the
     * current one at 2, the loop stops at 5.
     */
    public String getOcidOfNextSearchResult(){
        if(currentSelectedPosition == -1){
            return getOcidOfFirstSearchResult();
        }

        if(searchKey.length() < 1){
            return null;
        }

        for(int i= currentSelectedPosition+1; i<MessageMemory.getInstance().getAllMessageContents().size(); i++){
            if(MessageMemory.getInstance().getAllMessageContents().get(i).toLowerCase().contains(searchKey.toLowerCase())){
                currentSelectedPosition = i;
                break;
            }
        }

        // When no later message matches, the position is unchanged and the current match's OCID is
        // returned again. The content list and the OCID list are read at the same index.
        return MessageMemory.getInstance().getAllOCIDList().get(currentSelectedPosition);
    }

    /**
     * Resets the position, then scans from index 0. Returns null when the key is empty or nothing
     * matches, and leaves the position at -1 in that case.
     */
    public String getOcidOfFirstSearchResult(){
        currentSelectedPosition = -1;

        if(searchKey.length() < 1){
            return null;
        }

        for(int i=0; i<MessageMemory.getInstance().getAllMessageContents().size(); i++){
            if(MessageMemory.getInstance().getAllMessageContents().get(i).toLowerCase().contains(searchKey.toLowerCase())){
                currentSelectedPosition = i;
                break;
            }
        }

        if(currentSelectedPosition == -1)
            return null;

        return MessageMemory.getInstance().getAllOCIDList().get(currentSelectedPosition);
    }

    /**
     * Mirror of the forward search, scanning downward from one below the current match. If no
     * earlier message matches, the current OCID is returned again.
     */
    public String getOcidOfPreviousSearchResult(){
        if(currentSelectedPosition == -1){
            return getOcidOfFirstSearchResult();
        }

        if(searchKey.length() < 1){
            return null;
        }

        for(int i= currentSelectedPosition-1; i>=0; i--){
            if(MessageMemory.getInstance().getAllMessageContents().get(i).toLowerCase().contains(searchKey.toLowerCase())){
                currentSelectedPosition = i;
                break;
            }
        }

        return MessageMemory.getInstance().getAllOCIDList().get(currentSelectedPosition);
    }


    private class Driver {
        private boolean isInSearchMode = false;
        private View searchToolbar;

        private Handler handler;
        private EditText etSearch;


        /**
         * The 100 ms delay lets the toolbar become visible before focus is requested and the
         * keyboard opens. The search-mode flag is only set once that delayed task runs.
         */
        void enterSearchMode(){
            searchToolbar.setVisibility(View.VISIBLE);
            handler.postDelayed(() -> {
                etSearch.requestFocus();
                isInSearchMode = true;
                KeyBoard.showKeyBoard(etSearch);
            }, 100);
        }

        /**
         * Pending delayed tasks are removed first, so a quick exit cannot be undone by a late
         * enterSearchMode callback. Clearing the text fires afterTextChanged, which dispatches an
         * empty search key.
         */
        void exitSearchMode(){
            handler.removeCallbacksAndMessages(null);
            searchToolbar.setVisibility(View.GONE);
            isInSearchMode = false;
            etSearch.setText("");
            KeyBoard.hideKeyBoard(etSearch);
        }

        public void initialize(View searchToolbar) {
            this.searchToolbar = searchToolbar;

            this.etSearch = searchToolbar.findViewById(R.id.etSearch);
            handler = new Handler(Looper.getMainLooper());

            etSearch.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String key = s.toString();
                    // An event is dispatched only when the text actually differs from the stored
                    // key, which avoids repeated searches for the same query.
                    if(!key.equals(searchKey)) {
                        searchKey = key;
                        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.Search, searchKey);
                    }
                }
            });
        }
    }
}
