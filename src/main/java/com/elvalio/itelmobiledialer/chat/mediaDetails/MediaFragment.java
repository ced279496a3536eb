/*
 * Shows a chat's shared image, video and audio messages in a three-column grid, and loads them
 * only once storage permission is held. getInstance stores a group flag and a target in the
 * fragment arguments. onCreateView builds the grid, then either calls loadData at once or shows a
 * placeholder whose click asks for permission and calls loadData when it is granted. loadData
 * observes the view model's LiveData and swaps each emitted list into sharedLinkedMessageList,
 * which the inner adapter reads for item count, binding and clicks.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.iftalab.runtimepermission.AppPermissionListener;
import com.iftalab.runtimepermission.DangerousPermission;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.ims.ImageResizeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class MediaFragment extends Fragment implements LifecycleOwner {

    private static final String KEY_IS_GROUP = "key_is_group";
    private static final String KEY_TARGET = "key_target";
    View noStoragePermissionView;
    LayoutInflater layoutInflater;
    private ImageGalleryAdapter mAdapter;
    private List<Message> sharedLinkedMessageList = new ArrayList<>();

    public MediaFragment() {
    }

    /**
     * Keeping the values in the arguments Bundle lets them survive fragment recreation, and
     * loadData reads them back from there. The target is looked up as a group id when isGroup is
     * true and as a number otherwise (see SharedMediaMessageViewModel).
     */
    public static Fragment getInstance(boolean isGroup, String target) {
        MediaFragment mediaFragment = new MediaFragment();
        Bundle args = new Bundle();
        args.putBoolean(KEY_IS_GROUP, isGroup);
        args.putString(KEY_TARGET, target);
        mediaFragment.setArguments(args);
        return mediaFragment;
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.layoutInflater = inflater;
        View view = inflater.inflate(R.layout.activity_media_detail_media_fragment, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        // requireNonNull throws if the fragment is not attached to an activity. Cells are square
        // and a third of the display width, so a 1080 px wide display gives 360×360 cells, which
        // fills the three spans.
        int displayWidth = ImageResizeUtil.getDisplayWidth(Objects.requireNonNull(getActivity()));
        mAdapter = new ImageGalleryAdapter(displayWidth / 3, displayWidth / 3);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setAdapter(this.mAdapter);
        recyclerView.setLayoutManager(staggeredGridLayoutManager);

        noStoragePermissionView = view.findViewById(R.id.noStoragePermissionView);
        // With permission already held, data loads right away. Otherwise nothing loads until the
        // user taps the placeholder and grants access; a rejection leaves the placeholder visible
        // so it can be tapped again.
        if (DangerousPermission.StoragePermission.getAccess(getContext()).hasPermission()) {
            //load data
            noStoragePermissionView.setVisibility(View.GONE);
            loadData();
        } else {
            noStoragePermissionView.setVisibility(View.VISIBLE);
            noStoragePermissionView.setOnClickListener(v -> DangerousPermission.StoragePermission.getAccess(getContext()).requestPermission(getActivity(), new AppPermissionListener() {
                @Override
                public void onPermissionGranted() {
                    noStoragePermissionView.setVisibility(View.GONE);
                    loadData();
                }

                @Override
                public void onPermissionRejected() {

                }
            }));
        }

        return view;
    }

    /**
     * With no arguments nothing is observed, and the grid stays empty. The observer is tied to the
     * view's lifecycle, so updates stop when the view is destroyed.
     */
    public void loadData() {

        Bundle args = getArguments();

        if (args != null) {
            boolean isGroup = args.getBoolean(KEY_IS_GROUP);
            String target = args.getString(KEY_TARGET);
            ViewModelProviders.of(this)
                    .get(SharedMediaMessageViewModel.class)
                    .getSharedImageVideoAudioMessages(isGroup, target)
                    .observe(getViewLifecycleOwner(), (sharedLinkedMessageList) -> {
                        // Each emission replaces the whole list reference, and every cell is then
                        // redrawn.
                        this.sharedLinkedMessageList = sharedLinkedMessageList;
                        mAdapter.notifyDataSetChanged();
                    });
        }
    }

    /**
     * An inner, non-static class, so getItemCount, binding and clicks all read the fragment's
     * current list; the list must be swapped before notifyDataSetChanged is called.
     */
    public class ImageGalleryAdapter extends RecyclerView.Adapter<ImageGalleryAdapter.ViewHolder> {

        boolean[] selected = new boolean[1];
        private int imageWidth;
        private int imageHeight;

        public ImageGalleryAdapter(int imageWidth, int imageHeight) {
            this.imageWidth = imageWidth;
            this.imageHeight = imageHeight;
        }

        @NonNull
        @Override
        public ImageGalleryAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.image_gallery_item, parent, false);
            return new ImageGalleryAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

            // The send button is hidden in every cell, because this grid only browses and opens
            // media.
            holder.mImageSend.setVisibility(View.GONE);

            // Audio has no picture to decode, so a fixed icon is shown and the video overlay is
            // cleared; this matters because holders are recycled and may still carry a video
            // cell's overlay.
            if (sharedLinkedMessageList.get(position).mimeType == MimeType.Audio) {
                holder.mImageView.setImageResource(R.drawable.ic_audio_chat);
                holder.mVideoIconOverlay.setVisibility(View.GONE);
            } else {
                // Other types are decoded from filePath, centre-cropped into the square cell, and
                // shown with the error drawable if the file cannot be loaded.
                Glide.with(getActivity())
                        .load(sharedLinkedMessageList.get(position).filePath)
                        .centerCrop()
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .error(R.drawable.invalid_image_file)
                        .into(holder.mImageView);

                // The overlay is set in both branches because a recycled holder from a video cell
                // would otherwise keep the overlay when it is reused for an image.
                if (sharedLinkedMessageList.get(position).mimeType == MimeType.Video) {
                    holder.mVideoIconOverlay.setVisibility(View.VISIBLE);
                } else {
                    holder.mVideoIconOverlay.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public int getItemCount() {
            return sharedLinkedMessageList.size();
        }


        public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public ImageView mImageView;
            public ImageView mImageSend;
            public View mSelectedBackground;
            public ImageView mVideoIconOverlay;
            public TextView textViewInfo;

            public ViewHolder(View itemView) {
                super(itemView);
                mImageView = itemView.findViewById(R.id.imageViewItem);
                mImageSend = itemView.findViewById(R.id.imageButtonImageSend);
                mSelectedBackground = itemView.findViewById(R.id.imageItemBackground);
                mVideoIconOverlay = itemView.findViewById(R.id.video_icon_overlay);
                textViewInfo = itemView.findViewById(R.id.tv_info);

                // The background and the image are both sized to the fixed cell dimensions given
                // to the adapter's constructor, so every cell has the same square footprint.
                ViewGroup.LayoutParams backgroundLayoutParams = mSelectedBackground.getLayoutParams();
                backgroundLayoutParams.height = imageHeight;
                backgroundLayoutParams.width = imageWidth;
                mSelectedBackground.setLayoutParams(backgroundLayoutParams);

                // The holder listens on both the send button and the image, but onClick acts only
                // on the image id, so send clicks do nothing.
                mImageSend.setOnClickListener(this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(imageWidth, imageHeight);
                mImageView.setLayoutParams(layoutParams);
                mImageView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {

                if (v.getId() == R.id.imageViewItem) {
                    Log.d("MediaGalleryActivity", "Item clicked");

                    // Uses the holder's current adapter position to open the message's file
                    // together with its callerId, number and groupId.
                    MediaFileOpener.openFileContent(getContext(), new File(sharedLinkedMessageList.get(getAdapterPosition()).filePath),
                            sharedLinkedMessageList.get(getAdapterPosition()).callerId,
                            sharedLinkedMessageList.get(getAdapterPosition()).number,
                            sharedLinkedMessageList.get(getAdapterPosition()).groupId);
                }
            }
        }
    }

}
