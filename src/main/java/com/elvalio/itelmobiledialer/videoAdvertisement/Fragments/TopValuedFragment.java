/*
 * Shows the top-valued advertisement videos from VideoAdvertisementApi.getTopValued in a vertical
 * RecyclerView with a text search box. The success callback parses the "TOP_VALUED" array into the
 * shared list field, installs an adapter over that list and hides the progress bar. Only then does
 * it attach a watcher to the search box. Each edit builds a new list of matching entries from the
 * full list and swaps it into the adapter with filterList, so searching never modifies the full
 * list. Tapping a row starts AdvertisementVideoPlayActivity with that entry's details, while a
 * failed request only logs and hides the spinner.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement.Fragments;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link TopValuedFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class TopValuedFragment extends Fragment {
    /**
     * Bundle keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Assigned in the success callback before the search watcher is attached, so it is already set
     * whenever the watcher calls filterList.
     */
    RecyclerViewAdapter adapter;
    /**
     * Looked up in onCreateView and hidden by either callback, and again by every row bind.
     */
    ProgressBar progressBar;
    EditText videoSearchBar;
    /**
     * Copied from the arguments in onCreate; they stay null when the fragment was created without
     * arguments.
     */
    private String mParam1;
    private String mParam2;
    /**
     * Holds the full parsed result. The adapter starts out on this very list, and every search
     * filters from it rather than from what is currently shown.
     */
    ArrayList<VideoObject> list = new ArrayList<>();

    /**
     * Notified by onButtonPressed only while non-null; onDetach clears it.
     */
    private OnFragmentInteractionListener mListener;

    public TopValuedFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment TopValuedFragment.
     */
    public static TopValuedFragment newInstance(String param1, String param2) {
        // Values passed through setArguments live in the fragment's argument Bundle, which the
        // framework restores when it recreates the fragment; constructor parameters would be lost.
        TopValuedFragment fragment = new TopValuedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is null when the fragment was built with the plain constructor, and the
        // fields then keep null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_top_valued, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.rvVideoList);
        progressBar = view.findViewById(R.id.progressBar);
        videoSearchBar = view.findViewById(R.id.videoSearchBar);

        // The request starts on each view creation. Until a callback runs, the RecyclerView has no
        // adapter, the spinner is visible and the search box has no watcher. The callbacks use the
        // recyclerView local captured from this call.
        VideoAdvertisementApi.getTopValued(new ApiResponseListener() {
            @Override
            public void onSuccess(String res) {
                Log.i("recharge", "onSuccess: " + res);
                // Clearing first makes a repeated success replace the entries instead of appending
                // to them. If parsing then fails, the list stays empty.
                list.clear();

                try {
                    JSONObject obj = new JSONObject(res);
                    // getJSONArray throws when the response has no "TOP_VALUED" array, and a
                    // response that is not a JSON object already throws on the line above. Either
                    // case jumps to the outer catch with nothing added.
                    JSONArray secondResponse = obj.getJSONArray("TOP_VALUED");

                    if (secondResponse.length() > 0) {
                        Log.i("ReportObject", "secondResponse " + secondResponse.length());

                        // An entry missing any of these keys, or with a non-numeric id or
                        // percentage, throws and is skipped; the other entries are still added.
                        for (int i = 0; i < secondResponse.length(); i++) {
                            try {
                            JSONObject secondObj = secondResponse.getJSONObject(i);
                            VideoObject videoObject = new VideoObject();

                            videoObject.setAdId(secondObj.getInt("adID"));
                            // Backslashes are stripped from the thumbnail address before Glide
                            // loads it, so a value such as a\/b.jpg becomes a/b.jpg.
                            videoObject.setAdThumbnail(secondObj.getString("adThumbnail").replace("\\",""));
                            videoObject.setAdTItle(secondObj.getString("adTitle"));
                            videoObject.setAdDescription(secondObj.getString("adDescription"));
                            videoObject.setAdMinViewPercentage(secondObj.getInt("adMinViewPercentage"));
                            videoObject.setAdMinCredit(secondObj.getString("adMinCredit"));
                            videoObject.setAdMaxViewPercentage(secondObj.getInt("adMaxViewPercentage"));
                            videoObject.setAdMaxCredit(secondObj.getString("adMaxCredit"));

                            list.add(videoObject);
                            } catch (JSONException e) {
                                Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("ReportObject", "secondResponse caught " + e.toString());
                }
                // This also runs after an outer parse failure, so the user sees an empty list with
                // the spinner hidden, and the search box still gets its watcher.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);

                // A new adapter is created for each response, and it holds the list field itself.
                adapter = new RecyclerViewAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                progressBar.setVisibility(View.GONE);

                // The watcher is added only on success, so before a response arrives, typing in
                // the box changes nothing.
                videoSearchBar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Matching is a case-insensitive substring test on the title or on the raw
                        // adMaxCredit text. For example, typing "ad" keeps the title "Best Ad",
                        // and typing "50" keeps the credit "50 points". An empty query matches
                        // every entry and restores the full list.
                        String text = s.toString();
                        ArrayList<VideoObject> filteredList = new ArrayList<>();

                        for (VideoObject video : list) {
                            if (video.getAdTItle().toLowerCase().contains(text.toLowerCase())
                                    || video.getAdMaxCredit().toLowerCase().contains(text.toLowerCase())) {
                                filteredList.add(video);
                            }
                        }

                        // Replaces what the adapter shows without touching list, so the next edit
                        // again starts from every parsed entry.
                        adapter.filterList(filteredList);
                    }
                });
            }

            @Override
            public void onFailed(String errorMSG) {
                Log.d("recharge", "onFailed: " + errorMSG);
                // No adapter or search watcher is installed on failure, so the list stays empty
                // and typing has no effect.
                progressBar.setVisibility(View.GONE);

            }
        });
        return view;
    }

    /**
     * Forwards the Uri to mListener, and does nothing when no listener is set.
     */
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

    /**
     * An inner, non-static class, so it can reach the fragment's progressBar and call getActivity
     * and startActivity.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder>{

        private static final String TAG = "RecyclerViewAdapter";

        private ArrayList<VideoObject> items = new ArrayList<>();
        private Context mContext;

        /**
         * Starts out holding the fragment's list itself; filterList later points items at a
         * separate filtered list.
         */
        public RecyclerViewAdapter(Context mContext, ArrayList<VideoObject> items) {
            this.items = items;
            this.mContext = mContext;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row inflates video_link_layout without attaching it to the parent, because
            // RecyclerView attaches rows itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.video_link_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
            holder.name.setText(items.get(position).getAdTItle());
            String[] minCreditParts = items.get(position).getAdMinCredit().split(" ");
            // The rate shows only the text before the first space of adMaxCredit, followed by "
            // BDT". For example, "15 points" becomes "15 BDT", and a value with no space is shown
            // whole.
            String[] maxCreditParts = items.get(position).getAdMaxCredit().split(" ");
            holder.rate.setText(maxCreditParts[0] + " BDT");
            // Glide loads the thumbnail asynchronously as a bitmap into the row image, using the
            // activity context given to the adapter.
            Glide.with(mContext).asBitmap().load(items.get(position).getAdThumbnail()).into(holder.ad_logo);

            // The click looks up items with the position captured at bind time; after filterList
            // that index refers to the filtered list.
            holder.playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), AdvertisementVideoPlayActivity.class);
                    // Every extra is a string, including the id, which is converted with
                    // Integer.toString. This fragment tags its launches with FragmentID "2".
                    intent.putExtra("FragmentID", "2");
                    intent.putExtra("Description",items.get(position).getAdDescription());
                    intent.putExtra("Video", Integer.toString(items.get(position).getAdId()));
                    intent.putExtra("Title", items.get(position).getAdTItle());
                    startActivity(intent);
                }
            });

            // The spinner is also hidden here once any row is bound.
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public int getItemCount() {
            // Counts the list currently shown, which is the filtered one after any search.
            return items.size();
        }

        /**
         * notifyDataSetChanged makes RecyclerView rebind every visible row, because it gets no
         * finer detail about what changed.
         */
        public void filterList(ArrayList<VideoObject> filteredList) {
            items = filteredList;
            notifyDataSetChanged();
        }

        /**
         * Looks up the row's views once, when the row is inflated, so binding does not search the
         * view tree each time.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {
            TextView name;
            ImageView playButton;
            ImageView ad_logo;
            TextView rate;
            LinearLayout playButtonLayout;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                name = itemView.findViewById(R.id.ad_description);
                playButton = itemView.findViewById(R.id.play_button);
                ad_logo = itemView.findViewById(R.id.ad_logo);
                rate = itemView.findViewById(R.id.rate_text);
                playButtonLayout = itemView.findViewById(R.id.play_button_layout);
            }
        }
    }
}
