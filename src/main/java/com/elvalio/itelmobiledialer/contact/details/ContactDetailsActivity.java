package com.elvalio.itelmobiledialer.contact.details;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.ViewModelProvider;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.ContactDetailsItemListConfig;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.ContactRepo;
import com.elvalio.itelmobiledialer.appDatabase.repo.SubscriberRepo;
import com.elvalio.itelmobiledialer.block.ContactBlocker;
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.material.databinding.ActivityContactDetailsBinding;
import com.elvalio.material.databinding.ContactDetailsNumberListSingleItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * A contact's name, picture and numbers, each number with its call and chat actions, plus block
 * and mute for the chat with it.
 */
public class ContactDetailsActivity extends BaseActivity implements NumberListItemClickListener {
    private static final String KEY_CONTACT_ID = "contactId";
    private static final String KEY_NUMBER = "keyNumber";

    private ActivityContactDetailsBinding binding;
    private String contactId;
    private String keyNumber;
    private final List<NumberListItem> numbers = new ArrayList<>();

    public static void start(Context context, String contactId, String processedNumber) {
        Class<?> screen = ViewConfig.getContactDetailsType() == GuiType.Amber ? AmberContactDetailsActivity.class : ContactDetailsActivity.class;
        Intent intent = new Intent(context, screen);
        intent.putExtra(KEY_CONTACT_ID, contactId);
        intent.putExtra(KEY_NUMBER, processedNumber);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_contact_details);
        setSupportActionBar(binding.toolbar);
        if (getSupportActionBar() != null) getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        contactId = getIntent().getStringExtra(KEY_CONTACT_ID);
        keyNumber = getIntent().getStringExtra(KEY_NUMBER);

        binding.numberList.setAdapter(numberAdapter);
        binding.tvBlock.setOnClickListener(v -> ContactBlocker.getInstance().toggleContactBlockStatus(this, keyNumber));
        new ViewModelProvider(this).get(BlockViewModel.class).isNumberBlocked(keyNumber)
                .observe(this, blocked -> binding.tvBlock.setText(Boolean.TRUE.equals(blocked) ? R.string.unblock : R.string.block));
        binding.sNotification.setVisibility(ContactDetailsItemListConfig.hasNotification() ? View.VISIBLE : View.GONE);
        binding.sChatNotification.setVisibility(ContactDetailsItemListConfig.hasChatNotification() ? View.VISIBLE : View.GONE);
        binding.sChatNotification.setChecked(!TextUtils.isEmpty(keyNumber) && PreferenceDataManager.quickGet(keyNumber + "NOTIFICATION_MUTE_STATUS", false));
        binding.sChatNotification.setOnClickListener(v ->
                ContactDetailsHelper.getAccess().handleMuteOrUnMuteChat(this, null, binding.sChatNotification, keyNumber, 0));
    }

    @Override
    protected void onResume() {
        super.onResume();
        Executor.ex(() -> {
            ContactDetails details = ContactDetails.from(ContactRepo.get().getContactsBytId(contactId));
            List<NumberListItem> items = new ArrayList<>();
            for (String number : details.getProcessedNumbers()) {
                items.add(new NumberListItem(number, number, SubscriberRepo.get().isSubscriber(number)));
            }
            if (items.isEmpty() && !TextUtils.isEmpty(keyNumber)) {
                items.add(new NumberListItem(keyNumber, keyNumber, SubscriberRepo.get().isSubscriber(keyNumber)));
            }
            Gui.get().run(() -> {
                String name = TextUtils.isEmpty(details.getName()) ? keyNumber : details.getName();
                binding.nameTv.setText(name);
                if (getSupportActionBar() != null) getSupportActionBar().setTitle(name);
                ImageUtil.setImageButTextImageOnException(this, details.getImageUrl(), binding.ivProfileImage, name);
                numbers.clear();
                numbers.addAll(items);
                numberAdapter.notifyDataSetChanged();
            });
        });
    }

    private final BaseAdapter numberAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return numbers.size();
        }

        @Override
        public Object getItem(int position) {
            return numbers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ContactDetailsNumberListSingleItemBinding itemBinding = convertView == null
                    ? DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), R.layout.contact_details_number_list_single_item, parent, false)
                    : DataBindingUtil.getBinding(convertView);
            itemBinding.setItem(numbers.get(position));
            itemBinding.setClicker(ContactDetailsActivity.this);
            itemBinding.executePendingBindings();
            return itemBinding.getRoot();
        }
    };

    @Override
    public void sendSMS(String number) {
        Switcher.switchToChatWindow(this, number, false, false, true, false);
    }

    @Override
    public void sendIM(String number) {
        Switcher.switchToChatWindow(this, number, false, false, false, false);
    }

    @Override
    public void sendEmail(String number) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        if (intent.resolveActivity(getPackageManager()) != null) startActivity(intent);
    }

    @Override
    public void makeVideoCall(String number) {
        CallMaker.makeVideoCall(this, number);
    }

    @Override
    public void makeAudioCall(String number) {
        CallMaker.makeAudioCall(this, number);
    }

    @Override
    public void makePaidCall(String number) {
        CallMaker.makePaidCall(this, number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
