/*
 * Lets the user pick an access number through cascading country, state, city and number spinners,
 * or type one, and saves its digits under the "access" preference key. On each resume, the entries
 * from SIPProvider's stun info are parsed with AccessNumber.get. The stored number is then matched
 * against them, and the spinners are filled and positioned to that entry before their listeners
 * are attached. Each spinner's list is derived from the selections above it, and the number
 * spinner copies its choice into the text field that saveAccessNumberToPreference reads.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.databinding.DataBindingUtil;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.AccessNumberWindowConfiguration;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.data.PreferenceDataManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.testunit.Voldemort;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.ViewSetup;
import com.elvalio.material.databinding.ActivityAccessNumberSettingBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AccessNumberSettingActivity extends BaseActivity {
    ActivityAccessNumberSettingBinding binding;
    @SuppressWarnings("CanBeFinal")
    AccessNumber currentAccessNumber = null;
    @SuppressWarnings("CanBeFinal")
    ArrayList<AccessNumber> accessNumbers = new ArrayList<>();
    /**
     * These lists hold exactly what each spinner currently shows. The selected*Position fields
     * index into them, so each list must be rebuilt before its position is used.
     */
    List<String> accessNumberList;
    List<String> countryList;
    List<String> stateList;
    List<String> cityList;

    public static void start(Context context) {
        Intent starter = new Intent(context, AccessNumberSettingActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_access_number_setting);
        ViewSetup.setUpToolbar(this, getString(R.string.accessNumber), true);
        setUpSpinnerArrowColor();
        // Vertex hides the location selectors and Base shows them; any other window category
        // leaves the layout's own visibility.
        handleGuiStateBasedOnWindowTypeConfig();
    }

    private void setUpSpinnerArrowColor() {

        binding.spAccessNumbers.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.spCountry.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.spState.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
        binding.spCity.getBackground().setColorFilter(getResources().getColor(R.color.black), PorterDuff.Mode.SRC_ATOP);
    }

    private void handleGuiStateBasedOnWindowTypeConfig() {

        if (AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Vertex) {
            binding.baseDialerOptionsSelectionGroupHolder.setVisibility(View.GONE);
        } else if (AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Base) {
            binding.baseDialerOptionsSelectionGroupHolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Order matters: the entries must be loaded before the current number is looked up, and
        // the spinners are filled and positioned before the listeners below are attached.
        loadAllAccessNumbers();

        loadCurrentAccessNumberData();

        setCurrentAccessNumberData();


        handleSpinnerSelections();
    }

    private int selectedCountryPosition;
    private int selectedStatePosition;
    private int selectedCityPosition;
    private int selectedNumberPosition;

    /**
     * A selection cascades downward. A new country rebuilds the states and resets them to the
     * first one, a new state rebuilds the cities, a new city rebuilds the numbers, and a chosen
     * number replaces the text field's content.
     */
    private void handleSpinnerSelections() {

        binding.spCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCountryPosition = position;

                setStateData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spState.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedStatePosition = position;
                setCityData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCityPosition = position;
                setAccessNumberData();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        binding.spAccessNumbers.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Voldemort.avrakaDavra();
                selectedNumberPosition = position;
                // Puts the chosen number into the editable field and moves the cursor to its end,
                // so a save uses this number unless the user edits it.
                String s = accessNumberList.get(position);
                binding.etSelectedAccessNumber.setText(s);
                binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Needs currentAccessNumber to be set, which loadCurrentAccessNumberData always does. Each
     * level is filled from the one above it, then moved to the stored entry's value, with find
     * falling back to position 0 when that value is not listed.
     */
    private void setCurrentAccessNumberData() {

        binding.etSelectedAccessNumber.setText(currentAccessNumber.number);
        binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());

        ArrayAdapter<String> countryAdapter = getCountryAdapter();
        binding.spCountry.setAdapter(countryAdapter);
        selectedCountryPosition = find(countryList, currentAccessNumber.country);
        binding.spCountry.setSelection(selectedCountryPosition);
        // With no entries the country list is empty, and continuing would call get(0) on it in the
        // adapter builders below.
        if (countryList.isEmpty()) return;

        setStateData();
        // setStateData has just selected position 0; this replaces it with the stored entry's
        // state, which setCityData then uses.
        selectedStatePosition = find(stateList, currentAccessNumber.state);
        binding.spState.setSelection(selectedStatePosition);

        setCityData();
        selectedCityPosition = find(cityList, currentAccessNumber.city);
        binding.spCity.setSelection(selectedCityPosition);

        setAccessNumberData();
        // Picks the stored number in the rebuilt list, or the first number when it is not listed.
        selectedNumberPosition = find(accessNumberList, currentAccessNumber.number);
        binding.spAccessNumbers.setSelection(selectedNumberPosition);

        // restore the current number after the spinner's selection callback has overwritten it
        binding.spAccessNumbers.postDelayed(() -> {
            binding.etSelectedAccessNumber.setText(currentAccessNumber.number);
            binding.etSelectedAccessNumber.setSelection(binding.etSelectedAccessNumber.length());
        }, 500);

    }

    private void setStateData() {
        ArrayAdapter<String> stateAdapter = getStateAdapter();
        binding.spState.setAdapter(stateAdapter);
        // Rebuilding the state list always restarts at its first item, which is why the caller
        // overrides the position afterwards.
        binding.spState.setSelection(0);
    }

    private void setCityData() {
        ArrayAdapter<String> cityAdapter = getCityAdapter();
        binding.spCity.setAdapter(cityAdapter);
        binding.spCity.setSelection(0);
    }

    private void setAccessNumberData() {
        ArrayAdapter<String> accessNumberAdapter = getAccessNumberAdapter();
        // Unlike the state and city spinners, no position is set here.
        binding.spAccessNumbers.setAdapter(accessNumberAdapter);
    }

    /**
     * Needs non-empty country, state and city lists, since the selected positions are read with
     * get. Location matching ignores case. Under Vertex the location is ignored and every parsed
     * number is offered. The HashSet removes duplicate numbers, and the list follows its iteration
     * order, not sorted order.
     */
    private ArrayAdapter<String> getAccessNumberAdapter() {
        Set<String> citySet = new HashSet<>();
        String selectedCountry = countryList.get(selectedCountryPosition);
        String selectedState = stateList.get(selectedStatePosition);
        String selectedCity = cityList.get(selectedCityPosition);

        for (AccessNumber accessNumber : accessNumbers) {

            if (AccessNumberWindowConfiguration.getWindowCategory() == GuiType.Vertex) {
                citySet.add(accessNumber.number);
            } else {

                if (selectedCity.equalsIgnoreCase(accessNumber.city) &&
                        selectedState.equalsIgnoreCase(accessNumber.state) &&
                        selectedCountry.equalsIgnoreCase(accessNumber.country)) {

                    citySet.add(accessNumber.number);
                }
            }
        }

        accessNumberList = new ArrayList<>(citySet);
        return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, accessNumberList);
    }

    /**
     * Collects the distinct cities of entries whose state and country match the current
     * selections, ignoring case; the resulting order is unsorted.
     */
    private ArrayAdapter<String> getCityAdapter() {
        Set<String> citySet = new HashSet<>();
        String selectedCountry = countryList.get(selectedCountryPosition);
        String selectedState = stateList.get(selectedStatePosition);
        for (AccessNumber accessNumber : accessNumbers) {
            if (selectedState.equalsIgnoreCase(accessNumber.state) && selectedCountry.equalsIgnoreCase(accessNumber.country))
                citySet.add(accessNumber.city);
        }
        cityList = new ArrayList<>(citySet);
        return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, cityList);
    }

    /**
     * When there are no countries, it returns an empty adapter and leaves stateList as it was.
     * Otherwise it lists the distinct states of the selected country.
     */
    private ArrayAdapter<String> getStateAdapter() {

        if (countryList != null && countryList.size() > 0) {
            Set<String> stateSet = new HashSet<>();
            String selectedCountry = countryList.get(selectedCountryPosition);
            for (AccessNumber accessNumber : accessNumbers) {
                if (selectedCountry.equalsIgnoreCase(accessNumber.country)) stateSet.add(accessNumber.state);
            }
            stateList = new ArrayList<>(stateSet);
            return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, stateList);
        } else {
            return new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, new ArrayList<>());
        }
    }

    /**
     * Returns the index of the first exact, case-sensitive match, or 0 when there is none, so a
     * miss selects the first item. For example, for ["UK","US"], find returns 1 for "US" but 0 for
     * "us". A null key throws NullPointerException.
     */
    private int find(List<String> list, String key) {
        int i = 0;
        for (String string : list) {
            if (key.equals(string)) break;
            i++;
        }

        if (i != list.size()) {
            return i;
        } else {
            return 0;
        }
    }

    /**
     * Only the country list is sorted alphabetically; the state, city and number lists keep
     * HashSet order.
     */
    private ArrayAdapter<String> getCountryAdapter() {
        Set<String> countrySet = new HashSet<>();
        for (AccessNumber accessNumber : accessNumbers) {
            countrySet.add(accessNumber.country);
        }
        countryList = new ArrayList<>(countrySet);

        Collections.sort(countryList);
        ArrayAdapter<String> countryAdapter;
        countryAdapter = new ArrayAdapter<>(this, R.layout.simple_spinner_dropdown_item, countryList);

        return countryAdapter;
    }


    /**
     * Matches the stored number exactly against the parsed entries. If none matches, it builds an
     * entry from the stored value plus ";;0". For example, "12345;;0" splits into three parts,
     * giving number 12345, isEnable false and all location fields at their defaults.
     */
    private void loadCurrentAccessNumberData() {
        String accessNumber = PreferenceDataManager.quickGet("access", "");
        int i = 0;
        for (AccessNumber accessNumberData : accessNumbers) {
            if (accessNumber.equals(accessNumberData.number))
                break;
            i++;
        }
        if (i < accessNumbers.size()) {
            currentAccessNumber = accessNumbers.get(i);
        } else {
            currentAccessNumber = AccessNumber.get(accessNumber + ";;0");
        }
    }

    private void loadAllAccessNumbers() {
        // Each raw entry is logged, parsed by AccessNumber.get and appended in the order
        // SIPProvider returns them.
        for (String rawAccessNumber : SIPProvider.getStunInfo().rawAccessNumber) {

            I.log(rawAccessNumber);
            AccessNumber accessNumberData = AccessNumber.get(rawAccessNumber);
            accessNumbers.add(accessNumberData);
        }
    }


    /**
     * Takes the text field, not the spinner, so a typed number is accepted. All non-digits are
     * stripped before saving; for example, "+1 (555) 123" is stored as "1555123". Input with no
     * digits at all is rejected with a separate message, and the screen closes only after a
     * successful save.
     */
    public void saveAccessNumberToPreference(View view) {

        String accessNumberInput = binding.etSelectedAccessNumber.getText().toString();
        if (TextUtils.isEmpty(accessNumberInput)) {
            I.toast(getString(R.string.accessNumberCannotBeEmpty));
            return;
        }

        accessNumberInput = accessNumberInput.replaceAll("[^\\d]", "");

        if (TextUtils.isEmpty(accessNumberInput)) {
            I.toast(getString(R.string.invalidAccessNumber));
            return;
        }
        PreferenceDataManager.quickPut("access", accessNumberInput);
        I.toast(getString(R.string.saved));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the toolbar's home button closes the screen, but true is returned for every item,
        // so all menu selections count as handled here.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
