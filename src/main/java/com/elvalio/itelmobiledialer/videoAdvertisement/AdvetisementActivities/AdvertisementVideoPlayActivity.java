/*
 * Plays one video ad streamed from a URL that is fetched by ad ID, shows a row of other ads under
 * it, and reports what share of the ad was watched. onCreate reads the intent extras, then starts
 * two independent requests: one for the related list and one for the video URL. The URL response
 * builds an ExoPlayer whose state listener drives the buffering spinner, a 100 ms timer for the
 * time label and progress bar, and the report at the end of the video. The report is a percentage
 * taken from the player's position and duration, sent from the video's end, the Up button or
 * onPause, and each of these paths leaves the screen. The related ads are kept in the list field,
 * which the adapter shares, and tapping one opens a new instance of this activity for that ad.
 */
package com.elvalio.itelmobiledialer.videoAdvertisement.AdvetisementActivities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.extractor.ExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.elvalio.api.fileApi.apiInterfaces.ApiResponseListener;
import com.elvalio.itelmobiledialer.util.BaseActivity;
import com.elvalio.itelmobiledialer.videoAdvertisement.ListObjects.VideoObject;
import com.elvalio.itelmobiledialer.videoAdvertisement.VideoAdvertisementApi;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the intent extras "Video" (the ad ID as a string), "FragmentID", "Title" and
 * "Description", and "CategoryID" when FragmentID is "5".
 */
public class AdvertisementVideoPlayActivity extends BaseActivity {
    //CustomViews
    Toolbar toolbar;
    /**
     * Shows the raw value of getDuration in milliseconds, not a formatted time.
     */
    TextView duration;
    /**
     * Shows "mm:ss / mm:ss", for example "00:30 / 02:00" at 30 s into a 120 s ad.
     */
    TextView timing;
    TextView title;
    TextView description;
    VideoView videoView;
    SimpleExoPlayerView exoPlayerView;
    MediaController mediaController;
    /**
     * Buffering indicator, visible only while the player reports STATE_BUFFERING.
     */
    ProgressBar mProgressBar;
    /**
     * Percentage watched, 0 to 100, written by the progress timer.
     */
    ProgressBar videoProgressBar;
    ProgressBar progressbar;
    RecyclerViewAdapter adapter;
    RecyclerView rvRelatedVideos;

//Global Variable
    int progress;
    /**
     * Stays null until the URL response has built the player, so every use outside the listener
     * checks it first.
     */
    SimpleExoPlayer exoPlayer;
    /**
     * The most recent progress timer, kept so that a later STATE_READY or onDestroy can cancel it.
     */
    Timer progressTimer;
    String videoPath;
    /**
     * Used both to drop the playing ad from the related row and to name the ad in the credit
     * report.
     */
    String adID;
    /**
     * The adapter holds this same list object, so the entries added by the response callbacks are
     * the ones the row shows.
     */
    ArrayList<VideoObject> list = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_video_play);

        handleToolbar();
        exoPlayerView = findViewById(R.id.video_player);
        duration = findViewById(R.id.duration);
        videoProgressBar = findViewById(R.id.videoProgress);
        timing = findViewById(R.id.timing);

        // Tints the bar's drawable white, both the filled and the empty part, since SRC_IN keeps
        // only the drawable's shape.
        videoProgressBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        mediaController = new MediaController(this);
        mProgressBar = findViewById(R.id.progressbar);

        title = findViewById(R.id.adTitle);
        description = findViewById(R.id.ad_description);

        rvRelatedVideos = findViewById(R.id.rvRelatedVideos);

        // The range 0 to 100 is set here, but this bar only changes its visibility later.
        mProgressBar.setProgress(0);
        mProgressBar.setMax(100);


        adID = getIntent().getStringExtra("Video");
        Log.i("AD URL", "onSuccess:adID  " + adID);
        // The related-list request is started before the URL request, and each response updates
        // its own views whenever it arrives.
        handleRelatedVideoList(getIntent().getStringExtra("FragmentID"), adID);

        VideoAdvertisementApi.getAdURL(adID, new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                // Removes every backslash before parsing, so an escaped slash such as "\/" in the
                // URL becomes a plain "/".
                response = response.replace("\\", "");
                Log.i("AD URL", "onSuccess: " + response);

                try {
                    JSONObject responseJson = new JSONObject(response);
                    Log.i("AD URL", "onSuccess: " + responseJson.getString("adURL"));
                    // If "adURL" is missing, the JSONException is caught below, no player is built
                    // and exoPlayer stays null.
                    videoPath = responseJson.getString("adURL");

                    try {
                        BandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
                        // Adaptive selection picks video tracks from the bandwidth that the meter
                        // measures while loading.
                        TrackSelection.Factory videoTackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
                        DefaultTrackSelector trackSelector = new DefaultTrackSelector(videoTackSelectionFactory);
                        exoPlayer = ExoPlayerFactory.newSimpleInstance(AdvertisementVideoPlayActivity.this, trackSelector);
                        Uri videUri = Uri.parse(videoPath);
                        // The string passed here is the user agent sent with each HTTP request for
                        // the video.
                        DataSource.Factory dataSourceFactory = new DefaultHttpDataSourceFactory("exoplayer_video");
                        ExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                        // With a null handler and a null listener, no load-error events reach this
                        // class from the source.
                        MediaSource mediaSource = new ExtractorMediaSource(videUri, dataSourceFactory, extractorsFactory, null, null);
                        exoPlayerView.setPlayer(exoPlayer);
                        // Without controls the user cannot pause or seek, so only the end of the
                        // video or leaving the screen triggers a report.
                        exoPlayerView.setUseController(false);
                        // Preparing and then setting playWhenReady starts playback by itself as
                        // soon as enough data is buffered.
                        exoPlayer.prepare(mediaSource);
                        exoPlayer.setPlayWhenReady(true);

                        exoPlayer.addListener(new ExoPlayer.EventListener() {
                            @Override
                            public void onTimelineChanged(Timeline timeline, Object manifest) {

                            }

                            @Override
                            public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                            }

                            @Override
                            public void onLoadingChanged(boolean isLoading) {

                            }

                            @Override
                            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                                // Until the length is known, getDuration returns a negative value,
                                // so this label can briefly show a negative number.
                                duration.setText(Long.toString(exoPlayer.getDuration()));
                                // The spinner shows only for buffering, and every other state
                                // hides it before the switch runs.
                                if (playbackState == ExoPlayer.STATE_BUFFERING) {
                                    mProgressBar.setVisibility(View.VISIBLE);
                                } else {
                                    mProgressBar.setVisibility(View.INVISIBLE);
                                    String stateString;
                                    switch (playbackState) {
                                        case ExoPlayer.STATE_IDLE:
                                            // In STATE_IDLE a negative duration means no length
                                            // was ever learned, as when the source could not be
                                            // read, so the screen closes with a message.
                                            if (exoPlayer.getDuration() < 0) {
                                                // Stopping first leaves the player in STATE_IDLE, so
                                                // the onPause that follows finish sends no report.
                                                exoPlayer.stop();
                                                Toast.makeText(getApplicationContext(), "Can not play the video", Toast.LENGTH_LONG).show();
                                                AdvertisementVideoPlayActivity.this.finish();
                                            }
                                            stateString = "ExoPlayer.STATE_IDLE      -";
                                            break;
                                        case ExoPlayer.STATE_BUFFERING:
                                            stateString = "ExoPlayer.STATE_BUFFERING -";
                                            break;
                                        case ExoPlayer.STATE_READY:
                                            stateString = "ExoPlayer.STATE_READY     -";
                                            // Refreshes the elapsed/total time and the progress bar every 100 ms
                                            final Timer t = new Timer();
                                            // The first run is immediate (delay 0), then it
                                            // repeats every 100 ms. A new Timer is created each
                                            // time the player enters STATE_READY and replaces the
                                            // one before, which is cancelled.
                                            if (progressTimer != null) progressTimer.cancel();
                                            progressTimer = t;
                                            t.schedule(new TimerTask() {
                                                public void run() {

                                                    // Worked example: 125,000 ms gives 2 minutes minus 0
                                                    // hours times 60 = 2, and 125 seconds minus 120 = 5,
                                                    // so "02:05". Whole hours are dropped, so 3,725,000
                                                    // ms also shows "02:05".
                                                    long currentTime = exoPlayer.getCurrentPosition();
                                                    String currentTimeText = String.format("%02d:%02d",
                                                            TimeUnit.MILLISECONDS.toMinutes(currentTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(currentTime)),
                                                            TimeUnit.MILLISECONDS.toSeconds(currentTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(currentTime)));

                                                    long totalTime = exoPlayer.getDuration();
                                                    String totalTimeText = String.format("%02d:%02d",
                                                            TimeUnit.MILLISECONDS.toMinutes(totalTime) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(totalTime)),
                                                            TimeUnit.MILLISECONDS.toSeconds(totalTime) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(totalTime)));

                                                    String time = currentTimeText + " / " + totalTimeText;
                                                    // The task runs on the timer's thread; the text
                                                    // view may only be changed on the UI thread.
                                                    runOnUiThread(() -> timing.setText(time));

                                                    // Integer division in long, for example 30,000 * 100
                                                    // / 120,000 = 25.
                                                    videoProgressBar.setProgress((int) (exoPlayer.getCurrentPosition() * 100 / exoPlayer.getDuration()));

                                                    // Besides a later STATE_READY and onDestroy, this
                                                    // is the only point where the timer stops: it runs
                                                    // every 100 ms until the bar shows exactly 100.
                                                    if (videoProgressBar.getProgress() == 100) {
                                                        t.cancel();
                                                    }
                                                }
                                            }, 0, 100);
                                            break;
                                        case ExoPlayer.STATE_ENDED:
                                            // When the video ends, updateCredit reports the
                                            // position reached and goes back. The ENDED state then
                                            // keeps onPause from reporting a second time.
                                            updateCredit();
                                            stateString = "ExoPlayer.STATE_ENDED     -";
                                            break;
                                        default:
                                            stateString = "UNKNOWN_STATE             -";
                                            break;
                                    }
                                    // Only logged. A STATE_IDLE that has a known duration falls
                                    // through to here without further action.
                                    Log.i("player running", "changed state to " + stateString + " playWhenReady: " + playWhenReady);
                                }
                            }

                            @Override
                            public void onPlayerError(ExoPlaybackException error) {

                            }

                            @Override
                            public void onPositionDiscontinuity() {

                            }

                            @Override
                            public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                            }
                        });

                    } catch (Exception e) {
                        // Any failure while building the player leaves exoPlayer null or
                        // unprepared. The caught exception is only printed.
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    // A response that is not valid JSON leaves exoPlayer null, so Home only goes
                    // back and onPause sends nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String errorMessage) {
                // On failure no player is built, and the screen keeps only the title, the
                // description and the related row.
                Log.d("recharge", "onFailed: " + errorMessage);
            }
        });


        // The title and description come straight from the intent, so they show even when no video
        // loads.
        title.setText(getIntent().getStringExtra("Title"));
        description.setText(getIntent().getStringExtra("Description"));
    }

    /**
     * Fills the shared list from the endpoint that matches fragmentID. An ID other than "1" to "5"
     * sends no request and sets no adapter.
     */
    private void handleRelatedVideoList(String fragmentID, String adID) {
        // fragmentID must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (fragmentID) {
            case "1":
                // IDs "1" to "4" ask for the list their screen shows and read its array:
                // "TOP_VIDEOS", "TOP_VALUED", or "LATEST" for both "3" and "4".
                VideoAdvertisementApi.getTopViewed(new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("recharge", "onSuccess: " + response);


                        try {
                            final JSONObject responseJson = new JSONObject(response);

                            // If the array is missing, the outer catch runs, and the adapter is
                            // still set with whatever the list already holds.
                            final JSONArray topVideos = responseJson.getJSONArray("TOP_VIDEOS");
                            if (topVideos.length() > 0) {
                                Log.i("ReportObject", "secondResponse " + topVideos.length());
                                for (int i = 0; i < topVideos.length(); i++) {
                                    try {
                                    JSONObject js = topVideos.getJSONObject(i);
                                    VideoObject object = new VideoObject();
                                    // Drops the ad that is playing. For example, with adID "42",
                                    // an entry whose adID is 42 becomes "42" and is skipped.
                                    if (!Integer.toString(js.getInt("adID")).trim().equals(adID)) {
                                        object.setAdId(js.getInt("adID"));
                                        object.setAdThumbnail(js.getString("adThumbnail").replace("\\", ""));
                                        object.setAdTItle(js.getString("adTitle"));
                                        object.setAdDescription(js.getString("adDescription"));
                                        object.setAdMinViewPercentage(js.getInt("adMinViewPercentage"));
                                        object.setAdMinCredit(js.getString("adMinCredit"));
                                        object.setAdMaxViewPercentage(js.getInt("adMaxViewPercentage"));
                                        object.setAdMaxCredit(js.getString("adMaxCredit"));
                                        // The object is added only after every field has been
                                        // read, so an entry that fails partway is never added.
                                        list.add(object);
                                    }
                                    } catch (JSONException e) {
                                        // A bad entry is logged and skipped, and the loop goes on
                                        // with the next index.
                                        Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("ReportObject", "secondResponse caught " + e.toString());
                        }
                        // This runs even after a JSON error. Entries that parsed stay in the
                        // list and are shown, and an empty list gives an empty row.
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdvertisementVideoPlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rvRelatedVideos.setLayoutManager(linearLayoutManager);
                        // Each success builds a new adapter over the same list object and replaces
                        // the one before.
                        adapter = new RecyclerViewAdapter(AdvertisementVideoPlayActivity.this, list);
                        rvRelatedVideos.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        // On failure no adapter is set, so the row stays empty.
                        Log.d("recharge", "onFailed: " + errorMessage);
                    }
                });
                break;
            case "2":
                // Same handling as case "1", reading the "TOP_VALUED" array.
                VideoAdvertisementApi.getTopValued(new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("recharge", "onSuccess: " + response);


                        try {
                            final JSONObject responseJson = new JSONObject(response);

                            final JSONArray topVideos = responseJson.getJSONArray("TOP_VALUED");
                            if (topVideos.length() > 0) {
                                Log.i("ReportObject", "secondResponse " + topVideos.length());
                                for (int i = 0; i < topVideos.length(); i++) {
                                    try {
                                    JSONObject js = topVideos.getJSONObject(i);
                                    VideoObject object = new VideoObject();
                                    if (!Integer.toString(js.getInt("adID")).trim().equals(adID)) {
                                        object.setAdId(js.getInt("adID"));
                                        object.setAdThumbnail(js.getString("adThumbnail").replace("\\", ""));
                                        object.setAdTItle(js.getString("adTitle"));
                                        object.setAdDescription(js.getString("adDescription"));
                                        object.setAdMinViewPercentage(js.getInt("adMinViewPercentage"));
                                        object.setAdMinCredit(js.getString("adMinCredit"));
                                        object.setAdMaxViewPercentage(js.getInt("adMaxViewPercentage"));
                                        object.setAdMaxCredit(js.getString("adMaxCredit"));
                                        list.add(object);
                                    }
                                    } catch (JSONException e) {
                                        Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("ReportObject", "secondResponse caught " + e.toString());
                        }
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdvertisementVideoPlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rvRelatedVideos.setLayoutManager(linearLayoutManager);
                        adapter = new RecyclerViewAdapter(AdvertisementVideoPlayActivity.this, list);
                        rvRelatedVideos.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.d("recharge", "onFailed: " + errorMessage);
                    }
                });
                break;
            case "3":
                // Same handling as case "1", reading the "LATEST" array.
                VideoAdvertisementApi.getLatest(new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("recharge", "onSuccess: " + response);


                        try {
                            final JSONObject responseJson = new JSONObject(response);

                            final JSONArray topVideos = responseJson.getJSONArray("LATEST");
                            if (topVideos.length() > 0) {
                                Log.i("ReportObject", "secondResponse " + topVideos.length());
                                for (int i = 0; i < topVideos.length(); i++) {
                                    try {
                                    JSONObject js = topVideos.getJSONObject(i);
                                    VideoObject object = new VideoObject();
                                    if (!Integer.toString(js.getInt("adID")).trim().equals(adID)) {
                                        object.setAdId(js.getInt("adID"));
                                        object.setAdThumbnail(js.getString("adThumbnail").replace("\\", ""));
                                        object.setAdTItle(js.getString("adTitle"));
                                        object.setAdDescription(js.getString("adDescription"));
                                        object.setAdMinViewPercentage(js.getInt("adMinViewPercentage"));
                                        object.setAdMinCredit(js.getString("adMinCredit"));
                                        object.setAdMaxViewPercentage(js.getInt("adMaxViewPercentage"));
                                        object.setAdMaxCredit(js.getString("adMaxCredit"));
                                        list.add(object);
                                    }
                                    } catch (JSONException e) {
                                        Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("ReportObject", "secondResponse caught " + e.toString());
                        }
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdvertisementVideoPlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rvRelatedVideos.setLayoutManager(linearLayoutManager);
                        adapter = new RecyclerViewAdapter(AdvertisementVideoPlayActivity.this, list);
                        rvRelatedVideos.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.d("recharge", "onFailed: " + errorMessage);
                    }
                });
                break;
            case "4":
                // Makes the same request as case "3" and reads the same "LATEST" array.
                VideoAdvertisementApi.getLatest(new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("recharge", "onSuccess: " + response);


                        try {
                            final JSONObject responseJson = new JSONObject(response);

                            final JSONArray topVideos = responseJson.getJSONArray("LATEST");
                            if (topVideos.length() > 0) {
                                Log.i("ReportObject", "secondResponse " + topVideos.length());
                                for (int i = 0; i < topVideos.length(); i++) {
                                    try {
                                    JSONObject js = topVideos.getJSONObject(i);
                                    VideoObject object = new VideoObject();
                                    if (!Integer.toString(js.getInt("adID")).trim().equals(adID)) {
                                        object.setAdId(js.getInt("adID"));
                                        object.setAdThumbnail(js.getString("adThumbnail").replace("\\", ""));
                                        object.setAdTItle(js.getString("adTitle"));
                                        object.setAdDescription(js.getString("adDescription"));
                                        object.setAdMinViewPercentage(js.getInt("adMinViewPercentage"));
                                        object.setAdMinCredit(js.getString("adMinCredit"));
                                        object.setAdMaxViewPercentage(js.getInt("adMaxViewPercentage"));
                                        object.setAdMaxCredit(js.getString("adMaxCredit"));
                                        list.add(object);
                                    }
                                    } catch (JSONException e) {
                                        Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("ReportObject", "secondResponse caught " + e.toString());
                        }
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdvertisementVideoPlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rvRelatedVideos.setLayoutManager(linearLayoutManager);
                        adapter = new RecyclerViewAdapter(AdvertisementVideoPlayActivity.this, list);
                        rvRelatedVideos.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.d("recharge", "onFailed: " + errorMessage);
                    }
                });
                break;
            case "5":
                // The category comes from the intent and is passed to the request unchanged.
                String catID = getIntent().getStringExtra("CategoryID");
                VideoAdvertisementApi.getCategoryWise(catID, new ApiResponseListener() {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("recharge", "onSuccess: " + response);


                        try {
                            final JSONObject responseJson = new JSONObject(response);

                            // Same handling as case "1", reading the "CATEGORY_WISE" array.
                            final JSONArray topVideos = responseJson.getJSONArray("CATEGORY_WISE");
                            if (topVideos.length() > 0) {
                                Log.i("ReportObject", "secondResponse " + topVideos.length());
                                for (int i = 0; i < topVideos.length(); i++) {
                                    try {
                                    JSONObject js = topVideos.getJSONObject(i);
                                    VideoObject object = new VideoObject();
                                    if (!Integer.toString(js.getInt("adID")).trim().equals(adID)) {
                                        object.setAdId(js.getInt("adID"));
                                        object.setAdThumbnail(js.getString("adThumbnail").replace("\\", ""));
                                        object.setAdTItle(js.getString("adTitle"));
                                        object.setAdDescription(js.getString("adDescription"));
                                        object.setAdMinViewPercentage(js.getInt("adMinViewPercentage"));
                                        object.setAdMinCredit(js.getString("adMinCredit"));
                                        object.setAdMaxViewPercentage(js.getInt("adMaxViewPercentage"));
                                        object.setAdMaxCredit(js.getString("adMaxCredit"));
                                        list.add(object);
                                    }
                                    } catch (JSONException e) {
                                        Log.i("ReportObject", "entry " + i + " skipped " + e.toString());
                                    }
                                }

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i("ReportObject", "secondResponse caught " + e.toString());
                        }
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AdvertisementVideoPlayActivity.this, LinearLayoutManager.HORIZONTAL, false);
                        rvRelatedVideos.setLayoutManager(linearLayoutManager);
                        adapter = new RecyclerViewAdapter(AdvertisementVideoPlayActivity.this, list);
                        rvRelatedVideos.setAdapter(adapter);
                    }

                    @Override
                    public void onFailed(String errorMessage) {
                        Log.d("recharge", "onFailed: " + errorMessage);
                    }
                });
        }
    }

    /**
     * Sets the same title on the toolbar and on the action bar, and turns on the Up arrow.
     */
    private void handleToolbar() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.earn_credit));
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            // The Up arrow arrives in onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.earn_credit));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        switch (id) {
            case android.R.id.home: {
                // With no player yet (the URL has not come, or its request failed) nothing was
                // watched, so Home only navigates back. Otherwise playback is stopped before the
                // credit report, then updateCredit reports and navigates back.
                if (exoPlayer == null) {
                    onBackPressed();
                    return true;
                }
                // After stop the player is in STATE_IDLE, so the onPause caused by updateCredit's
                // onBackPressed does not report the same view again.
                exoPlayer.stop();
                updateCredit();
                return true;
            }
        }

        // Any other menu item goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving the screen any other way than Up or the video's end (Back, a related ad, another
     * app) also stops the player and reports what was watched.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // STATE_IDLE covers the Up and unplayable paths, which already stopped the player, and
        // STATE_ENDED covers a finished video that was already reported. Only a video still
        // loading, buffering or playing is reported here.
        if (exoPlayer != null && exoPlayer.getPlaybackState() != ExoPlayer.STATE_IDLE && exoPlayer.getPlaybackState() != ExoPlayer.STATE_ENDED) {
            exoPlayer.stop();
            updateCredit();
        }
    }

    /** The progress timer goes with the screen. */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the timer thread would keep reading the player and setting views after the
        // screen is gone.
        if (progressTimer != null) progressTimer.cancel();
    }

    /**
     * Shows one thumbnail per related ad in a horizontal row. Tapping a thumbnail starts this
     * activity again for that ad.
     */
    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.ViewHolder> {
        private static final String TAG = "RecyclerViewAdapter";

        private ArrayList<VideoObject> items = new ArrayList<>();
        private Context mContext;


        public RecyclerViewAdapter(Context context, ArrayList<VideoObject> items) {
            // Stores the reference it is given, so it reads the activity's list directly.
            this.items = items;
            mContext = context;
        }


        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false, because RecyclerView attaches the item view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_player_list_single_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, final int position) {
            // Glide loads the thumbnail URL, which had its backslashes removed when parsed, as a
            // bitmap into the item's image view.
            Glide.with(mContext)
                    .asBitmap()
                    .load(items.get(position).getAdThumbnail())
                    .into(holder.ad_logo);


            // The listener captures position when the row is bound, so it opens the ad shown at
            // that position.
            holder.ad_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AdvertisementVideoPlayActivity.this, AdvertisementVideoPlayActivity.class);
                    // FragmentID is always "1", so the new screen's related row comes from the
                    // top-viewed list, whatever list this row came from.
                    intent.putExtra("FragmentID", "1");
                    intent.putExtra("Description", items.get(position).getAdDescription());
                    // The ID is sent as a string, the same form the new screen compares when it
                    // filters its own row.
                    intent.putExtra("Video", Integer.toString(items.get(position).getAdId()));
                    intent.putExtra("Title", items.get(position).getAdTItle());
                    // Each tap stacks a new screen on top of this one.
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the entries in the shared list, so the row is empty until a response adds
            // some.
            return items.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView ad_logo;

            public ViewHolder(View itemView) {
                super(itemView);
                // Finds the view with id ad_logo inside the inflated item layout.
                ad_logo = (ImageView) itemView.findViewById(R.id.ad_logo);
            }
        }
    }

    /**
     * Needs a non-null exoPlayer with a positive duration. The percentage sent is position * 100 /
     * duration, for example 45,000 of 60,000 ms gives "75".
     */
    public void updateCredit() {
        VideoAdvertisementApi.updateEarnCredit(adID, Integer.toString((int) (exoPlayer.getCurrentPosition() * 100 / exoPlayer.getDuration())), new ApiResponseListener() {
            @Override
            public void onSuccess(String response) {
                Log.i("recharge", "onSuccess: " + response);
                // The dialer service asks the switch for the balance, which now holds the credit.
                Intent updateBalance = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
                updateBalance.putExtra("update_balance", "");
                // A local broadcast reaches only receivers registered in this app's process.
                LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(updateBalance);
            }

            @Override
            public void onFailed(String errorMessage) {
                Log.d("recharge", "onFailed: " + errorMessage);
            }
        });
        // Navigates back right away, without waiting for the report. The callback above uses the
        // application context because it can run after this screen has gone.
        this.onBackPressed();
    }
}
