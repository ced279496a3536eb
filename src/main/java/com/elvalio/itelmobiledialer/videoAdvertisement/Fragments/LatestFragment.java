/*
 * Loads the latest video ads once when the view is created and shows them in a searchable list
 * with a play action. The LATEST array from VideoAdvertisementApi is parsed into list and shown by
 * RecyclerViewAdapter. A search watcher filters list by title or max credit and hands the result
 * to the adapter, and a row's play area opens the video player. The progress bar is hidden when
 * the first row binds, when the result is empty or when the request fails.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement.Fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities.AdvertisementVideoPlayActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects.VideoObject;
import com.elvalio.itelmobiledialer.videoAdvertisement.VideoAdvertisementApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LatestFragment extends Fragment {
    // the fragment initialization parameters

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Created in the success callback; the search watcher assumes it exists, which holds because
     * the watcher is added after the adapter is set.
     */
    RecyclerViewAdapter adapter;
    /**
     * Full parsed result; the adapter starts on this same list object, and searches give the
     * adapter a new filtered list while this one keeps every row.
     */
    ArrayList<VideoObject> list = new ArrayList<>();
    ProgressBar progressBar;
    EditText videoSearchBar;

    private OnFragmentInteractionListener mListener;

    public LatestFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments Bundle, so they come back in onCreate and also after
     * the system recreates the fragment.
     */
    public static LatestFragment newInstance(String param1, String param2) {
        LatestFragment fragment = new LatestFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_latest, container, false);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rvVideoList);
        progressBar = view.findViewById(R.id.progressBar);
        videoSearchBar = view.findViewById(R.id.videoSearchBar);
        // The search box is emptied before the watcher is attached, so a restored query is not
        // left showing over an unfiltered list.
        videoSearchBar.setText("");

        // One request per view creation; parsing, adapter setup and the search watcher all happen
        // inside the callback.
        VideoAdvertisementApi.getLatest(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("recharge", "onSuccess: "+response);
                // Cleared before parsing so a later response replaces the rows instead of adding
                // to them.
                list.clear();
                try{
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("LATEST");
                    if (jsonArray.length() > 0) {
                        Log.i("ReportObject", "secondResponse " + jsonArray.length());
                        // Each entry has its own try, so one malformed entry is skipped while the
                        // rest load; for example six entries with one lacking adTitle give five
                        // rows.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            try {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            VideoObject videoObject = new VideoObject();
                            videoObject.setAdId(jsonObject.getInt("adID"));
                            // Every backslash is removed from the thumbnail string before Glide
                            // loads it; for example a\b.jpg becomes ab.jpg.
                            videoObject.setAdThumbnail(jsonObject.getString("adThumbnail").replace("\\",""));
                            videoObject.setAdTItle(jsonObject.getString("adTitle"));
                            videoObject.setAdDescription(jsonObject.getString("adDescription"));
                            videoObject.setAdMinViewPercentage(jsonObject.getInt("adMinViewPercentage"));
                            videoObject.setAdMinCredit(jsonObject.getString("adMinCredit"));
                            videoObject.setAdMaxViewPercentage(jsonObject.getInt("adMaxViewPercentage"));
                            videoObject.setAdMaxCredit(jsonObject.getString("adMaxCredit"));
                            list.add(videoObject);
                            } catch (JSONException e) {
                                Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                            }
                        }


                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    Log.i("ReportObject", "secondResponse caught " + e.toString());
                }
                // This runs even after a JSONException. The adapter then gets the rows that
                // parsed, or an empty list.
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(manager);
                adapter = new RecyclerViewAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                // With no rows nothing binds, so the bar that binding would hide is hidden here.
                if (list.isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                }

                videoSearchBar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String query = s.toString();
                        ArrayList<VideoObject> filteredList = new ArrayList<>();
                        // The filter always starts from the full list, not the adapter's current
                        // items, so editing the query can bring back rows an earlier query
                        // removed. For example "pro" keeps titles like "Promo" or max credits
                        // containing those letters, in any case.
                        for(VideoObject video : list) {
                            if(video.getAdTItle().toLowerCase().contains(query.toLowerCase()) || video.getAdMaxCredit().toLowerCase().contains(query.toLowerCase())){
                                filteredList.add(video);
                            }
                        }
                        adapter.filterList(filteredList);
                    }
                });


            }

            @Override
            public void onFailed(String response) {
                // On failure no adapter is set; the progress bar is hidden so the screen does not
                // keep loading.
                Log.d("recharge", "onFailed: "+response);
                progressBar.setVisibility(View.GONE);
            }
        });


        return view;
    }


    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String TAG = "RecyclerViewAdapter";

        private ArrayList<VideoObject> items = new ArrayList<>();
        private Context mContext;


        /**
         * Keeps the caller's list reference, so it starts out showing the fragment's full list.
         */
        public RecyclerViewAdapter(Context mContext, ArrayList<VideoObject> items) {

            this.items = items;
            this.mContext = mContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_link_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.name.setText(items.get(position).getAdTItle());
            String[] takeMinRate = items.get(position).getAdMinCredit().split(" ");
            // Only the first space-separated token of the max credit is shown, followed by " BDT";
            // for example "5 points" becomes "5 BDT", and text without a space is shown whole.
            String[] takeMaxRate = items.get(position).getAdMaxCredit().split(" ");
            holder.rate.setText(takeMaxRate[0] + " BDT");
            Glide.with(mContext).asBitmap().load(items.get(position).getAdThumbnail()).into(holder.ad_logo);

            holder.playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FragmentID "4" marks the latest screen; unlike the category screen, no
                    // CategoryID extra is sent.
                    Intent videoPlay = new Intent(getActivity(), AdvertisementVideoPlayActivity.class);
                    videoPlay.putExtra("FragmentID", "4");
                    videoPlay.putExtra("Description", items.get(position).getAdDescription());
                    videoPlay.putExtra("Video", Integer.toString(items.get(position).getAdId()));
                    videoPlay.putExtra("Title", items.get(position).getAdTItle());
                    startActivity(videoPlay);
                }
            });

            // The progress bar is hidden once any row binds. With an empty list no row binds, so
            // it is hidden when the response arrives.
            progressBar.setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list reference without copying, then redraws every row; list in the
         * fragment is left unchanged.
         */
        public void filterList(ArrayList<VideoObject> filteredList) {
            items = filteredList;
            notifyDataSetChanged();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView playButton;
            ImageView ad_logo;
            TextView rate;
            LinearLayout playButtonLayout;

            public ViewHolder(View itemView) {
                super(itemView);
                name = (TextView) itemView.findViewById(R.id.ad_description);
                playButton = (ImageView) itemView.findViewById(R.id.play_button);
                ad_logo = (ImageView) itemView.findViewById(R.id.ad_logo);
                rate = (TextView) itemView.findViewById(R.id.rate_text);
                playButtonLayout = (LinearLayout) itemView.findViewById(R.id.play_button_layout);
            }

        }

    }
}
