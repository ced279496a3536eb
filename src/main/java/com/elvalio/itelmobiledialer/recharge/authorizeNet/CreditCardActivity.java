/*
 * Collects card, billing and contact details for a balance recharge, checks each field live as the
 * user types and again on confirm, and sends the payment over a plain socket. onCreate reads the
 * amount extra, wires a TextWatcher for card number, expiry, name, CVV, address and zip, fills the
 * amount and the country spinner, and registers a local broadcast receiver. On confirm,
 * handleSubmit validates card, expiry, name, CVV, address, zip, state, city and email, copies the
 * values into member fields and calls requestForRecharge. That method connects on a background
 * task, hands the fields to CreditCardAPI, writes the first request and starts the API on its own
 * thread. The outcome arrives later as a "payment_result" broadcast, which hides the progress bar
 * and shows a dialog; onDestroy unregisters that receiver.
 */
package com.elvalio.itelmobiledialer.recharge.authorizeNet;

import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.amberit.dialer.R;
import com.google.android.material.textfield.TextInputEditText;
import com.hbb20.CountryCodePicker;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.signalling.sipUtil.TaggedLogger;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.databinding.ActivityCreditCardBinding;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Activity that is also its own click listener; onClick reacts only to the btnReset id.
 */
public class CreditCardActivity extends BaseActivity implements View.OnClickListener {
    public static final String TAG = CreditCardActivity.class.getCanonicalName();
    ActivityCreditCardBinding binding;
    /**
     * Captured at construction and reused as the context for LocalBroadcastManager, for
     * CreditCardAPI and for the error toast.
     */
    private Context mContext = this;
    /**
     * Stays null when the "amount" extra is missing; requestForRecharge sends "0" in that case.
     */
    private String rechargeAmount = null;
    int prevLen = -1;
    int currLen = 0;

    private String mFirstName;
    private String mLastName;

    private String mUsername;
    private String mPassword;
    private float mAmount;
    private String mCardNumber;
    private int mExpireMonth;
    private int mExpireYear;
    private String mCvc;
    private CountryCodePicker ccp;
    private String mAddress;
    private String mZipCode;
    private String mCountry;
    private String mCountryISO;
    private String mState;
    private String mCity;
    private String mEmail;
    private String mStreet;
    /**
     * Holds the expiry text as typed and formatted by the watcher, for example "03/27", and is
     * sent to the API in that form.
     */
    private String mExpireDate;
    TaggedLogger logger = new TaggedLogger("rechargeByCard");

    /**
     * Puts the amount under the "amount" key, which readData reads back in onCreate.
     */
    public static void start(Context context, String rechargeAmount) {
        Intent starter = new Intent(context, CreditCardActivity.class);
        starter.putExtra("amount", rechargeAmount);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView because it only reads the launching intent, and
        // setInitialData further down needs rechargeAmount already set.
        readData();
        binding = DataBindingUtil.setContentView(this, R.layout.activity_credit_card);
        ViewSetup.setUpToolbar(this, getString(R.string.recharge_via_card), true);
        handleCardNumberInput();
        handleExpirationDateInput();
        handleNameInput();
        handleCvvInput();
        handleAddressInput();
        handleZipCodeInput();
        handleSubmit();
        // Runs after the watchers are attached; etRechargeAmount has no watcher, so setting its
        // text here triggers no validation.
        setInitialData();
        registerBroadcastReceiver();
    }

    /**
     * Listens for the "credit_card_intent_filter" action and ignores intents without a
     * "payment_result" extra. A result of 1 is success; any other value is reported as failure.
     * The progress bar is hidden first, so the confirm button is enabled again whatever the
     * result.
     */
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle b = intent.getExtras();
            if (b == null || b.containsKey("payment_result") == false)
                return;
            Log.i("CreditCardAPI", "got payment result");
            int result = intent.getExtras().getInt("payment_result");
            Log.i("CreditCardAPI", "got payment result = " + result);
            hideProgressDialog();
            String message = "";
            if (result == 1) {
                Log.i("saugatha", "got payment result==1");
                // On success a second local broadcast carries a "start_registration" extra whose
                // value is empty, so only the key's presence conveys anything.
                Intent i = new Intent();
                i.setAction("com.elvalio.itelmobiledialer.dialerguiintent");
                i.putExtra("start_registration", "");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(i);
                message = "Payment successful";
            } else {
                message = "Payment failed";

            }
            AlertDialog.Builder builder = new AlertDialog.Builder(CreditCardActivity.this);
            builder.setMessage(message);

            builder.setPositiveButton("Ok", (dialog, which) -> {
                dialog.dismiss();
            });
            builder.show();
        }
    };

    /**
     * Registered with LocalBroadcastManager, so only broadcasts sent within this app's process
     * reach it; onDestroy removes the same instance.
     */
    private void registerBroadcastReceiver() {
        IntentFilter intentFilterDialerGui = new IntentFilter("credit_card_intent_filter");
        LocalBroadcastManager.getInstance(CreditCardActivity.this).registerReceiver(receiver, intentFilterDialerGui);
    }

    private void setInitialData() {
        // Read once here and captured as final locals by requestForRecharge, so a credential
        // change after this point is not picked up by a later submit.
        mUsername = UserDataManager.getUserName();
        mPassword = UserDataManager.getUserPassword();
        binding.etRechargeAmount.setText(rechargeAmount);
        binding.etCardNumber.requestFocus();


        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, CountryInfoProvider.getCountryNameList());
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        binding.spCountry.setAdapter(adapter);
        // Maps the spinner position back to a name through getCountryNameList, which relies on
        // that list having the same order as when the adapter was built. The name is then looked
        // up in countryNameToCountry, and its isoCode is what requestForRecharge sends as the
        // country.
        binding.spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                mCountry = CountryInfoProvider.getCountryNameList().get(i);
                Log.i("saugatha-test", "mCountry " + mCountry);
                Country country = CountryInfoProvider.countryNameToCountry.get(mCountry);
                mCountryISO = country.isoCode;
                Log.i("saugatha-test", "mCountryISO " + mCountryISO);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void handleSubmit() {
        binding.bConfirm.setOnClickListener((view) -> {
            // Every check runs even after an earlier one fails, so all bad fields are marked at
            // once. Because setError requests focus each time, focus ends on the last invalid
            // field in this order; for example, a bad card number and a bad email leave the cursor
            // in the email field.
            boolean valid = true;

            String cardNumber = getInput(binding.etCardNumber);
            if (!isValidCardNumber(cardNumber)) {
                valid = false;
                setError(binding.etCardNumber);
            }

            String expirationDate = getInput(binding.etCardExpiration);
            if (!isValidCreditCardExpirationDate(expirationDate)) {
                valid = false;
                setError(binding.etCardExpiration);
            }


            String name = getInput(binding.etFullName);
            if (!isValidName(name)) {
                valid = false;
                setError(binding.etFullName);
            }


            String cvv = getInput(binding.etCVV);
            Log.i(TAG, "handleSubmit cvv length " + cvv.length());
            if (!isValidCvv(cvv)) {
                valid = false;
                setError(binding.etCVV);
            }


            String address = getInput(binding.etAddress);
            if (!isValidAddress(address)) {
                valid = false;
                setError(binding.etAddress);
            }


            String zip = getInput(binding.etZipCode);
            if (!isValidZipCode(zip)) {
                valid = false;
                setError(binding.etZipCode);
            }


            String state = getInput(binding.etState);
            if (!isValidState(state)) {
                valid = false;
                setError(binding.etState);
            }


            String city = getInput(binding.etCity);
            if (!isValidCity(city)) {
                valid = false;
                setError(binding.etCity);
            }


            String email = getInput(binding.etEmail);
            if (!isValidEmail(email)) {
                valid = false;
                setError(binding.etEmail);
            }

            // Values are copied into fields only when every check passed; the background task in
            // requestForRecharge reads them from these fields.
            if (valid) {
                mCardNumber = cardNumber;
                mCvc = cvv;
                mExpireDate = expirationDate;
                mFirstName = getFirstName(name);
                mLastName = getLastName(name);
                mAmount = Float.parseFloat(rechargeAmount);
                mZipCode = zip;
                mStreet = address;
                mExpireDate = expirationDate;
                mState = state;
                mCity = city;
                mEmail = email;

                requestForRecharge();
            }

        });
    }

    /**
     * Removes the first-name text and trims the rest. For example, "Mary Ann Smith" gives first
     * name "Mary Ann" and last name "Smith".
     */
    private static String getLastName(String name) {
        String firstName = getFirstName(name);
        String lastName = name.replace(firstName, "").trim();
        return lastName;
    }

    // everything before the last space counts as the first name
    private static String getFirstName(String name) {
        name = name.trim();
        if (name.contains(" ")) {
            // For "  Jo  Lee ", trimming gives "Jo  Lee", the last space is at index 3, and
            // substring(0, 3) trimmed is "Jo". A name like "Jonathan " passes isValidName because
            // of its trailing space, but here it trims to a single word and is returned whole, so
            // getLastName yields "".
            return name.substring(0, name.lastIndexOf(" ")).trim();
        } else return name.trim();
    }

    /**
     * Marks the field with the invalid background, focuses it and shakes it. The normal background
     * returns only when that field's watcher re-validates on the next edit.
     */
    private void setError(TextInputEditText input) {
        input.setBackgroundResource(R.drawable.invalid_input_area_background_design);
        input.requestFocus();
        shake(input);
    }

    private void shake(View view) {
        // The view swings between ±25 px and decays to ±6 px over 250 ms, ending at 0 so it
        // settles back in place.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, 25, -25, 25, -25, 15, -15, 6, -6, 0).setDuration(250);
        objectAnimator.start();
    }

    /**
     * Dashes inserted by the card-number watcher are stripped before counting. At least 13 digits
     * are required, and the digit string must also pass Luhn.isValid.
     */
    private boolean isValidCardNumber(String cardNumber) {
        String cardNumberWithoutDash = cardNumber.replaceAll("-", "");
        return cardNumberWithoutDash.length() >= 13 && Luhn.isValid(cardNumberWithoutDash);
    }

    private String getInput(TextInputEditText editText) {
        Editable editable = editText.getText();
        // getText can return null; mapping that to "" means the validators never receive null from
        // this path.
        return editable != null ? editable.toString() : "";
    }

    private void handleZipCodeInput() {
        binding.etZipCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String zipCode = charSequence.toString();
                if (isValidZipCode(zipCode)) {
                    binding.etZipCode.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etZipCode.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    /**
     * Only the length of the trimmed text is checked, not whether it is digits. With country code
     * 1, "12345" passes and "1234" fails; with any other code, "1234" passes and "123" fails.
     */
    private boolean isValidZipCode(String zipCode) {
        zipCode = zipCode.trim();
        if (TextUtils.isEmpty(zipCode)) {
            return false;
        }
        // country code 1 expects five-digit zip codes
        if (UserDataManager.getUserCountryCode() == 1) {
            return zipCode.length() == 5;
        }
        return zipCode.length() > 3;

    }

    private boolean isValidState(String state) {
        state = state.trim();
        return !TextUtils.isEmpty(state);
    }

    private boolean isValidCity(String city) {
        city = city.trim();
        return !TextUtils.isEmpty(city);
    }

    /**
     * TextUtils.isEmpty treats null as empty, so a null target returns false before the pattern
     * runs.
     */
    public static boolean isValidEmail(CharSequence target) {
        return !TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    private boolean isValidCountry(String country) {
        country = country.trim();
        Log.i(TAG, "isValidCountry country " + country);
        if (!TextUtils.isEmpty(country) && CountryInfoProvider.getCountryNameList().contains(country)) {
            Log.i(TAG, "isValidCountry country return true");
            return true;
        } else {
            return false;
        }
    }

    private void handleAddressInput() {
        binding.etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The watcher validates the trimmed text, while handleSubmit validates the raw
                // field text and sends it as the street.
                mAddress = charSequence.toString().trim();
                if (isValidAddress(mAddress)) {
                    binding.etAddress.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etAddress.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean isValidAddress(String address) {
        // The string must be longer than three characters, so "Elm" fails and "Elm1" passes.
        return !TextUtils.isEmpty(address) && address.length() > 3;
    }

    private void handleNameInput() {
        binding.etFullName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String name = charSequence.toString().trim();
                if (isValidName(name)) {
                    binding.etFullName.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etFullName.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean isValidName(String name) {
        // The name needs more than three characters and a space anywhere. "Al B" passes. "Alice"
        // fails because it has no space.
        return !TextUtils.isEmpty(name) && name.length() > 3 && name.contains(" ");
    }


    private void handleCvvInput() {
        binding.etCVV.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                String cvv = charSequence.toString();

                // Removes everything except digits and dots, so "1a2.3" becomes "12.3". That is
                // four characters and therefore fails isValidCvv.
                cvv = cvv.replaceAll("[^\\d.]", "");
                if (isValidCvv(cvv)) {
                    binding.etCVV.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCVV.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }

                // The watcher is detached before setText and reattached after it. Otherwise
                // writing the cleaned text would fire onTextChanged again and recurse. The cursor
                // is moved to the end because setText resets it.
                binding.etCVV.removeTextChangedListener(this);
                binding.etCVV.setText(cvv);
                binding.etCVV.setSelection(binding.etCVV.length());
                binding.etCVV.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean isValidCvv(String cvv) {
        // Applies the same stripping as the watcher, then requires exactly three characters, so
        // "123" passes and a four-digit "1234" fails.
        cvv = cvv.replaceAll("[^\\d.]", "");
        return !TextUtils.isEmpty(cvv) && cvv.length() == 3;
    }

    private void handleExpirationDateInput() {
        binding.etCardExpiration.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int removedCount, int addedCount) {
                String expirationDate = charSequence.toString();
                if (isValidCreditCardExpirationDate(expirationDate)) {
                    binding.etCardExpiration.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCardExpiration.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
                // Deletions skip reformatting; otherwise backspacing over the slash would have it
                // reinserted at once.
                if (addedCount < removedCount) {
                    return;
                }

                // reformat as MM/YY
                binding.etCardExpiration.removeTextChangedListener(this);
                // The slash is added right after the second character. Typing "0" then "3" gives
                // "03/", and "0325" gives "03/25". Characters beyond the fourth are appended with
                // no further slash.
                StringBuilder stringBuilder = new StringBuilder();
                String s = expirationDate.replace("/", "");
                for (int i = 0; i < s.length(); i++) {
                    stringBuilder.append(s.charAt(i));
                    if (i == 1) {
                        stringBuilder.append("/");
                    }
                }
                binding.etCardExpiration.setText(stringBuilder.toString());
                binding.etCardExpiration.setSelection(binding.etCardExpiration.length());
                binding.etCardExpiration.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    private boolean isValidCreditCardExpirationDate(String expirationDate) {
        // The text must have at least five characters and contain a slash before it is split;
        // non-numeric parts such as "ab/cd" throw NumberFormatException, which is caught and falls
        // through to false.
        if (!TextUtils.isEmpty(expirationDate) && expirationDate.length() >= 5 && expirationDate.contains("/")) {
            String[] split = expirationDate.split("/");
            if (split.length < 2) return false;
            try {
                int monthNumber = Integer.parseInt(split[0]);
                if (monthNumber < 1 || monthNumber > 12) return false;
                int yearNumber = Integer.parseInt(split[1]);
                // Formats the current year as four digits and keeps the part after the first two
                // characters, giving the two-digit year that the card's year is compared against.
                // Only the year is compared; the month is checked just for the 1–12 range.
                int calenderYear = Integer.parseInt((new SimpleDateFormat("yyyy", Locale.ENGLISH)).format(new Date(System.currentTimeMillis())).substring(2));
                return yearNumber >= calenderYear;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private void handleCardNumberInput() {
        binding.etCardNumber.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int removedCount, int addedCount) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int beforeCount, int addedCount) {
                String cardNumber = s.toString();
                cardNumber = cardNumber.replaceAll("-", "");

                // Applies the same length and Luhn test as isValidCardNumber to colour the field
                // while typing.
                if (cardNumber.length() >= 13 && Luhn.isValid(cardNumber)) {
                    binding.etCardNumber.setBackgroundResource(R.drawable.input_area_background_design);
                } else {
                    binding.etCardNumber.setBackgroundResource(R.drawable.invalid_input_area_background_design);
                }
                // Deletions skip regrouping, so backspacing over a dash is not undone by
                // reinserting it.
                if (addedCount < beforeCount) {
                    return;
                }

                binding.etCardNumber.removeTextChangedListener(this);

                // group the digits in blocks of four separated by dashes
                StringBuilder stringBuilder = new StringBuilder();

                // A dash follows indices 3, 7 and 11 only. "4111111111111111" becomes
                // "4111-1111-1111-1111"; exactly twelve digits give "4111-1111-1111-" with a
                // trailing dash; digits past sixteen are appended without more dashes.
                for (int i = 0; i < cardNumber.length(); i++) {
                    stringBuilder.append(cardNumber.charAt(i));
                    if (i == 3 || i == 7 || i == 11) {
                        stringBuilder.append("-");
                    }
                }
                binding.etCardNumber.setText(stringBuilder.toString());
                binding.etCardNumber.setSelection(binding.etCardNumber.length());
                binding.etCardNumber.addTextChangedListener(this);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void readData() {
        if (getIntent().hasExtra("amount")) {
            rechargeAmount = getIntent().getStringExtra("amount");
        }

    }

    @Override
    protected void onDestroy() {
        // Pairs with registerBroadcastReceiver; once unregistered, a late payment result no longer
        // reaches this activity.
        LocalBroadcastManager.getInstance(CreditCardActivity.this).unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections are consumed here even when they are
        // not the home button.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnReset:
                reset();
                break;
        }

    }

    private void reset() {
        // Called after the request has been handed off; reassigning these fields does not change
        // the String references already passed to setParametersforCardPayment. Name, address and
        // contact fields are kept.
        mAmount = -1;
        mExpireMonth = -1;
        mExpireYear = -1;
        mCardNumber = null;
        mCvc = null;
    }

    private void requestForRecharge() {
        final String username = mUsername;
        final String password = mPassword;
        // A single 1024-byte buffer holds the first message; the value returned by the last
        // addAttribute call is used as the number of bytes to write.
        final byte[] writeBuffer = new byte[1024];

        final AsyncTask<Void, Void, String> fetchCardList = new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the work starts. It disables confirm so a second
                // submit cannot begin, and only the receiver or a failure in onPostExecute
                // re-enables it.
                showProgressDialog();
            }

            @Override
            protected String doInBackground(Void... params) {
                Log.e("Recharge Request", "Started");
                DataInputStream dataInputStream = null;
                DataOutputStream dataOutputStream = null;
                Socket outgoingSocket = null;
                Log.e("Expiration Date", mExpireDate);
                try {
                    outgoingSocket = new Socket("203.0.113.10", 590);
                    Log.e("Request ", "A$: " + rechargeAmount + " Ex: " + mExpireDate + " User: " + username + " SiP: 203.0.113.10" + " SPort: 590");
                    dataInputStream = new DataInputStream(outgoingSocket.getInputStream());
                    dataOutputStream = new DataOutputStream(outgoingSocket.getOutputStream());
                    final CreditCardAPI creditCardAPI = new CreditCardAPI(dataInputStream, dataOutputStream);
                    creditCardAPI.setServerIp("203.0.113.10");
                    creditCardAPI.setCredentials(username, password);
                    creditCardAPI.setContext(mContext);
                    // Substitutes "0" when no amount extra was supplied, so the API receives a
                    // non-null amount.
                    if (rechargeAmount == null) rechargeAmount = "0";
                    creditCardAPI.setParametersforCardPayment(rechargeAmount, mCardNumber, mCvc, mExpireDate, mFirstName, mFirstName, mStreet, mCity, mState, mZipCode, mCountryISO, mEmail);
                    // nonce hash request: username and password hash attributes
                    CreditCardAPIConstants.prepareMessage(writeBuffer, 3082);
                    CreditCardAPIConstants.addAttribute(1536, username, writeBuffer);
                    String passwaord_hash = MD5CreditCard.getMD5Password(username, password, "nonce");
                    // prepareMessage must fill the buffer before the attributes are added; the
                    // offset returned here is the total length written so far, so it bounds the
                    // write below.
                    int offset = CreditCardAPIConstants.addAttribute(1543, passwaord_hash, writeBuffer);
                    dataOutputStream.write(writeBuffer, 0, offset);
                    dataOutputStream.flush();

                    // CreditCardAPI runs on its own thread with the same streams, and the socket
                    // is not closed here; after this point it stays with that thread.
                    new Thread(creditCardAPI).start();
                    return "ok";
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                    // On any failure the socket, if it was opened, is closed quietly and
                    // "exception" tells onPostExecute to report the error.
                    if (outgoingSocket != null) {
                        try {
                            outgoingSocket.close();
                        } catch (Exception ignored) {
                        }
                    }
                    return "exception";
                }
            }

            @Override
            protected void onPostExecute(String s) {
                super.onPostExecute(s);
                // Any result other than "ok" (ignoring case) hides the progress bar and shows a
                // toast. On "ok" the progress bar stays visible until the payment-result broadcast
                // arrives.
                if (!"ok".equalsIgnoreCase(s)) {
                    hideProgressDialog();
                    Toast.makeText(mContext, "Unexpected Error Occured. Please Try Later", Toast.LENGTH_LONG).show();
                } else {
                    reset();
                }
            }
        };
        fetchCardList.execute();
    }

    private void setError(EditText ed, String message) {
        ed.setError(message);
        ed.requestFocus();
    }

    /**
     * Disabling the button together with showing the bar keeps a second request from starting
     * while one is pending; hideProgressDialog reverses both.
     */
    public void showProgressDialog() {
        binding.bConfirm.setEnabled(false);
        binding.progressBar.setVisibility(View.VISIBLE);
    }

    public void hideProgressDialog() {
        binding.bConfirm.setEnabled(true);
        binding.progressBar.setVisibility(View.GONE);
    }
}
