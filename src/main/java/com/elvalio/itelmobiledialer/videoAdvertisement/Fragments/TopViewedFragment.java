/*
 * Fetches the top-viewed video ads through VideoAdvertisementApi, parses the JSON reply into
 * VideoObject entries, and shows them in a RecyclerView with a search box above it. The success
 * callback does all of the setup in order: it refills the shared list, builds a new adapter over
 * it, and attaches a text watcher that filters that same list. The adapter binds title, credit and
 * thumbnail for each row, and a tap on a row starts AdvertisementVideoPlayActivity. The progress
 * bar is hidden in one of three places: on failure, after an empty result, or when the first row
 * is bound.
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

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopViewedFragment extends Fragment {
    /**
     * Bundle keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Full parsed result, cleared and refilled on each successful response; search builds new
     * lists from it and never changes it.
     */
    ArrayList<VideoObject> list = new ArrayList<>();
    RecyclerViewAdapter adapter;
    ProgressBar progressBar;
    EditText videoSearchBar;
    private String mParam1;
    private String mParam2;
    private OnFragmentInteractionListener mListener;

    public TopViewedFragment() {
    }

    /**
     * Passing the strings through setArguments keeps them in the fragment's arguments Bundle, so
     * onCreate can read them back when the system re-creates the fragment.
     */
    public static TopViewedFragment newInstance(String param1, String param2) {
        TopViewedFragment fragment = new TopViewedFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance; both params then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment


        View view = inflater.inflate(R.layout.fragment_top_viewed, container, false);
        // Declared final so the anonymous response callback below can use it.
        final RecyclerView recyclerView = (RecyclerView)view.findViewById(R.id.rvVideoList);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        videoSearchBar = (EditText)view.findViewById(R.id.videoSearchBar);

        // No text watcher is attached yet, so clearing the box here triggers no filtering.
        videoSearchBar.setText("");

        // List, adapter and search setup happen only in onSuccess; onFailed only hides the
        // progress bar.
        VideoAdvertisementApi.getTopViewed(new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("recharge", "onSuccess: "+response);
                // Clearing first stops a repeated success from adding every video a second time.
                list.clear();
                JSONArray jsonArray = null;
                try {
                    // A missing "TOP_VIDEOS" key throws JSONException; a malformed entry is
                    // skipped. The adapter below is built from the entries that parsed.
                    jsonArray = new JSONObject(response).getJSONArray("TOP_VIDEOS");
                    if(jsonArray.length()>0){
                        Log.i("ReportObject", "secondResponse "+jsonArray.length());

                        for(int i = 0; i<jsonArray.length(); i++){
                            try {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            VideoObject object = new VideoObject();
                            object.setAdId(jObj.getInt("adID"));
                            // Every backslash character is removed from the thumbnail string
                            // before it is stored and later given to Glide.
                            object.setAdThumbnail(jObj.getString("adThumbnail").replace("\\",""));
                            object.setAdTItle(jObj.getString("adTitle"));
                            object.setAdDescription(jObj.getString("adDescription"));
                            object.setAdMinViewPercentage(jObj.getInt("adMinViewPercentage"));
                            object.setAdMinCredit(jObj.getString("adMinCredit"));
                            object.setAdMaxViewPercentage(jObj.getInt("adMaxViewPercentage"));
                            object.setAdMaxCredit(jObj.getString("adMaxCredit"));
                            list.add(object);
                            } catch (JSONException e) {
                                Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i("ReportObject", "secondResponse caught "+e.toString());
                }

                // This runs even when parsing threw, so the recycler always gets an adapter,
                // possibly over an empty list.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
                recyclerView.setLayoutManager(linearLayoutManager);
                adapter = new RecyclerViewAdapter(getActivity(), list);
                recyclerView.setAdapter(adapter);
                // With no rows, onBindViewHolder never runs and never hides the bar, so it is
                // hidden here.
                if (list.isEmpty()) progressBar.setVisibility(View.GONE);

                // A new watcher is added each time onSuccess runs, and each one filters the same
                // shared list.
                videoSearchBar.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String text = s.toString();
                        ArrayList<VideoObject> filteredList = new ArrayList<>();
                        // Case-insensitive substring match on title or max credit, e.g. "5"
                        // matches a max credit of "50 points". Empty text matches every entry, so
                        // clearing the box shows the full list again.
                        for (VideoObject video : list) {
                            if (video.getAdTItle().toLowerCase().contains(text.toLowerCase()) || video.getAdMaxCredit().toLowerCase().contains(text.toLowerCase())) {
                                filteredList.add(video);
                            }
                        }
                        // The adapter switches to the new list, and list keeps every entry for the
                        // next search.
                        adapter.filterList(filteredList);
                    }
                });
            }

            @Override
            public void onFailed(String response) {

                Log.d("recharge", "onFailed: "+response);
                // The list and adapter are left as they were.
                progressBar.setVisibility(View.GONE);
            }
        });


        return view;
    }

    /**
     * Joins packageId, accessID and password in that order, hashes the UTF-8 bytes with MD5 and
     * returns the 16-byte digest as 32 lowercase hex characters.
     */
    private String createMD5Password(String packageId, String accessID, String password){
        String StringtobeEncoded = packageId + accessID + password;
        // The concatenated input contains the password, so it is not logged
        Log.d("http", "String to be md5 prepared");
        MessageDigest digest = null;
        try {

            digest = MessageDigest.getInstance("MD5");
            try {
                digest.update(StringtobeEncoded.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        byte[] hash = digest.digest();
        StringBuffer hexString = new StringBuffer();
        for (int i = 0; i < hash.length; i++) {
            // The 0xff mask turns a negative byte into 0–255; for example, byte -1 becomes "ff"
            // and not "ffffffff".
            String hex = Integer.toHexString(0xff & hash[i]);
            // Single-digit values are zero-padded so each byte takes two characters, e.g. 0x0f
            // gives "0f" and not "f".
            if(hex.length()==1) hexString.append('0');
            hexString.append(hex);
        }

        return hexString.toString();
    }

    /**
     * Does nothing while mListener is null, which is its state after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the listener reference once the fragment leaves its activity.
        mListener = null;
    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Binds VideoObject rows to video_link_layout. items holds whatever list it was last given,
     * either the full list or a filtered one.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {

        private static final String TAG = "RecyclerViewAdapter";

        /**
         * The constructor replaces this empty list with the caller's list object.
         */
        private ArrayList<VideoObject> items = new ArrayList<>();
        private Context mContext;

        public RecyclerViewAdapter(Context context, ArrayList<VideoObject> items) {
            // Stores the caller's list reference, so at first the adapter shows the fragment's own
            // list until filterList swaps it.
            this.items = items;
            mContext = context;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView attaches row views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_link_layout, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {

            holder.name.setText(items.get(position).getAdTItle());
            final String[] minCreditParts = items.get(position).getAdMinCredit().split(" ");

            // Only the first space-separated token of the max credit is shown, with " BDT"
            // appended, e.g. "5 points" shows as "5 BDT". Splitting an empty string still yields
            // one element, so maxCreditParts[0] exists.
            final String[] maxCreditParts = items.get(position).getAdMaxCredit().split(" ");
            holder.rate.setText(maxCreditParts[0] +" BDT");

            // Loads the thumbnail as a bitmap into ad_logo, with the request tied to mContext,
            // which is the fragment's activity.
            Glide
                    .with(mContext)
                    .asBitmap()
                    .load(items.get(position).getAdThumbnail())
                    .into(holder.ad_logo);


            // items.get(position) is read at tap time against the current items; filterList calls
            // notifyDataSetChanged, which rebinds visible rows, so positions match the shown list.
            // The ad id travels as a decimal string, e.g. 42 becomes "42".
            holder.playButtonLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AdvertisementVideoPlayActivity.class);
                    intent.putExtra("FragmentID", "1");
                    intent.putExtra("Description",items.get(position).getAdDescription());
                    intent.putExtra("Video",Integer.toString(items.get(position).getAdId()));
                    intent.putExtra("Title",items.get(position).getAdTItle());

                    startActivity(intent);
                }
            });
            // When rows exist, the loading indicator is hidden from row binding.
            progressBar.setVisibility(View.GONE);

        }

        @Override
        public int getItemCount() {
            // Counts the current items, so after a search it is the filtered size.
            return items.size();
        }

        /**
         * Replaces the list reference and redraws everything, with no per-item change events.
         */
        public void filterList(ArrayList<VideoObject> filteredList) {
            items = filteredList;
            notifyDataSetChanged();
        }

        /**
         * Holds the view lookups for one video_link_layout row so binding does not repeat
         * findViewById.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            TextView name;
            ImageView playButton;
            ImageView ad_logo;
            TextView rate;
            LinearLayout playButtonLayout;


            public ViewHolder(View view) {
                super(view);
                name = (TextView) view.findViewById(R.id.ad_description);
                playButton = (ImageView) view.findViewById(R.id.play_button);
                ad_logo = (ImageView) view.findViewById(R.id.ad_logo);
                rate = (TextView) view.findViewById(R.id.rate_text);
                playButtonLayout = (LinearLayout) view.findViewById(R.id.play_button_layout);
            }
        }

    }

}
