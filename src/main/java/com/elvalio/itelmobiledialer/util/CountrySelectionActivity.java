package com.elvalio.itelmobiledialer.util;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Lists the countries; picking one returns RESULT_OK with its name ("country_name"), ISO code
 * ("country_iso") and dialing code ("country_code").
 */
public class CountrySelectionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView listView = new ListView(this);
        setContentView(listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, CountryInfoProvider.countries));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Country country = CountryInfoProvider.countries.get(position);
            Intent data = new Intent();
            data.putExtra("country_name", country.name);
            data.putExtra("country_iso", country.isoCode);
            data.putExtra("country_code", country.dialingCode);
            setResult(RESULT_OK, data);
            finish();
        });
    }
}
