package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.google.android.material.tabs.TabLayout;

/**
 * The media and the links shared in a chat (CONTACT_NUMBER: number or group id, is_group), in two
 * tabs.
 */
public class MediaDetailsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_details);
        String target = getIntent().getStringExtra("CONTACT_NUMBER");
        String name = getIntent().getStringExtra("CONTACT_NAME");
        boolean isGroup = getIntent().getBooleanExtra("is_group", false);
        if (target == null) {
            finish();
            return;
        }
        Toolbar toolbar = findViewById(R.id.toolbar);
        if (getSupportActionBar() == null) setSupportActionBar(toolbar);
        else toolbar.setVisibility(android.view.View.GONE);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(name);
        }
        String[] titles = {getString(R.string.media), getString(R.string.links)};
        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return position == 0 ? MediaFragment.getInstance(isGroup, target) : LinksFragment.getInstance(isGroup, target);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        TabLayout tabLayout = findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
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
