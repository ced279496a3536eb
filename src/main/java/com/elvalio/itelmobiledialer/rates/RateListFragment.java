/*
 * Shows the rates screen: a country list that an A–Z strip can scroll and a search box can filter,
 * where tapping a country either expands its row and fetches that country's mobile and landline
 * rates, or opens RateDetailsActivity. positionMap is built once from
 * CountryInfoProvider.countries and drives both the strip's tap and touch jumps. Separately, a
 * bulk rate response can be parsed into RateRepo, and the loader callbacks read those stored rates
 * back and group them per country into countryNameToOperatorAndRateMap. The list adapter is
 * replaced whenever the search text changes.
 */
package com.elvalio.itelmobiledialer.rates;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.SearchManager;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.alphabetik.Alphabetik;
import com.amberit.dialer.R;
import com.elvalio.api.fileApi.API;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;
import com.elvalio.itelmobiledialer.appDatabase.Executor;
import com.elvalio.itelmobiledialer.appDatabase.Gui;
import com.elvalio.itelmobiledialer.appDatabase.repo.RateRepo;
import com.elvalio.itelmobiledialer.customview.SQLiteCursorLoader;
import com.elvalio.itelmobiledialer.data.UserDataManager;
import com.elvalio.itelmobiledialer.databaseentry.DatabaseConstants;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.I;
import com.elvalio.itelmobiledialer.util.TaggedLogger;
import com.elvalio.itelmobiledialer.util.ViewAnimationUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RateListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static TaggedLogger logger = new TaggedLogger("rateList");
    /**
     * Cached by getInstance, so every call after the first returns the same fragment object.
     */
    private static Fragment fragment;
    ListView countryListView;
    SearchView searchView;
    RateCountryListAdapter adapter;
    private static final String TAG = "RateLog";
    /**
     * onLoadFinished acts only on a loader whose id equals this value.
     */
    private static int LOADER_ID = 100100;
    /**
     * Uppercase first letter of a country name mapped to the index of the first country in the
     * full list that starts with it.
     */
    Map<String, Integer> positionMap = new HashMap<>();
    /**
     * Index of the letter last reached by dragging on the strip. Being static, it is shared by all
     * instances and survives view recreation.
     */
    private static int indexPosition = 0;
    /**
     * Reusable buffer that collects the "operator::rate" strings of one country while swapCursor
     * walks the cursor.
     */
    ArrayList<String> temp = new ArrayList<>();
    /**
     * Country name mapped to its "operator::rate" strings, rebuilt from scratch on each swapCursor
     * call.
     */
    HashMap<String, ArrayList<String>> countryNameToOperatorAndRateMap = new HashMap<>();

    Alphabetik alphabetik;

    public static Fragment getInstance() {
        if (fragment == null) {
            fragment = new RateListFragment();
        }
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.rate_list_activity_layout, container, false);
        countryListView = v.findViewById(R.id.lv);

        adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);
        countryListView.setAdapter(adapter);

        preparePositionMap();

        alphabetik = v.findViewById(R.id.alphSectionIndex);
        final String[] alphabet = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
        alphabetik.setAlphabet(alphabet);
        // A tap on a letter jumps to the first country with that initial, or to the top if no
        // country has it.
        alphabetik.onSectionIndexClickListener((view, index, character) -> {
            countryListView.setSelection(getPositionFromData(character));
        });
        // Delayed by 200 ms so the strip has been measured and getMeasuredHeight returns its real
        // height.
        alphabetik.postDelayed(() -> {
            // Each letter gets an equal slice of the height: a 520 px strip gives 20 px per
            // letter, so a touch at y = 45 maps to index 2, letter "C".
            final int sectionHeight = alphabetik.getMeasuredHeight() / alphabet.length;

            alphabetik.setOnTouchListener((view, motionEvent) -> {
                @SuppressLint("ClickableViewAccessibility") int index = (int) (motionEvent.getY() / sectionHeight);
                // Touches above or below the strip give an index outside 0–25 and are ignored.
                if (index >= 26 || index < 0) {
                } else {
                    // Scrolls only when the finger enters a new letter, so moving inside one slice
                    // does not reset the selection each time.
                    if (index != indexPosition) {
                        String character = alphabet[index];
                        alphabetik.setLetterToBold(character);
                        indexPosition = index;
                        countryListView.setSelection(getPositionFromData(character));
                    }
                }
                // Returning false leaves the event unconsumed, so the strip's own handling still
                // runs.
                return false;
            });
        }, 200);

        return v;
    }

    /**
     * Only the first occurrence of each initial is kept, so a jump lands on the first country with
     * that letter in list order.
     */
    private void preparePositionMap() {
        for (int i = 0; i < CountryInfoProvider.countries.size(); i++) {
            String index = String.valueOf(CountryInfoProvider.countries.get(i).name.charAt(0)).toUpperCase();
            if (!positionMap.containsKey(index)) {
                positionMap.put(index, i);
            }
        }
    }

    /**
     * Returns 0 for letters that have no country, which scrolls the list to the top.
     */
    private int getPositionFromData(String character) {
        if (positionMap.containsKey(character)) {
            return positionMap.get(character);
        } else {
            return 0;
        }
    }

    /*
     * requests all rates and stores them
     */
    private void handleAPIForAllRate() {
        // Request type "3" asks for all rates for the user's virtual number.
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("requesttype", "3");
        hashMap.put("virtualNumber", UserDataManager.getSalamNumber());
        API.getAccess().makeRequest(hashMap, new ApiResponseListener() {
            @Override
            public void onSuccess(String data) {
                Log.d("vir_all", data);
                // Only a response containing "errorCode=0" is treated as success. The marker is
                // removed before parsing so it does not end up in the first entry.
                if (data.contains("errorCode=0")) {
                    data = data.replace("errorCode=0", "");
                    getRatesFromAPIResponse(data);
                    // Toasts are posted through a main-looper Handler so they are shown on the UI
                    // thread whichever thread runs the callback.
                    new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate found ", true));
                } else {
                    new Handler(Looper.getMainLooper()).post(() -> I.toast("all rate not found", true));
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                I.err(errorMessage);
                new Handler(Looper.getMainLooper()).post(() -> I.toast(RateListFragment.this.getString(R.string.somethingWentWrong), true));
            }
        });
    }

    private void getRatesFromAPIResponse(String data) {
        // Runs on Executor. Stored rates are deleted first, so the table afterwards holds only
        // this response's entries.
        Executor.ex(() -> {
            RateRepo.get().deleteAllRates();

            Log.e(TAG, "data: " + data);

            String slash = "<br/>";
            // Parsing starts at the first "<br/>" found at or after index 2; the response must
            // contain one there, otherwise indexOf gives -1 and substring throws.
            String rates = data.substring(data.indexOf("<br/>", 2));

            String tilde = "~";
            // After this, each "<br/>" is a "~" and each entry has the form
            // "country;operator;rate" after its "~".
            rates = rates.replaceAll(slash, tilde);
            Log.e(TAG, "data: " + rates);

            // With N tildes there are N entries. The loop handles the first N−1, and the last one
            // is parsed after the loop because nothing follows it.
            int toBeAnalyzed = 0;
            for (int i = 0; i < rates.length(); i++) {
                if (rates.charAt(i) == '~')
                    toBeAnalyzed++;
            }
            // Tracing "~A;op1;0.1~B;op2;0.2": one pass takes entry "A;op1;0.1" and leaves
            // "~B;op2;0.2"; the code after the loop then stores B, op2, 0.2.
            for (int j = 0; j < toBeAnalyzed - 1; j++) {

                String afterTilde = rates.substring(1);
                String entry = afterTilde.substring(0, afterTilde.indexOf("~"));
                rates = afterTilde.substring(afterTilde.indexOf("~"));

                String countryName = entry.substring(0, entry.indexOf(";"));

                entry = entry.substring(entry.indexOf(";") + 1);

                String operator = entry.substring(0, entry.indexOf(";"));

                // Everything after the second ';' becomes the call rate.
                String callRate = entry.substring(entry.indexOf(";") + 1);
                RateRepo.get().insertRate(countryName, operator, callRate);
            }
            // Skips the leading "~" of the final entry.
            String countryName = rates.substring(1, rates.indexOf(";"));
            rates = rates.substring(rates.indexOf(";") + 1);
            String operator = rates.substring(0, rates.indexOf(";"));
            String callRate = rates.substring(rates.indexOf(";") + 1);
            RateRepo.get().insertRate(countryName, operator, callRate);
        });
    }

    public void filter(String text) {
        // An empty query restores the full list and shows the strip again. positionMap indexes
        // only the full list, so the strip is hidden while a filtered list is shown.
        if (TextUtils.isEmpty(text)) {
            adapter = new RateCountryListAdapter(getActivity(), 0, CountryInfoProvider.countries);
            alphabetik.setVisibility(View.VISIBLE);
        } else {
            alphabetik.setVisibility(View.GONE);
            ArrayList<Country> filteredList = new ArrayList<>();
            for (Country country : CountryInfoProvider.countries) {
                // Names are matched case-insensitively, while dialing codes are matched with a
                // plain contains.
                if (country.name.toLowerCase().contains(text.toLowerCase())) {
                    filteredList.add(country);
                }
                if (country.dialingCode.contains(text)) {
                    filteredList.add(country);
                }
            }
            adapter = new RateCountryListAdapter(getActivity(), 0, filteredList);
        }
        // A new adapter is set on each change, which also resets any expanded row.
        countryListView.setAdapter(adapter);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {
        return new SQLiteCursorLoader(getActivity()) {
            @Override
            public Cursor loadInBackground() {
                Cursor cursor = null;
                // If getRates throws SQLException, the cursor stays null, no observer is
                // registered, and null is returned.
                try {
                    cursor = RateRepo.get().getRates();
                } catch (SQLException e) {
                    e.printStackTrace();
                }
                if (cursor != null)
                    registerContentObserver(cursor, DatabaseConstants.RATE_URI);
                return cursor;
            }
        };
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, @Nullable Cursor data) {
        if (loader.getId() == LOADER_ID) {
            Log.e(TAG, "okk");
            // moveToFirst is required because swapCursor reads the current row before its loop. An
            // empty or null cursor leaves the existing map untouched.
            if (data != null && (data.getCount() > 0) && data.moveToFirst()) {
                Log.e(TAG, "okk 2");
                swapCursor(data);
            }
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {

    }

    /**
     * Expects c to be on its first row, and groups consecutive rows by country (compared ignoring
     * case). Rows (A,op1,0.1),(A,op2,0.2),(B,op3,0.3) give A→["op1::0.1","op2::0.2"] and
     * B→["op3::0.3"]. The key uses the first row's spelling, and a country whose rows are not
     * adjacent is overwritten by its later group.
     */
    public void swapCursor(Cursor c) {
        temp.clear();
        countryNameToOperatorAndRateMap.clear();
        int i = c.getColumnIndex("country");
        String country = c.getString(i);
        do {
            int rowCountryIndex = c.getColumnIndex("country");
            String rowCountry = c.getString(rowCountryIndex);
            if (!rowCountry.equalsIgnoreCase(country)) {
                // A copy is stored because temp is cleared and reused for the next country.
                countryNameToOperatorAndRateMap.put(country, new ArrayList<String>() {{
                    addAll(temp);
                }});
                country = rowCountry;
                temp.clear();
            }
            int operatorIndex = c.getColumnIndex("operator");
            String operator = c.getString(operatorIndex);
            int rateIndex = c.getColumnIndex("call_rate");
            String rate = c.getString(rateIndex);

            temp.add(operator + "::" + rate);

        } while (c.moveToNext());

        // The last country has no following row to trigger a flush, so it is stored after the
        // loop.
        countryNameToOperatorAndRateMap.put(country, new ArrayList<String>() {{
            addAll(temp);
        }});
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.dashboard, menu);
        MenuItem searchMenu = menu.findItem(R.id.app_bar_search);
        SearchManager searchManager = (SearchManager) getActivity().getSystemService(Context.SEARCH_SERVICE);
        searchView = null;
        if (searchMenu != null) {
            searchView = (SearchView) searchMenu.getActionView();
            searchView.setQueryHint(getString(R.string.search));
        }
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search));
            // Query changes filter the list on each keystroke, and a submit is left to the default
            // handling by returning false.
            searchView.setSearchableInfo(searchManager.getSearchableInfo(getActivity().getComponentName()));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    filter(newText);
                    return true;
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Keeps at most one row expanded at a time, tracked by position in the current list.
     */
    private class RateCountryListAdapter extends ArrayAdapter<Country> {

        LayoutInflater layoutInflater;
        Context context;

        int expandedPosition = -1;

        RateCountryListAdapter(Context context, int resource, List<Country> objects) {
            super(context, resource, objects);
            // The context must be an Activity because its layout inflater is taken by cast.
            layoutInflater = ((Activity) context).getLayoutInflater();
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Uses the view-holder pattern: views are looked up once per inflated row and reused
            // through the row's tag.
            ViewHolder holder;
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.rate_list_single_item, parent, false);
                holder = new ViewHolder();
                holder.countryInfoHolder = convertView.findViewById(R.id.countryInfoHolder);
                holder.rateHolder = convertView.findViewById(R.id.rateHolder);
                holder.tvCountryName = convertView.findViewById(R.id.tvCountryName);
                holder.tvPhoneCallRate = convertView.findViewById(R.id.tvPhoneCallRate);
                holder.tvMobileCallRate = convertView.findViewById(R.id.tvMobileCallRate);
                holder.ivArrow = convertView.findViewById(R.id.ivExpandCollapseIcon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Holds the rates parsed from the response for this binding, mobile first and landline
            // second.
            ArrayList<String> data = new ArrayList<>();

            Country item = getItem(position);
            holder.tvCountryName.setText(item.name);
            // Hidden on each bind; the expand/collapse step at the end decides the row's final
            // state.
            holder.rateHolder.setVisibility(View.GONE);

            ViewHolder finalHolder = holder;
            holder.countryInfoHolder.setOnClickListener(v -> {
                // In the Base call-rate GUI, a tap toggles the row and fetches rates; any other
                // GUI type opens RateDetailsActivity for the country instead.
                if (ViewConfig.getCallRate() == GuiType.Base) {
                    // Tapping the expanded row again collapses it; tapping another row moves the
                    // expansion there and starts a fetch.
                    if (expandedPosition == position) {
                        expandedPosition = -1;
                    } else {

                        expandedPosition = position;

                        ProgressDialog pd = new ProgressDialog(getActivity());
                        pd.setMessage(getResources().getString(R.string.please_wait));
                        // The dialog cannot be dismissed by the user, so it stays until the
                        // request succeeds or fails.
                        pd.setCancelable(false);
                        pd.setCanceledOnTouchOutside(false);
                        pd.show();

                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("country", item.name);

                        API.getAccess().getRate(hashMap, new ApiResponseListener() {
                            @Override
                            public void onSuccess(String response) {
                                pd.dismiss();
                                if (!TextUtils.isEmpty(response) && response.contains("</br>")) {
                                    Log.d(TAG, response);
                                    // Each "</br>"-separated line keeps only the text after its
                                    // last comma. Mobile lines go to the front, so
                                    // "X,Landline,0.02</br>X,Mobile,0.05" gives ["0.05","0.02"],
                                    // the same as the reverse order.
                                    String[] strings = response.split("</br>");
                                    if (strings != null) {
                                        for (int i = 0; i < strings.length; i++) {
                                            if (strings[i].contains("Mobile")) {
                                                //mobile
                                                data.add(0, strings[i].substring(strings[i].lastIndexOf(',') + 1));
                                            } else if (strings[i].contains("Landline")) {
                                                //landline
                                                data.add(strings[i].substring(strings[i].lastIndexOf(',') + 1));
                                            } else {
                                                data.add(strings[i].substring(strings[i].lastIndexOf(',') + 1));
                                            }
                                        }
                                    }
                                }
                                // Views are updated on the GUI thread. data[0] fills the mobile
                                // rate and data[1] the phone rate, and any missing value leaves
                                // its view unchanged.
                                Gui.get().run(() -> {
                                    if ((data != null) && (data.size() > 0))
                                        finalHolder.tvMobileCallRate.setText(data.get(0));
                                    if ((data != null) && (data.size() > 1))
                                        finalHolder.tvPhoneCallRate.setText(data.get(1));
                                });
                            }

                            @Override
                            public void onFailed(String errorMessage) {
                                pd.dismiss();
                            }
                        });
                    }
                    // Rebinds all rows, so the newly expanded row opens and the previous one
                    // closes.
                    notifyDataSetChanged();
                } else {
                    RateDetailsActivity.start(getActivity(), item.name);
                }
            });

            // Expanded rows show the right arrow, and all others show the down arrow and collapse.
            if (expandedPosition != -1 && expandedPosition == position) {
                ViewAnimationUtils.expand(holder.rateHolder);
                holder.ivArrow.setImageResource(R.drawable.ic_right_arrow);
            } else {
                holder.ivArrow.setImageResource(R.drawable.ic_down_arrow);
                ViewAnimationUtils.collapse(holder.rateHolder);
            }

            return convertView;
        }

        /**
         * Views of one rate row, held in the row's tag.
         */
        private class ViewHolder {
            View countryInfoHolder;
            LinearLayout rateHolder;
            TextView tvCountryName;
            TextView tvMobileCallRate;
            TextView tvPhoneCallRate;
            ImageView ivArrow;
        }
    }
}
