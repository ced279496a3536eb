/*
 * Shows one contact's or group's call history, with actions to chat, call or open the contact.
 * start() either opens a contact details screen, after looking up the contact id off the main
 * thread, or launches this activity with number and group extras. onCreate reads those extras
 * through readData, fills the header name, number and picture, then feeds the paged call log from
 * the view model into the adapter. Meanwhile a background subscriber check toggles the subscriber
 * call option. Group mode hides the paid call option and sends chat and call actions to the group
 * id.
 */
package com.elvalio.itelmobiledialer.callog.callLogDetails;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiConfiguarable;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.AppDatabase;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.chat.chatWindow.media.ChatMediaPlayer;
import com.elvalio.itelmobiledialer.contact.details.AmberContactDetailsActivity;
import com.elvalio.itelmobiledialer.data.NameResolver;
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.Util;
import com.elvalio.itelmobiledialer.util.ViewSetup;

public class UserWiseFullCallLogActivity extends BaseActivity implements GuiConfiguarable {
    private static final String KEY_NUMBER = "KEY_NUMBER";
    private static final String KEY_GROUP = "KEY_GROUP";
    private static final String TAG = "UserWiseFullCallLog";

    /**
     * number and groupID come from intent extras; onCreate falls back to number for process_number
     * and phone_num when they are null.
     */
    private String number = null, groupID = null;
    private String process_number;
    private String phone_num;
    private TextView phone_text;
    private TextView paid_call_text;
    private boolean isGroup = false;

    CallLogDetailsAdapter adapter;

    public static void start(Context context, String key_number, String key_group) {
        // In the Amber branch the contact id lookup by flat number runs on Executor, the intent is
        // started on the Gui thread, and key_group is not passed on.
        if (ViewConfig.getUserWiseFullCallLogType() == GuiType.Amber) {
            Executor.ex(()->{
                String cId = ContactRepo.get().getContactIdByFlatNumber(key_number);
                Gui.get().run(()-> {
                    Intent intent = new Intent(context, AmberContactDetailsActivity.class);
                    intent.putExtra("contactId", cId);
                    intent.putExtra("keyNumber", key_number);
                    context.startActivity(intent);
                });
            });
        } else {
            Intent intent = new Intent(context, UserWiseFullCallLogActivity.class);
            intent.putExtra(KEY_NUMBER, key_number);
            intent.putExtra(KEY_GROUP, key_group);
            Log.i(TAG, "KEY_NUMBER " + key_number);
            Log.i(TAG, "KEY_GROUP " + key_group);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onPause() {
        // Stops chat media playback before the screen leaves the foreground.
        ChatMediaPlayer.getInstance().finish();
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout());


        // readData must run first because it sets number and isGroup, which every later step
        // reads.
        readData();
        ViewSetup.setUpToolbar(this, this.getBaseContext().getResources().getString(R.string.call_info), true);

        TextView title = findViewById(R.id.tvUserName);
        ImageView imageView = findViewById(R.id.ivProfilePhoto);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);

        title.setText(NameResolver.getContactNameFromNumberOrEmail(number));

        if (process_number == null) {
            process_number = number;
        }
        if (phone_num == null) {
            phone_num = number;
        }

        ((TextView) findViewById(R.id.tvNumber)).setText("+" + Util.translateNumber(process_number));

        // Picture lookup tries the profile picture store by phone_num, then by process_number,
        // then NameResolver's photo for each; the first non-null path wins.
        String profilePicturePath = ProfilePictureDataProvider.getProfilePicturePath(phone_num);
        if (profilePicturePath == null) {
            profilePicturePath = ProfilePictureDataProvider.getProfilePicturePath(process_number);
        }
        if (profilePicturePath == null) {
            profilePicturePath = NameResolver.getProfilePhoto(phone_num);
        }
        if (profilePicturePath == null) {
            profilePicturePath = NameResolver.getProfilePhoto(process_number);
        }

        ImageUtil.setImageButTextImageOnException(profilePicturePath, imageView, number);

        imageView.setOnClickListener(v -> {
            // Only all-digit numbers open contact details: "8801712345678" does, while "+880..."
            // or a value with letters does nothing.
            if (number.matches("[0-9]+")) {
                Switcher.switchToContactDetails(UserWiseFullCallLogActivity.this, number);
            }
        });

        // The adapter must exist before loadData registers its observer, which calls submitList on
        // it.
        recyclerView.setAdapter(adapter = new CallLogDetailsAdapter());

        phone_text = findViewById(R.id.phone_text);
        paid_call_text = findViewById(R.id.paid_call_text);

        phone_text.setText(this.getBaseContext().getResources().getString(R.string.phone));
        paid_call_text.setText(this.getBaseContext().getResources().getString(R.string.paid_call));

        // The group branch runs before the background subscriber check below, so that check's
        // result decides the final visibility of the subscriber option.
        if (isGroup) {
            findViewById(R.id.paidCallOption).setVisibility(View.GONE);
            findViewById(R.id.subscriberCallOption).setVisibility(View.VISIBLE);
            phone_text.setText(this.getBaseContext().getResources().getString(R.string.group_chat));
        }
        if (ViewConfig.getUserWiseFullCallLogType() == GuiType.Alaap)
            recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        // The subscriber lookup runs on Executor, and only the view change is posted to the Gui
        // thread.
        Executor.ex(()->{
            boolean isSubscriber = AppDatabase.get().subscriberDao().isSubscriber(number);
            Gui.get().run(()-> {
                if (isSubscriber)
                    findViewById(R.id.subscriberCallOption).setVisibility(View.VISIBLE);
                else
                    findViewById(R.id.subscriberCallOption).setVisibility(View.GONE);
            });
        });

        loadData();
    }

    private void loadData() {
        // The view model comes from a provider scoped to this activity, and the observer follows
        // its lifecycle; the progress view is hidden on the first emission, even if the list is
        // empty.
        CallLogDetailsViewModel viewModel = new ViewModelProvider(this).get(CallLogDetailsViewModel.class);
        viewModel.getLivePagedData(phone_num, process_number).observe(this, logs -> {
            adapter.submitList(logs);
            findViewById(R.id.progressView).setVisibility(View.GONE);
        });
    }

    private void readData() {
        // Each extra is read only when extras exist and hold that key, so a missing key leaves the
        // field at its default.
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_NUMBER)) {
            number = getIntent().getExtras().getString(KEY_NUMBER);
        }
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(KEY_GROUP)) {
            groupID = getIntent().getExtras().getString(KEY_GROUP);
            // isGroup becomes true only for a non-null, non-empty group id.
            isGroup = !TextUtils.isEmpty(groupID);
        }
        if (number == null) {
            finish();
        }

        Log.i(TAG, "readData number before translate " + number);
        // number is normalized once here, and every later use reads the translated value.
        number = Util.translateNumber(number);
        Log.i(TAG, "readData number after translate " + number);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The chat menu is only inflated for non-Alaap layouts.
        if (ViewConfig.getUserWiseFullCallLogType() != GuiType.Alaap) {
            getMenuInflater().inflate(R.menu.call_log_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The subscriber lookup and the switch to the chat window both run inside the Executor task;
     * the fifth argument is true when the number is not a subscriber.
     */
    public void openChat(MenuItem menuItem) {
        Executor.ex(()-> {
            boolean isSubscriber = AppDatabase.get().subscriberDao().isSubscriber(number);
            Switcher.switchToChatWindow(this, Util.translateNumber(number), false, false, !isSubscriber, false);
        });
    }

    @Override
    public int getLayout() {
        // Called from onCreate, so the layout choice follows the same GUI type checks as the menu
        // and divider.
        if (ViewConfig.getUserWiseFullCallLogType() == GuiType.Alaap)
            return R.layout.activity_user_wise_full_call_log_alaap;
        else
            return R.layout.activity_user_wise_full_call_log;
    }

    public void switchToChat(View v) {
        // In group mode the group id is passed with the group flag set; otherwise the number is
        // translated again.
        Switcher.switchToChatWindow(this, (isGroup ? groupID : Util.translateNumber(number)), isGroup, false, false, false);
    }

    public void makeVideoCall(View v) {
        // Group calls pass type 1 here and 0 for audio below, keyed by groupID instead of number.
        if (!isGroup) {
            CallMaker.makeVideoCall(this, number);
        } else {
            CallMaker.makeGroupCall(groupID, 1);
        }
    }

    public void makeAudioCall(View view) {
        if (!isGroup) {
            CallMaker.makeAudioCall(this, number);
        } else {
            CallMaker.makeGroupCall(groupID, 0);
        }
    }

    public void makeOutCall(View v) {
        // The paid call always uses number, even in group mode.
        CallMaker.makePaidCall(this, number);
    }
}
