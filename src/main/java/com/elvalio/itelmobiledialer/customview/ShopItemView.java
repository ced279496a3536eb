/*
 * Inflates shop_item_view into an elevated card and sets its image and text color from XML
 * attributes. The label is not taken from an attribute as text; an integer attribute picks one of
 * twelve string resources instead. Values outside 0 to 11 leave the text as the layout inflated
 * it.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.util.Log;

public class ShopItemView extends CardView {


    public ShopItemView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.shop_item_view, this);
        TypedArray a = context.obtainStyledAttributes(attrs, com.elvalio.material.R.styleable.ShopItemView);

        // styleable indices: 1 radius, 3 image, 4 item name, 6 text color
        setRadius(a.getFloat(1, 0f));
        // The elevation is fixed at 24 pixels for every instance and is not read from an
        // attribute.
        setCardElevation(24);
        ImageView imageViewItem = view.findViewById(R.id.image);
        TextView textViewItem = view.findViewById(R.id.text);

        textViewItem.setTextColor(a.getColor(6, Color.argb(0xFF, 0, 0, 0)));
        imageViewItem.setImageDrawable(a.getDrawable(3));

        // An absent attribute reads as 0, so an item without it shows the account label; a value
        // of 3, for example, selects the balance transfer string.
        int index = a.getInt(4, 0);
        Log.i("ShopItemView", "index " + index);

        // Each branch sets exactly one string, and the chain has no final else, so an unmatched
        // index shows up only in the log line above.
        if (index == 0) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.account));

        } else if (index == 1) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.settings));

        } else if (index == 2) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.recharge));

        } else if (index == 3) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.balanceTransfer));

        } else if (index == 4) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.bill_pay));

        } else if (index == 5) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.voice_package));

        } else if (index == 6) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.rates));

        } else if (index == 7) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.voice_mail));

        } else if (index == 8) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.earn_credit));

        } else if (index == 9) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.referral));

        } else if (index == 10) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.news_feed));

        } else if (index == 11) {
            textViewItem.setText(context.getApplicationContext().getResources().getString(R.string.help_helptext));

        }
        // Recycling comes after the last read; the TypedArray must not be touched afterwards.
        a.recycle();
    }
}
