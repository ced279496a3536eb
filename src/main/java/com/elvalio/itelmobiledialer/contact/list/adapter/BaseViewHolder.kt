/*
 * Binds one contact row of a RecyclerView list. bindView fills the header letter, photo, name,
 * number, subscriber and blocked state, then attaches click handlers. Behaviour branches on the
 * ContactType given at construction and on the global ViewConfig and Features settings. Row and
 * unblock clicks use shared listeners that read the current contact or number from view tags, so
 * each bind must set those tags. Order matters: block runs after subscribe, so a blocked contact's
 * call, chat and out-call buttons stay hidden even if subscribe showed them.
 */
package com.elvalio.itelmobiledialer.contact.list.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.appDatabase.entities.Contact
import com.elvalio.itelmobiledialer.block.BlockedContactActivity
import com.elvalio.itelmobiledialer.block.ContactBlocker
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsActivity
import com.elvalio.itelmobiledialer.contact.details.PbxContactDetailsActivity
import com.elvalio.itelmobiledialer.contact.list.ContactListItem
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.referral.InviteFriendActivity
import com.elvalio.itelmobiledialer.util.CallMaker

import org.apache.commons.lang3.NotImplementedException

/**
 * contactType is fixed per holder and chooses both the row-click destination and whether call and
 * chat buttons may ever appear.
 */
open class BaseViewHolder(view: View, private val contactType: ContactType) : RecyclerView.ViewHolder(view) {

    /**
     * Nullable lookups let one holder serve layouts that omit some of these views; every use goes
     * through a safe call.
     */
    private val tvHeaderCharacter: TextView? = view.findViewById(R.id.tvHeaderCharacter)
    /**
     * Profile image, name and phone views are declared non-null, so the layout is expected to
     * always contain them.
     */
    private val ivProfileImage: ImageView = view.findViewById(R.id.ivProfileImage)
    private val ivCall: ImageView? = view.findViewById(R.id.ivCall)
    private val ivChat: ImageView? = view.findViewById(R.id.ivChat)
    private val ivOutCall: ImageView? = view.findViewById(R.id.ivOutCall)
    private val tvName: TextView = view.findViewById(R.id.tvName)
    private val tvInvite: TextView? = view.findViewById(R.id.tvInvite)
    private val tvPhoneNo: TextView = view.findViewById(R.id.tvPhoneNo)
    private val tvUnblock: View? = view.findViewById(R.id.tvUnblock)
    private val vSubscriberIndicator: View? = view.findViewById(R.id.vSubscriberIndicator)
    private val onlineStatusIndicator: ImageView? = view.findViewById(R.id.ivOnlineStatus)

    /**
     * Takes the number from the tag set in block(). It acts only when the row lives inside
     * BlockedContactActivity and the number passes isProperlySet; otherwise the click does
     * nothing.
     */
    private val blockRequestListener = View.OnClickListener { v ->
        val phoneNumber = v.tag as String
        if (itemView.context is BlockedContactActivity
                && isProperlySet(phoneNumber)) {
            (itemView.context as BlockedContactActivity).unblockContact(phoneNumber)
        }
    }

    /**
     * A single listener is shared across binds and reads the model from itemView.tag, so it always
     * acts on the most recently bound contact. If the number is null, "null" or empty, the click
     * is ignored.
     */
    private val itemClickListener = View.OnClickListener {
        val model = itemView.tag as ContactListItem
        if (isProperlySet(model.processedNumber)) {
            if (contactType == ContactType.PBX) {
                PbxContactDetailsActivity.start(itemView.context, model.processedNumber)
            } else if (contactType == ContactType.PBX_FROM_SERVER) {
                // Server PBX entries have no local record, so a Contact is built from the row's
                // own fields, with the number used for all three number slots.
                val contact = Contact.newBuilder()
                        .withNumber(model.processedNumber)
                        .withPhoneNumber(model.processedNumber)
                        .withPrecessedNumber(model.processedNumber)
                        .withEmail(model.email)
                        .withProfilePicture(model.imagePath)
                        .withDesignation(model.designation)
                        .withOfficeName(model.officeName)
                        .withName(model.name)
                        .build()
                PbxContactDetailsActivity.start(itemView.context, contact)

            } else if (contactType == ContactType.DIAL_PAD) {
                // The call flow needs an Activity, so any other context, such as the application
                // context, raises NotImplementedException.
                if (itemView.context !is Activity) {
                    throw NotImplementedException("Not implemented when the context is not activity context.")
                }
                CallMaker.handleAllTypesOfCall(itemView.context as Activity, model.processedNumber)
            } else {
                ContactDetailsActivity.start(itemView.context, model.contactId, model.processedNumber)
            }
        }
    }


    /**
     * A null model only invalidates the view, so earlier text, tags and listeners stay in place.
     */
    open fun bindView(model: ContactListItem?) {
        if (model == null){
            itemView.invalidate()
            return
        }
        header(model)
        userImage(model)
        name(model)
        phone(model)
        subscribe(model)
        block(model)
        click(model)
        optionItemClick(model)
    }

    /**
     * Each handler captures this bind's model and casts the context to Activity, which fails with
     * ClassCastException for any non-Activity context.
     */
    private fun optionItemClick(model: ContactListItem) {

        ivCall?.setOnClickListener {
            CallMaker.showAllCallOptionsAlertDialog(itemView.context as Activity, model.processedNumber)
        }
        ivChat?.setOnClickListener {
            Switcher.switchToChatWindow(itemView.context as Activity,
                    model.processedNumber, false, false, false, false)
        }

        tvInvite?.setOnClickListener {
            val inviteActivity = Intent(itemView.context as Activity, InviteFriendActivity::class.java)
            inviteActivity.putExtra("InviteFriendActivity.invite-friend-key-phone-number", model.processedNumber)
            itemView.context.startActivity(inviteActivity)
        }

        ivOutCall?.setOnClickListener {
            CallMaker.makePaidCall(itemView.context as Activity, model.processedNumber)
        }

        tvUnblock?.setOnClickListener {
            val instance = ContactBlocker.getInstance()
            instance.toggleContactBlockStatus(itemView.context as Activity,
                    model.processedNumber)
        }
    }

    private fun click(model: ContactListItem) {
        itemView.tag = model
        itemView.setOnClickListener(itemClickListener)
    }

    /**
     * A subscribed contact shows call and chat and hides out-call and invite; a non-subscribed one
     * shows the opposite. The BLOCKED list hides call and chat in both cases. Example: a
     * subscribed contact under the TCell GUI ends with call and chat visible and the indicator and
     * invite hidden.
     */
    private fun subscribe(model: ContactListItem) {
        if (model.isSubscribedNumber) {
            vSubscriberIndicator?.visibility = View.VISIBLE
            ivCall?.visibility = View.VISIBLE
            ivChat?.visibility = View.VISIBLE
            ivOutCall?.visibility = View.GONE
            tvInvite?.visibility = View.GONE
            if (contactType == ContactType.BLOCKED) {
                ivCall?.visibility = View.GONE
                ivChat?.visibility = View.GONE
            }
        } else {
            vSubscriberIndicator?.visibility = View.GONE
            ivCall?.visibility = View.GONE
            ivChat?.visibility = View.GONE
            ivOutCall?.visibility = View.VISIBLE
            tvInvite?.visibility = View.VISIBLE
            if (contactType == ContactType.BLOCKED) {
                ivCall?.visibility = View.GONE
                ivChat?.visibility = View.GONE
            }
        }

        // These GUI types never show the subscriber indicator, overriding the choice made above.
        if(ViewConfig.getContactList() == GuiType.STV || ViewConfig.getContactList() == GuiType.TCell || ViewConfig.getContactList() == GuiType.TelePort || ViewConfig.getContactList() == GuiType.Alaap){
            vSubscriberIndicator?.visibility = View.GONE
        }

        if(ViewConfig.getContactList() == GuiType.TCell){
            tvInvite?.visibility = View.GONE
        }

        if (Features.hasOnlineStatusOnChatAndContactList()) {
            onlineStatusIndicator?.visibility= View.VISIBLE
        } else {
            onlineStatusIndicator?.visibility = View.GONE
        }
        // The status drawable is set even when the indicator is hidden, so it is already current
        // if the feature is turned on.
        onlineStatusIndicator?.setImageResource(model.onlineOfflineStatusIndicatorDrawableId)
    }

    /**
     * This runs after subscribe, so for a blocked contact it hides whatever action buttons
     * subscribe made visible.
     */
    private fun block(model: ContactListItem) {

        if (model.isBlocked) {
            tvUnblock?.visibility = View.VISIBLE
            tvUnblock?.tag = model.processedNumber
            tvUnblock?.setOnClickListener(blockRequestListener)

            ivCall?.visibility = View.GONE
            ivOutCall?.visibility = View.GONE
            ivChat?.visibility = View.GONE
        } else {
            tvUnblock?.visibility = View.GONE
        }
    }

    private fun phone(model: ContactListItem) {
        tvPhoneNo.text = model.number
    }

    private fun name(model: ContactListItem) {
        tvName.text = model.name
    }

    /**
     * If the image cannot be loaded, the contact's name is used to draw a text image instead.
     */
    private fun userImage(model: ContactListItem) {
        ImageUtil.setImageButTextImageOnException(ivProfileImage.context as Activity,
                model.imagePath,
                ivProfileImage,
                model.name)
    }

    private fun header(model: ContactListItem?) {
        if (model == null) return
        tvHeaderCharacter?.text = model.headingLetter
        tvHeaderCharacter?.visibility = model.headerTextVisibility
    }

    /**
     * The literal "null" counts as unset alongside null and empty. For example, "null" and ""
     * return false, while "0171" returns true.
     */
    fun isProperlySet(text: String?): Boolean {
        return !(text == null
                || "null" == text
                || TextUtils.isEmpty(text))
    }
}
