/*
 * Adapts the shared list of FeedItems for a grid, inflating a new card for each position. Each
 * card is filled with the title, description, date and source name, loads its thumbnail through
 * Picasso, and fades in. The list is kept by reference, not copied, so changes the caller makes
 * appear on the next redraw.
 */
package com.elvalio.itelmobiledialer.newsfeed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amberit.dialer.R;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class RssAdapter extends BaseAdapter {

    ArrayList<FeedItem> feedItems;

    Context context;

    public RssAdapter(Context context, ArrayList<FeedItem> feedItems) {
        this.feedItems = feedItems;
        this.context = context;
    }

    @Override
    public int getCount() {
        return feedItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null here, and getItemId returns 0 for every position. Callers must therefore
        // look items up by position in their own list.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    private void bindViewItems(View view, int position) {
        TextView title = (TextView) view.findViewById(R.id.title_text);
        TextView description = (TextView) view.findViewById(R.id.description_text);
        TextView date = (TextView) view.findViewById(R.id.date_text);
        ImageView image = (ImageView) view.findViewById(R.id.thumb_img);
        CardView card = (CardView) view.findViewById(R.id.cardView);
        TextView newssource = (TextView) view.findViewById(R.id.newspaper);

        // The fade plays every time a card is bound, including when a card scrolls back into view.
        YoYo.with(Techniques.FadeIn).playOn(card);

        FeedItem feedItem = feedItems.get(position);


        title.setText(feedItem.getTitle());
        description.setText(feedItem.getDescription());
        date.setText(feedItem.getPubDate());
        newssource.setText(feedItem.getSourcename());

        //--------used for picasso---------------------------------------
        Picasso.get().load(feedItem.getThumbnailUrl()).into(image);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a fresh view. Inflating with a null
        // parent means the grid does not supply layout params for the row's root.
        View single_item = LayoutInflater.from(context).inflate(R.layout.custom_row_design_single_item,null);
        bindViewItems(single_item,position);
        return single_item;
    }
}
