package com.elvalio.itelmobiledialer.did.forwardDID;

import android.os.Bundle;

import com.elvalio.itelmobiledialer.accessNumberCallerId.AccessNumberWithCallerIdSettingsActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;

/**
 * The caller ID menu entry: caller IDs are listed, added and removed on
 * AccessNumberWithCallerIdSettingsActivity, which this opens in its place.
 */
public class CallerIDSelectionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessNumberWithCallerIdSettingsActivity.start(this);
        finish();
    }
}
