/*
 * Shows one phone number's details screen, for either a saved contact found by id or an unsaved
 * number, and offers calls, chat shortcuts, credit transfer, invites, adding the number as a
 * contact and a favorite toggle. onCreate reads the intent, inflates the binding, registers with
 * DialerEventHook and subscribes the history adapter to call-log LiveData for the number. Each
 * onResume reloads the contact and subscriber status inside Executor.ex, then posts bindDataToView
 * through Gui so the views see both values. Later presence events only swap the presence icon, and
 * onDestroy unregisters the listener. Click handlers keep the boolean flags in step with what is
 * visible.
 */
package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.Features;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.CallLog;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.balanceTransfer.BalanceTransferActivity;
import com.elvalio.itelmobiledialer.chat.chatCreation.ChatStarter;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.ChatWindowActivity;
import com.elvalio.itelmobiledialer.contact.list.ContactType;
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity;
import com.elvalio.itelmobiledialer.data.SubscriberStatusProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent;
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook;
import com.elvalio.itelmobiledialer.eventlistener.DialerListener;
import com.elvalio.itelmobiledialer.eventlistener.EventData;
import com.elvalio.itelmobiledialer.eventlistener.SubscriberUpdatedData;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.rates.api.CallRateListener;
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity;
import com.elvalio.itelmobiledialer.signalling.data.PresenceState;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.NativeContactUtil;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.databinding.ActivityContactDetailsAmberBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the screen itself, the class is a DialerListener for presence updates and a
 * CallRateListener whose result fills tvRate.
 */
public class AmberContactDetailsActivity extends BaseActivity implements DialerListener, LifecycleOwner, CallRateListener {
    AmberHistoryDetailsAdapter adapter;
    ActivityContactDetailsAmberBinding binding;
    private ContactDetails contactDetails;
    String contactId;
    String keyNumber;
    /**
     * Written by loadSubscriberData inside the background task in onResume and read by
     * bindDataToView, which Gui runs only after it is set.
     */
    boolean hasAnySubscriberNumber = false;
    /**
     * These three flags mirror view state. bindDataToView puts the two panel flags back to false
     * and reloads isFav on every resume.
     */
    boolean isShowingBoxItemMenu = false;
    boolean isShowingLog = false;
    boolean isFav = false;
    CallLogViewModel model;
    /**
     * Starts empty and is the same instance first handed to the adapter. The LiveData observer
     * replaces it later.
     */
    List<CallLog> logs = new ArrayList<>();

    /**
     * True when the intent carries a number but no contactId. contactDetails then stays null, the
     * add-contact button shows, and the favorite toggle does nothing.
     */
    boolean isUnsavedNumber = false;

    /**
     * Refuses to open a chat with the user's own name and shows a toast instead. A group target
     * goes under KEY_GROUP_ID, any other under KEY_NUMBER. Every caller in this class passes false
     * for all four flags, so the number is always sent as KEY_NUMBER with the given init message.
     */
    private static void switchToChatWindowWithInitMessage(Context context, String target, boolean isGroupChat, boolean isBroadcastIM, boolean isSMSChat, boolean isEncrypted, String initMessage) {
        if (UserDataManager.getUserName().equals(target)) {
            I.toast(Supplier.getString(R.string.you_shall_not_be_able_send_message_to_yourself));
            return;
        }

        Intent intent = new Intent(context, ChatWindowActivity.class);
        if (isGroupChat) {
            intent.putExtra("KEY_GROUP_ID", target);
        } else {
            intent.putExtra("KEY_NUMBER", target);
        }

        intent.putExtra("KEY_IS_BROADCAST", isBroadcastIM);
        intent.putExtra("KEY_IS_SMS_CHAT", isSMSChat);
        intent.putExtra("KEY_IS_ENCRYPTED", isEncrypted);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("key_chat_init_message", initMessage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before watchViewModel, because the LiveData query is keyed on the translated
        // keyNumber that readData sets.
        readData();

        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details_amber);
        registerDialerListener();

        adapter = new AmberHistoryDetailsAdapter(logs);
        binding.historyList.setAdapter(adapter);
        // ViewModelProviders scopes the model to this activity, so it outlives configuration
        // changes and the observer reattaches to the same data.
        model = ViewModelProviders.of(this).get(CallLogViewModel.class);
        watchViewModel();
    }

    private void watchViewModel() {
        // Bound to this activity's lifecycle. Each emission swaps the adapter's list and redraws
        // all rows.
        model.getSCallLogsByNumber(keyNumber).observe(this, logs -> {
            this.logs = logs;
            adapter.setCallLogs(logs);
            adapter.notifyDataSetChanged();
        });
    }

    @Override
    protected void onResume() {
        Executor.ex(() -> {
            // Saved contacts are re-read on every resume, so edits made elsewhere show when the
            // user returns.
            if(! isUnsavedNumber) {
                contactDetails = ContactDetails.from(ContactRepo.get()
                        .getContactsBytId(contactId));
            } else {
                contactDetails = null;
            }

            loadSubscriberData();
            Gui.get().run(this::bindDataToView);
        });
        super.onResume();
    }

    private void bindDataToView() {
        binding.tvNumber.setText(keyNumber);

        // The saved branch dereferences contactDetails, so it relies on the contact lookup in
        // onResume having returned data.
        if(isUnsavedNumber) {
            binding.ivAddContact.setVisibility(View.VISIBLE);
            binding.tvName.setText("Unknown");
            ViewSetup.setUpToolbar(AmberContactDetailsActivity.this, getString(com.alphabetik.R.string.app_name), true);
        } else {
            binding.ivAddContact.setVisibility(View.GONE);
            binding.tvName.setText(contactDetails.getName());
            ImageUtil.setImageButTextImageOnException(AmberContactDetailsActivity.this,
                    contactDetails.getImageUrl(), binding.ivProfileImage, contactDetails.getName());
            // Restores the stored favorite state, overriding any toggle made before this resume.
            isFav = contactDetails.isFavorite();
            ViewSetup.setUpToolbar(AmberContactDetailsActivity.this, contactDetails.getName(), true);
        }

        if (hasAnySubscriberNumber) {
            binding.subscriberItemLayout.setVisibility(View.VISIBLE);
            binding.nonSubscriberItemLayout.setVisibility(View.GONE);
        } else {
            binding.nonSubscriberItemLayout.setVisibility(View.VISIBLE);
            binding.subscriberItemLayout.setVisibility(View.GONE);
        }

        // Each bind collapses the box menu and the history panel and resets their icons, matching
        // the reset flags.
        binding.boxItemsOptionMenu.setVisibility(View.GONE);
        binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
        isShowingBoxItemMenu = false;

        // The online icon needs both conditions. A non-subscriber number shows as unregistered
        // even if SubscriberStatusProvider reports it online.
        if(hasAnySubscriberNumber && SubscriberStatusProvider.isOnline(keyNumber)) {
            binding.ivPresenceState.setImageResource(R.drawable.ic_registered);
        } else {
            binding.ivPresenceState.setImageResource(R.drawable.ic_unregisterred);
        }
        binding.tvNumberOut.setText(keyNumber);
        if (isFav) {
            binding.ivFav.setImageResource(R.drawable.ic_star_filled);
        } else {
            binding.ivFav.setImageResource(R.drawable.ic_star_outline);
        }

        isShowingLog = false;
        binding.showLogStatus.setImageResource(R.drawable.ic_dehaze);
        binding.historyList.setVisibility(View.GONE);
    }

    /**
     * Covers three cases. Both extras empty calls finish(). A number without contactId marks the
     * screen as unsaved. A present contactId treats it as saved. The number passes through
     * Util.translateNumber before any use.
     */
    private void readData() {
        contactId = getIntent().getStringExtra("contactId");

        keyNumber = getIntent().getStringExtra("keyNumber");
        keyNumber = Util.translateNumber(keyNumber);

        if(TextUtils.isEmpty(contactId) && TextUtils.isEmpty(keyNumber)) {
            finish();
        } else if(TextUtils.isEmpty(contactId)){
            isUnsavedNumber = true;
        }
    }

    /**
     * Called from the Executor task in onResume rather than on the UI thread.
     */
    public void loadSubscriberData() {
        hasAnySubscriberNumber = SubscriberRepo.get().checkForSubscriber(keyNumber);
    }


    /**
     * Opens the picker on app contacts with this number pre-checked, capped at the feature's
     * maximum group size. The callback ignores groupName and creates the group from the chosen
     * members.
     */
    public void createGroup(View view) {
        List<String> preChecks = new ArrayList<>();
        preChecks.add(keyNumber);
        ContactPickerActivity.startPicker(this, ContactType.APP, preChecks, Features.getMaxGroupMemberSize(), true,
                false, (memberList, groupName) -> ChatStarter.createGroupChat(AmberContactDetailsActivity.this,
                        memberList));
    }

    /**
     * This handler and the three after it open a one-to-one chat whose init message is an action
     * marker string, passed to the chat window unchanged.
     */
    public void sendPicture(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false, ":::*:::action#send_picture");
    }

    public void sendVoiceNote(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false, ":::*:::action#send_audio");
    }

    public void requestLocation(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false, ":::*:::action#request_location");
    }

    public void sendMyLocation(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false, ":::*:::action#send_location");
    }

    public void sendCredit(View view) {
        BalanceTransferActivity.start(this, keyNumber);
    }

    /**
     * This handler and requestAReminder send a fixed plain-text message as the chat's init message
     * instead of an action marker.
     */
    public void requestCredit(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false,
                "Please help !!! Send me some credit!!"
        );
    }

    public void requestAReminder(View view) {
        switchToChatWindowWithInitMessage(this, keyNumber, false,false, false, false,
                "Please call me ASAP !!"
        );
    }

    /**
     * Has the same effect as the hiding branch of showOrHideBoxItemsOptionMenu.
     */
    public void closeBoxItemsMenu(View view) {
        isShowingBoxItemMenu = false;
        binding.boxItemsOptionMenu.setVisibility(View.GONE);
        binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
    }


    public void makeVideoCall(View view) {
        CallMaker.makeVideoCall(this,keyNumber);
    }

    public void startChat(View view) {
        Switcher.switchToChatWindow(this, keyNumber, false,false, false, false);
    }

    public void makeAudioCall(View view) {
        CallMaker.makeAudioCall(this, keyNumber);
    }

    /**
     * The flag, panel visibility and icon change together: the add icon while collapsed, the
     * remove icon while open.
     */
    public void showOrHideBoxItemsOptionMenu(View view) {
        if(isShowingBoxItemMenu) {
            isShowingBoxItemMenu = false;
            binding.boxItemsOptionMenu.setVisibility(View.GONE);
            binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_add);
        } else {
            isShowingBoxItemMenu = true;
            binding.boxItemsOptionMenu.setVisibility(View.VISIBLE);
            binding.ivShowBoxItemOptionMenu.setImageResource(R.drawable.ic_remove);
        }
    }

    /**
     * The dehaze icon means collapsed and the three-down-arrows icon means expanded, the same
     * pairing bindDataToView restores.
     */
    public void showOrHideHistory(View view) {
        if(isShowingLog) {
            isShowingLog = false;
            binding.showLogStatus.setImageResource(R.drawable.ic_dehaze);
            binding.historyList.setVisibility(View.GONE);
        } else {
            isShowingLog = true;
            binding.showLogStatus.setImageResource(R.drawable.ic_three_down_arrows);
            binding.historyList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void registerDialerListener() {
        DialerEventHook.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        // Registration in onCreate is matched here, so the hook keeps no destroyed screen.
        DialerEventHook.getInstance().removeListener(this);
        super.onDestroy();
    }

    /**
     * Handles only SubscriberUpdatedEvent for this screen's number. Offline shows the unregistered
     * icon and any other state the registered one. The cast relies on that event carrying
     * SubscriberUpdatedData, and UI changes are posted through Gui. Returns false for every event.
     */
    @Override
    public boolean performOnEvent(DialerEvent dialerEvent, EventData eventData) {
        if(dialerEvent == DialerEvent.SubscriberUpdatedEvent) {
            SubscriberUpdatedData subscriberUpdatedData = (SubscriberUpdatedData) eventData;
            if(keyNumber.equals(subscriberUpdatedData.getNumber())) {
                if(subscriberUpdatedData.getState() == PresenceState.Offline) {
                    Gui.get().run(() -> {
                        binding.ivPresenceState.setImageResource(R.drawable.ic_unregisterred);
                    });
                } else {
                    Gui.get().run(() -> {
                        binding.ivPresenceState.setImageResource(R.drawable.ic_registered);
                    });
                }
            }
        }

        return false;
    }

    public void invite(View view) {
        Intent intent = new Intent(this, InviteFriendActivity.class);
        intent.putExtra("InviteFriendActivity.invite-friend-key-phone-number",keyNumber);
        startActivity(intent);
    }

    public void makeOutCall(View view) {
        CallMaker.makePaidCall(this, keyNumber);
    }

    public void toggleFav(View view) {
        handleFavorite();
    }

    /**
     * Swaps the star icon before flipping the flag, then stores the new state as 1 or 0 against
     * the first processed number and the lookup key. Example: isFav false shows a filled star,
     * sets isFav true and calls updateFavStatus with 1.
     */
    private void handleFavorite() {
        if(isUnsavedNumber) return;

        if (isFav) {
            binding.ivFav.setImageResource(R.drawable.ic_star_outline);
        } else {
            binding.ivFav.setImageResource(R.drawable.ic_star_filled);
        }

        isFav = !isFav;

        ContactRepo.get().updateFavStatus(contactDetails.getProcessedNumbers()
                .iterator().next(), contactDetails.getLookUpKey(), isFav ? 1 : 0);
    }

    @Override
    public void onCallRateReceived(Exception e, String[] s) {
        // A failure or a null result leaves the rate text unchanged. Otherwise the first array
        // entry becomes the rate, so s[0] "0.50" shows "0.50 " plus Util.getCurrency() plus
        // "/min", set through runOnUiThread.
        if(e != null || s == null) {
            return;
        }

        runOnUiThread(() -> binding.tvRate.setText(String.format("%s %s/min", s[0], Util.getCurrency())));

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button finishes the screen. The method returns false in every case.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }

    /**
     * Passes the number to NativeContactUtil.saveContact.
     */
    public void addToContact(View view) {
        NativeContactUtil.saveContact(this, keyNumber);
    }
}
