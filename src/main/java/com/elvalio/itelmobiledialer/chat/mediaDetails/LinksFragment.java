/*
 * Shows a scrolling list of link previews from chat messages shared with one contact or group, and
 * opens a link in an outside app when its row is tapped. getInstance stores the group flag and
 * target in the fragment arguments. onCreateView builds the list and its adapter and then calls
 * loadData, which reads those arguments and watches the view model's shared-link messages. Each
 * new emission replaces the shared message list and redraws every row. Each row parses the
 * message's JSON preview into title, description, URL and an optional image loaded through Glide.
 */
package com.elvalio.itelmobiledialer.chat.mediaDetails;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amberit.dialer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.Target;
import com.elvalio.itelmobiledialer.appDatabase.entities.Message;
import com.elvalio.itelmobiledialer.util.AppContext;
import com.elvalio.material.databinding.SharedLinkSingleItemViewBinding;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LinksFragment extends Fragment implements LifecycleOwner {



    /**
     * Bundle keys, written by getInstance and read back by loadData; both must use the same keys
     * or loadData gets false and null.
     */
    private static final String KEY_TARGET = "key_target";
    private static final String KEY_IS_GROUP = "key_is_group";

    public LinksFragment() {
    }

    /**
     * Passes the values through fragment arguments rather than constructor fields, so they come
     * back when the system recreates the fragment through the empty constructor.
     */
    public static Fragment getInstance(boolean isGroup, String target) {

        LinksFragment imageFragment = new LinksFragment();

        Bundle bundle = new Bundle();

        bundle.putBoolean(KEY_IS_GROUP, isGroup);
        bundle.putString(KEY_TARGET, target);

        imageFragment.setArguments(bundle);

        return imageFragment;
    }

    /**
     * Backs the adapter and is read by position in onBindViewHolder. It starts empty, so the list
     * shows zero rows until the first emission. The observer swaps in the emitted list itself, not
     * a copy.
     */
    private List<Message> sharedLinkedMessageList = new ArrayList<>();
    private LinkItemAdapter linkItemAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_media_detail_link_fragment, null);

        RecyclerView rc = view.findViewById(R.id.recyclerView);
        // The adapter must exist before loadData runs, because the observer calls
        // notifyDataSetChanged on it.
        linkItemAdapter = new LinkItemAdapter();
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        rc.setAdapter(linkItemAdapter);
        rc.setLayoutManager(layoutManager);

        loadData();
        return view;
    }

    private void loadData() {
        // Without arguments nothing is observed, the list stays empty and the screen shows no
        // rows.
        if (getArguments() != null) {

            boolean isGroup = getArguments().getBoolean(KEY_IS_GROUP);
            String target = getArguments().getString(KEY_TARGET);

            // The view model is scoped to this fragment, so it lives as long as the fragment, not
            // the activity.
            SharedMediaMessageViewModel viewModel = ViewModelProviders.of(this)
                    .get(SharedMediaMessageViewModel.class);

            // The observer is tied to the view's lifecycle, so updates stop when the view is
            // destroyed and no stale rows are touched.
            viewModel.getSharedLinkedMessages(isGroup, target).observe(getViewLifecycleOwner(), messages -> {

                sharedLinkedMessageList = messages;
                // The whole list is redrawn on each emission, because the old and new lists are
                // not compared.
                linkItemAdapter.notifyDataSetChanged();
            });
        }
    }

    /**
     * Inner, non-static class, so it reads the fragment's current sharedLinkedMessageList on every
     * call.
     */
    public class LinkItemAdapter extends RecyclerView.Adapter<LinkItemAdapter.LinkItemHolder> {

        @NonNull
        @Override
        public LinkItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {


            SharedLinkSingleItemViewBinding binding = DataBindingUtil
                    .inflate(LayoutInflater.from(parent.getContext()),
                            R.layout.shared_link_single_item_view,
                            parent,
                            false);

            return new LinkItemHolder(binding);
        }

        @Override
        public void onBindViewHolder(@NonNull LinkItemHolder holder, int position) {

            // A null message or empty preview info gets no text, image or click listener here.
            // The row is cleared and the binding is invalidated.
            if (sharedLinkedMessageList.get(position) != null && !TextUtils.isEmpty(sharedLinkedMessageList.get(position).linkPreviewInfo)) {

                try {
                    // getString throws JSONException when any of the four keys is missing, and
                    // that sends the row to the catch block, which clears it.
                    JSONObject linkPreview = new JSONObject(sharedLinkedMessageList.get(position).linkPreviewInfo);


                    final String link_preview_title = linkPreview.getString("title");
                    final String link_preview_description = linkPreview.getString("description");
                    final String link_preview_url = linkPreview.getString("url");
                    final String link_preview_image = linkPreview.getString("image");

                    final TextView preview_title = (TextView) holder.itemView.findViewById(R.id.link_preview_title);
                    final TextView preview_description = (TextView) holder.itemView.findViewById(R.id.link_preview_description);
                    final TextView preview_url = (TextView) holder.itemView.findViewById(R.id.link_preview_url);
                    final ImageView preview_image = (ImageView) holder.itemView.findViewById(R.id.link_preview_image);
                    // getString turns a JSON null into the text "null", so a preview stored with
                    // "image": null lands here and its image view is hidden.
                    if (link_preview_image.equals("null")) {
                        preview_image.setVisibility(View.GONE);
                    } else {
                        preview_image.setVisibility(View.VISIBLE);
                        // The image is cached on disk as fetched data (DiskCacheStrategy.DATA).
                        // The placeholder animation shows while the load runs.
                        Glide.with(AppContext.getAccess().getContext())
                                .asBitmap()
                                .load(link_preview_image)
                                .placeholder(R.drawable.loader_animation)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .listener(new RequestListener<Bitmap>() {
                                    // Returning false lets Glide go on to the target's own
                                    // onLoadFailed below, which also hides the view.
                                    @Override
                                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                        preview_image.setVisibility(View.GONE);
                                        return false;
                                    }

                                    @Override
                                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                        preview_image.setVisibility(View.VISIBLE);
                                        return false;
                                    }
                                })
                                .into(new BitmapImageViewTarget(preview_image) {
                                    // Overriding setResource makes sure a reused row whose image
                                    // was hidden becomes visible again when the bitmap arrives.
                                    @Override
                                    protected void setResource(Bitmap resource) {
                                        preview_image.setVisibility(View.VISIBLE);
                                        preview_image.setImageBitmap(resource);

                                    }

                                    @Override
                                    public void onLoadFailed(@Nullable Drawable errorDrawable) {

                                        preview_image.setVisibility(View.GONE);
                                    }
                                });
                    }

                    preview_title.setText(link_preview_title);
                    preview_description.setText(link_preview_description);
                    preview_url.setText(link_preview_url);

                    // The click handler captures this row's URL. Rows without valid preview data
                    // get no handler, because clearRow removes it.
                    holder.itemView.setOnClickListener(v -> {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(link_preview_url));
                        try {
                            // When no installed app can open the URL, the exception is only
                            // logged, and the tap does nothing that the user can see.
                            holder.itemView.getContext().startActivity(i);
                        } catch (ActivityNotFoundException ex) {
                            ex.printStackTrace();
                        }
                    });


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Clearing matters because holders are reused: without it, a row with bad JSON
                    // would keep the text, image and click target of the message it showed before.
                    clearRow(holder);
                    holder.binding.invalidateAll();
                }
            } else {
                clearRow(holder);
                holder.binding.invalidateAll();
            }

        }

        /**
         * Resets every field that onBindViewHolder may set. Clearing the Glide request stops a
         * load still running for the row's old image from filling the image view later.
         */
        private void clearRow(LinkItemHolder holder) {
            ((TextView) holder.itemView.findViewById(R.id.link_preview_title)).setText(null);
            ((TextView) holder.itemView.findViewById(R.id.link_preview_description)).setText(null);
            ((TextView) holder.itemView.findViewById(R.id.link_preview_url)).setText(null);
            ImageView image = (ImageView) holder.itemView.findViewById(R.id.link_preview_image);
            Glide.with(AppContext.getAccess().getContext()).clear(image);
            image.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(null);
        }

        @Override
        public int getItemCount() {
            // Follows the current list, so it changes only when the observer swaps the list.
            return sharedLinkedMessageList.size();
        }

        public class LinkItemHolder extends RecyclerView.ViewHolder {

            /**
             * Kept so that the bind code can invalidate the binding after clearing a row.
             */
            SharedLinkSingleItemViewBinding binding;

            public LinkItemHolder(SharedLinkSingleItemViewBinding binding) {
                super(binding.getRoot());

                this.binding = binding;

            }
        }
    }
}
