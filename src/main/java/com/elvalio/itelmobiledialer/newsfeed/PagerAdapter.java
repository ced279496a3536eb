package com.elvalio.itelmobiledialer.newsfeed;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

public class PagerAdapter extends FragmentStatePagerAdapter
{
    int mNumofTabs;

    public PagerAdapter(@NonNull FragmentManager fm, int NumbfTabs)
    {
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mNumofTabs = NumbfTabs;
    }

    @NonNull
    @Override
    public Fragment getItem(int position)
    {
        switch (position)
        {
            case 0:
                return new FragmentAll();

            case 1:
                return new FragmentBangladesh();

            case 2:
                return new FragmentInternational();

            case 3:
                return new FragmentTechnology();

            default:
                return null;
        }
    }

    @Override
    public int getCount()
    {
        return mNumofTabs;
    }
}
