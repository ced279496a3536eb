package com.elvalio.itelmobiledialer.account;

import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.util.BaseActivity;

/**
 * Entry point for "manage account": opens the account screen of the configured account GUI
 * (ViewConfig.getAccount()) and closes itself. The Alaap one is EditMyAccountActivity (its layout
 * activity_edit_account_alaap), which holds the status, birth date, gender and the logout options.
 */
public class AccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Class<?> target = ViewConfig.getAccount() == GuiType.Alaap ? EditMyAccountActivity.class : AlaapMyAccountActivity.class;
        startActivity(new Intent(this, target));
        finish();
    }
}
