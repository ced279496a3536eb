package com.elvalio.itelmobiledialer.newsfeed;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.amberit.dialer.R;

import java.util.ArrayList;

public class FragmentTechnology extends Fragment
{
    GridView gridView;
    ArrayList<String> addresses = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_technology,container,false);
        gridView = view.findViewById(R.id.gridView);

        addresses = new ArrayList<>();
        addresses.add("https://www.wired.com/feed/rss");    //Latest Technology News
        addresses.add("https://www.firstpost.com/rss/tech-news-feed.xml");   //FirstPost Technology News

        if (isConnectedToInternet())
        {
            new ReadRss(getContext(), gridView, addresses).execute();
        }

        else
        {
            Toast.makeText(getContext(),"Please check your Internet Connection",Toast.LENGTH_LONG).show();
        }

        return view;
    }

    public boolean isConnectedToInternet()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(getContext().CONNECTIVITY_SERVICE);

        return (connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null);
    }
}
