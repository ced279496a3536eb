/*
 * Shows one broadcast list, identified by the GROUP_ID intent extra, with its name, recipients and
 * creation date, and lets the user rename it, change or remove recipients, or delete its messages.
 * Group data comes from GroupDetailsViewModel live data. Each emission splits the stored name on a
 * marker, rebuilds the member rows and resets the editing and progress views. Changes are
 * dispatched as DialerEvent requests through DialerEventHook rather than written here. The
 * activity listens for GroupUpdateData: on success it refetches the group, and on failure it
 * resets the UI. The listener is added in onCreate and removed in onDestroy.
 */
package com.elvalio.itelmobiledialer.chat.broadCastChat

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.Toolbar
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.appDatabase.entities.Group
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEvent
import com.elvalio.itelmobiledialer.chat.chatWindow.bridge.ChatWindowEventHook
import com.elvalio.itelmobiledialer.chat.group.AdapterGroupMemberItem
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.eventlistener.BroadCastGroupNameUpdateData
import com.elvalio.itelmobiledialer.eventlistener.BroadCastMemberChangeData
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook
import com.elvalio.itelmobiledialer.eventlistener.DialerListener
import com.elvalio.itelmobiledialer.eventlistener.EventData
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData
import com.elvalio.itelmobiledialer.eventlistener.GroupUpdateResponseData
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.ims.GroupDetailsViewModel
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.CallMaker
import com.elvalio.material.databinding.GroupDetailsGroupMemberOptionDialogBinding
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemBinding

import java.text.SimpleDateFormat

class BroadcastChatDetailsActivity : BaseActivity(), DialerListener {
    /**
     * Holds the data binding of one member row, so binding code reaches its views through the
     * binding.
     */
    class MemberViewHolder  (val binding: GroupDetailsGroupMemberSingleItemBinding) : RecyclerView.ViewHolder(binding.root)

    /**
     * Backing list read directly by MemberAdapter. It is rebuilt by processGroupMemberData on
     * every group emission and never holds the user's own number.
     */
    private val groupMemberList: ArrayList<AdapterGroupMemberItem> = ArrayList<AdapterGroupMemberItem>()
    /**
     * Raw numbers from splitting group.number on ";", including the user's own. editRecipients
     * compares the picker result against this list.
     */
    private var memberNumberList: List<String> = java.util.ArrayList<String>()
    /**
     * Text before the "_:::*:::_" marker in the stored name, or the whole name when there is no
     * marker. This is what the user sees and edits.
     */
    private var groupDisplayName: String = ""
    /**
     * Text after the marker, sent back unchanged on rename. It is not reset when a later emission
     * has no marker, so it keeps the previous value.
     */
    private var groupNameEndPart: String = ""

    lateinit var groupId: String
    /**
     * Set only inside the live data observer, so processGroupMemberData must not run before the
     * first emission.
     */
    lateinit var group: Group

    /**
     * Inner class, so it reads groupMemberList and groupId from the activity. Code that mutates
     * the list must call notifyDataSetChanged.
     */
    inner class MemberAdapter : RecyclerView.Adapter<MemberViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemberViewHolder {
            return MemberViewHolder(
                DataBindingUtil.inflate(
                    LayoutInflater.from(this@BroadcastChatDetailsActivity),
                    R.layout.group_details_group_member_single_item,
                    parent,
                    false
                )
            )
        }

        override fun getItemCount(): Int {
            return groupMemberList.size
        }

        /**
         * Asks for confirmation, then dispatches a member update request for this single number.
         * The false flag marks a removal, matching editRecipients, where true marks additions.
         */
        private fun remove(item: AdapterGroupMemberItem) {
            val dialogBuilder = DialogFactory.getDialogBuilder(this@BroadcastChatDetailsActivity)
            dialogBuilder.setTitle(getString(R.string.removeGroupMember))
            dialogBuilder.setMessage(getString(R.string.are_you_sure_to_delete_number).format(item.name))
            dialogBuilder.setPositiveButton(
                getString(R.string.yes)
            ) { dialog, which ->
                val removedNumbers = ArrayList<String>()
                removedNumbers.add(item.phoneNumber)
                DialerEventHook.getInstance().dispatchEvent(
                    DialerEvent.BroadCastGroupMemberUpdateRequest, BroadCastMemberChangeData(
                        groupId, removedNumbers, false
                    )
                )
                // Marks the row as updating. The flag goes away when the next emission rebuilds
                // fresh items or when the failure path in performOnEvent sets it back to GONE.
                item.updatingVisibility = View.VISIBLE
                notifyDataSetChanged()
                dialog.dismiss()
            }
            dialogBuilder.setNegativeButton(
                getString(R.string.neverMind)
            ) { dialog, which ->
                notifyDataSetChanged()
                dialog.dismiss()
            }
            dialogBuilder.setOnCancelListener { dialog -> dialog.dismiss() }
            dialogBuilder.create().show()
        }

        /**
         * Every row hides the remove icon and the admin label, so removal is reached only through
         * the row's option dialog.
         */
        override fun onBindViewHolder(holder: MemberViewHolder, position: Int) {
            val item = groupMemberList[position]
            holder.binding.tvGroupMemberName.text = item.name
            holder.binding.ivRemoveMember.visibility = View.GONE
            holder.binding.tvAdmin.visibility = View.GONE
            ImageUtil.setImageButTextImageOnException(
                this@BroadcastChatDetailsActivity,
                item.profilePicture,
                holder.binding.ivPhoneContactImage,
                item.name
            )

            // Rows flagged as the user's own get no click listeners at all.
            if (!item.isSelfMemberItem) {   //If not self member item
                // Tapping the avatar opens the member's contact details. The number is asserted
                // non-null here.
                holder.binding.ivPhoneContactImage.setOnClickListener(View.OnClickListener {
                    Switcher.switchToContactDetails(
                        this@BroadcastChatDetailsActivity,
                        item.phoneNumber!!
                    )
                })

                // Tapping the row opens an option dialog for info, audio call, video call, message
                // and removal. The admin options in the shared layout are hidden.
                holder.binding.rootView.setOnClickListener {
                    val dialogBuilder =
                        DialogFactory.getDialogBuilder(this@BroadcastChatDetailsActivity)

                    val binding: GroupDetailsGroupMemberOptionDialogBinding =
                        DataBindingUtil.inflate(
                            LayoutInflater.from(this@BroadcastChatDetailsActivity),
                            R.layout.group_details_group_member_option_dialog,
                            null,
                            false
                        )
                    dialogBuilder.setView(binding.root)
                    val phoneNumber = item.phoneNumber
                    // The dialog is created before the listeners are attached so that each
                    // listener can dismiss it.
                    val dialog = dialogBuilder.create()

                    binding.makeGroupAdmin.visibility = View.GONE
                    binding.dismissGroupAdmin.visibility = View.GONE
                    binding.removeFromGroup.text =
                        getString(R.string.remove_from_broadcast_list)

                    binding.info.setOnClickListener(View.OnClickListener {
                        Switcher.switchToContactDetails(
                            this@BroadcastChatDetailsActivity,
                            phoneNumber!!
                        )
                        dialog.dismiss()
                    })
                    binding.audioCall.setOnClickListener(View.OnClickListener {
                        CallMaker.makeAudioCall(
                            this@BroadcastChatDetailsActivity,
                            phoneNumber
                        )
                        dialog.dismiss()
                    })
                    binding.videoCall.setOnClickListener(View.OnClickListener {
                        CallMaker.makeVideoCall(
                            this@BroadcastChatDetailsActivity,
                            phoneNumber
                        )
                        dialog.dismiss()
                    })

                    // Opens the chat window for this member's number, passing the four boolean
                    // flags as false.
                    binding.sendMessage.setOnClickListener {
                        Switcher.switchToChatWindow(
                            this@BroadcastChatDetailsActivity,
                            phoneNumber, false, false, false, false
                        )
                    }

                    // Marks the row as updating, closes this dialog and hands over to remove for
                    // the confirmation dialog.
                    binding.removeFromGroup.setOnClickListener {
                        item.updatingVisibility = View.VISIBLE
                        notifyDataSetChanged()
                        dialog.dismiss()
                        remove(item)
                    }
                    dialog.show()
                }
            }
        }


    }

    /**
     * Assigned in onCreate before the observer is registered, because processGroupMemberData calls
     * notifyDataSetChanged on it.
     */
    lateinit var adapter: MemberAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_broad_cast_chat_details_layout)
        val i = intent.getStringExtra("GROUP_ID")
        // Without a GROUP_ID extra, the screen closes before any view wiring, listener
        // registration or fetch happens.
        if (i == null) {
            finish()
            return
        }
        this@BroadcastChatDetailsActivity.groupId = i


        adapter = MemberAdapter()
        findViewById<RecyclerView>(R.id.rvGroupMember).adapter = adapter


        handleToolBar()
        handleGroupNameEditControl()
        // Registered before any request is dispatched, so update responses for this group reach
        // performOnEvent.
        registerDialerListener()

        /**
         * Fetching group information
         */
        DialerEventHook.getInstance().dispatchEvent(
            DialerEvent.RequestToFetchGroupInfo,
            GroupInfoFetchRequestData(groupId)
        )

        // Runs on every group change. For example, the stored name "Team_:::*:::_xyz" gives the
        // display name "Team" and the end part "xyz".
        ViewModelProvider(this).get(GroupDetailsViewModel::class.java).getGroupModelLiveData(
            groupId
        ).observe(this, Observer { group ->
            this.group = group
            // The check uses the literal marker, while split takes a regex, so "*" is escaped.
            // Only parts 0 and 1 are kept: "A_:::*:::_B_:::*:::_C" gives "A" and "B".
            if (group.groupName.contains("_:::*:::_")) {
                groupDisplayName =
                    group.groupName.split("_:::\\*:::_".toRegex())
                        .toTypedArray()[0]
                groupNameEndPart =
                    group.groupName.split("_:::\\*:::_".toRegex())
                        .toTypedArray()[1]
            } else {
                groupDisplayName = group.groupName
            }

            // Each emission puts the name area back into viewing state, closing any open edit and
            // hiding the rename progress.
            findViewById<Toolbar>(R.id.toolbar).subtitle = groupDisplayName
            findViewById<TextView>(R.id.group_name).text = groupDisplayName
            findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
            findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE

            processGroupMemberData()

            // A new emission is taken as the end of any pending member update, so its progress
            // views are hidden.
            findViewById<ProgressBar>(R.id.updatingMembersProgress).visibility = View.GONE
            findViewById<TextView>(R.id.tvUpdating).visibility = View.GONE

            // The oldest message date is read on the database executor. It is formatted and set on
            // the GUI thread, as day, full month, year and 12-hour time with an AM/PM marker.
            com.elvalio.itelmobiledialer.appDatabase.Executor.ex {
                val oldestMessageDate =
                    MessageRepo.get().getOldestMessageDateForGroup(groupId)
                com.elvalio.itelmobiledialer.appDatabase.Gui.get().run {
                    val s = SimpleDateFormat("dd MMMM, yyyy hh:mm aa")
                    findViewById<TextView>(R.id.creationDate).text =
                        getString(R.string.created_on) + " " + s.format(oldestMessageDate)
                }
            }
        })
    }

    /**
     * Wires a three-state name editor. Viewing shows the name and the edit icon. Editing shows the
     * field with confirm and cancel. Updating shows the name with progress.
     */
    private fun handleGroupNameEditControl() {
        findViewById<ImageView>(R.id.ivEditGroupName).setOnClickListener {
            // Setting the text fires the TextWatcher. Because the text equals groupDisplayName,
            // confirm starts out disabled.
            findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
            findViewById<TextView>(R.id.group_name).visibility = View.GONE
            findViewById<EditText>(R.id.etGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE
            findViewById<EditText>(R.id.etGroupName).requestFocus()
        }

        // Cancel restores the shown name and returns to viewing state without dispatching
        // anything.
        findViewById<ImageView>(R.id.ivCancelGroupNameEdit).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
            findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE
        }

        // The new name is shown at once in the updating state. The edit icon stays hidden until
        // the next emission, or until the failure path restores it.
        findViewById<ImageView>(R.id.ivConfirmGroupName).setOnClickListener {
            val newGroupName =
                findViewById<EditText>(R.id.etGroupName).text.toString()

            findViewById<TextView>(R.id.group_name).text = newGroupName
            findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.VISIBLE

            // Reattaches the marker and the stored end part. For example, "Team2" with the end
            // part "xyz" is sent as "Team2_:::*:::_xyz".
            val groupNameToSend = "${newGroupName}_:::*:::_$groupNameEndPart"
            DialerEventHook.getInstance().dispatchEvent(
                DialerEvent.BroadCastGroupNameChangeRequest,
                BroadCastGroupNameUpdateData(groupId, groupNameToSend)
            )
        }

        findViewById<EditText>(R.id.etGroupName).addTextChangedListener(object :
            TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // With the current name "Team", an empty field or "Team" disables confirm at 0.4
            // alpha, while "Team2" enables it at full alpha.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isNotEmpty() && s.toString() != groupDisplayName) {
                    findViewById<ImageView>(R.id.ivConfirmGroupName).alpha = 1F
                    findViewById<ImageView>(R.id.ivConfirmGroupName).isEnabled = true
                } else {
                    findViewById<ImageView>(R.id.ivConfirmGroupName).alpha = 0.4F
                    findViewById<ImageView>(R.id.ivConfirmGroupName).isEnabled = false
                }
            }

        })
    }

    /**
     * Requires group to be set. It builds one row for every number in group.number except the
     * user's own, then updates the count label and the adapter.
     */
    private fun processGroupMemberData() {
        memberNumberList = group.number.split(";")
        groupMemberList.clear()
        for (number in memberNumberList) {
            // A number counts as the user's own when it equals UserDataManager.getUserName().
            val isSelfMemberItem = UserDataManager.getUserName() == number
            if (!isSelfMemberItem) {
                val profilePath = if (isSelfMemberItem) {
                    UserDataManager.getProfilePicturePath()
                } else {
                    ProfilePictureDataProvider.getProfilePicturePath(this, number)
                }
                // The display name is resolved from the number, or from an email, through
                // NameResolver.
                val name = NameResolver.getContactNameFromNumberOrEmail(number)
                val groupMemberItem = AdapterGroupMemberItem(
                    phoneNumber = number,
                    name = name,
                    profilePicture = profilePath,
                    isSelfMemberItem = isSelfMemberItem
                )

                groupMemberList.add(groupMemberItem)
            }
        }

        // Counts of 0 or 1 use single_recipient. For example, 3 rows format multiple_recipients
        // with 3.
        if (groupMemberList.size < 2) {
            findViewById<TextView>(R.id.tvName).text =
                getString(R.string.single_recipient)
                    .format(groupMemberList.size)
        } else {
            findViewById<TextView>(R.id.tvName).text =
                getString(R.string.multiple_recipients)
                    .format(groupMemberList.size)
        }
        adapter.notifyDataSetChanged()
    }


    /**
     * Installs the toolbar as the action bar with the up arrow. The default title is turned off
     * and the toolbar's own title is set instead, while the observer later sets the subtitle to
     * the group name.
     */
    private fun handleToolBar() {
        setSupportActionBar(findViewById(R.id.toolbar))
        supportActionBar?.run {
            setDisplayShowTitleEnabled(false)
            setDisplayHomeAsUpEnabled(true)
            findViewById<Toolbar>(R.id.toolbar).title =
                getString(R.string.broadcast_group_details_title)
        }

    }

    /**
     * Takes a View, matching the layout click-handler signature. It preselects the current members
     * in ContactPickerActivity, capped by Features.getMaxGroupMemberSize(), and turns the result
     * into add and remove requests.
     */
    fun editRecipients(view: View) {

        val memberList = ArrayList<String?>()
        // A member can appear twice in the preselection: first the raw number, then the processed
        // form when NameResolver returns one.
        memberList.addAll(memberNumberList)
        for (number in memberNumberList) {
            if (NameResolver.getProcessedNumberByPhoneNumber(number) != null) {
                memberList.add(NameResolver.getProcessedNumberByPhoneNumber(number))
            }
        }
        ContactPickerActivity.startPicker(
            this,
            ContactType.APP,
            memberList,
            Features.getMaxGroupMemberSize(),
            false,
            false
        ) { _, numbers ->
            val newMemberList: MutableList<String> = ArrayList()
            // Null results and null contacts are skipped. A null numbers list therefore leaves
            // newMemberList empty, which puts every member except the user's own into
            // removeMemberList.
            if (numbers != null) {
                for (contact in numbers) {
                    if (contact != null) {
                        newMemberList.add(contact.phoneNumber)
                    }
                }
            }
            val addMemberList = ArrayList<String>()
            val removeMemberList = ArrayList<String>()

            // For example, current members [A, B, self] and picked [B, C] give remove [A] and add
            // [C]. The user's own number is never removed.
            for (number in memberNumberList) {
                if (!newMemberList.contains(number)) {
                    if (UserDataManager.getUserName() != number) {
                        removeMemberList.add(number)
                    }
                }
            }
            for (number in newMemberList) {
                if (!memberNumberList.contains(number)) {
                    addMemberList.add(number)
                }
            }

            // The progress views are shown once if anything changed. Additions and removals are
            // sent as separate requests, flagged true and false.
            if (addMemberList.size > 0 || removeMemberList.size > 0) {
                findViewById<ProgressBar>(R.id.updatingMembersProgress).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvUpdating).visibility = View.VISIBLE
            }
            if (addMemberList.size > 0) {
                DialerEventHook.getInstance().dispatchEvent(
                    DialerEvent.BroadCastGroupMemberUpdateRequest, BroadCastMemberChangeData(
                        groupId, addMemberList, true
                    )
                )
            }
            if (removeMemberList.size > 0) {
                DialerEventHook.getInstance().dispatchEvent(
                    DialerEvent.BroadCastGroupMemberUpdateRequest, BroadCastMemberChangeData(
                        groupId, removeMemberList, false
                    )
                )
            }
        }

    }

    /**
     * Takes a View, like editRecipients. After confirmation, it deletes this group's messages on
     * the database executor, dispatches ExitChatWindow and finishes the activity.
     */
    fun deleteBroadcastList(view: View) {
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setMessage(getString(R.string.do_you_want_to_delete_this_conversation))
        builder.setPositiveButton(
            R.string.yes
        ) { dialog, which ->
            com.elvalio.itelmobiledialer.appDatabase.Executor.ex {
                // Runs off the UI thread. finish() below does not wait for it to complete.
                MessageRepo.get().deleteMessageByGroupId(groupId)
            }
            ChatWindowEventHook.dispatchEvent(ChatWindowEvent.ExitChatWindow)
            finish()
            dialog.dismiss()
        }
        builder.setNegativeButton(
            R.string.neverMind,
            null
        )
        builder.create().show()
    }

    /**
     * Only the up arrow is handled, and it closes the screen. Every other item returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var handled = false
        if (item.itemId == android.R.id.home) {
            finish()
            handled = true
        }
        return handled
    }


    override fun registerDialerListener() {
        DialerEventHook.getInstance().addListener(this)
    }

    /**
     * Only GroupUpdateData events for this groupId are acted on. The cast assumes such events
     * always carry GroupUpdateResponseData, and it throws otherwise.
     */
    override fun performOnEvent(event: DialerEvent, eventData: EventData?): Boolean {
        if (event == DialerEvent.GroupUpdateData) {
            eventData as GroupUpdateResponseData

            if (eventData.groupId == groupId) {
                // On success, the group is refetched. The view model emission that follows then
                // rebuilds the rows and resets the name and progress views.
                if (eventData.isSucceed) {
                    DialerEventHook.getInstance().dispatchEvent(
                        DialerEvent.RequestToFetchGroupInfo,
                        GroupInfoFetchRequestData(
                            groupId
                        )
                    )
                } else {
                    // Runs on the GUI thread. It clears every row's updating flag, brings the name
                    // editor back to viewing state, hides both progress indicators and shows a
                    // failure toast.
                    com.elvalio.itelmobiledialer.appDatabase.Gui.get().run {
                        for (item in groupMemberList) {
                            item.updatingVisibility = View.GONE
                        }
                        adapter.notifyDataSetChanged()
                        // groupDisplayName changes only on emissions, so this puts back the name
                        // shown before the failed rename.
                        findViewById<TextView>(R.id.group_name).text = groupDisplayName
                        findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
                        findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
                        findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
                        findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility =
                            View.GONE
                        findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE
                        findViewById<ProgressBar>(R.id.updatingMembersProgress).visibility =
                            View.GONE
                        findViewById<TextView>(R.id.tvUpdating).visibility = View.GONE
                        Toast.makeText(
                            this, R.string.failed,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

        }
        // Returns false for every event, whether it was handled or not.
        return false
    }

    override fun onDestroy() {
        // Removes the listener before calling super, which balances the registration made in
        // onCreate.
        DialerEventHook.getInstance().removeListener(this)
        super.onDestroy()
    }
}
