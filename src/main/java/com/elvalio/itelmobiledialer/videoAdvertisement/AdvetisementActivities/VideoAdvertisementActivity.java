package com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.adapter.ViewPagerAdapter;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.Fragments.CategoriesFragment;
import com.elvalio.itelmobiledialer.videoAdvertisement.Fragments.LatestFragment;
import com.elvalio.itelmobiledialer.videoAdvertisement.Fragments.OldFragment;
import com.elvalio.itelmobiledialer.videoAdvertisement.Fragments.TopValuedFragment;
import com.elvalio.itelmobiledialer.videoAdvertisement.Fragments.TopViewedFragment;
import com.google.android.material.tabs.TabLayout;

/**
 * The earn-credit screen: the advertisement lists in tabs. An ad opens
 * AdvertisementVideoPlayActivity, which reports the watched share for credit.
 */
public class VideoAdvertisementActivity extends BaseActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, VideoAdvertisementActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_advertisement);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.earn_credit));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new LatestFragment());
        adapter.addFragment(new TopViewedFragment());
        adapter.addFragment(new TopValuedFragment());
        adapter.addFragment(new OldFragment());
        adapter.addFragment(new CategoriesFragment());
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(adapter);

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        for (int title : new int[]{R.string.ads_latest, R.string.ads_top_viewed, R.string.ads_top_valued, R.string.ads_old, R.string.ads_categories}) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
