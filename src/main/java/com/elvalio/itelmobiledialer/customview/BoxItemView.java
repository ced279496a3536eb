/*
 * Inflates box_item_view into this card and fills its image and text from XML attributes, with an
 * optional tint on the image and a fixed background color when the sign-up GUI type is STV.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.Config.GuiType;
import com.elvalio.itelmobiledialer.Config.ViewConfig;

public class BoxItemView extends CardView {

    public BoxItemView(
            Context context,
            AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.box_item_view, this);
        // Every attribute must be read before the recycle call below; when one is absent the
        // defaults are a 0 radius, no tint and opaque black text.
        TypedArray a = context.obtainStyledAttributes(attrs, com.elvalio.material.R.styleable.BoxItemView);
        if (ViewConfig.getSignUp() == GuiType.STV) {
            setBackgroundColor(Color.parseColor("#E30A8D"));
        }
        // styleable indices: 0 radius, 1 tint color, 2 image, 3 text, 4 text color, 5 tint enabled
        setRadius(a.getFloat(0, 0f));
        ImageView imageViewItem = view.findViewById(R.id.image);
        TextView textViewItem = view.findViewById(R.id.text);

        boolean useTint = a.getBoolean(5, false);
        // SRC_IN paints the tint color over the image's own shape and replaces its colors, so it
        // is applied only when the enabled flag is set.
        if (useTint) {
            imageViewItem.setColorFilter(a.getColor(1, Color.argb(0xFF, 0, 0, 0)), PorterDuff.Mode.SRC_IN);
        }
        textViewItem.setTextColor(a.getColor(4, Color.argb(0xFF, 0, 0, 0)));
        imageViewItem.setImageDrawable(a.getDrawable(2));
        textViewItem.setText(a.getString(3));

        a.recycle();
    }
}
