/*
 * Shows the outcome of a virtual-number request: when the number is activated, the congratulation
 * and the locally formatted number appear; otherwise both are hidden and a request-submitted text
 * is shown. Next only finishes the activity, returning to the previous screen.
 */
package com.elvalio.itelmobiledialer.signup;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.util.Util;

public class RegitrationSuccessfulActivity extends AppCompatActivity {

    TextView tvCongrat, tvText, tvVirtualNumber;
    Button btNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regitration_successful);
        tvCongrat = (TextView)findViewById(R.id.congrat);
        // This text view is looked up with an id from the com.hbb20 library's R class, not the
        // app's.
        tvText = (TextView)findViewById(com.hbb20.R.id.text);
        tvVirtualNumber = (TextView)findViewById(R.id.virtual_number);
        btNext = (Button)findViewById(R.id.next);

        // Both branches set visibility explicitly, so the layout's defaults never decide what is
        // shown.
        if (UserDataManager.getSalamNumberActivated()) {
            tvCongrat.setVisibility(View.VISIBLE);
            tvVirtualNumber.setText(Util.formatNumberInLocal(UserDataManager.getSalamNumber()));
            tvText.setText(getString(R.string.now_you_become_o_user));
            tvVirtualNumber.setVisibility(View.VISIBLE);
        } else {
            tvCongrat.setVisibility(View.GONE);
            tvText.setText(getString(R.string.your_request_for_salam_number_is_submitted));
            tvVirtualNumber.setVisibility(View.GONE);
        }

        btNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
