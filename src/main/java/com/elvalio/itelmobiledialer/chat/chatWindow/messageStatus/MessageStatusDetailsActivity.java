/*
 * Shows delivery and read details for the message given by callId. The message is drawn through
 * JetPackChatAdapter, followed by a list of people who have seen it, a list of people it has only
 * reached, and, for group messages, how many members remain. A ViewModel built from callId
 * supplies LiveData of statuses and of the message. Each status update sorts the statuses into the
 * two lists, and showData then rebuilds both list adapters. showData also counts the remaining
 * members on the background executor and posts the text to the GUI. Tapping a seen row toggles the
 * static expandedPosition, and a rebuild then shows both times for that row.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.messageStatus;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.entities.Group;
import com.elvalio.itelmobiledialer.appDatabase.entities.MessageStatus;
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageStatusRepo;
import com.elvalio.itelmobiledialer.arch.Supplier;
import com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.JetPackChatAdapter;
import com.elvalio.itelmobiledialer.data.CommonData;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MessageStatusDetailsActivity extends AppCompatActivity {

    /**
     * Intent extra keys. The call id picks the message and its statuses. The group id is optional,
     * and only when it is present are the remaining counters shown.
     */
    public static final String KEY_CALL_ID = "KEY_CALL_ID";
    public static final String KEY_GROUP_ID = "KEY_GROUP_ID";

    private String groupId;
    private String callId;

    /**
     * Both lists are cleared and refilled in place on every status update, and showData wraps them
     * in new adapters.
     */
    private final ArrayList<PersonStatus> seenStatus = new ArrayList<>();
    private final ArrayList<PersonStatus> deliveryStatus = new ArrayList<>();
    private ListView lvSeen;
    private ListView lvDelivered;
    private RecyclerView rvMessages;
    private LinearLayoutManager recyclerViewLayoutManager;
    private NestedScrollView nestedScrollView;
    private JetPackChatAdapter chatAdapter;
    private SimpleDateFormat simpleDateFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LanguageManager.initLanguage();
        setContentView(R.layout.group_message_status_details_activity_layout);
        // Uses a fixed English format: two-digit day, full month name, four-digit year and 24-hour
        // time.
        simpleDateFormat = new SimpleDateFormat("dd MMMM, yyyy HH:mm", Locale.ENGLISH);
        expandedPosition = -1;
        // Both extras are optional. A missing call id leaves callId null, and the ViewModel
        // factory receives that null.
        if (getIntent().hasExtra(KEY_CALL_ID)) {
            callId = getIntent().getStringExtra(KEY_CALL_ID);
        }
        if (getIntent().hasExtra(KEY_GROUP_ID)) {
            groupId = getIntent().getStringExtra(KEY_GROUP_ID);
        }

        handleToolbar();
        lvSeen = findViewById(R.id.lvSeen);
        lvDelivered = findViewById(R.id.lvDelivered);
        initRecyclerView();
        MessageStatusDetailsViewModel messageStatusDetailsViewModel = ViewModelProviders.of(this, new MessageStatusDetailsViewModelFactory(callId))
                .get(MessageStatusDetailsViewModel.class);
        watchViewModel(messageStatusDetailsViewModel);
        // Called once before any data arrives, so the lists start empty and the counters are set
        // up or hidden right away.
        showData();
        scrollScreen();
    }

    private void watchViewModel(MessageStatusDetailsViewModel messageStatusDetailsViewModel) {
        messageStatusDetailsViewModel.getMessageStatuses().observe(this, messageStatuses -> {
            // A null list is ignored, so the lists from the last update stay on screen.
            if (messageStatuses != null) {
                seenStatus.clear();
                deliveryStatus.clear();
                for (MessageStatus messageStatus : messageStatuses) {
                    long messageSeenTime = messageStatus.seenTime;
                    long messageDeliveryTime = messageStatus.deliveryTime;
                    String phoneNumber = messageStatus.number;

                    // A nonzero seen time puts the person only in the seen list, with the delivery
                    // time kept for the expanded view. A zero seen time with a nonzero delivery
                    // time puts them in the delivered list. If both are zero, the person appears
                    // in neither list.
                    if (messageSeenTime != 0) {
                        seenStatus.add(new PersonStatus(phoneNumber, messageSeenTime, messageDeliveryTime));

                    } else {
                        if (messageDeliveryTime != 0) {
                            deliveryStatus.add(new PersonStatus(phoneNumber, 0, messageDeliveryTime));
                        }
                    }
                }
                showData();
            }
        });
        // The message rows go straight to the chat adapter at the top of the screen.
        messageStatusDetailsViewModel.getMessageForCallerId().observe(this, messageDirects -> chatAdapter.submitList(messageDirects));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Index of the seen row showing both times, or -1 for none. It is static but reset in
     * onCreate, so each activity instance starts with no row expanded.
     */
    private static int expandedPosition = -1;

    /**
     * Runs on every status update and every tap on a seen row. Each run builds new adapters and
     * queries the remaining counts again.
     */
    private void showData() {
        ListAdapter seenListAdapter = new ListAdapter(this, seenStatus, ListType.SEEN);
        lvSeen.setAdapter(seenListAdapter);
        lvSeen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View anView, final int position, long id) {
                // Only one row can be open at a time: tapping the open row closes it, and tapping
                // any other row moves the expansion there.
                if (position == expandedPosition) {
                    expandedPosition = -1;
                } else {
                    expandedPosition = position;
                }
                showData();
            }
        });

        ListAdapter deliveredListAdapter = new ListAdapter(this, deliveryStatus, ListType.DELIVERED);
        lvDelivered.setAdapter(deliveredListAdapter);

        TextView tvSeenRemaining = findViewById(R.id.seen_remaining);
        TextView tvDelivery = findViewById(R.id.delivery_remaining);
        // A null or empty group id means a one-to-one message, so both counters are hidden.
        if (groupId == null || groupId.equals("")) {
            tvSeenRemaining.setVisibility(View.GONE);
            tvDelivery.setVisibility(View.GONE);
        } else {
            tvSeenRemaining.setVisibility(View.VISIBLE);
            tvDelivery.setVisibility(View.VISIBLE);
            //display both seen and delivered

            Executor.ex(() -> {
                Group group = GroupRepo.get().getGroupById(groupId);
                if (group == null) return;
                // Members are ';'-separated, and the current user is not counted. For "a;b;me"
                // that gives 3 - 1 = 2, so with 1 seen it shows "1 remaining". The user is
                // matched against whole members.
                String[] members = group.number.split(";");
                int length = members.length;
                if (Arrays.asList(members).contains(UserDataManager.getUserName())) {
                    length--;
                }
                // Both counts use the same callId. A count equal to or above the member total
                // gives zero or less, and that shows the "all" text. For example, with 2 members,
                // 2 delivered and 1 seen, the screen shows "delivered to all" and "1 remaining".
                int seenSize = MessageStatusRepo.get().getMessageSeenCountByCallerId(callId);
                int deliveredSize = MessageStatusRepo.get().getMessageDeliverCountByCallerId(callId);
                int deliveredRemaining = length - deliveredSize;
                int seenRemaining = length - seenSize;

                // The text is set on the GUI thread because the counts were read on the executor.
                Gui.get().run(() -> {
                    if (seenRemaining > 0) {
                        tvSeenRemaining.setText(seenRemaining + " " + MessageStatusDetailsActivity.this.getString(R.string.remaining));
                    } else {
                        tvSeenRemaining.setText(R.string.read_by_all);
                    }
                    if (deliveredRemaining > 0) {
                        tvDelivery.setText(deliveredRemaining + " " + MessageStatusDetailsActivity.this.getString(R.string.remaining));
                    } else {
                        tvDelivery.setText(R.string.delivered_to_all);
                    }
                });
            });
        }
    }

    private void initRecyclerView() {
        rvMessages = findViewById(R.id.rvMessages);
        chatAdapter = new JetPackChatAdapter(false, JetPackChatAdapter.MessageType.INFO);
        recyclerViewLayoutManager = new LinearLayoutManager(this);

        // Items are laid out from the top, not stacked from the end as a chat window would be.
        recyclerViewLayoutManager.setStackFromEnd(false);

        rvMessages.setLayoutManager(recyclerViewLayoutManager);
        rvMessages.setAdapter(chatAdapter);

        nestedScrollView = findViewById(R.id.sv);
    }

    public void scrollScreen() {
        // The work is posted so that it runs after layout has given the views their positions. The
        // firstPosition view's top is added to its parent's top, which gives its offset inside the
        // scroll content, and the screen scrolls so that view sits at the top.
        nestedScrollView.post(() -> {
            int y = ((View) findViewById(R.id.firstPosition).getParent()).getTop()
                    + findViewById(R.id.firstPosition).getTop();
            nestedScrollView.scrollTo(0, y);
        });
    }

    private void hideKeyBoard() {
        View view = this.getCurrentFocus();
        // Does nothing when no view has focus, since there is no window token to close the
        // keyboard from.
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null)
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    private String parseTime(long timeStamp) {

        // A zero time means the event has not happened yet, so "pending" is shown instead of a
        // date.
        if (timeStamp == 0) {
            return Supplier.getString(R.string.pending);
        } else {
            return simpleDateFormat.format(Long.valueOf(timeStamp));
        }
    }

    private void handleToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("" + getString(R.string.messageInfo));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow closes the screen. Other items return false, so they are not consumed here.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return false;
    }

    /**
     * One adapter serves both lists; listType decides which time views and labels each row shows.
     */
    private class ListAdapter extends ArrayAdapter<PersonStatus> {
        private final Context context;
        final LayoutInflater layoutInflater;
        private final ListType listType;

        ListAdapter(Context context, List<PersonStatus> messageStatusDetails, ListType listType) {
            super(context, 0, messageStatusDetails);
            this.context = context;
            layoutInflater = ((Activity) context).getLayoutInflater();
            this.listType = listType;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holder holder;
            // A new row is inflated only when none can be recycled, and its views are kept in a
            // Holder stored in the row's tag.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.message_status_details_list_single_item, parent, false);

                holder = new Holder();
                holder.ivImage = convertView.findViewById(R.id.ivProfilePhoto);
                holder.tvName = convertView.findViewById(R.id.tvNameOfQuotee);
                holder.tvReadLabel = convertView.findViewById(R.id.tvReadLabel);
                holder.tvReadTime = convertView.findViewById(R.id.tvReadTime);
                holder.tvDeliveredLabel = convertView.findViewById(R.id.tvDeliveredLabel);
                holder.tvDeliveredTime = convertView.findViewById(R.id.tvDeliveredTime);

                convertView.setTag(holder);
            } else {
                holder = (Holder) convertView.getTag();
            }
            final PersonStatus item = getItem(position);
            String name = "";
            String imageUri = null;

            // The name is resolved from the number. The picture comes from the profile provider,
            // with the contact image map as a fallback, and ImageUtil is given the person drawable
            // as its default.
            if (item != null) {
                name = NameResolver.getContactNameFromNumberOrEmail(item.phoneNumber);
                imageUri = ProfilePictureDataProvider.getProfilePicturePath(item.phoneNumber);
                if (imageUri == null) {
                    imageUri = CommonData.contactNumberToContactImageUri.get(item.phoneNumber);
                }
            }


            ImageUtil.setImageButDefaultOnException(MessageStatusDetailsActivity.this, imageUri, holder.ivImage, R.drawable.person);

            holder.tvName.setText(name);

            // A delivered row shows only its delivery time, without labels.
            if (listType == ListType.DELIVERED) {
                holder.tvReadTime.setVisibility(View.GONE);
                holder.tvReadLabel.setVisibility(View.GONE);
                holder.tvDeliveredLabel.setVisibility(View.GONE);
                holder.tvDeliveredTime.setVisibility(View.VISIBLE);
            } else {   //"SEEN"
                // In the seen list, the expanded row shows both labels and both times; every other
                // row shows only the read time.
                if (expandedPosition != -1 && expandedPosition == position) {
                    holder.tvDeliveredTime.setVisibility(View.VISIBLE);
                    holder.tvReadLabel.setVisibility(View.VISIBLE);
                    holder.tvDeliveredLabel.setVisibility(View.VISIBLE);
                    holder.tvReadTime.setVisibility(View.VISIBLE);
                } else {
                    holder.tvDeliveredTime.setVisibility(View.GONE);
                    holder.tvReadLabel.setVisibility(View.GONE);
                    holder.tvDeliveredLabel.setVisibility(View.GONE);
                    holder.tvReadTime.setVisibility(View.VISIBLE);
                }
            }
            // The times are written on every bind, because a recycled row still holds the times of
            // the person it showed before.
            if (item != null) {
                holder.tvReadTime.setText(parseTime(item.seenTime));
                holder.tvDeliveredTime.setText(parseTime(item.deliveryTime));
            }
            return convertView;
        }

        private class Holder {
            ImageView ivImage;
            TextView tvName;
            TextView tvReadLabel;
            TextView tvReadTime;
            TextView tvDeliveredLabel;
            TextView tvDeliveredTime;
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * One recipient's status. seenTime is 0 for people in the delivered-only list.
     */
    private class PersonStatus {
        final String phoneNumber;
        final long seenTime;
        final long deliveryTime;

        PersonStatus(String phoneNumber, long seenTime, long deliveryTime) {
            this.phoneNumber = phoneNumber;
            this.seenTime = seenTime;
            this.deliveryTime = deliveryTime;
        }
    }

    private enum ListType {SEEN, DELIVERED}

}
