/*
 * Lets the user type a recharge code and submit it to the billing server's add-fund endpoint
 * through RechargeHelper, with this fragment acting as the result listener. A successful recharge
 * clears the field and puts the confirmation screen into R.id.frame on the back stack, while a
 * failed one does nothing. The balance is filled from UserDataManager when the view is built and
 * again whenever balanceUpdated is called. newInstance keeps one shared instance and gives it a
 * new empty Bundle on each call.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.RechargeWindowConfiguration;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;
import com.elvalio.itelmobiledialer.util.Util;

public class RechargeViaCodeFragment extends Fragment implements RechargeViaCodeListener, BalanceUpdateAfterRechargeListener{

    TextView tvBalance;
    EditText enterAmountText;
    Button addButton;
    Activity parentActivity;
    /**
     * Add-fund endpoint that every code submission is sent to.
     */
    private String mServeruri = DialerService.BILLING_URL + "/api/addFundAPI.jsp?";
    public static Fragment fragment;

    public static Fragment newInstance() {
        if (fragment == null) {
            fragment = new RechargeViaCodeFragment();
        }
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(RechargeWindowConfiguration.getRechargeWindowLayout(), container, false);
        parentActivity = getActivity();


        tvBalance = (TextView) v.findViewById(R.id.balanceText);

        enterAmountText = (EditText)v.findViewById(R.id.enterAmountText);

        tvBalance.setText (String.format(getResources().getString(R.string.price),
                                            UserDataManager.getBalance(),
                                            Util.getCurrency()));
        if(ViewConfig.getDialPaid() == GuiType.STV) {
            tvBalance.setText (String.format(getResources().getString(R.string.price),
                                                UserDataManager.getBalance(),
                                                Util.getCurrency()));
            TextView headingForEditTextView = (TextView) v.findViewById( R.id.headingForEditTextView );
            headingForEditTextView.setText( getResources().getString(R.string.enter_the_code) );
        }
        else {
            enterAmountText.setHint(getString(R.string.recharge_enter_recharge_code));
        }

        // The heading is hidden in every layout, after any text set for it above.
        v.findViewById( R.id.headingForEditTextView ).setVisibility( View.GONE );

        addButton = (Button) v.findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field makes the tap do nothing; any other text is sent as the code,
                // with an empty string as the last argument.
                if(enterAmountText.getText().length()==0)return;

                // Because this fragment is the listener, RechargeHelper reports back through
                // OnSuccessFulRecharge and OnFailedRecharge below.
                new RechargeHelper( getActivity(), RechargeViaCodeFragment.this
                                    ).rechargeAccountByCard(mServeruri, UserDataManager.getUserName(), UserDataManager.getUserPassword(), enterAmountText.getText().toString(),"");

            }
        });



        return v;
    }

    @Override
    public void OnSuccessFulRecharge(RechargeViaCodeResult result) {
        Fragment fragment = PaymentConfirmationFragment.newInstance();
        // The field is cleared before the transaction, so returning with Back shows it empty.
        enterAmountText.setText("");
        getActivity().getSupportFragmentManager().beginTransaction().replace
                (R.id.frame, fragment, "--").addToBackStack(null).commit();
    }

    @Override
    public void balanceUpdated() {
        // tvBalance is null until onCreateView has run, so an early notification is ignored.
        if(tvBalance != null) {
            tvBalance.setText(String.format(getResources().getString(R.string.price),
                    UserDataManager.getBalance(),
                    Util.getCurrency()));
        }
    }

    @Override
    public void OnFailedRecharge(RechargeViaCodeResult result) {

    }
}
