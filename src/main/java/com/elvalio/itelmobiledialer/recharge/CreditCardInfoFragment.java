/*
 * Fragment for the card-entry screen. It inflates the card layout and looks up the number, date,
 * name and CVV fields. The Next button swaps the R.id.frame container over to
 * PaymentConfirmationFragment and adds that change to the back stack, so Back returns to this
 * form.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;

import java.util.ArrayList;

public class CreditCardInfoFragment extends Fragment {

	public static Fragment fragment;

	EditText etCardNumber;
	EditText etMonth;
	EditText etDay;
	EditText etName;
	EditText etCVV;
	Button btNext;

	Activity parentActivity;

	ArrayList<String> cardNumberList = new ArrayList<String>();

	public CreditCardInfoFragment() {

	}

	/**
	 * Returns the cached static instance and creates it only while the public field is null, so
	 * repeated calls give the same object until something resets the field.
	 */
	public static Fragment newInstance() {
		if (fragment == null) {
			fragment = new CreditCardInfoFragment();
		}
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.recharge_activity_choose_card, container, false);

		parentActivity = getActivity();

		etCardNumber = (EditText) view.findViewById(R.id.etCardNumber);
		etMonth = (EditText) view.findViewById(R.id.etMonth);
		etDay = (EditText) view.findViewById(R.id.etDay);
		etName = (EditText) view.findViewById(R.id.etName);
		etCVV = (EditText) view.findViewById(R.id.etCVV);

		btNext = (Button) view.findViewById(R.id.btNext);

		btNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Fragment fragment = PaymentConfirmationFragment.newInstance();
				
				// replace() removes this fragment from R.id.frame, and addToBackStack(null) lets
				// Back restore it. Uses the calling activity's support fragment manager, so the
				// host must contain a container with that id.
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frame, fragment, "--").addToBackStack(null).commit();
				
			}
		});

		return view;
	}


}
