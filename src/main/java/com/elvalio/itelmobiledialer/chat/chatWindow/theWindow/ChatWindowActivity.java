package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow;

import android.app.Activity;
import android.content.ClipData;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.account.ChatBackgroundSelectionActivity;
import com.elvalio.itelmobiledialer.Config.ChatWindowBottomConfiguration;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.ChatConstants;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.chatWindow.attachmentDialog.ChatAttachmentPopUpWindow;
import com.elvalio.itelmobiledialer.chat.chatWindow.bottomFragments.AudioRecorderHelper;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.FileProgressHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatContentParser;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties;
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.SeenSender;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.Controllable;
import com.elvalio.itelmobiledialer.chat.chatWindow.interfaces.MessageSelectionInteractionListener;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaPlayer;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageMemory;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageQuoteInfo;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSearch;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageBurn.BurnTimePicker;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus.MessageStatusDetailsActivity;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack.ChatWindowSupportingViewModel;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.quote.MessageQuoteBindingData;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack.ChatWindowViewModel;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.jetPack.ChatWindowViewModelFactory;
import com.elvalio.itelmobiledialer.chat.forward.MessageForwardActivity;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchManager;
import com.elvalio.itelmobiledialer.chat.historyFetch.IMHistoryFetchType;
import com.elvalio.itelmobiledialer.chat.group.GroupDetailsKTActivity;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.ims.DraftMessageManager;
import com.elvalio.itelmobiledialer.ims.MyLocationProvider;
import com.elvalio.itelmobiledialer.sdkdb.repository.MultipartMessageRepo;
import com.elvalio.itelmobiledialer.signalling.newMessaging.MultipartHelper.MultipartHelper;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Constants;
import com.elvalio.material.databinding.MessageQuoteViewBinding;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

/**
 * One chat, with a contact (KEY_NUMBER) or a group (KEY_GROUP_ID): its messages newest at the
 * bottom, and a composer for text, attachments (camera, gallery, documents, audio, location,
 * contact) and voice messages held down on the microphone. Selected messages can be copied,
 * quoted, edited, forwarded, starred, deleted (own ones also for everyone) and shown with their
 * receipts. Seen receipts go out for received messages while the chat is open.
 */
public class ChatWindowActivity extends BaseActivity implements ChatWindowEventListener, Controllable,
        ChatAttachmentPopupWindowActionListener, MessageSelectionInteractionListener {

    private static final int REQUEST_CAMERA = 501;
    private static final int REQUEST_GALLERY = 502;
    private static final int REQUEST_DOCUMENT = 503;
    private static final int REQUEST_AUDIO = 504;
    private static final int REQUEST_CONTACT = 505;

    private String target;
    private boolean isGroupChat;
    private boolean isBroadcast;
    private boolean isSMSChat;
    private boolean isEncrypted;
    private String ocidToShow;

    private RecyclerView chatList;
    private LinearLayoutManager layoutManager;
    private JetPackChatAdapter adapter;
    private EditText etMessage;
    private TextView tvRecordingTime;
    private ChatWindowEditTextManager editTextManager;
    private AudioRecorderHelper audioRecorderHelper;
    private File cameraFile;
    private long lastTypingSent;
    private ChatAttachmentPopUpWindow attachmentWindow;
    private IMHistoryFetchManager historyFetchManager;
    private boolean olderHistoryAvailable = true;
    private long lastHistoryFetch;
    private MessageQuoteViewBinding quoteBinding;
    private Message quotedMessage;
    private Message editedMessage;
    private CharSequence subtitle;

    /** Shows "typing…" under the title while the other side (or a member, in a group) types. */
    private final BroadcastReceiver typingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String from = intent.getStringExtra("typing_mesage");
            String groupId = intent.getStringExtra("groupID");
            ActionBar actionBar = getSupportActionBar();
            if (from == null || actionBar == null || !target.equals(isGroupChat ? groupId : from)) return;
            actionBar.setSubtitle(R.string.typing);
            chatList.removeCallbacks(endTyping);
            chatList.postDelayed(endTyping, 4000);
        }
    };
    private final Runnable endTyping = () -> {
        if (getSupportActionBar() != null) getSupportActionBar().setSubtitle(subtitle);
    };

    public static void start(Context context, String number, String groupId, boolean ownMessage, boolean isSMSChat, boolean isEncrypted, String ocid) {
        Intent intent = new Intent(context, ChatWindowActivity.class);
        boolean isGroup = !TextUtils.isEmpty(groupId);
        intent.putExtra(isGroup ? ChatConstants.KEY_GROUP_ID : ChatConstants.KEY_NUMBER, isGroup ? groupId : number);
        intent.putExtra(ChatConstants.KEY_IS_SMS_CHAT, isSMSChat);
        intent.putExtra(ChatConstants.KEY_IS_ENCRYPTED, isEncrypted);
        intent.putExtra(ChatConstants.KEY_OWN_MESSAGE, ownMessage);
        intent.putExtra(ChatConstants.KEY_OCID_TO_SHOW, ocid);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_window_activity);
        getLayoutInflater().inflate(ChatWindowBottomConfiguration.getChatWindowBottomLayout(), findViewById(R.id.chatWindowBottom), true);
        if (!readIntent(getIntent())) {
            finish();
            return;
        }
        initViews();
        setUpChat();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String groupId = intent.getStringExtra(ChatConstants.KEY_GROUP_ID);
        String number = intent.getStringExtra(ChatConstants.KEY_NUMBER);
        String newTarget = TextUtils.isEmpty(groupId) ? number : groupId;
        if (TextUtils.isEmpty(newTarget)) return;
        boolean sameChat = newTarget.equals(target) && isEncrypted == intent.getBooleanExtra(ChatConstants.KEY_IS_ENCRYPTED, false);
        setIntent(intent);
        if (sameChat) {
            String ocid = intent.getStringExtra(ChatConstants.KEY_OCID_TO_SHOW);
            if (!TextUtils.isEmpty(ocid)) scrollToOcid(ocid);
        } else {
            // Another chat brought to front: show that one instead.
            recreate();
        }
    }

    private boolean readIntent(Intent intent) {
        String groupId = intent.getStringExtra(ChatConstants.KEY_GROUP_ID);
        String number = intent.getStringExtra(ChatConstants.KEY_NUMBER);
        isGroupChat = !TextUtils.isEmpty(groupId);
        target = isGroupChat ? groupId : number;
        isBroadcast = intent.getBooleanExtra(ChatConstants.KEY_IS_BROADCAST, false);
        isSMSChat = intent.getBooleanExtra(ChatConstants.KEY_IS_SMS_CHAT, false);
        isEncrypted = intent.getBooleanExtra(ChatConstants.KEY_IS_ENCRYPTED, false);
        ocidToShow = intent.getStringExtra(ChatConstants.KEY_OCID_TO_SHOW);
        return !TextUtils.isEmpty(target);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getSupportActionBar() == null) setSupportActionBar(toolbar);
        else toolbar.setVisibility(View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(target);
        }

        chatList = findViewById(R.id.chatList);
        layoutManager = new LinearLayoutManager(this);
        layoutManager.setReverseLayout(true);
        chatList.setLayoutManager(layoutManager);
        adapter = new JetPackChatAdapter(isSMSChat, JetPackChatAdapter.MessageType.REGULAR);
        chatList.setAdapter(adapter);
        chatList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy < 0 && !recyclerView.canScrollVertically(-1)) fetchOlderHistory();
            }
        });

        etMessage = findViewById(R.id.etMessage);
        tvRecordingTime = findViewById(R.id.tvRecordingTime);
        editTextManager = new ChatWindowEditTextManager(this, etMessage, isGroupChat);
        etMessage.setText(DraftMessageManager.getDraft(draftKey()));
        String initMessage = getIntent().getStringExtra(ChatConstants.KEY_CHAT_INIT_MESSAGE);
        if (!TextUtils.isEmpty(initMessage)) etMessage.setText(initMessage);
        etMessage.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendTypingIndicator();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        quoteBinding = MessageQuoteViewBinding.inflate(getLayoutInflater(), findViewById(R.id.quoteContainer), true);
        quoteBinding.getRoot().setVisibility(View.GONE);
        quoteBinding.ivCloseQuote.setOnClickListener(v -> exitQuoteMode());
        MessageQuoteInfo.clear();
        findViewById(R.id.ivSend).setOnClickListener(v -> sendText());
        View attachment = findViewById(R.id.ivAttachment);
        attachment.setVisibility(isSMSChat || !ChatWindowBottomConfiguration.hasAttachment() ? View.GONE : View.VISIBLE);
        attachment.setOnClickListener(v -> showAttachmentWindow(v));
        View record = findViewById(R.id.ivRecord);
        record.setVisibility(isSMSChat || !ChatWindowBottomConfiguration.hasVoiceRecord() ? View.GONE : View.VISIBLE);
        record.setOnTouchListener(this::onRecordTouch);

        MessageSearch.getInstance().initialize(findViewById(R.id.searchToolbar));
        findViewById(R.id.ivCloseSearch).setOnClickListener(v -> MessageSearch.getInstance().exitSearchMode());
        findViewById(R.id.ivNextSearchResult).setOnClickListener(v -> {
            if (!TextUtils.isEmpty(MessageSearch.getInstance().getSearchKey())) {
                scrollToOcid(MessageSearch.getInstance().getOcidOfNextSearchResult());
            }
        });
    }

    /**
     * Points the shared Sender at this chat; done again before each send, since other screens
     * (a notification reply, forwarding) may have pointed it elsewhere.
     */
    private void configureSender() {
        Sender.getAccess().getConfiguration()
                .target(target)
                .isGroupChat(isGroupChat)
                .isSMSChat(isSMSChat)
                .isEncryptedChat(isEncrypted)
                .isBroadcastChat(isBroadcast)
                .configure();
    }

    private void setUpChat() {
        ChatProperties.set(target, isGroupChat, isEncrypted, isSMSChat, isBroadcast);
        configureSender();
        SeenSender.getAccess().initialize(target, isGroupChat);
        MessageSelection.exitSelection();
        MessageSelection.attachListener(this);

        // encrypted messages that came before their key are decrypted as their chat opens
        if (isEncrypted) Executor.ex(() -> {
            try (Cursor parts = isGroupChat ? MultipartMessageRepo.get().getUnDecryptedIncomingMultiPartMessagesByGroupID(target)
                    : MultipartMessageRepo.get().getUnDecryptedMultiPartMessagesByNumber(target)) {
                if (isGroupChat) MultipartHelper.processUndecryptedGroupMessages(parts, target, this);
                else MultipartHelper.processUndecryptedMessages(parts, target, this);
            }
        });

        String modelKey = draftKey() + (isGroupChat ? "-group" : "");
        ChatWindowViewModel model = new ViewModelProvider(this,
                new ChatWindowViewModelFactory(JetPackChatAdapter.MessageType.REGULAR, target, isGroupChat, isSMSChat, isEncrypted))
                .get(modelKey, ChatWindowViewModel.class);
        model.getMessages().observe(this, messages -> {
            boolean atBottom = layoutManager.findFirstVisibleItemPosition() <= 1;
            adapter.submitList(messages, () -> {
                MessageMemory.getInstance().remember(messages.snapshot());
                if (!TextUtils.isEmpty(ocidToShow)) {
                    if (scrollToOcid(ocidToShow)) ocidToShow = null;
                } else if (atBottom) {
                    chatList.scrollToPosition(0);
                }
            });
        });

        ChatWindowSupportingViewModel supportingModel = new ViewModelProvider(this).get(modelKey, ChatWindowSupportingViewModel.class);
        supportingModel.getUnseenMessageCallerIds().observe(this, callerIds -> {
            if (callerIds == null || callerIds.isEmpty() || !ChatProperties.isWindowVisible()) return;
            for (String callerId : callerIds) SeenSender.getAccess().sendSeen(callerId);
            clearUnread();
        });
        FileProgressHook.setListener((callerId, percentage) -> Gui.get().run(() -> adapter.notifyDataSetChanged()));
    }

    private void clearUnread() {
        Executor.ex(() -> {
            if (isGroupChat) {
                if (isEncrypted) MessageRepo.get().clearUnreadEncryptedGroupCount(target);
                else MessageRepo.get().clearUnreadNormalGroupCount(target);
            } else {
                if (isEncrypted) MessageRepo.get().clearUnreadEncryptedIMCount(target);
                else MessageRepo.get().clearUnreadNormalIMCount(target);
            }
        });
    }

    /**
     * At the top of the loaded messages, asks the server for older ones of this chat, until it
     * answers that there are none.
     */
    private void fetchOlderHistory() {
        long now = System.currentTimeMillis();
        if (isSMSChat || !olderHistoryAvailable || now - lastHistoryFetch < 5000) return;
        lastHistoryFetch = now;
        if (historyFetchManager == null) {
            historyFetchManager = new IMHistoryFetchManager(IMHistoryFetchType.IM_HISTORY_FETCH_USER_WISE);
            historyFetchManager.setTarget(target);
            historyFetchManager.setGroup(isGroupChat);
            historyFetchManager.setImFetchChatWindowListener(() -> olderHistoryAvailable = false);
        }
        historyFetchManager.fetch();
    }

    private boolean scrollToOcid(String ocid) {
        int position = adapter.getPositionOfOcid(ocid);
        if (position >= 0) chatList.scrollToPosition(position);
        return position >= 0;
    }

    private void sendText() {
        String text = editTextManager.getCoreString().trim();
        if (text.isEmpty()) return;
        configureSender();
        if (editedMessage != null) {
            Sender.getAccess().sendEditedTextMessage(editedMessage, text);
            editedMessage = null;
        } else if (MessageQuoteInfo.isInQuoteMode && quotedMessage != null) {
            String quoteData = quotedMessage.mimeType == MimeType.Text ? quotedMessage.content : ChatContentParser.parseCaption(quotedMessage.content);
            Sender.getAccess().sendQuotedTextMessage(text, quotedMessage.ocid, quotedMessage.sender, quoteData);
            exitQuoteMode();
        } else {
            Sender.getAccess().sendTextMessage(text);
        }
        etMessage.setText("");
        DraftMessageManager.saveDraft(draftKey(), "");
    }

    /**
     * Deletes the messages here; for everyone also tells the other side, and keeps them here as
     * deleted.
     */
    private void deleteMessages(List<Message> messages, boolean forEveryone) {
        configureSender();
        for (Message message : messages) {
            if (forEveryone) Sender.getAccess().deleteForEveryone(message);
            String callerId = message.callerId;
            Executor.ex(() -> {
                if (forEveryone) MessageRepo.get().markAsDeleted(callerId);
                else MessageRepo.get().deleteMessageByCallID(callerId);
            });
        }
    }

    private void enterQuoteMode(Message message) {
        editedMessage = null;
        quotedMessage = message;
        MessageQuoteInfo.quoteMessageOriginatorCallId = message.ocid;
        MessageQuoteInfo.isInQuoteMode = true;
        quoteBinding.setQuoteBindingData(MessageQuoteBindingData.from(message));
        quoteBinding.executePendingBindings();
        quoteBinding.getRoot().setVisibility(View.VISIBLE);
        etMessage.requestFocus();
    }

    private void exitQuoteMode() {
        quotedMessage = null;
        MessageQuoteInfo.clear();
        quoteBinding.getRoot().setVisibility(View.GONE);
    }

    private void sendTypingIndicator() {
        long now = System.currentTimeMillis();
        if (isSMSChat || now - lastTypingSent < 3000) return;
        lastTypingSent = now;
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("typing", target);
        intent.putExtra("isGroup", isGroupChat);
        intent.putExtra("e2e", isEncrypted ? 1 : 0);
        QuickBroadCaster.broadcast(intent);
    }

    private String draftKey() {
        return target + "-e2e-" + (isEncrypted ? 1 : 0);
    }

    private void showAttachmentWindow(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        attachmentWindow = new ChatAttachmentPopUpWindow(this, 0, this, location[0], location[1]);
        attachmentWindow.setOutsideTouchable(true);
        attachmentWindow.setFocusable(true);
        attachmentWindow.showAtLocation(anchor, android.view.Gravity.BOTTOM, 0, anchor.getHeight());
    }

    private void dismissAttachmentWindow() {
        if (attachmentWindow != null && attachmentWindow.isShowing()) attachmentWindow.dismiss();
        attachmentWindow = null;
    }

    private boolean onRecordTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                DangerousPermission.MicrophonePermission microphone = DangerousPermission.MicrophonePermission.getAccess(this);
                if (!microphone.hasPermission()) {
                    microphone.requestPermission(this, new AppPermissionListener() {
                        @Override
                        public void onPermissionGranted() {
                        }

                        @Override
                        public void onPermissionRejected() {
                        }
                    });
                    return true;
                }
                audioRecorderHelper = new AudioRecorderHelper(this, new AudioRecorderHelper.AudioTimerListener() {
                    @Override
                    public void onAudioTimeTick(String time) {
                        tvRecordingTime.setText(time);
                    }

                    @Override
                    public void onMaxAmplitude(int amp) {
                    }
                });
                configureSender();
                tvRecordingTime.setText("");
                tvRecordingTime.setVisibility(View.VISIBLE);
                etMessage.setVisibility(View.GONE);
                audioRecorderHelper.startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (audioRecorderHelper != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) audioRecorderHelper.sendAudio();
                    else audioRecorderHelper.cancelRecodring();
                    audioRecorderHelper = null;
                }
                tvRecordingTime.setVisibility(View.GONE);
                etMessage.setVisibility(View.VISIBLE);
                view.performClick();
                return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatProperties.set(target, isGroupChat, isEncrypted, isSMSChat, isBroadcast);
        ChatProperties.setWindowVisible(true);
        chatList.setBackgroundColor(ChatBackgroundSelectionActivity.backgroundOf(target));
        Executor.ex(() -> {
            String title;
            if (isGroupChat) {
                Group group = GroupRepo.get().getGroupById(target);
                title = new com.elvalio.itelmobiledialer.chat.chatWindow.group.Group(group).name;
            } else {
                title = NameResolver.getContactNameFromNumberOrEmail(target);
            }
            String shownTitle = TextUtils.isEmpty(title) ? target : title;
            Gui.get().run(() -> {
                ActionBar actionBar = getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setTitle(shownTitle);
                    if (!isGroupChat && !shownTitle.equals(target)) actionBar.setSubtitle(subtitle = target);
                }
            });
        });
        configureSender();
        Executor.ex(() -> Sender.getAccess().fetchBurnTimerForTarget());
        ChatWindowEventHook.attachEventListener(this);
        LocalBroadcastManager.getInstance(this).registerReceiver(typingReceiver, new IntentFilter(Constants.MESSAGE_INTENT_FILTER));
        clearUnread();
    }

    @Override
    protected void onPause() {
        ChatProperties.setWindowVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(typingReceiver);
        DraftMessageManager.saveDraft(draftKey(), etMessage.getText().toString());
        ChatMediaPlayer.getInstance().finish();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        dismissAttachmentWindow();
        ChatWindowEventHook.free();
        FileProgressHook.setListener(null);
        MessageMemory.getInstance().clear();
        MessageSelection.attachListener(null);
        MessageSelection.exitSelection();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.chat_window_menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean selecting = MessageSelection.isInSelectionMode();
        Message single = selecting && MessageSelection.getAll().size() == 1 && !isSMSChat ? MessageSelection.getAll().get(0) : null;
        boolean ownSingle = single != null && single.isOwn();
        menu.findItem(R.id.action_edit).setVisible(ownSingle && single.mimeType == MimeType.Text);
        menu.findItem(R.id.action_star).setVisible(selecting && !isSMSChat);
        menu.findItem(R.id.action_info).setVisible(ownSingle);
        menu.findItem(R.id.action_copy).setVisible(selecting);
        menu.findItem(R.id.action_reply).setVisible(selecting && MessageSelection.getAll().size() == 1 && !isSMSChat);
        menu.findItem(R.id.action_forward).setVisible(selecting && !isSMSChat);
        menu.findItem(R.id.action_delete).setVisible(selecting);
        menu.findItem(R.id.action_audio_call).setVisible(!selecting && !isGroupChat);
        menu.findItem(R.id.action_video_call).setVisible(!selecting && !isGroupChat && !isSMSChat);
        menu.findItem(R.id.action_group_details).setVisible(!selecting && isGroupChat);
        menu.findItem(R.id.action_search).setVisible(!selecting);
        menu.findItem(R.id.action_burn_timer).setVisible(!selecting && !isSMSChat && ChatWindowBottomConfiguration.hasBurn());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (MessageSelection.isInSelectionMode()) MessageSelection.exitSelection();
            else finish();
            return true;
        } else if (id == R.id.action_copy) {
            StringBuilder text = new StringBuilder();
            for (Message message : MessageSelection.getAll()) {
                if (text.length() > 0) text.append('\n');
                text.append(message.mimeType == MimeType.Text ? message.content : ChatContentParser.parseCaption(message.content));
            }
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            if (clipboard != null) clipboard.setPrimaryClip(ClipData.newPlainText("message", text.toString()));
            MessageSelection.exitSelection();
            return true;
        } else if (id == R.id.action_reply) {
            Message message = MessageSelection.getAll().get(0);
            MessageSelection.exitSelection();
            enterQuoteMode(message);
            return true;
        } else if (id == R.id.action_forward) {
            MessageForwardActivity.startForwardActivity(this);
            return true;
        } else if (id == R.id.action_edit) {
            Message message = MessageSelection.getAll().get(0);
            MessageSelection.exitSelection();
            exitQuoteMode();
            editedMessage = message;
            etMessage.setText(message.content);
            etMessage.setSelection(etMessage.length());
            return true;
        } else if (id == R.id.action_star) {
            List<Message> selected = new ArrayList<>(MessageSelection.getAll());
            MessageSelection.exitSelection();
            boolean star = false;
            for (Message message : selected) star |= !message.isImportant;
            boolean important = star;
            Executor.ex(() -> {
                for (Message message : selected) MessageRepo.get().setImportant(message.callerId, important);
            });
            return true;
        } else if (id == R.id.action_info) {
            Message message = MessageSelection.getAll().get(0);
            MessageSelection.exitSelection();
            Intent intent = new Intent(this, MessageStatusDetailsActivity.class).putExtra(MessageStatusDetailsActivity.KEY_CALL_ID, message.callerId);
            if (isGroupChat) intent.putExtra(MessageStatusDetailsActivity.KEY_GROUP_ID, target);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_delete) {
            List<Message> selected = new ArrayList<>(MessageSelection.getAll());
            MessageSelection.exitSelection();
            boolean allOwn = !isSMSChat;
            for (Message message : selected) allOwn &= message.isOwn() && message.mimeType != MimeType.Deleted;
            if (allOwn) {
                new AlertDialog.Builder(this)
                        .setItems(new String[]{getString(R.string.delete_for_me), getString(R.string.delete_for_everyone)},
                                (dialog, which) -> deleteMessages(selected, which == 1))
                        .show();
            } else {
                deleteMessages(selected, false);
            }
            return true;
        } else if (id == R.id.action_audio_call) {
            CallMaker.makeAudioCall(this, target);
            return true;
        } else if (id == R.id.action_video_call) {
            CallMaker.makeVideoCall(this, target);
            return true;
        } else if (id == R.id.action_group_details) {
            Intent intent = new Intent(this, GroupDetailsKTActivity.class);
            intent.putExtra("GROUP_ID", target);
            startActivity(intent);
            return true;
        } else if (id == R.id.action_search) {
            MessageSearch.getInstance().enterSearchMode();
            return true;
        } else if (id == R.id.action_burn_timer) {
            onBurnMessageClick();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (MessageSearch.getInstance().isInSearchMode()) {
            MessageSearch.getInstance().exitSearchMode();
        } else if (MessageSelection.isInSelectionMode()) {
            MessageSelection.exitSelection();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onSelectOrDeselect() {
        invalidateOptionsMenu();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onChatWindowEvent(ChatWindowEvent event) {
        if (event == ChatWindowEvent.ExitChatWindow || event == ChatWindowEvent.ChatTargetAccountChanged) {
            finish();
        } else if (event == ChatWindowEvent.GrantedStoragePermission) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onChatWindowEvent(ChatWindowEvent event, int remoteId) {
        onChatWindowEvent(event);
    }

    @Override
    public void onChatWindowEvent(ChatWindowEvent event, String callerId) {
        if (event == ChatWindowEvent.Search) {
            if (!TextUtils.isEmpty(callerId)) scrollToOcid(MessageSearch.getInstance().getOcidOfFirstSearchResult());
        } else {
            onChatWindowEvent(event);
        }
    }

    @Override
    public void onChatWindowEvent(ChatWindowEvent event, Message message) {
        onChatWindowEvent(event);
    }

    @Override
    public void onControlRequest(RequestType requestType) {
        if (requestType == RequestType.AUDIO_CALL) CallMaker.makeAudioCall(this, target);
        else if (requestType == RequestType.VIDEO_CALL) CallMaker.makeVideoCall(this, target);
        else if (requestType == RequestType.ShowEmojiKeyboard) etMessage.requestFocus();
    }

    @Override
    public void onOpenCameraClick() {
        dismissAttachmentWindow();
        DangerousPermission.CameraPermission camera = DangerousPermission.CameraPermission.getAccess(this);
        if (!camera.hasPermission()) {
            camera.requestPermission(this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    onOpenCameraClick();
                }

                @Override
                public void onPermissionRejected() {
                }
            });
            return;
        }
        try {
            cameraFile = new File(getAttachmentDirectory(), "IMG_" + System.currentTimeMillis() + ".jpg");
            Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", cameraFile);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void onShareFromGalleryClick() {
        dismissAttachmentWindow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*", "video/*"});
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    @Override
    public void onSendDocumentClick() {
        dismissAttachmentWindow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    @Override
    public void onSendAudioClick() {
        dismissAttachmentWindow();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, REQUEST_AUDIO);
    }

    @Override
    public void onSendLocationClick() {
        dismissAttachmentWindow();
        DangerousPermission.LocationPermission locationPermission = DangerousPermission.LocationPermission.getAccess(this);
        if (!locationPermission.hasPermission()) {
            locationPermission.requestPermission(this, new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    onSendLocationClick();
                }

                @Override
                public void onPermissionRejected() {
                }
            });
            return;
        }
        new MyLocationProvider().getLocation(this, new MyLocationProvider.LocationResult() {
            @Override
            public void gotLocation(android.location.Location location) {
                if (location == null) {
                    Toast.makeText(ChatWindowActivity.this, R.string.location, Toast.LENGTH_SHORT).show();
                    return;
                }
                configureSender();
                Sender.getAccess().sendTextMessage(ChatContentParser.buildLocation(location.getLatitude(), location.getLongitude()));
            }
        });
    }

    @Override
    public void onContactShareClick() {
        dismissAttachmentWindow();
        Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(intent, REQUEST_CONTACT);
    }

    @Override
    public void onBurnMessageClick() {
        dismissAttachmentWindow();
        BurnTimePicker.showBurnTimePicker(this, target);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) return;
        configureSender();
        if (requestCode == REQUEST_CAMERA) {
            if (cameraFile != null && cameraFile.length() > 0) Sender.getAccess().sendFile(cameraFile.getAbsolutePath());
        } else if (requestCode == REQUEST_CONTACT) {
            if (data != null && data.getData() != null) sendContact(data.getData());
        } else if (data != null && data.getData() != null) {
            Uri uri = data.getData();
            Executor.ex(() -> {
                File file = copyToAttachmentDirectory(uri);
                if (file != null) Sender.getAccess().sendFile(file.getAbsolutePath());
            });
        }
    }

    private void sendContact(Uri uri) {
        try (Cursor cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                Sender.getAccess().sendTextMessage(Constants.CONTACT_MESSAGE_PREFIX + cursor.getString(0) + "," + cursor.getString(1)
                        + Constants.CONTACT_MESSAGE_SUFFIX);
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private File getAttachmentDirectory() {
        File directory = new File(getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir(), "chat_attachments");
        if (!directory.exists()) directory.mkdirs();
        return directory;
    }

    /**
     * Copies picked content to a file of the app, keeping its name, so it can be uploaded.
     */
    private File copyToAttachmentDirectory(Uri uri) {
        String name = "file_" + System.currentTimeMillis();
        try (Cursor cursor = getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                name = new File(cursor.getString(0)).getName();
            }
        } catch (Exception e) {
            Timber.e(e);
        }
        File file = new File(getAttachmentDirectory(), System.currentTimeMillis() + "_" + name);
        try (InputStream in = getContentResolver().openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            return file;
        } catch (Exception e) {
            Timber.e(e);
            return null;
        }
    }
}
