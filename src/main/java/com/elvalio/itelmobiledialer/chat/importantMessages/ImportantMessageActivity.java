/*
 * Shows the important messages of one contact or group, and when the user selects one, opens the
 * chat window at that message. start packs the number, name and group flag into the intent, and
 * onCreate reads them back. onCreate then sets up the adapter, the toolbar and the view-model
 * observer in that order, since the observer writes into the adapter. The screen shares static
 * MessageSelection state: it registers itself as the listener, turns important-message selection
 * on while resumed and off when paused or destroyed, and empties the shared selection whenever a
 * new list arrives.
 */
package com.elvalio.itelmobiledialer.chat.importantMessages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.MessageSelectionInteractionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.material.databinding.ActivityImportantMessageBinding;

public class ImportantMessageActivity extends BaseActivity implements LifecycleOwner, MessageSelectionInteractionListener {

	private String phoneNumberOrGroupNumber, name;
	ActivityImportantMessageBinding binding;
	ImportantChatViewModel model;
	JetPackChatAdapter chatAdapter;
	boolean isGroup;

	public static void start(Activity activity, String phoneNumberOrGroupNumber, String name, boolean isGroup){
		Intent intent = new Intent(activity, ImportantMessageActivity.class);
		intent.putExtra("CONTACT_NUMBER", phoneNumberOrGroupNumber);
		intent.putExtra("CONTACT_NAME", name);
		intent.putExtra("is_group", isGroup);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		binding = DataBindingUtil.setContentView(this, R.layout.activity_important_message);

		// These keys must match the ones written in start; the extras are expected to be present.
		phoneNumberOrGroupNumber = getIntent().getExtras().getString("CONTACT_NUMBER");
		name = getIntent().getExtras().getString("CONTACT_NAME");
		// Defaults to a one-to-one chat when the flag is absent.
		isGroup = getIntent().getExtras().getBoolean("is_group", false);

		initView();
		handleToolbar();
		watchViewModel();
	}

	private void handleToolbar() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Show the Up button in the action bar.
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setTitle(name);
			actionBar.setSubtitle(getString(R.string.important_message));
		}
	}

	private void initView() {
		chatAdapter = new JetPackChatAdapter(false, JetPackChatAdapter.MessageType.REGULAR );
		binding.chatList.setAdapter(chatAdapter);
		// Registers this activity so that MessageSelection calls onSelectOrDeselect when the user
		// picks or drops a message.
		MessageSelection.attachListener(this);
		MessageSelection.setSelectForImportantMessageView(true);
	}

	@Override
	protected void onDestroy() {
		MessageSelection.setSelectForImportantMessageView(false);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The flag is cleared on pause and set again on resume, so it is true only while this
		// screen is in the foreground.
		MessageSelection.setSelectForImportantMessageView(false);
		super.onPause();
	}

	@Override
	protected void onResume() {
		MessageSelection.setSelectForImportantMessageView(true);
		super.onResume();
	}

	private void watchViewModel() {
		model = ViewModelProviders.of(this).get(ImportantChatViewModel.class);
		// Runs for every new paged list from the view model, including the first one, which hides
		// the loading indicator.
		model.loadImportantMessage(phoneNumberOrGroupNumber, isGroup).observe(this, messages -> {
			binding.loadingProgress.setVisibility(View.GONE);
			if(messages.size() == 0){
				binding.noImportantChat.setVisibility(View.VISIBLE);
			}
			chatAdapter.submitList(messages);
			// Empties the shared selection each time the list is replaced, so that the next
			// selection starts from nothing.
			MessageSelection.getAll().clear();
		});
	}

	@Override
	public void onSelectOrDeselect() {
		// Only the first selected message is used. Its encryption flag, ownership and ocid tell
		// the chat window which message to open on.
		if(MessageSelection.getAll().size() > 0){
			Message message = MessageSelection.getAll().get(0);
			boolean isEncrypted = message.isEncrypted;
			boolean ownMessage = message.messageType == Message.TYPE_OWN ;
			String ocid = message.ocid;
			// For a group the number goes in the second slot and the first slot gets an empty
			// string; for a one-to-one chat it is the other way round.
			ChatWindowActivity.start(
					this,
					isGroup ? "" : phoneNumberOrGroupNumber,
					isGroup ? phoneNumberOrGroupNumber : "",
					ownMessage,
					false,
					isEncrypted,
					ocid);

			finish();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The Up button simply closes this screen.
		if(item.getItemId() == android.R.id.home){
			finish();
		}
		return super.onOptionsItemSelected(item);
	}
}
