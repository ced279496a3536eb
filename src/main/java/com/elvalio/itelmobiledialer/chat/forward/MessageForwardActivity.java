/*
 * Lets the user pick contacts and groups to forward the currently selected chat messages to, then
 * sends them to each pick. Two paged lists, recent and other, come from activity-scoped view
 * models that are both filtered by the same search text. Taps arrive through onPickerStateChanges,
 * which toggles the item in the shared MessageForwardSelectedItems singleton and then redraws the
 * panels, the joined names and all three adapters from that list. forwardMessage sends to each
 * recipient on a background executor and fetches missing end-to-end keys first when mandatory E2E
 * is configured. A pending counter makes the progress dialog close and the screen finish only
 * after the loop and every key lookup have reported back.
 */
package com.elvalio.itelmobiledialer.chat.forward;

import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.Config.NatureTypeConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.Subscriber;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.braodcast.QuickBroadCaster;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent;
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook;
import com.elvalio.itelmobiledialer.chat.chatWindow.memory.MessageSelection;
import com.elvalio.itelmobiledialer.chat.chatWindow.messageSender.Sender;
import com.elvalio.itelmobiledialer.chat.group.sync.GroupDetailsApi;
import com.elvalio.itelmobiledialer.contact.sync.ContactSyncApi;
import com.elvalio.itelmobiledialer.jetPackHelpers.viewModel.FilterableViewModelOwner;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class MessageForwardActivity extends BaseActivity implements PickerListener, FilterableViewModelOwner {
    MessageForwardItemAdapter adapter;
    MessageForwardItemAdapter adapterRecent;
    MessageForwardSelectedItemListAdapter selectedAdapter;
    TextView selectionName;
    MessageForwardViewModel model;
    MessageForwardViewModelRecent modelRecent;
    /**
     * Chooses which panel appears once the selection is non-empty. It is only ever false in this
     * class, so selectedRecipientView is the one shown and forwardingPanel stays hidden.
     */
    boolean showBottomBar = false;
    /**
     * Set in onCreateOptionsMenu and left null when the inflated menu has no search item.
     */
    protected SearchView searchView;

    @Override
    public void onPickerStateChanges(MessageForwardSingleItem item) {
        // Toggles the tapped item first, so the list read on the next line already reflects this
        // tap. For example, tapping a chosen item removes it.
        MessageForwardSelectedItems.getInstance().addOrRemoveItem(item);
        List<MessageForwardSingleItem> selectedItemList = MessageForwardSelectedItems.getInstance().getSelectedItemList();
        StringBuilder builder = new StringBuilder();
        // A non-empty selection shows the recipient panel and the forward button. An empty one
        // hides both panels and the button, so nothing can be forwarded to nobody.
        if (selectedItemList.size() > 0) {
            if (showBottomBar) {
                findViewById(R.id.forwardingPanel).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.selectedRecipientView).setVisibility(View.VISIBLE);
            }
            findViewById(R.id.fabForward).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.selectedRecipientView).setVisibility(View.GONE);
            findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
            findViewById(R.id.fabForward).setVisibility(View.GONE);
        }
        // Joins display names with a comma and space, with none after the last. For example, picks
        // A, B and C give "A, B, C", and an empty selection gives an empty label.
        for (int i = 0; i < selectedItemList.size(); i++) {
            builder.append(selectedItemList.get(i).getDisplayName());
            if (i < selectedItemList.size() - 1) {
                builder.append(", ");
            }
        }
        selectionName.setText(builder.toString());

        // All three adapters are refreshed because the same recipient can appear in both the
        // recent and the other list, and each row reads its check mark from the singleton during
        // binding.
        adapterRecent.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
        selectedAdapter.notifyDataSetChanged();
    }

    public static void startForwardActivity(Context context) {
        Intent intent = new Intent(context, MessageForwardActivity.class);
        // NEW_TASK lets non-activity contexts start this screen. CLEAR_TOP with SINGLE_TOP reuses
        // an instance already on top of the stack instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_forward_activity_layout);
        // Views and adapters must exist before loadData, because the observers registered there
        // submit lists straight into these adapters.
        initView();
        handleToolbar();
        loadData();
        // The selection lives in a process-wide singleton, so picks left from an earlier visit are
        // cleared before anything is shown.
        MessageForwardSelectedItems.getInstance().reinitialize();
        // An empty filter makes both lists load their full, unfiltered content on first display.
        search("");
    }

    private void initView() {
        selectionName = findViewById(R.id.selectionName);

        adapter = new MessageForwardItemAdapter(this);
        adapterRecent = new MessageForwardItemAdapter(this);

        ((RecyclerView) findViewById(R.id.otherList)).setAdapter(adapter);
        ((RecyclerView) findViewById(R.id.recentList)).setAdapter(adapterRecent);


        // Both the panel and the forward button start hidden and only appear through
        // onPickerStateChanges once something is picked.
        findViewById(R.id.forwardingPanel).setVisibility(View.GONE);
        findViewById(R.id.fabForward).setVisibility(View.GONE);
        selectedAdapter = new MessageForwardSelectedItemListAdapter(this);
        ((RecyclerView) findViewById(R.id.selectedRecipientList)).setAdapter(selectedAdapter);
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.forward_to));
        }
    }

    private void loadData() {
        // Scoping the provider to this activity gives both view models the activity's lifetime, so
        // they survive configuration changes.
        ViewModelProvider provider = new ViewModelProvider(this);
        model = provider.get(MessageForwardViewModel.class);
        modelRecent = provider.get(MessageForwardViewModelRecent.class);
        watchViewModel();
    }

    @Override
    public void watchViewModel() {
        // Each observer hands every new paged list to its adapter, which diffs it against the
        // previous list using the adapter's DIFF callback.
        model.getPagedData().observe(this, (PagedList<MessageForwardSingleItem> list) -> adapter.submitList(list));
        modelRecent.getPagedData().observe(this, (PagedList<MessageForwardSingleItem> list) -> adapterRecent.submitList(list));
    }

    @Override
    public void search(String searchString) {
        // The recent and other lists are filtered with the same string, so the two lists always
        // match the same query.
        model.filter(this, searchString);
        modelRecent.filter(this, searchString);
        // Re-observes after filtering, so each adapter follows whatever getPagedData returns once
        // the new filter is in place.
        watchViewModel();
    }

    /**
     * Called with the tapped view. It does nothing but show a toast while the selection is empty.
     */
    public void forwardMessage(View view) {
        if (MessageForwardSelectedItems.getInstance().getSelectedItemList().size() > 0) {
            // When the selected messages include a file, storage permission is requested first and
            // sending only starts once permission is granted.
            if (MessageSelection.containsFile()) {
                DangerousPermission.StoragePermission.getAccess(this).requestPermission(this, new AppPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                        // Runs before sending, so attachments that were held back for lack of
                        // storage access can be processed now that access exists.
                        downloadUnDownloadedFile();
                        ProgressDialog dialog = new ProgressDialog(MessageForwardActivity.this);
                        dialog.setTitle("Forwarding message...");
                        dialog.setCancelable(false);
                        dialog.show();
                        // Captured before any send so that done can put the Sender back to this
                        // configuration after every recipient is handled.
                        Sender.Configuration currentConfiguration = Sender.getAccess().getCurrentConfiguration();
                        // Starts at 1 for the loop itself. Each key lookup adds 1 and each
                        // finished lookup, plus the loop's end, subtracts 1. For example, with two
                        // lookups the count goes 1, 2, 3, then 2 at loop end, then 1 and 0 as the
                        // callbacks return, and only the last of these runs done.
                        AtomicInteger pending = new AtomicInteger(1);
                        // Clears the message selection, restores the sender configuration and
                        // closes the screen once the loop and every key lookup have finished.
                        Runnable done = () -> runOnUiThread(() -> {
                            dialog.dismiss();
                            Toast.makeText(MessageForwardActivity.this, "Message forwarded", Toast.LENGTH_LONG).show();
                            MessageSelection.exitSelection();
                            Sender.getAccess().changeConfiguration(currentConfiguration);
                            finish();
                        });
                        // Repository reads and sends run off the UI thread; done switches back
                        // with runOnUiThread before touching the dialog.
                        Executor.ex(() -> {
                            for (MessageForwardSingleItem item : MessageForwardSelectedItems.getInstance().getSelectedItemList()) {
                                // Without mandatory E2E, every item is sent at once, unencrypted,
                                // to its number or its group.
                                if (!NatureTypeConfig.isMandatoryE2E()) {
                                    if (item.groupId == null) {
                                        MessageSelection.sendSelectedMessages(item.number, false, false);
                                    } else {
                                        MessageSelection.sendSelectedMessages(item.groupId, true, false);
                                    }
                                } else {
                                    // Under mandatory E2E, an item is sent only when the STUN info
                                    // reports e2eSupport as 1. Otherwise that item gets no send
                                    // and no change to the counter.
                                    if (SIPProvider.getStunInfo().e2eSupport == 1) {
                                        if (item.groupId == null) {
                                            Subscriber subscriberByNumber = SubscriberRepo.get().getSubscriberByNumber(item.number);
                                            // A contact can be sent to with encryption only when a
                                            // stored subscriber has both a seed and a public key.
                                            // A missing subscriber or either empty value triggers
                                            // a lookup by number.
                                            if (subscriberByNumber == null || TextUtils.isEmpty(subscriberByNumber.buddySeed) || TextUtils.isEmpty(subscriberByNumber.buddyPublicKey)) {
                                                // Incremented before the request starts, so the
                                                // counter cannot reach zero at the loop's end while
                                                // this callback is still outstanding.
                                                pending.incrementAndGet();
                                                ContactSyncApi.getInstance().getByPin(item.number, (error, data) -> {
                                                    // Each failure branch still calls finishWhenDone, so
                                                    // a recipient whose keys can't be fetched only costs
                                                    // a toast and never leaves the dialog open.
                                                    if (error != null) {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                        finishWhenDone(pending, done);
                                                    } else {
                                                        if (data != null) {
                                                            if (!TextUtils.isEmpty(data.seed) && !TextUtils.isEmpty(data.publicKey)) {
                                                                // Fetched keys are saved under the number the server
                                                                // returned before sending, so the encrypted send can
                                                                // use them. The work runs on the executor again
                                                                // because the callback thread is not known here.
                                                                Executor.ex(() -> {
                                                                    SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(data.processedNumber, data.publicKey, data.seed);
                                                                    MessageSelection.sendSelectedMessages(item.number, false, true);
                                                                    finishWhenDone(pending, done);
                                                                });
                                                            } else {
                                                                I.toast(getString(R.string.couldNotResolveKeys));
                                                                finishWhenDone(pending, done);

                                                            }
                                                        } else {
                                                            I.toast(getString(R.string.couldNotResolveKeys));
                                                            finishWhenDone(pending, done);
                                                        }
                                                    }
                                                });
                                            } else {
                                                MessageSelection.sendSelectedMessages(item.number, false, true);
                                            }
                                        } else {
                                            Group groupById = GroupRepo.get().getGroupById(item.groupId);
                                            // A group needs its public key, seed and private key
                                            // all present before an encrypted send. If any is
                                            // missing, the group details are fetched.
                                            if (groupById != null && !TextUtils.isEmpty(groupById.buddyPublicKey) && !TextUtils.isEmpty(groupById.buddySeed) && !TextUtils.isEmpty(groupById.groupPrivateKey)) {
                                                MessageSelection.sendSelectedMessages(item.groupId, true, NatureTypeConfig.isMandatoryE2E());
                                            } else {
                                                I.toast(getString(R.string.resolvingEndToEndEncryptionKeys), true);
                                                pending.incrementAndGet();
                                                GroupDetailsApi.getInstance().get(item.groupId, (error, response) -> {
                                                    // Any error, a null response or any of the three
                                                    // keys empty counts as failure for this group.
                                                    if (error != null || response == null || TextUtils.isEmpty(response.getPrivateKey()) || TextUtils.isEmpty(response.getPublicKey()) || TextUtils.isEmpty(response.getSeed())) {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                        finishWhenDone(pending, done);
                                                    } else {
                                                        Executor.ex(() -> {
                                                            // All three fetched keys are stored for the group
                                                            // before the send that needs them, and the count
                                                            // drops only after that send.
                                                            GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(item.groupId, response.getPublicKey(), response.getSeed(), response.getPrivateKey());
                                                            MessageSelection.sendSelectedMessages(item.groupId, true, NatureTypeConfig.isMandatoryE2E());
                                                            finishWhenDone(pending, done);
                                                        });
                                                    }
                                                });
                                            }
                                        }
                                    }
                                }
                            }
                            // Runs after every recipient has been visited; closing waits for any
                            // key lookup still pending.
                            finishWhenDone(pending, done);
                        });
                    }

                    @Override
                    public void onPermissionRejected() {
                        // Without storage access the file can't be forwarded. The selection is
                        // dropped and the screen closes without sending anything.
                        Toast.makeText(MessageForwardActivity.this, R.string.sorry_file_sending_failed, Toast.LENGTH_LONG).show();
                        MessageSelection.exitSelection();
                        finish();
                    }
                });
            } else {
                // Same flow as the file path, run directly because no storage permission is needed
                // for these messages.
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setTitle("Forwarding message...");
                dialog.setCancelable(false);
                dialog.show();
                Sender.Configuration currentConfiguration = Sender.getAccess().getCurrentConfiguration();
                // Same counting as the file path: 1 for the loop plus 1 for each lookup, and done
                // runs when the count returns to zero.
                AtomicInteger pending = new AtomicInteger(1);
                Runnable done = () -> runOnUiThread(() -> {
                    dialog.dismiss();
                    Toast.makeText(this, "Message forwarded", Toast.LENGTH_LONG).show();
                    MessageSelection.exitSelection();
                    Sender.getAccess().changeConfiguration(currentConfiguration);
                    finish();
                });
                Executor.ex(() -> {
                    for (MessageForwardSingleItem item : MessageForwardSelectedItems.getInstance().getSelectedItemList()) {
                        if (!NatureTypeConfig.isMandatoryE2E()) {
                            if (item.groupId == null) {
                                MessageSelection.sendSelectedMessages(item.number, false, false);
                            } else {
                                MessageSelection.sendSelectedMessages(item.groupId, true, false);
                            }
                        } else {
                            if (SIPProvider.getStunInfo().e2eSupport == 1) {
                                if (item.groupId == null) {
                                    Subscriber subscriberByNumber = SubscriberRepo.get().getSubscriberByNumber(item.number);
                                    // Missing subscriber data or an empty seed or public key sends
                                    // this contact through a lookup by number before the encrypted
                                    // send.
                                    if (subscriberByNumber == null || TextUtils.isEmpty(subscriberByNumber.buddySeed) || TextUtils.isEmpty(subscriberByNumber.buddyPublicKey)) {
                                        // Raised before the request starts, so the final decrement
                                        // after the loop cannot close the screen while this lookup
                                        // is in flight.
                                        pending.incrementAndGet();
                                        ContactSyncApi.getInstance().getByPin(item.number, (error, data) -> {
                                            if (error != null) {
                                                I.toast(getString(R.string.couldNotResolveKeys));
                                                finishWhenDone(pending, done);
                                            } else {
                                                if (data != null) {
                                                    if (!TextUtils.isEmpty(data.seed) && !TextUtils.isEmpty(data.publicKey)) {
                                                        Executor.ex(() -> {
                                                            // Stores the returned keys under the number the
                                                            // server processed, then sends with encryption and
                                                            // releases this lookup's count.
                                                            SubscriberRepo.get().updateE2EPublicKeyAndSeedForBuddy(data.processedNumber, data.publicKey, data.seed);
                                                            MessageSelection.sendSelectedMessages(item.number, false, true);
                                                            finishWhenDone(pending, done);
                                                        });
                                                    } else {
                                                        I.toast(getString(R.string.couldNotResolveKeys));
                                                        finishWhenDone(pending, done);
                                                    }
                                                } else {
                                                    I.toast(getString(R.string.couldNotResolveKeys));
                                                    finishWhenDone(pending, done);
                                                }
                                            }
                                        });
                                    } else {
                                        MessageSelection.sendSelectedMessages(item.number, false, true);
                                    }
                                } else {
                                    Group groupById = GroupRepo.get().getGroupById(item.groupId);
                                    // Encrypted group send needs all three stored group keys;
                                    // otherwise the group details are fetched first.
                                    if (groupById != null && !TextUtils.isEmpty(groupById.buddyPublicKey) && !TextUtils.isEmpty(groupById.buddySeed) && !TextUtils.isEmpty(groupById.groupPrivateKey)) {
                                        MessageSelection.sendSelectedMessages(item.groupId, true, true);
                                    } else {
                                        I.toast(getString(R.string.resolvingEndToEndEncryptionKeys), true);
                                        pending.incrementAndGet();
                                        GroupDetailsApi.getInstance().get(item.groupId, (error, response) -> {
                                            if (error != null || response == null || TextUtils.isEmpty(response.getPrivateKey()) || TextUtils.isEmpty(response.getPublicKey()) || TextUtils.isEmpty(response.getSeed())) {
                                                I.toast(getString(R.string.couldNotResolveKeys));
                                                finishWhenDone(pending, done);
                                            } else {
                                                Executor.ex(() -> {
                                                    // Saves the public key, seed and private key before
                                                    // the send that depends on them.
                                                    GroupRepo.get().updateE2EPublicKeySeedAndPrivateKeyForGroup(item.groupId, response.getPublicKey(), response.getSeed(), response.getPrivateKey());
                                                    MessageSelection.sendSelectedMessages(item.groupId, true, true);
                                                    finishWhenDone(pending, done);
                                                });
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    // Releases the loop's own count. If no lookup was started this brings the
                    // count to zero and closes the screen immediately.
                    finishWhenDone(pending, done);
                });
            }
        } else {
            Toast.makeText(this, "No one is selected to forward this message", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only the caller whose decrement reaches exactly zero runs done. With the atomic counter,
     * that happens once even when callbacks finish on different threads.
     */
    private void finishWhenDone(AtomicInteger pending, Runnable done) {
        if (pending.decrementAndGet() == 0) {
            done.run();
        }
    }

    public void downloadUnDownloadedFile() {
        // Broadcasts an intent carrying a flag about files held back for lack of storage
        // permission, and raises GrantedStoragePermission on the chat window hook for its
        // listeners.
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("process_un_downlad_file_lack_of_storage_permission", true);
        QuickBroadCaster.broadcast(intent);
        ChatWindowEventHook.dispatchEvent(ChatWindowEvent.GrantedStoragePermission);
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen by any path, including back or up, drops the message selection so the
        // chat window is not left in selection mode.
        MessageSelection.exitSelection();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.dashboard, menu);

        // The search item may be absent from the menu; searchView then stays null and no search
        // listener is set.
        MenuItem searchItem = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);

        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
            setSearchCursorColorToAccent(searchView);
        }
        if (searchView != null) {
            changeSearchIcon();
            // Ties the search view to this activity's searchable configuration through the system
            // SearchManager.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to the default handling; filtering already
                    // happens on every text change below.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every keystroke, including clearing the text, refilters both lists; an empty
                    // string shows everything again.
                    search(newText);
                    return true;
                }
            });
        }
        return true;
    }

    private void setSearchCursorColorToAccent(SearchView searchView) {
        AutoCompleteTextView searchPlate = (AutoCompleteTextView) searchView.findViewById(com.hbb20.R.id.search_src_text);

        // the cursor drawable is only reachable through reflection
        Field field = null;
        try {
            // The cursor drawable is set through a private TextView field. Any failure is caught
            // and printed, so the menu still builds with the default cursor.
            field = TextView.class.getDeclaredField("mCursorDrawableRes");
            field.setAccessible(true);
            field.set(searchPlate, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void changeSearchIcon() {
        ImageView magIcon = (ImageView) searchView.findViewById(com.hbb20.R.id.search_button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen. Every item is reported as handled, including ones this
        // method ignores.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
