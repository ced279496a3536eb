package com.elvalio.itelmobiledialer.did.forwardDID;

import android.os.Bundle;
import android.text.InputType;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory;
import com.elvalio.itelmobiledialer.did.api.DIDApi;
import com.elvalio.itelmobiledialer.did.api.listeners.OnDIDListResponse;
import com.elvalio.itelmobiledialer.did.api.listeners.OnDIDNumberForwardResponse;
import com.elvalio.itelmobiledialer.did.api.models.DID;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the subscribed forwarding DIDs; tapping one asks for the number to forward it to.
 */
public class DIDNumbersActivity extends BaseActivity {

    private final List<DID> dids = new ArrayList<>();
    private ListView list;
    private View progress;
    private TextView tvEmpty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_list);
        ViewSetup.setUpToolbar(this, getString(R.string.did_numbers), true);
        list = findViewById(R.id.list);
        progress = findViewById(R.id.progress);
        tvEmpty = findViewById(R.id.tvEmpty);
        list.setOnItemClickListener((parent, view, position, id) -> askForwardNumber(dids.get(position)));
        load();
    }

    private void load() {
        progress.setVisibility(View.VISIBLE);
        DIDApi.Companion.getAccess().getSubscribedDIDList(DIDApi.DID_TYPE.FORWARDING_DID, new OnDIDListResponse() {
            @Override
            public void onDidListResponse(List<DID> result) {
                progress.setVisibility(View.GONE);
                dids.clear();
                if (result != null) dids.addAll(result);
                List<String> rows = new ArrayList<>();
                for (DID did : dids) {
                    rows.add(did.getDidNumber() + (did.getForwardedNumber() == null ? "" : " -> " + did.getForwardedNumber()));
                }
                list.setAdapter(new ArrayAdapter<>(DIDNumbersActivity.this, android.R.layout.simple_list_item_1, rows));
                tvEmpty.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
                tvEmpty.setText("No DID number");
            }

            @Override
            public void onFailed(String error) {
                progress.setVisibility(View.GONE);
                tvEmpty.setVisibility(View.VISIBLE);
                tvEmpty.setText(error);
            }
        });
    }

    private void askForwardNumber(DID did) {
        EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_PHONE);
        DialogFactory.getDialogBuilder(this)
                .setTitle(did.getDidNumber())
                .setView(input)
                .setPositiveButton(R.string.ok, (dialog, which) -> DIDApi.Companion.getAccess().forwardDIDtoNumber(did.getDidID(),
                        input.getText().toString(), DIDApi.DID_TYPE.FORWARDING_DID, new OnDIDNumberForwardResponse() {
                            @Override
                            public void onForwardSuccess(String response) {
                                load();
                            }

                            @Override
                            public void onFailed(String error) {
                                Toast.makeText(DIDNumbersActivity.this, error, Toast.LENGTH_LONG).show();
                            }
                        }))
                .setNegativeButton(R.string.cancel, null)
                .show();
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
