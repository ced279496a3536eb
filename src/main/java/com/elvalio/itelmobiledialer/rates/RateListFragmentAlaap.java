/*
 * Shows the country list from CountryInfoProvider with a search box and an A to Z side index, and
 * keeps call rates in a local rate table. Typing in the search box runs the adapter's own filter,
 * while the side index jumps to the first country of a letter through positionMap, built once from
 * the full list. handleAPIForAllRate fetches every rate, and getRatesFromAPIResponse replaces the
 * rate table on the Executor thread. The cursor loader reads that table back, and swapCursor
 * groups its rows by country into countryNameToOperatorAndRateMap. Each list row toggles a rate
 * panel open and shut, and its ViewHolder flag tracks which state it is in.
 */
package com.elvalio.itelmobiledialer.rates;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alphabetik.Alphabetik;
import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.repo.RateRepo;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateListFragmentAlaap extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>{

    private static final TaggedLogger logger = new TaggedLogger ( "rateList" );
    ListView countryListView;
    RateCountryListAdapter adapter;
    private EditText searchBar;
    /**
     * Shared instance handed out by getInstance, held statically so every caller gets the same
     * fragment.
     */
    private static Fragment fragment;
    private static final String TAG="RateLog";
    Alphabetik alphabetik;
    /**
     * Maps an upper-case first letter to the index of its first country in the full country list.
     */
    Map<String, Integer> positionMap = new HashMap<>();
    /**
     * Last letter index the touch handler jumped to. It is static, so it outlives the view and is
     * shared by every instance.
     */
    private static int indexPosition = 0;
    /**
     * onLoadFinished ignores any loader whose id differs from this one.
     */
    private static int LOADER_ID = 100100;
    /**
     * Scratch list that gathers "operator::rate" strings for the country swapCursor is currently
     * reading.
     */
    ArrayList<String> temp = new ArrayList<>();
    /**
     * Country name mapped to its list of "operator::rate" strings, rebuilt in full on each
     * swapCursor.
     */
    HashMap<String, ArrayList<String>> countryNameToOperatorAndRateMap = new HashMap<>();

    /**
     * Creates the fragment lazily on the first call and returns that same object on every later
     * call.
     */
    public static Fragment getInstance(){
        if (fragment == null)
            fragment = new RateListFragmentAlaap();
        return fragment;

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rate_list_activity_layout_alaap, container, false);
        // Locate the ListView
        countryListView = (ListView) view.findViewById(R.id.lv);

        // Show all countries in the list
        adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);

        // Binds the Adapter to the ListView
        countryListView.setAdapter(adapter);

        // Locate the search EditText
        searchBar = (EditText) view.findViewById(R.id.searchBar);

        // Capture Text in EditText
        searchBar.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s);
            }
        });

        // Must run before any index tap or touch, because getPositionFromData reads the map it
        // fills.
        preparePositionMap();

        alphabetik = (Alphabetik) view.findViewById(R.id.alphSectionIndex);
        final String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
                "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

        alphabetik.setAlphabet(alphabet);

        alphabetik.onSectionIndexClickListener((view2, position, title) -> countryListView.setSelection(getPositionFromData(title)));
        // Deferred by 200 ms so the index view has been measured; before layout its height may
        // still be zero.
        alphabetik.postDelayed(() -> {
            final int height = alphabetik.getMeasuredHeight();
            // Each letter gets an equal slice of the height. For example, a height of 520 gives a
            // slice of 20.
            final int size = height / alphabet.length;

            alphabetik.setOnTouchListener((view1, motionEvent) -> {
                // With a slice of 20, a touch at y = 45 gives index 2, which is "C". Touches above
                // or below the strip fall outside 0..25 and are ignored.
                int index = (int) (motionEvent.getY() / size);
                if (index >= 26 || index < 0) return false;

                // Move events inside the same letter's slice do not select that letter again.
                if (index != indexPosition) {
                    String character = alphabet[index];
                    alphabetik.setLetterToBold(character);
                    indexPosition = index;
                    countryListView.setSelection(getPositionFromData(character));
                }
                // Returning false leaves the touch unconsumed, so the Alphabetik view's own
                // handling and the section click listener still run.
                return false;
            });
        }, 200);
        return view;
    }

    private void preparePositionMap() {
        // loop through items and populate positionMap with first occurrence of each unique letter
        for (int i = 0; i <CountryInfoProvider.countries.size(); i++) {
            // Upper-cases the first character, so "angola" and "Albania" both count under "A".
            String letter = String.valueOf(CountryInfoProvider.countries.get(i).name.charAt(0)).toUpperCase();
            // Only the first index per letter is kept, so a jump lands on the first country listed
            // under that letter.
            if (!positionMap.containsKey(letter)) positionMap.put(letter, i);
        }
    }

    private int getPositionFromData(String s) {
        // A letter with no country maps to position 0, the top of the list.
        return positionMap.containsKey(s) ? positionMap.get(s) : 0;
    }

    /**
     * Asks the API for the full rate list with request type "3" and the user's virtual number.
     */
    private void handleAPIForAllRate() {
        HashMap<String, String> request = new HashMap<>();
        request.put("requesttype", "3");
        request.put("virtualNumber", UserDataManager.getSalamNumber());
        API.getAccess ().makeRequest(request, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.d("vir_all",response);
                // Success is detected by the "errorCode=0" text anywhere in the response, and that
                // marker is removed before the rest is parsed.
                if(response.contains("errorCode=0")){

                    String data = response.replace("errorCode=0","");
                    getRatesFromAPIResponse(data);

                    // Toasts go through a main-looper Handler so they run on the UI thread,
                    // whichever thread the callback arrives on.
                    new Handler(Looper.getMainLooper()).post(()->
                            I.toast("all rate found ",true));
                }
                else {
                    new Handler(Looper.getMainLooper()).post(()->
                            I.toast("all rate not found",true));
                }

            }

            @Override
            public void onFailed(String error) {
                I.err ( error );

                new Handler(Looper.getMainLooper()).post(()->
                        I.toast(getString(R.string.somethingWentWrong),true));
            }
        });
    }

    /**
     * Parses the "<br/>"-separated response into country, operator and rate triples and stores
     * each one through RateRepo.
     */
    private void getRatesFromAPIResponse(String data) {

        Executor.ex(()-> {
            // Runs on the Executor thread, so the rate table is empty between this delete and the
            // inserts below.
            RateRepo.get().deleteAllRates();
            int listSize = 0;
            Log.e(TAG, "data: "+data);

            // Drops everything before the first "<br/>" found at or after index 2, then turns each
            // "<br/>" into "~" so entries are split on one character.
            String str = data.substring(data.indexOf("<br/>",2));
            str = str.replaceAll("<br/>","~");
            Log.e(TAG, "data: "+str);

            //count the number of ~
            for(int i =0; i<str.length(); i++) {

                if (str.charAt(i) == '~') {
                    listSize++;
                }
            }

            // each entry is "country;operator;rate", entries separated by ~
            for(int i= 0; i<listSize-1; i++){

                str = str.substring(1);
                String entry = str.substring(0,str.indexOf("~"));


                str = str.substring(str.indexOf("~"));

                // Country is the text before the first ";". Operator is the text up to the second
                // ";", and the rate is everything after it, so a rate may itself hold ";".
                String country = entry.substring(0,entry.indexOf(";"));
                entry = entry.substring(entry.indexOf(";")+1);

                String opt = entry.substring(0, entry.indexOf(";"));

                String rate = entry.substring(entry.indexOf(";")+1);
                RateRepo.get().insertRate(country,opt,rate);
            }

            // For "~B;op2;0.7", skipping the leading "~" gives country "B", operator "op2" and
            // rate "0.7".
            String country = str.substring(1, str.indexOf(";"));
            String operatorAndRate = str.substring(str.indexOf(";")+1);

            String opt = operatorAndRate.substring(0, operatorAndRate.indexOf(";"));

            String rate = operatorAndRate.substring(operatorAndRate.indexOf(";")+1);

            // The last entry has no closing "~", so it is parsed and stored after the loop.
            RateRepo.get().insertRate(country,opt,rate);


        });
    }


    /**
     * Rebuilds the adapter instead of using its filter. An empty query restores the full list and
     * shows the side index.
     */
    public void filter(String s) {
        if (TextUtils.isEmpty(s)) {
            adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);
            alphabetik.setVisibility(View.VISIBLE);
        } else {
            // The index is hidden while filtering, because positionMap holds positions in the full
            // list, not in the filtered one.
            alphabetik.setVisibility(View.GONE);
            List<Country> savedCountryList = new ArrayList<>();
            for(Country country : CountryInfoProvider.countries) {
                // A name matches case-insensitively anywhere in the text, and the dialing code is
                // checked with a plain contains on the raw query.
                if(country.name.toLowerCase().contains(s.toLowerCase())) {
                    savedCountryList.add(country);
                }

                if(country.dialingCode.contains(s)) {
                    savedCountryList.add(country);
                }

            }
            adapter = new RateCountryListAdapter(getActivity(), 0, savedCountryList);
        }
        countryListView.setAdapter(adapter);
    }

    private class RateCountryListAdapter extends ArrayAdapter<Country> {
        LayoutInflater layoutInflater;
        Context context;
        RateCountryListAdapter(final Context context, final int resource,final List<Country> objects) {
            super(context, resource, objects);
            // The context is cast to Activity to get its inflater, so the adapter must be built
            // with an Activity.
            layoutInflater= ((Activity)context).getLayoutInflater();
            this.context = context;
        }

        @Override
        public View getView(final int position, View v, final ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is inflated once and its child views are cached in a ViewHolder attached
            // as the tag.
            if (v == null) {
                v = layoutInflater.inflate(R.layout.rate_list_single_item_alaap, parent, false);
                holder = new ViewHolder();
                holder.countryInfoHolder = v.findViewById(R.id.countryInfoHolder);
                holder.rateHolder = (LinearLayout) v.findViewById(R.id.rateHolder);
                holder.tvCountryName = (TextView) v.findViewById(R.id.tvCountryName);
                holder.tvPhoneCallRate = (TextView) v.findViewById(R.id.tvPhoneCallRate);
                holder.tvMobileCallRate = (TextView) v.findViewById(R.id.tvMobileCallRate);
                holder.tvMessageRate = (TextView) v.findViewById(R.id.tvMessageRate);
                holder.ivArrow = (ImageView) v.findViewById(R.id.ivExpandCollapseIcon);
                holder.downArrow = (Button) v.findViewById(R.id.dropDownBtn);
                holder.upArrow = (Button) v.findViewById(R.id.drawUp);
                v.setTag(holder);
            } else {
                // A reused row may belong to an expanded country, so it starts collapsed again.
                holder = (ViewHolder) v.getTag();
                holder.countryHolderFlag = true;
                holder.upArrow.setVisibility(View.GONE);
                holder.rateHolder.setVisibility(View.GONE);
                holder.downArrow.setVisibility(View.VISIBLE);
            }

            ArrayList<String> countryData = new ArrayList<>();
            final Country country = getItem(position);


            holder.tvCountryName.setText(country.name);

            // Final copy of the holder that the click lambdas capture. Listeners are set again on
            // every bind, so they always act on the row's current holder.
            final ViewHolder holder1 = holder;

            // The down arrow opens the panel, and the up arrow below closes it. Each updates the
            // flag so a tap on the country header toggles the right way.
            holder.downArrow.setOnClickListener(view -> {

                holder1.downArrow.setVisibility(View.GONE);
                holder1.rateHolder.setVisibility(View.VISIBLE);
                holder1.upArrow.setVisibility(View.VISIBLE);
                holder1.countryHolderFlag= false;

                });

            holder.upArrow.setOnClickListener(view -> {
                holder1.upArrow.setVisibility(View.GONE);
                holder1.rateHolder.setVisibility(View.GONE);
                holder1.downArrow.setVisibility(View.VISIBLE);
                holder1.countryHolderFlag= true;
            });

            // Tapping the country header toggles the panel: a collapsed row (flag true) opens, and
            // an open row collapses.
            holder.countryInfoHolder.setOnClickListener(view -> {
                if(holder1.countryHolderFlag){

                    holder1.downArrow.setVisibility(View.GONE);
                    holder1.rateHolder.setVisibility(View.VISIBLE);
                    holder1.upArrow.setVisibility(View.VISIBLE);
                    holder1.countryHolderFlag= false;
                }
                else{
                    holder1.upArrow.setVisibility(View.GONE);
                    holder1.rateHolder.setVisibility(View.GONE);
                    holder1.downArrow.setVisibility(View.VISIBLE);
                    holder1.countryHolderFlag= true;
                }

            });


            return v;
        }

        private class ViewHolder{
            /**
             * One flag per row, true while its rates are collapsed.
             */
            private boolean countryHolderFlag= true;
            View countryInfoHolder;
            LinearLayout rateHolder;
            TextView tvCountryName, tvPhoneCallRate, tvMobileCallRate, tvMessageRate;
            ImageView ivArrow;
            Button downArrow, upArrow;

        }

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {

        return new SQLiteCursorLoader (getActivity ()) {

            @Override
            public Cursor loadInBackground() {
                // A SQLException is printed and leaves the cursor null, so no observer is
                // registered and null is handed to onLoadFinished.
                Cursor cursor = null;
                try {
                    cursor = RateRepo.get().getRates();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (cursor != null) {

                    // Register the content observer
                    registerContentObserver(cursor, DatabaseConstants.RATE_URI);
                }
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() != LOADER_ID) {
            return;
        }
        Log.e(TAG, "okk");
        // moveToFirst leaves the cursor on its first row, which swapCursor needs. A null or empty
        // result leaves the current map unchanged.
        if (data != null && data.getCount() > 0 && data.moveToFirst()) {
            Log.e(TAG, "okk 2");
            swapCursor(data);
        }
    }

    /**
     * Groups consecutive rows by country, comparing names case-insensitively. Rows for one country
     * must be adjacent, or a later group under the same key replaces the earlier one in the map.
     */
    public void swapCursor(Cursor cursor) {
        temp.clear();
        countryNameToOperatorAndRateMap.clear();
        String country = "";

        // Starts with the first row's country, so the first row never counts as a change of group.
        country = cursor.getString(cursor.getColumnIndex("country"));

        do {
            String countryName = cursor.getString(cursor.getColumnIndex("country"));

            // On a change of country, a copy of temp is stored before temp is cleared. For rows
            // (A,x,1), (A,y,2), (B,z,3), this stores A as ["x::1","y::2"] when B is reached.
            if (!countryName.equalsIgnoreCase(country)) {
                // Each stored list is a new ArrayList filled from temp, so clearing temp later
                // does not empty lists already in the map.
                countryNameToOperatorAndRateMap.put(country, new ArrayList<String>() {{
                    addAll(temp);
                }});
                temp.clear();
                country = countryName;
            }
            String operatorName = cursor.getString(cursor.getColumnIndex("operator"));
            String operatorRate = cursor.getString(cursor.getColumnIndex("call_rate"));

            temp.add(operatorName + "::" + operatorRate);
        } while (cursor.moveToNext());

        // The loop never sees a change after the last group, so that group is stored here; in the
        // example, B is stored as ["z::3"].
        countryNameToOperatorAndRateMap.put(country, new ArrayList<String>() {{
            addAll(temp);
        }});
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }
}
