/*
 * Shows advertisement categories fetched from VideoAdvertisementApi and, after a category row is
 * tapped, that category's video ads with a search box and a play action. The categories response
 * fills list, which RecyclerViewAdapter renders. A row click hides the category list, shows the
 * video panel and requests the category's videos. The result fills videoObjectArrayList, which
 * VideoRecyclerViewAdapter renders and the search watcher filters. The progress bar is hidden
 * either when the first row binds or by showNoVideos and the empty-result branches. category and
 * categoryID are set by the click and read later when a video is played.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities.AdvertisementVideoPlayActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects.CategoriesObject;
import com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects.VideoObject;
import com.elvalio.itelmobiledialer.videoAdvertisement.VideoAdvertisementApi;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoriesFragment extends Fragment {
    // the fragment initialization parameters

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    RecyclerView recyclerView;
    RecyclerView videoList;
    RecyclerViewAdapter adapter;
    VideoRecyclerViewAdapter videoRecyclerViewAdapter;
    /**
     * Category rows parsed from the CATEGORIES array; RecyclerViewAdapter holds this same list
     * object rather than a copy, so clearing it here also empties the adapter's data.
     */
    ArrayList<CategoriesObject> list = new ArrayList<>();
    /**
     * Full video result for the selected category. The video adapter starts on this same list, and
     * a search swaps the adapter onto a new filtered list while this one keeps every row, so each
     * query filters the complete set.
     */
    ArrayList<VideoObject> videoObjectArrayList = new ArrayList<>();
    TextView categoryName;
    /**
     * Set by a category row click; category becomes the header text, and categoryID is sent as the
     * CategoryID extra when a video from that category is played.
     */
    String category;
    String categoryID;
    ProgressBar progressBar;
    LinearLayout categoryVideosLayout;
    EditText videoSearchBar;

    private String textToSet;

    private OnFragmentInteractionListener mListener;

    public CategoriesFragment() {
        // Required empty public constructor
    }

    /**
     * Puts both strings into the arguments Bundle, so they come back in onCreate and also after
     * the system recreates the fragment.
     */
    public static CategoriesFragment newInstance(String param1, String param2) {
        CategoriesFragment fragment = new CategoriesFragment();
        Bundle args = new Bundle();

        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are only present when the fragment was built through newInstance; otherwise
        // both fields stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_categories, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.rvCategories);
        categoryName = (TextView) view.findViewById(R.id.categoryName);
        // Header text until a category is tapped, when it is replaced by that category's name.
        categoryName.setText("Select Category");
        videoList = (RecyclerView) view.findViewById(R.id.rvVideoList);
        progressBar = view.findViewById(R.id.progressBar);
        categoryVideosLayout = view.findViewById(R.id.categoryVideosLayout);
        videoSearchBar = view.findViewById(R.id.videoSearchBar);


        // Categories are requested each time the view is created; the callback below fills list
        // and builds the category adapter.
        VideoAdvertisementApi.getCategories(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("recharge", "onSuccess: "+response);
                // Cleared before parsing so a response arriving for a recreated view does not add
                // its categories after the previous ones.
                list.clear();
                try{
                    JSONObject obj = new JSONObject(response);
                    JSONArray jsonArray = obj.getJSONArray("CATEGORIES");
                    if (jsonArray.length() > 0) {
                        Log.i("ReportObject", "secondResponse " + jsonArray.length());
                        // No per-entry catch here: an entry missing name or id throws to the outer
                        // catch and ends the loop, keeping only earlier entries. For example, if
                        // the third of five entries lacks id, two categories are shown.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            CategoriesObject categoriesObject = new CategoriesObject();
                            categoriesObject.setCategoryName(jsonObject.getString("name"));
                            Log.e("Thread :" + "109", "listCat" + categoriesObject.getCategoryName());
                            categoriesObject.setCategoryId(jsonObject.getInt("id"));
                            list.add(categoriesObject);
                        }


                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                    Log.i("ReportObject", "secondResponse caught " + e.toString());
                }
                // Runs after the catch too, so the adapter always gets whatever was parsed,
                // possibly an empty list.
                LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(manager);
                adapter = new RecyclerViewAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);


            }

            @Override
            public void onFailed(String response) {
                // A failed request is only logged; no adapter is set and the category list stays
                // blank.
                Log.d("recharge", "onFailed: "+response);
            }
        });


        return view;
    }


    /**
     * Forwards the Uri only while a listener is set; onDetach clears it.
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

    /**
     * Called for an empty CATEGORY_WISE array, a parse error and a failed request. It empties the
     * shared list and installs a fresh adapter so the previous category's rows disappear, and
     * hides the progress bar itself because no row will bind to do it.
     */
    private void showNoVideos() {
        videoObjectArrayList.clear();
        progressBar.setVisibility(View.GONE);
        videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(getActivity(), videoObjectArrayList);
        videoList.setAdapter(videoRecyclerViewAdapter);
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }


    /**
     * Binds category names into rows; tapping a row switches the screen to that category's videos
     * and starts the request for them.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String TAG = "RecyclerViewAdapter";

        private ArrayList<CategoriesObject> items = new ArrayList<>();
        private Context mContext;


        /**
         * Keeps the caller's list reference, so later changes to the fragment's list are visible
         * here after a data change notice.
         */
        public RecyclerViewAdapter(Context mContext, ArrayList<CategoriesObject> categoryList) {
            this.items = categoryList;
            this.mContext = mContext;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.category_single_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.name.setText(items.get(position).getCategoryName());
            Log.e("Thread :" + "109", "onSuccess" + textToSet);
            holder.categoryInfoHolder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is captured when the row is bound, and the click reads items
                    // at that index.
                    category = items.get(position).getCategoryName();
                    categoryName.setText(category);

                    Log.i("Category id", category);
                    // Swaps the category list for the video panel; the progress bar stays visible
                    // until a video row binds or one of the empty paths hides it.
                    recyclerView.setVisibility(View.GONE);
                    categoryVideosLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    categoryID = Integer.toString(items.get(position).getCategoryId());

                    // The category id is sent as a string; its response replaces
                    // videoObjectArrayList in the success branch.
                    VideoAdvertisementApi.getCategoryWise(Integer.toString(items.get(position).getCategoryId()), new ApiResponseListener() {
                        @Override
                        public void onSuccess(String response) {
                            Log.i("recharge", "onSuccess: "+response);
                            try{
                                JSONObject obj = new JSONObject(response);
                                JSONArray jsonArray = obj.getJSONArray("CATEGORY_WISE");
                                if (jsonArray.length() > 0) {
                                    Log.i("ReportObject", "secondResponse " + jsonArray.length());
                                    // The list is cleared here for a non-empty array. An empty
                                    // CATEGORY_WISE array goes to the else branch, which clears
                                    // the list and the adapter.
                                    videoObjectArrayList.clear();
                                    // Each entry has its own try, so an entry with a missing or
                                    // mistyped field is skipped and the rest still load. For
                                    // example, four entries with one lacking adMaxCredit give
                                    // three rows.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        try {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        VideoObject videoObject = new VideoObject();
                                        videoObject.setAdId(jsonObject.getInt("adID"));
                                        // Every backslash is removed from the thumbnail string
                                        // before Glide loads it; for example a\b.jpg becomes
                                        // ab.jpg.
                                        videoObject.setAdThumbnail(jsonObject.getString("adThumbnail").replace("\\",""));
                                        videoObject.setAdTItle(jsonObject.getString("adTitle"));
                                        videoObject.setAdDescription(jsonObject.getString("adDescription"));
                                        videoObject.setAdMinViewPercentage(jsonObject.getInt("adMinViewPercentage"));
                                        videoObject.setAdMinCredit(jsonObject.getString("adMinCredit"));
                                        videoObject.setAdMaxViewPercentage(jsonObject.getInt("adMaxViewPercentage"));
                                        videoObject.setAdMaxCredit(jsonObject.getString("adMaxCredit"));
                                        videoObjectArrayList.add(videoObject);
                                        } catch (JSONException e) {
                                            Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                        }
                                    }
                                    // If every entry was skipped no row binds, and binding is what
                                    // normally hides the progress bar, so it is hidden here.
                                    if (videoObjectArrayList.size() == 0) {
                                        progressBar.setVisibility(View.GONE);
                                    }
                                    LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                                    videoList.setLayoutManager(manager);
                                    // A new adapter over the full list, which drops any filter
                                    // left from an earlier search.
                                    videoRecyclerViewAdapter = new VideoRecyclerViewAdapter(getActivity(), videoObjectArrayList);
                                    videoList.setAdapter(videoRecyclerViewAdapter);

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
                                            // A video matches when its title or its max credit
                                            // text contains the query, ignoring case; for example
                                            // query "10" keeps a video whose max credit is "10
                                            // points" whatever its title.
                                            for(VideoObject video : videoObjectArrayList) {
                                                if(video.getAdTItle().toLowerCase().contains(query.toLowerCase()) || video.getAdMaxCredit().toLowerCase().contains(query.toLowerCase())){
                                                    filteredList.add(video);
                                                }
                                            }
                                            // Only the adapter's list is replaced;
                                            // videoObjectArrayList keeps all rows, so shortening
                                            // the query widens the result again.
                                            videoRecyclerViewAdapter.filterList(filteredList);
                                        }
                                    });




                                } else {
                                    showNoVideos();
                                }
                            }
                            catch (JSONException e){
                                e.printStackTrace();
                                Log.i("ReportObject", "secondResponse caught " + e.toString());
                                showNoVideos();
                                // The toast uses the adapter's stored context, which is the
                                // activity passed in when the adapter was built.
                                Toast.makeText(mContext, "Could not load videos", Toast.LENGTH_SHORT).show();
                            }

                        }

                        @Override
                        public void onFailed(String response) {
                            Log.d("recharge", "onFailed: "+response);
                            // A failed request shows an empty video list instead of the previous
                            // category's rows.
                            showNoVideos();
                        }
                    });
                }
            });


            // Any category row binding hides the progress bar that starts visible in the layout.
            progressBar.setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;

            Button rightArrowButton;
            LinearLayout categoryInfoHolder;

            public ViewHolder(View itemView) {
                super(itemView);

                name = (TextView) itemView.findViewById(R.id.tvCategoryName);
                rightArrowButton = (Button) itemView.findViewById(R.id.rightArrowButton);
                categoryInfoHolder = (LinearLayout) itemView.findViewById(R.id.categoryInfoHolder);

            }

        }

    }
    /**
     * Renders video ads as rows with title, rate and thumbnail; the play area opens the player
     * with the ad's details.
     */
    public class VideoRecyclerViewAdapter extends RecyclerView.Adapter<VideoRecyclerViewAdapter.ViewHolder> {

        private static final String TAG = "RecyclerViewAdapter";

        private ArrayList<VideoObject> items = new ArrayList<>();
        private Context mContext;


        public VideoRecyclerViewAdapter(Context mContext, ArrayList<VideoObject> items) {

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
            // Only the first space-separated token of the max credit is shown, followed by " BDT";
            // for example "5 points" becomes "5 BDT", and text without a space is shown whole.
            String[] takeMinRate = items.get(position).getAdMinCredit().split(" ");
            String[] takeMaxRate = items.get(position).getAdMaxCredit().split(" ");
            holder.rate.setText(takeMaxRate[0] + " BDT");
            // The thumbnail URL is loaded as a bitmap into ad_logo using the context given to the
            // adapter.
            Glide.with(mContext).asBitmap().load(items.get(position).getAdThumbnail()).into(holder.ad_logo);

            holder.playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // FragmentID "5" marks the category screen, and CategoryID is the category
                    // last tapped, stored in the fragment field.
                    Intent videoPlay = new Intent(getActivity(), AdvertisementVideoPlayActivity.class);
                    videoPlay.putExtra("FragmentID", "5");
                    videoPlay.putExtra("CategoryID", categoryID);
                    videoPlay.putExtra("Description", items.get(position).getAdDescription());
                    videoPlay.putExtra("Video", Integer.toString(items.get(position).getAdId()));
                    videoPlay.putExtra("Title", items.get(position).getAdTItle());
                    startActivity(videoPlay);
                }
            });

            // The first video row to bind hides the progress bar shown during the category
            // request.
            progressBar.setVisibility(View.GONE);
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Replaces the list reference without copying, then redraws every row from it.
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
