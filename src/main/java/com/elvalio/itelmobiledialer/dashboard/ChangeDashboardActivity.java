/*
 * Lets the user choose a dashboard style and an account view from two radio groups, saves a
 * changed choice, and restarts the app so the choice takes effect. onCreate wires the views and
 * the toolbar, installs a listener that allows the minimal account view only with the ANT
 * dashboard, and then checks the buttons that match ViewConfig's current values. Applying or
 * resetting asks for confirmation first. On confirmation it writes the preferences through
 * PreferenceDataManager, calls DialerConfigurator.prepare and relaunches the splash screen in a
 * fresh task. Four mapping methods convert between radio IDs and enum values, falling back to ANT
 * and MINI.
 */
package com.elvalio.itelmobiledialer.dashboard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.AccountViewType;
import com.elvalio.itelmobiledialer.Config.DashboardType;
import com.elvalio.itelmobiledialer.Config.DialerConfigurator;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.dialer.SplashScreenActivity;
import com.elvalio.itelmobiledialer.util.BaseActivity;

public class ChangeDashboardActivity extends BaseActivity {

    RadioGroup dashboardGroup;
    RadioGroup accountGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_change_dashboard);
        initView();
        handleToolbar();
        // The listener must be installed before setCurrentSettings. Checking the stored dashboard
        // then already fires it, so the minimal button is enabled or greyed out to match as soon
        // as the screen opens.
        handleDashboardAndAccountViewAllowance();
        setCurrentSettings();
    }

    private void initView(){
        dashboardGroup = (RadioGroup) findViewById(R.id.rg_dashboard);
        accountGroup = (RadioGroup) findViewById(R.id.rg_account_view);
    }

    private void setCurrentSettings(){
        dashboardGroup.check(getRadioButtonByDashboardType(ViewConfig.getDashboardType()));
        accountGroup.check(getRadioButtonByAccountViewType(ViewConfig.getAccountViewType()));
    }

    private void handleDashboardAndAccountViewAllowance(){
        // The minimal account view is allowed only with ANT. Any other dashboard disables that
        // button, dims it to 0.4 alpha and moves the account choice to maximal. For example,
        // tapping BEE while minimal is checked switches the account group to maximal.
        dashboardGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if(checkedId == R.id.rb_dashboard_ant){
                findViewById(R.id.rb_account_minimal).setEnabled(true);
                findViewById(R.id.rb_account_minimal).setAlpha(1.0f);
            } else{
                findViewById(R.id.rb_account_minimal).setEnabled(false);
                findViewById(R.id.rb_account_minimal).setAlpha(0.4f);
                accountGroup.check(R.id.rb_account_maximal);
            }
        });
    }

    private void handleToolbar(){
        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.dashboard));
        }
    }

    /**
     * Asks for confirmation, then calls both reset methods on PreferenceDataManager instead of
     * writing chosen values. After that it follows the same prepare-and-restart path as onApply.
     */
    public void onResetDefault(View view){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_default_dashboard_warning));
        builder.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());
        builder.setPositiveButton(R.string.change, (dialog, which) -> {
            PreferenceDataManager.resetDashboardType();
            PreferenceDataManager.resetAccountViewType();
            DialerConfigurator.prepare();

            // NEW_TASK together with CLEAR_TASK clears the existing task, so the splash screen
            // starts as the only activity and the dashboard is built again from the new
            // configuration. finish() also closes this screen.
            Intent intent = new Intent(ChangeDashboardActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        builder.show();
    }

    /**
     * The giraffe button maps to AmberIT, not to an animal type.
     */
    private DashboardType getDashboardTypeByRadioButtonId(int bntId){
        if(bntId == R.id.rb_dashboard_ant){
            return DashboardType.ANT;
        } else if(bntId == R.id.rb_dashboard_bee){
            return DashboardType.BEE;
        } else if(bntId == R.id.rb_dashboard_cat){
            return DashboardType.CAT;
        } else if(bntId == R.id.rb_dashboard_dog){
            return DashboardType.DOG;
        } else if(bntId == R.id.rb_dashboard_elephant){
            return DashboardType.ELEPHANT;
        } else if(bntId == R.id.rb_dashboard_fox){
            return DashboardType.FOX;
        } else if(bntId == R.id.rb_dashboard_giraffe){
            return DashboardType.AmberIT;
        } else if(bntId == R.id.rb_dashboard_horse){
            return DashboardType.HORSE;
        }
        // Reached for any unknown ID, including -1 from getCheckedRadioButtonId when nothing is
        // checked.
        return DashboardType.ANT;
    }

    /**
     * Inverse of getDashboardTypeByRadioButtonId. Types with no button on this screen, such as
     * TELEPORT, ALAAP, SALUTE, EXPRESSCLOUDTALK or STV, fall to the default and show the ANT
     * button as checked.
     */
    private int getRadioButtonByDashboardType(DashboardType dashboardType) {
        switch (dashboardType) {
            case ANT:
                return R.id.rb_dashboard_ant;
            case BEE:
                return R.id.rb_dashboard_bee;
            case CAT:
                return R.id.rb_dashboard_cat;
            case DOG:
                return R.id.rb_dashboard_dog;
            case ELEPHANT:
                return R.id.rb_dashboard_elephant;
            case FOX:
                return R.id.rb_dashboard_fox;
            case AmberIT:
                return R.id.rb_dashboard_giraffe;
            case HORSE:
                return R.id.rb_dashboard_horse;
            default:
                return R.id.rb_dashboard_ant;
        }
    }

    /**
     * An unknown or -1 ID yields MINI.
     */
    private AccountViewType getAccountTypeByRadioButtonId(int bntId){
        if(bntId == R.id.rb_account_minimal){
            return AccountViewType.MINI;
        } else if(bntId == R.id.rb_account_maximal){
            return AccountViewType.MAXI;
        }
        return AccountViewType.MINI;
    }

    private int getRadioButtonByAccountViewType(AccountViewType accountViewType){
        switch (accountViewType){
            case MINI: return R.id.rb_account_minimal;
            case MAXI: return R.id.rb_account_maximal;
            default: return R.id.rb_account_minimal;
        }
    }

    /**
     * Reads both groups, converts the checked IDs to enum values, and compares them with
     * ViewConfig's current values before doing anything else.
     */
    public void onApply(View view){
        int dashboardRadioBtnId = dashboardGroup.getCheckedRadioButtonId();
        int accountRadioBtnId = accountGroup.getCheckedRadioButtonId();
        DashboardType dashboardType = getDashboardTypeByRadioButtonId(dashboardRadioBtnId);
        AccountViewType accountViewType = getAccountTypeByRadioButtonId(accountRadioBtnId);

        // If both values are unchanged, the screen simply closes, with no dialog and no restart.
        // For example, stored BEE/MAXI with the user leaving BEE and maximal checked only calls
        // finish().
        if(ViewConfig.getDashboardType() == dashboardType && ViewConfig.getAccountViewType() == accountViewType){
            finish(); return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.change_dashboard_warning));
        builder.setNegativeButton(R.string.neverMind, (dialog, which) -> dialog.dismiss());
        // The lambda captures the two values computed above, so the saved choice is the one read
        // when Apply was pressed, not when the dialog is confirmed.
        builder.setPositiveButton(R.string.change, (dialog, which) -> {
            PreferenceDataManager.setDashboardType(dashboardType);
            PreferenceDataManager.setAccountViewType(accountViewType);
            // Runs only after both preferences are written and before the splash screen is
            // relaunched.
            DialerConfigurator.prepare();

            Intent intent = new Intent(ChangeDashboardActivity.this, SplashScreenActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        });
        builder.show();
    }
}
