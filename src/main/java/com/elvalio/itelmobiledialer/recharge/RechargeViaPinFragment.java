/*
 * Collects a PIN and its password and submits both to the add-fund endpoint through
 * RechargeHandler. The balance is shown with a fixed "$" sign instead of the configured currency.
 * On success, the listener methods clear the PIN field and put the confirmation screen into
 * R.id.frame on the back stack, while a failure does nothing. newInstance returns one shared
 * instance with a fresh empty Bundle.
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
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.service.DialerService;

public class RechargeViaPinFragment extends Fragment implements RechargeViaCodeListener{

    TextView tvBalance;
    EditText enterPinText;
    EditText enterPasswordText;
    Button addButton;
    Activity parentActivity;
    /**
     * Add-fund endpoint that each PIN submission is sent to.
     */
    private String mServeruri = DialerService.BILLING_URL + "api/addFundAPI.jsp?";

    public static Fragment fragment;

    public static Fragment newInstance() {
        if (fragment == null) {
            fragment = new RechargeViaPinFragment();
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
        // Uses its own fixed layout rather than the configurable recharge window layout used by
        // the amount and code screens.
        View v = inflater.inflate(R.layout.recharge_via_pin_layout, container, false);
        parentActivity = getActivity();


        tvBalance = (TextView) v.findViewById(R.id.balanceText);

        tvBalance.setText (String.format(getResources().getString(R.string.price),
                                            UserDataManager.getBalance(),
                                            "$"));
        enterPinText = (EditText)v.findViewById(R.id.enterPinText);
        enterPasswordText = (EditText)v.findViewById(R.id.enterPasswordText);
        addButton = (Button) v.findViewById(R.id.addRechargeButton);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields are required: if either is empty the tap returns without a request.
                if((enterPinText.getText().length()==0)||(enterPasswordText.getText().length()==0))return;
                new RechargeHandler( getActivity() ).
                        rechargeAccountByPin(mServeruri, UserDataManager.getUserName(), UserDataManager.getUserPassword(), enterPinText.getText().toString(), enterPasswordText.getText().toString(), true);

            }
        });



        return v;
    }

    @Override
    public void OnSuccessFulRecharge(RechargeViaCodeResult result) {
        Fragment fragment = PaymentConfirmationFragment.newInstance();
        // Only the PIN field is cleared; the password field keeps its text.
        enterPinText.setText("");
        getActivity().getSupportFragmentManager().beginTransaction().replace
                (R.id.frame, fragment, "--").addToBackStack(null).commit();
    }

    @Override
    public void OnFailedRecharge(RechargeViaCodeResult result) {

    }
}
