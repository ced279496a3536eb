package com.elvalio.itelmobiledialer.contact.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;

import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.dashboard.search.SearchEvent;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.CallMaker;
import com.elvalio.itelmobiledialer.util.ViewSetup;

/**
 * The contact lists on a screen of their own, opened from the navigation drawer; started with a
 * ContactType it shows that one list (DIAL_PAD: a click on a contact calls it, and a dial pad
 * under the list calls a typed number).
 */
public class ContactListActivity extends BaseActivity {
    private static final String KEY_CONTACT_TYPE = "contact_type";
    private static final String DIAL_PAD_KEYS = "123456789*0#";

    public static void start(Context context, ContactType contactType) {
        context.startActivity(new Intent(context, ContactListActivity.class).putExtra(KEY_CONTACT_TYPE, contactType));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blocked_contact_activity_layout);
        ViewSetup.setUpToolbar(this, getString(R.string.contacts), true);
        ContactType contactType = (ContactType) getIntent().getSerializableExtra(KEY_CONTACT_TYPE);
        Fragment list = contactType == null ? ContactMultiListFragment.getInstance()
                : ContactListFragment.newInstance(false, contactType);
        getSupportFragmentManager().beginTransaction().add(R.id.blockedContactHolder, list).commit();
        if (contactType == ContactType.DIAL_PAD) addDialPad((ContactListFragment) list);
    }

    /**
     * The typed number filters the list as a contact search does, and the call button calls it as
     * a click on a row calls the row's number.
     */
    private void addDialPad(ContactListFragment list) {
        ViewGroup root = (ViewGroup) findViewById(R.id.blockedContactHolder).getParent();
        View dialPad = getLayoutInflater().inflate(R.layout.dial_pad_layout, root, false);
        root.addView(dialPad);
        EditText etNumber = dialPad.findViewById(R.id.etDialNumber);
        etNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                list.performSearch(SearchEvent.CONTACT_SEARCH, s.toString());
            }
        });
        GridLayout keys = dialPad.findViewById(R.id.dialPadKeys);
        for (int i = 0; i < DIAL_PAD_KEYS.length(); i++) {
            final String key = String.valueOf(DIAL_PAD_KEYS.charAt(i));
            Button button = new Button(this);
            button.setText(key);
            button.setOnClickListener(v -> etNumber.getText().replace(
                    etNumber.getSelectionStart(), etNumber.getSelectionEnd(), key));
            keys.addView(button);
        }
        dialPad.findViewById(R.id.btnDialDelete).setOnClickListener(v -> {
            int start = etNumber.getSelectionStart(), end = etNumber.getSelectionEnd();
            if (start < end) etNumber.getText().delete(start, end);
            else if (start > 0) etNumber.getText().delete(start - 1, start);
        });
        dialPad.findViewById(R.id.btnDialCall).setOnClickListener(v ->
                CallMaker.handleAllTypesOfCall(this, etNumber.getText().toString()));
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
