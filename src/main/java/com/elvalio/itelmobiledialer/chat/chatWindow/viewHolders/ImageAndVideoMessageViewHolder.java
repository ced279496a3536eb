/*
 * Binds an image or video chat bubble through the media base holder and adds a play-button overlay
 * for videos.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.viewHolders;

import android.view.View;
import android.widget.ImageView;

import com.amberit.dialer.R;
import com.elvalio.itelmobiledialer.chat.chatWindow.Message;
import com.elvalio.itelmobiledialer.chat.mimeType.MimeType;
import com.elvalio.itelmobiledialer.util.Log;

public class ImageAndVideoMessageViewHolder extends MediaMessageViewHolder {

    private ImageView ivPlayButton;

    public ImageAndVideoMessageViewHolder(final View itemView) {
        super(itemView);
        ivPlayButton=itemView.findViewById(R.id.ivPlayButton);
    }

    @Override public void bindView(Message message) {
        super.bindView(message);

        // Logs the delivery status on each bind.
        Log.i("Message_delivery_status",message.deliveryStatus+"");

        // Visibility is set both ways because holders are reused: video keeps the button, and
        // every other MIME type hides it.
        if(message.mimeType==MimeType.Video){
            ivPlayButton.setVisibility(View.VISIBLE);
        }else ivPlayButton.setVisibility(View.GONE);

    }
}
