/*
 * Shows the list of countries and lets the user expand a country to see its call and SMS rates,
 * which are fetched from RateApi on demand. onCreate copies CountryInfoProvider.countries into
 * countryArrayList and binds two lists: a RecyclerView whose rows load a nested rate list, and a
 * ListView whose rows fill four fixed rate fields. The search field in the options menu filters
 * only the RecyclerView. It does this by building a filtered copy of countryArrayList on every
 * keystroke and handing it to ratesAdapter.filterList. The source list is never modified.
 */
package com.elvalio.itelmobiledialer.rates;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.google.gson.Gson;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.rates.api.RateApi;
import com.elvalio.itelmobiledialer.rates.data.RateObject;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.util.Country;
import com.elvalio.itelmobiledialer.util.CountryInfoProvider;
import com.elvalio.itelmobiledialer.util.ViewSetup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RateListActivityAlaap extends BaseActivity {
    SearchView searchView;
    RecyclerView rvRatesList;
    /**
     * Full, unfiltered source for search. Filtering never modifies it, so clearing the query can
     * always restore every country.
     */
    ArrayList<Country> countryArrayList = new ArrayList<>();
    RecyclerViewAdapter ratesAdapter;
    RateCountryListAdapter adapter;
    ListView countryListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_alaap);
        ViewSetup.setUpToolbar(this, getBaseContext().getResources().getString(R.string.rates), true);

        rvRatesList = findViewById(R.id.rvRatesList);
        // Copied element by element, so the RecyclerView works on its own list. The ListView
        // adapter below receives CountryInfoProvider.countries itself.
        for (int i = 0; i < CountryInfoProvider.countries.size(); i++) {
            countryArrayList.add(CountryInfoProvider.countries.get(i));
        }

        Log.i("Rv", "rates size" + countryArrayList.size() + "");

        LinearLayoutManager lnm = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        rvRatesList.setLayoutManager(lnm);
        // The search listener calls ratesAdapter.filterList, so the adapter has to exist first.
        // onCreate runs before the options menu is built, which guarantees that order.
        ratesAdapter = new RecyclerViewAdapter(this, countryArrayList);
        rvRatesList.setAdapter(ratesAdapter);


        countryListView = findViewById(R.id.countryList);

        // Passing 0 as the resource is harmless here, because getView inflates its own layout and
        // never uses ArrayAdapter's default view.
        adapter = new RateCountryListAdapter(this, 0, CountryInfoProvider.countries);

        countryListView.setAdapter(adapter);
    }

    // Points the search field's cursor at the app's cursor drawable via reflection
    private void setSearchCursorColorToAccent(SearchView searchView) {
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        try {
            // getDeclaredField throws when the private field does not exist on the running
            // platform. The catch-all below then just prints the error, and the default cursor
            // stays.
            Field mCursorDrawableRes = TextView.class.getDeclaredField("mCursorDrawableRes");
            mCursorDrawableRes.setAccessible(true);
            mCursorDrawableRes.set(searchTextView, R.drawable.cursor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    protected void changeSearchIcon() {
        ImageView searchIcon = searchView.findViewById(R.id.search_button);
        if (searchIcon != null) {
            searchIcon.setImageResource(R.drawable.ic_search);

        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.rate_show_country_menu, menu);
        MenuItem searchItem = menu.findItem(R.id.search_button);
        // Reset on every menu creation so a previous SearchView is not kept when the menu item has
        // no action view.
        searchView = null;
        if (searchItem != null) {
            searchView = (SearchView) searchItem.getActionView();
        }
        if (searchView != null) {
            searchItem.setIcon(R.drawable.ic_search);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Case-insensitive substring match, recomputed from the full list each time.
                    // For example, "ban" matches "Bangladesh", and an empty query matches every
                    // country, which restores the full list.
                    ArrayList<Country> filteredCountry = new ArrayList<>();
                    for (Country country : countryArrayList) {
                        if (country.name.toLowerCase().contains(newText.toLowerCase()))
                            filteredCountry.add(country);
                    }
                    ratesAdapter.filterList(filteredCountry);
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Returning false leaves submit to SearchView's default handling; filtering
                    // has already happened on each text change.
                    return false;
                }
            });
        }
        setSearchCursorColorToAccent(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item does anything (it closes the screen), yet true is returned for every
        // item, so any other item counts as handled without effect.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    // expandable adapter
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private static final String TAG = "RecyclerViewAdapter";
        private ArrayList<Country> items = new ArrayList<>();
        private Context mContext;


        public RecyclerViewAdapter(Context context, ArrayList<Country> items) {
            // Keeps the reference rather than a copy, so the adapter starts out sharing
            // countryArrayList until filterList swaps in a new list.
            this.items = items;
            mContext = context;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_list_single_item_alaap, parent, false);
            ViewHolder viewHolder = new ViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            final Country c = items.get(position);
            holder.tvCountryName.setText(c.name);
            // Rows are never reused. The expanded state and nested adapter set by the click
            // listeners therefore stay with this country instead of showing up on another country
            // after scrolling, at the cost of a new holder for each row.
            holder.setIsRecyclable(false);
            ArrayList<RateObject> rateList = new ArrayList<>();
            // A one-element array lets the anonymous callbacks assign the nested adapter, since
            // captured locals must be effectively final.
            RateRecyclerViewAdapter[] rateRecyclerViewAdapter = new RateRecyclerViewAdapter[1];

            holder.downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rates are requested only when the row is expanded, and every expand click
                    // sends a new request; nothing is cached between clicks.
                    RateApi.getAllRates(c.name, new ApiResponseListener() {
                        @Override
                        public void onSuccess(String response) {

                            Log.i("recharge", "onSuccess: " + response);
                            // Cleared first because rateList lives as long as this binding, so a
                            // second expand would otherwise append duplicate entries.
                            rateList.clear();

                            // An empty response leaves the row collapsed and shows no message.
                            if (response.length() != 0) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonobject = jsonArray.getJSONObject(i);

                                        Gson gson = new Gson();
                                        // Each array element is turned back into text and mapped
                                        // onto RateObject by Gson, matching JSON keys to the
                                        // class's fields.
                                        RateObject obj = gson.fromJson(jsonobject.toString(), RateObject.class);
                                        rateList.add(obj);
                                    }

                                    // A new layout manager and adapter are installed on each
                                    // successful response, replacing any from an earlier expand.
                                    LinearLayoutManager lnm = new LinearLayoutManager(RateListActivityAlaap.this, RecyclerView.VERTICAL, false);
                                    holder.rvRatesList.setLayoutManager(lnm);
                                    rateRecyclerViewAdapter[0] = new RateRecyclerViewAdapter(RateListActivityAlaap.this, rateList);
                                    holder.rvRatesList.setAdapter(rateRecyclerViewAdapter[0]);

                                    // The row switches to its expanded state only when at least
                                    // one rate was parsed; otherwise a toast appears and the row
                                    // stays collapsed.
                                    if (rateList.size() != 0) {
                                        holder.downArrow.setVisibility(View.GONE);
                                        holder.upArrow.setVisibility(View.VISIBLE);
                                        holder.rvRatesList.setVisibility(View.VISIBLE);

                                    } else {
                                        Toast.makeText(RateListActivityAlaap.this, "No rates found", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    // Malformed JSON is only printed. The failure happens before
                                    // the nested adapter is set, so the row stays collapsed.
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String response) {
                            // Failures are only logged; the user gets no feedback and the row
                            // stays collapsed.
                            Log.d("RateListActivityAlaap", "onFailed: " + response);
                        }
                    });

                }
            });

            holder.upArrow.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    // Collapsing only hides the nested list. The parsed rates remain, but the next
                    // expand still fetches again.
                    holder.upArrow.setVisibility(View.GONE);
                    holder.downArrow.setVisibility(View.VISIBLE);
                    holder.rvRatesList.setVisibility(View.GONE);
                }
            });

        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public void filterList(ArrayList<Country> filteredCountry) {
            // Replaces the reference instead of changing the contents, so countryArrayList keeps
            // the full set for the next filter. notifyDataSetChanged rebinds every visible row.
            items = filteredCountry;
            notifyDataSetChanged();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            View countryInfoHolder;
            LinearLayout rateHolder;
            TextView tvCountryName;
            TextView tvPhoneCallRate, tvMobileCallRate, tvMessageRate;
            ImageView ivArrow;
            Button downArrow, upArrow;
            RecyclerView rvRatesList;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                countryInfoHolder = itemView.findViewById(R.id.countryInfoHolder);
                rateHolder = itemView.findViewById(R.id.rateHolder);
                tvCountryName = itemView.findViewById(R.id.tvCountryName);
                tvPhoneCallRate = itemView.findViewById(R.id.tvPhoneCallRate);
                tvMobileCallRate = itemView.findViewById(R.id.tvMobileCallRate);
                tvMessageRate = itemView.findViewById(R.id.tvMessageRate);
                ivArrow = itemView.findViewById(R.id.ivExpandCollapseIcon);
                downArrow = itemView.findViewById(R.id.dropDownBtn);
                upArrow = itemView.findViewById(R.id.drawUp);
                rvRatesList = itemView.findViewById(R.id.rvRatesList);


            }
        }

    }

    public class RateRecyclerViewAdapter extends RecyclerView.Adapter<RateRecyclerViewAdapter.ViewHolder> {
        private static final String TAG = "RecyclerViewAdapter";
        private ArrayList<RateObject> items = new ArrayList<>();
        private Context mContext;


        public RateRecyclerViewAdapter(Context context, ArrayList<RateObject> items) {
            this.items = items;
            this.mContext = context;
        }

        @NonNull
        @Override
        public RateRecyclerViewAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.rate_rv_single_item, parent, false);
            RateRecyclerViewAdapter.ViewHolder viewHolder = new RateRecyclerViewAdapter.ViewHolder(rootView);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(@NonNull RateRecyclerViewAdapter.ViewHolder holder, final int position) {
            // The rate's name decides the icon and unit. Names containing "SMS" (case-sensitive)
            // get the message icon and "/SMS"; names containing "mobile" get the cell-phone icon
            // and "/MIN". Everything else, including a null name, gets the landline icon and
            // "/MIN".
            holder.tvName.setText(items.get(position).getName());
            String type = items.get(position).getName();
            if (type != null && type.contains("SMS")) {
                holder.ivIcon.setImageResource(R.drawable.ic_message);
                // The currency comes from the static SIPProvider.currentCurrency at bind time. For
                // example, a rate of 0.5 for an SMS entry reads "0.5 <currency>/SMS".
                String rate = items.get(position).getRate() + " " + SIPProvider.currentCurrency+"/SMS";
                holder.tvPhoneCallRate.setText(rate);
            } else if (type != null && type.contains("mobile")) {
                holder.ivIcon.setImageResource(R.drawable.ic_cell_phone);
                String rate = items.get(position).getRate() + " " + SIPProvider.currentCurrency+"/MIN";
                holder.tvPhoneCallRate.setText(rate);
            } else {
                String rate = items.get(position).getRate() + " " + SIPProvider.currentCurrency+"/MIN";
                holder.tvPhoneCallRate.setText(rate);
                holder.ivIcon.setImageResource(R.drawable.ic_landline);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView tvName, tvPhoneCallRate;
            ImageView ivIcon;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);

                tvPhoneCallRate = itemView.findViewById(R.id.tvPhoneCallRate);
                ivIcon = itemView.findViewById(R.id.ivIcon);
                tvName = itemView.findViewById(R.id.tvName);


            }
        }

    }


    /**
     * ArrayAdapter over the shared CountryInfoProvider.countries list. Each row caches its views
     * in a holder stored as the row's tag and fills fixed rate fields on expand.
     */
    private class RateCountryListAdapter extends ArrayAdapter<Country> {
        LayoutInflater layoutInflater;
        Context context;
        private boolean countryHolderFlag = true;

        RateCountryListAdapter(Context context, int resource, List<Country> objects) {
            super(context, resource, objects);
            layoutInflater = ((Activity) context).getLayoutInflater();
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated once and its view lookups are cached in the tag, so later
            // reuse skips findViewById.
            if (convertView == null) {

                convertView = layoutInflater.inflate(R.layout.rate_list_single_item_alaap, parent, false);

                viewHolder = new ViewHolder();

                viewHolder.countryInfoHolder = convertView.findViewById(R.id.countryInfoHolder);
                viewHolder.rateHolder = convertView.findViewById(R.id.rateHolder);

                viewHolder.tvCountryName = convertView.findViewById(R.id.tvCountryName);
                viewHolder.tvPhoneCallRate = convertView.findViewById(R.id.tvPhoneCallRate);
                viewHolder.tvMobileCallRate = convertView.findViewById(R.id.tvMobileCallRate);
                viewHolder.tvMessageRate = convertView.findViewById(R.id.tvMessageRate);
                viewHolder.ivArrow = convertView.findViewById(R.id.ivExpandCollapseIcon);
                viewHolder.downArrow = convertView.findViewById(R.id.dropDownBtn);
                viewHolder.upArrow = convertView.findViewById(R.id.drawUp);

                convertView.setTag(viewHolder);
            } else {
                // A reused row is reset to collapsed with blank rates, so the previous country's
                // expanded state and numbers do not carry over.
                viewHolder = (ViewHolder) convertView.getTag();
                viewHolder.upArrow.setVisibility(View.GONE);
                viewHolder.rateHolder.setVisibility(View.GONE);
                viewHolder.downArrow.setVisibility(View.VISIBLE);
                viewHolder.tvMessageRate.setText("");
                viewHolder.tvMobileCallRate.setText("");
                viewHolder.tvPhoneCallRate.setText("");
            }
            ArrayList<RateObject> rateList = new ArrayList<>();

            final Country c = getItem(position);
            viewHolder.tvCountryName.setText(c.name);
            // Records which country this row currently shows; the network callback compares
            // against it.
            viewHolder.country = c;

            final ViewHolder holder = viewHolder;


            viewHolder.downArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    RateApi.getAllRates(c.name, new ApiResponseListener() {
                        @Override
                        public void onSuccess(String response) {

                            Log.i("recharge", "onSuccess: " + response);
                            // While the request is pending, the row may be recycled for another
                            // country. The identity check drops the stale response. For example,
                            // if France is expanded and the row is then reused for Ghana, the
                            // France result is discarded.
                            if (holder.country != c) {
                                return;
                            }
                            // Parsing is positional: element 0 is the message rate, 1 mobile, 2
                            // phone and 3 IP. With only three elements, the first three fields are
                            // filled and getJSONObject(3) then throws, which is caught below.
                            if (response.length() != 0) {
                                try {
                                    JSONArray jsonArray = new JSONArray(response);

                                    String messageRate = jsonArray.getJSONObject(0).getString("rate");
                                    // Each value gets the fixed " BDT" suffix, unlike the
                                    // RecyclerView path, which uses SIPProvider.currentCurrency.
                                    holder.tvMessageRate.setText(messageRate + " BDT");

                                    String mobileCallRate = jsonArray.getJSONObject(1).getString("rate");
                                    holder.tvMobileCallRate.setText(mobileCallRate + " BDT");

                                    String phoneCallRate = jsonArray.getJSONObject(2).getString("rate");
                                    holder.tvPhoneCallRate.setText(phoneCallRate + " BDT");

                                    String ipRate = jsonArray.getJSONObject(3).getString("rate");
                                    // this view is never bound from the layout
                                    if (holder.tvIpTspRate != null) {
                                        holder.tvIpTspRate.setText(ipRate + " BDT");
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailed(String response) {
                            Log.d("recharge", "onFailed: " + response);
                        }
                    });

                    // The row expands at once, before the response arrives, so the rate fields
                    // stay blank until onSuccess fills them or indefinitely if the request fails.
                    holder.downArrow.setVisibility(View.GONE);
                    holder.rateHolder.setVisibility(View.VISIBLE);
                    holder.upArrow.setVisibility(View.VISIBLE);
                    countryHolderFlag = false;


                }
            });

            viewHolder.upArrow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Collapsing hides the rate panel but keeps the texts; they are cleared only
                    // when getView reuses the row.
                    holder.upArrow.setVisibility(View.GONE);
                    holder.rateHolder.setVisibility(View.GONE);
                    holder.downArrow.setVisibility(View.VISIBLE);
                    countryHolderFlag = true;
                }
            });

            return convertView;
        }

        private class ViewHolder {
            View countryInfoHolder;
            LinearLayout rateHolder;
            TextView tvCountryName;
            TextView tvPhoneCallRate, tvIpTspRate, tvMobileCallRate, tvMessageRate;
            Country country;
            ImageView ivArrow;
            Button downArrow, upArrow;
        }
    }
}
