/*
 * Shows and edits one group chat, identified by the GROUP_ID intent extra. It keeps the screen in
 * step with a Group that a view model publishes as LiveData. Each emission rebuilds the member
 * rows in a diffing RecyclerView adapter and redraws the name, the image, the counters and the
 * member-only controls. User actions are not written locally. Name, member, admin, leave and
 * image-upload requests go out as dispatched events or local broadcasts, and the screen waits for
 * the next Group emission, or a DialerListener event in performOnEvent, to clear its progress
 * indicators. The group name field carries both the display name and the image file name, joined
 * by a separator, so name edits and image changes both travel as CHANGE_GROUP_NAME requests.
 */
package com.elvalio.itelmobiledialer.chat.group

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.iftalab.runtimepermission.AppPermissionListener
import com.iftalab.runtimepermission.DangerousPermission
import com.elvalio.itelmobiledialer.Config.Features
import com.elvalio.itelmobiledialer.Config.GuiType
import com.elvalio.itelmobiledialer.Config.ViewConfig
import com.elvalio.itelmobiledialer.account.ChatBackgroundSelectionActivity
import com.elvalio.itelmobiledialer.account.NotificationSettingsActivity
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.entities.Group
import com.elvalio.itelmobiledialer.appDatabase.repo.MessageRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.Message
import com.elvalio.itelmobiledialer.chat.chatWindow.Switcher
import com.elvalio.itelmobiledialer.chat.mediaDetails.MediaDetailsActivity
import com.elvalio.itelmobiledialer.chat.mediaDetails.SharedMediaMessageViewModel
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsHelper
import com.elvalio.itelmobiledialer.contact.details.ContactDetailsSharedMediaAdapter
import com.elvalio.itelmobiledialer.contact.list.ContactType
import com.elvalio.itelmobiledialer.contact.picker.ContactPickerActivity
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.eventlistener.AdminChangeData
import com.elvalio.itelmobiledialer.eventlistener.DialerEvent
import com.elvalio.itelmobiledialer.eventlistener.DialerEventHook
import com.elvalio.itelmobiledialer.eventlistener.DialerListener
import com.elvalio.itelmobiledialer.eventlistener.EventData
import com.elvalio.itelmobiledialer.eventlistener.GroupInfoFetchRequestData
import com.elvalio.itelmobiledialer.eventlistener.GroupProfilePictureResponseData
import com.elvalio.itelmobiledialer.eventlistener.GroupUpdateResponseData
import com.elvalio.itelmobiledialer.eventlistener.ProgressData
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.image.ImagePickerListener
import com.elvalio.itelmobiledialer.image.ImagePickerType
import com.elvalio.itelmobiledialer.image.ImagePickerWithCrop
import com.elvalio.itelmobiledialer.ims.GroupDetailsViewModel
import com.elvalio.itelmobiledialer.ims.ImageDialog
import com.elvalio.itelmobiledialer.profile.ProfilePicUploadDownloadHelper
import com.elvalio.itelmobiledialer.service.dialerService.MessageBag
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.CallMaker
import com.elvalio.itelmobiledialer.util.DiffUtilRecyclerViewAdapter
import com.elvalio.itelmobiledialer.util.DiffUtilRecyclerViewHolder
import com.elvalio.itelmobiledialer.util.IntentUtil
import com.elvalio.itelmobiledialer.util.Util
import com.elvalio.material.R
import com.elvalio.material.databinding.GroupDetailsGroupMemberOptionDialogBinding
import com.elvalio.material.databinding.GroupDetailsGroupMemberSingleItemKtBinding
import com.amberit.dialer.R as DialerR

import java.io.File

/**
 * Registered with DialerEventHook from onCreate until onDestroy, so performOnEvent receives upload
 * progress, image upload results and group update failures. As ImagePickerListener it gets the
 * cropped image that the picker hands back through onActivityResult.
 */
class GroupDetailsKTActivity : BaseActivity(), DialerListener, ImagePickerListener {


    /**
     * Assigned in onCreate before watchViewModel runs, because the Group observer's
     * processGroupMemberData submits rows to it.
     */
    lateinit var diffUtilGroupMemberAdapter: DiffUtilRecyclerViewAdapter<AdapterGroupMemberItem>


    /**
     * Taken from Group.isMember on each emission. It decides whether the edit, image and add
     * controls are shown and whether the bottom action leaves or deletes the group.
     */
    private var isUserGroupMember = false


    lateinit var groupId: String

    /**
     * True only when the user's name appears in both the admin list and the member number list. It
     * gates the admin and remove options in the long-press dialog.
     */
    internal var isUserAdmin = false
    /**
     * Member numbers parsed from the current Group, with the user's own number appended when the
     * user is a member but not listed. It is passed to the contact picker as the exclude list.
     */
    private var memberNumberList = ArrayList<String>()
    /**
     * Raw split of group.groupAdmins on ';'. Unlike the member list, empty entries are kept.
     */
    private var groupAdminList: List<String> = ArrayList()

    lateinit var group: Group

    lateinit var sharedMediaAdapter: ContactDetailsSharedMediaAdapter
    lateinit var sharedMediaMessageList: List<Message>


    /**
     * Content view for the activity, read once by onCreate.
     */
    val layout: Int
        get() = DialerR.layout.group_details_layout_alaap_kt

    /**
     * Order matters here. groupId has to be set before the adapters and watchViewModel use it, and
     * the member adapter has to exist before the observer can fire.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(layout)
        val stringExtra = intent.getStringExtra("GROUP_ID")
        // Without a group id there is nothing to show, so the activity closes before it registers
        // any listener.
        if (stringExtra == null) {
            finish()
            return
        }
        registerDialerListener()
        imagePickerWithCrop = ImagePickerWithCrop(this, this)

        groupId = stringExtra
        // Asks the dialer side to fetch fresh group info; the result is expected back through the
        // view model's LiveData.
        DialerEventHook.getInstance().dispatchEvent(
            DialerEvent.RequestToFetchGroupInfo,
            GroupInfoFetchRequestData(groupId)
        )

        sharedMediaAdapter = ContactDetailsSharedMediaAdapter(null, groupId)
        findViewById<RecyclerView>(R.id.rvSharedMedia).adapter = sharedMediaAdapter

        // The member list adapter identifies rows by phone number and redraws a row when any
        // displayed field differs, including the transient updating spinner and admin badge
        // visibility.
        diffUtilGroupMemberAdapter =
            object : DiffUtilRecyclerViewAdapter<AdapterGroupMemberItem>(DialerR.layout.group_details_group_member_single_item_kt) {
                override fun areItemTheSame(
                    oldItem: AdapterGroupMemberItem,
                    newItem: AdapterGroupMemberItem
                ): Boolean {
                    return oldItem.phoneNumber == newItem.phoneNumber
                }

                override fun areContentTheSame(
                    oldItem: AdapterGroupMemberItem,
                    newItem: AdapterGroupMemberItem
                ): Boolean {
                    return oldItem.phoneNumber == newItem.phoneNumber &&
                            oldItem.isMemberAdmin == newItem.isMemberAdmin &&
                            oldItem.isSelfMemberItem == newItem.isSelfMemberItem &&
                            oldItem.adminVisibility == newItem.adminVisibility &&
                            oldItem.name == newItem.name &&
                            oldItem.profilePicture == newItem.profilePicture &&
                            oldItem.updatingVisibility == newItem.updatingVisibility
                }

                override fun onBindViewHolder(
                    holder: DiffUtilRecyclerViewHolder,
                    position: Int,
                    item: AdapterGroupMemberItem
                ) {

                    val binding: GroupDetailsGroupMemberSingleItemKtBinding =
                        holder.viewBinding as GroupDetailsGroupMemberSingleItemKtBinding

                    binding.member = item
                    ImageUtil.setImageButTextImageOnException(
                        this@GroupDetailsKTActivity,
                        item.profilePicture,
                        binding.ivPhoneContactImage,
                        item.name
                    )


                    // The user's own row gets no click or long-press actions, so the user cannot
                    // open the option dialog for themselves.
                    if (item.isSelfMemberItem.not()) {
                        binding.ivPhoneContactImage.setOnClickListener {
                            Switcher.switchToContactDetails(
                                this@GroupDetailsKTActivity,
                                item.phoneNumber
                            )
                        }

                        // The long-press dialog's options depend on the user's rights: info, calls
                        // and message are always present, while admin and remove actions are shown
                        // or hidden below.
                        binding.rootView.setOnLongClickListener {

                            val dialogBuilder =
                                DialogFactory.getDialogBuilder(this@GroupDetailsKTActivity)
                            val inflate = DataBindingUtil.inflate<GroupDetailsGroupMemberOptionDialogBinding>(
                                LayoutInflater.from(this@GroupDetailsKTActivity),
                                DialerR.layout.group_details_group_member_option_dialog,
                                null,
                                false
                            )
                            dialogBuilder.setView(inflate.root)


                            val phoneNumber: String = item.phoneNumber
                            val dialog : androidx.appcompat.app.AlertDialog = dialogBuilder.create()

                            // itemCount counts every member row, the user's own row included. With
                            // three rows or fewer, for example the user plus two others, removal
                            // is shown greyed out and does nothing when tapped.
                            if (itemCount <= 3) {
                                inflate.removeFromGroup.alpha = 0.4f
                                inflate.removeFromGroup.isEnabled = false
                            }

                            // Admin toggles appear only when the feature allows several admins and
                            // the user is an admin. In that case exactly one of them stays
                            // visible: dismiss for an admin row, make-admin otherwise.
                            if (!Features.allowedMultipleAdmin() || !this@GroupDetailsKTActivity.isUserAdmin) {
                                inflate.makeGroupAdmin.visibility = View.GONE
                                inflate.dismissGroupAdmin.visibility = View.GONE
                            } else {
                                if (item.isMemberAdmin) {
                                    inflate.makeGroupAdmin.visibility =
                                        View.GONE
                                } else {
                                    inflate.dismissGroupAdmin.visibility =
                                        View.GONE
                                }
                            }
                            if (!this@GroupDetailsKTActivity.isUserAdmin) {
                                inflate.removeFromGroup.visibility =
                                    View.GONE
                            }
                            inflate.info.setOnClickListener {
                                Switcher.switchToContactDetails(
                                    this@GroupDetailsKTActivity,
                                    phoneNumber
                                )
                                dialog.dismiss()
                            }
                            inflate.audioCall.setOnClickListener {
                                CallMaker.makeAudioCall(
                                    this@GroupDetailsKTActivity,
                                    phoneNumber
                                )
                                dialog.dismiss()
                            }
                            inflate.videoCall.setOnClickListener {
                                CallMaker.makeVideoCall(
                                    this@GroupDetailsKTActivity,
                                    phoneNumber
                                )
                                dialog.dismiss()
                            }
                            inflate.sendMessage.setOnClickListener {
                                Switcher.switchToChatWindow(
                                    this@GroupDetailsKTActivity,
                                    phoneNumber,
                                    false,
                                    false,
                                    false,
                                    false
                                )
                            }

                            // Requests removal of admin rights for this one number. The row is
                            // then marked as updating by changing the bound item in place, which
                            // lasts until a new Group emission rebuilds the rows.
                            inflate.dismissGroupAdmin.setOnClickListener {
                                val list: MutableList<String> =
                                    ArrayList()
                                list.add(item.phoneNumber)
                                val adminChangeData =
                                    AdminChangeData(
                                        this@GroupDetailsKTActivity.groupId,
                                        list,
                                        false
                                    )
                                DialerEventHook.getInstance().dispatchEvent(
                                    DialerEvent.SendRequestToUpdateGroupAdmin,
                                    adminChangeData
                                )
                                // position is the value captured when this row was bound, so
                                // notifyItemChanged redraws that slot.
                                item.updatingVisibility =
                                    View.VISIBLE
                                item.adminVisibility =
                                    View.GONE
                                notifyItemChanged(position)
                                dialog.dismiss()
                            }
                            // Same flow as dismiss, with the admin flag set to true to grant admin
                            // rights.
                            inflate.makeGroupAdmin.setOnClickListener {
                                val list: MutableList<String> =
                                    ArrayList()
                                list.add(item.phoneNumber)
                                val adminChangeData =
                                    AdminChangeData(
                                        this@GroupDetailsKTActivity.groupId,
                                        list,
                                        true
                                    )
                                DialerEventHook.getInstance().dispatchEvent(
                                    DialerEvent.SendRequestToUpdateGroupAdmin,
                                    adminChangeData
                                )
                                item.updatingVisibility =
                                    View.VISIBLE
                                item.adminVisibility =
                                    View.GONE
                                notifyItemChanged(position)
                                dialog.dismiss()
                            }
                            // The option dialog closes first; remove then shows its own
                            // confirmation dialog.
                            inflate.removeFromGroup.setOnClickListener {
                                dialog.dismiss()
                                remove(item, position)
                            }
                            dialog.show()
                            true
                        }
                    }

                }

            }


        val linearLayoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rvGroupMember).layoutManager = linearLayoutManager
        findViewById<RecyclerView>(R.id.rvGroupMember).adapter = diffUtilGroupMemberAdapter
        // Change animations are turned off so the notifyItemChanged calls above redraw a row in
        // place without the default cross-fade.
        val itemAnimator = findViewById<RecyclerView>(R.id.rvGroupMember).itemAnimator
        if (itemAnimator is SimpleItemAnimator) {
            itemAnimator.supportsChangeAnimations = false
        }


        // Starts observing the group and loads shared media; this relies on groupId and
        // diffUtilGroupMemberAdapter already being set.
        watchViewModel()


        findViewById<LinearLayout>(R.id.addMemberToGroup).setOnClickListener {
            handleAddMember()
        }


        handleGroupNameEditControl()

        handleToolBar()

        findViewById<ImageView>(R.id.changeGroupImage).setOnClickListener {
            showChangePictureDialog()
        }
    }

    private fun sendQueryGroupInfoToDialer(groupId: String) {
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        intent.putExtra("QUERY_GROUP_INFO", groupId)
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }

    /**
     * Title comes later from setGroupNameAndImage; here only the subtitle and the up arrow are
     * set.
     */
    private fun handleToolBar() {
        setSupportActionBar(findViewById(DialerR.id.toolbar))
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayShowTitleEnabled(true)
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.subtitle = getString(DialerR.string.group_info)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow closes this screen rather than navigating to a parent activity.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return false
    }

    /**
     * Name shown to the user, with any image suffix stripped. The edit, cancel and text-watcher
     * logic compare against it.
     */
    private var groupDisplayName = ""
    /**
     * Switches the name area between three states: viewing (label plus edit icon), editing (text
     * field plus confirm and cancel) and updating (label plus progress, with the edit icon
     * hidden). The updating state lasts until setGroupNameAndImage runs on the next Group
     * emission.
     */
    private fun handleGroupNameEditControl() {

        // Editing starts from the clean display name, not the stored name with its image suffix.
        findViewById<ImageView>(R.id.ivEditGroupName).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
            findViewById<TextView>(R.id.group_name).visibility = View.GONE
            findViewById<EditText>(R.id.etGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE
            findViewById<EditText>(R.id.etGroupName).requestFocus()
        }


        findViewById<ImageView>(R.id.ivCancelGroupNameEdit).setOnClickListener {
            findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
            findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE
        }

        // The new name is shown at once, before any reply arrives. The edit icon stays hidden
        // until the next Group emission restores it.
        findViewById<ImageView>(R.id.ivConfirmGroupName).setOnClickListener {
            val changedGroupName = findViewById<EditText>(R.id.etGroupName).text.toString()
            findViewById<TextView>(R.id.group_name).text = changedGroupName
            findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
            findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
            findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.VISIBLE
            // the group name carries the image file name after the separator
            val groupNameWithImage =
                changedGroupName + "_:::*:::_" + groupImagePath
            IntentUtil.Dialer.sendIntentMessageToDialer(
                IntentUtil.IntentType.CHANGE_GROUP_NAME,
                groupId,
                groupNameWithImage
            )
        }


        // Confirm is enabled only for a non-blank name that differs from the current one. For
        // example, with the name "Team", typing "Team" or "   " greys it out, while "Team 2"
        // enables it.
        findViewById<EditText>(R.id.etGroupName).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s.toString().isBlank() || s.toString() == groupDisplayName) {
                    findViewById<ImageView>(R.id.ivConfirmGroupName).alpha = 0.4f
                    findViewById<ImageView>(R.id.ivConfirmGroupName).isEnabled = false
                } else {
                    findViewById<ImageView>(R.id.ivConfirmGroupName).alpha = 1.0f
                    findViewById<ImageView>(R.id.ivConfirmGroupName).isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })

    }

    /**
     * The group observer fires on every Group change. It first rebuilds member state and then
     * redraws the GUI, because updateGui reads isUserGroupMember and memberNumberList, which
     * processGroupMemberData sets.
     */
    fun watchViewModel() {

        val provider = ViewModelProvider(this)

        val groupDetailsViewModel = provider[
            GroupDetailsViewModel::class.java
        ]
        groupDetailsViewModel.getGroupModelLiveData(groupId).observe(this) { group: Group ->

            this@GroupDetailsKTActivity.group = group

            processGroupMemberData()
            updateGui()

        }



        val sharedMediaMessageViewModel = provider[
            SharedMediaMessageViewModel::class.java
        ]

        // Shared media is queried once on a background executor, and the views are then updated on
        // the GUI thread.
        Executor.ex {
            sharedMediaMessageList =
                sharedMediaMessageViewModel.getAllSharedMedia(true, groupId)

            Gui.get().run {

                // The count shows all shared media items whether or not storage permission is
                // granted; only the list itself is hidden without permission.
                findViewById<TextView>(R.id.tvSharedMediaCount).text =
                    sharedMediaMessageList.size.toString()
                if (sharedMediaMessageList.isEmpty()) {

                    findViewById<TextView>(R.id.noSharedMedia).visibility = View.VISIBLE
                    findViewById<LinearLayout>(R.id.noStoragePermissionView).visibility = View.GONE
                    findViewById<RecyclerView>(R.id.rvSharedMedia).visibility = View.GONE
                } else {
                    findViewById<TextView>(R.id.noSharedMedia).visibility = View.GONE
                    // Without storage access the list is replaced by a permission prompt, whose
                    // handler is requestStoragePermission.
                    if (DangerousPermission.StoragePermission.getAccess(this).hasPermission()) {
                        findViewById<LinearLayout>(R.id.noStoragePermissionView).visibility =
                            View.GONE
                        findViewById<RecyclerView>(R.id.rvSharedMedia).visibility = View.VISIBLE
                        sharedMediaAdapter.setMessageList(sharedMediaMessageList)
                    } else {
                        findViewById<RecyclerView>(R.id.rvSharedMedia).visibility = View.GONE
                        findViewById<LinearLayout>(R.id.noStoragePermissionView).visibility =
                            View.VISIBLE
                    }

                }

            }

        }
    }

    /**
     * Rebuilds every member row from the current group. Each row starts with its updating spinner
     * hidden, so a fresh emission clears any updating state set from the long-press dialog or from
     * remove.
     */
    private fun processGroupMemberData() {
        val numbers = group.number
        // Members are stored as one ';'-separated string. Empty entries, such as the one an empty
        // string splits into, are dropped.
        val numberArray = numbers.split(";").filter { it.isNotEmpty() }
        // Example: "111;222;" splits to ["111","222",""] and is filtered to ["111","222"].
        memberNumberList = ArrayList(numberArray)

        val groupAdmin = group.groupAdmins
        groupAdminList = groupAdmin.split(";")

        isUserGroupMember = group.isMember

        val memberList: MutableList<AdapterGroupMemberItem> = ArrayList()
        // This is an exact entry check on the split lists. The user must appear in both the admin
        // list and the number list to count as an admin.
        isUserAdmin =
            groupAdminList.contains(UserDataManager.getUserName()) && memberNumberList.contains(
                UserDataManager.getUserName()
            )
        memberList.clear()
        // A member whose own number is missing from the stored list is still listed and counted.
        // Because isUserAdmin was computed just before, this appended entry does not make the user
        // an admin.
        if (isUserGroupMember && memberNumberList.contains(UserDataManager.getUserName())
                .not()
        ) {
            memberNumberList.add(UserDataManager.getUserName())
        }
        for (memberNumberItem in memberNumberList) {
            val selfMemberItem = UserDataManager.getUserName() == memberNumberItem
            var profilePictureLocalPath: String? = null
            // The user's own picture comes from the user's profile data, and other members'
            // pictures come from the per-number profile picture store.
            profilePictureLocalPath = if (selfMemberItem) {
                UserDataManager.getProfilePicturePath()
            } else {
                ProfilePictureDataProvider.getProfilePicturePath(
                    this,
                    memberNumberItem
                )
            }
            val name = NameResolver.getContactNameFromNumberOrEmail(memberNumberItem)

            val isAdmin = groupAdminList.contains(memberNumberItem)
            val adminVisibility =
                if (groupAdminList.contains(memberNumberItem)) View.VISIBLE else View.GONE
            memberList.add(
                AdapterGroupMemberItem(
                    memberNumberItem,
                    name,
                    isAdmin,
                    profilePictureLocalPath,
                    adminVisibility,
                    selfMemberItem,
                    View.GONE
                )
            )
        }

        // submitList is run through the GUI thread because this method is also called from
        // performOnEvent.
        Gui.get().run {
            diffUtilGroupMemberAdapter.submitList(memberList)
        }
    }

    /**
     * Runs after processGroupMemberData on each Group emission; it also hides the member-update
     * progress that handleAddMember showed.
     */
    private fun updateGui() {
        setGroupNameAndImage()

        if (isUserGroupMember) {
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
            findViewById<ImageView>(R.id.changeGroupImage).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.addMemberToGroup).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.GONE
            findViewById<ImageView>(R.id.changeGroupImage).visibility = View.GONE
            findViewById<LinearLayout>(R.id.addMemberToGroup).visibility = View.GONE
        }



        // The count uses memberNumberList after the user's own number was appended, so it matches
        // the number of rows.
        findViewById<TextView>(R.id.tvGroupMemberCount).text =
            memberNumberList.size.toString() + " " + resources.getString(DialerR.string.members1)

        // A member sees an exit option, and a non-member sees a delete option; exitOrDeleteGroup
        // makes the same choice.
        if (isUserGroupMember) {
            findViewById<TextView>(R.id.tvDeleteOrExit).text = getString(DialerR.string.exitGroup)
        } else {
            findViewById<TextView>(R.id.tvDeleteOrExit).text = getString(DialerR.string.deleteGroup)
        }



        findViewById<ProgressBar>(R.id.updatingMembersProgress).visibility = View.GONE
        findViewById<TextView>(R.id.tvUpdating).visibility = View.GONE
    }

    /**
     * Splits the stored name into the display name and the image file name, resets the name area
     * to its viewing state, redraws the image and hides image upload progress. If groupName is
     * null it returns at once, and none of this happens.
     */
    private fun setGroupNameAndImage() {
        val groupName = group.groupName ?: return



        groupDisplayName = groupName
        // stored group name is "<display name>_:::*:::_<image file name>"
        if (groupName.contains("_:::*:::_")) {

            // Example: "Team_:::*:::_abc.jpg" gives display "Team" and image "abc.jpg".
            // "Team_:::*:::_" gives an empty second part, so the image path becomes null.
            val splitStringArray =
                groupDisplayName.split("_:::*:::_")
            groupDisplayName = splitStringArray[0]
            if (splitStringArray.size == 2 && !TextUtils.isEmpty(splitStringArray[1])) {
                groupImagePath = splitStringArray[1]

            } else {
                groupImagePath = null
            }

        } else {
            groupImagePath = null
        }
        supportActionBar?.title = groupDisplayName
        findViewById<TextView>(R.id.group_name).text = groupDisplayName
        findViewById<TextView>(R.id.group_name).visibility = View.VISIBLE
        findViewById<EditText>(R.id.etGroupName).setText(groupDisplayName)
        findViewById<EditText>(R.id.etGroupName).visibility = View.GONE
        // The edit icon is only ever turned on here; updateGui turns it off for non-members.
        if (isUserGroupMember) {
            findViewById<ImageView>(R.id.ivEditGroupName).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivConfirmGroupName).visibility = View.GONE
        findViewById<ImageView>(R.id.ivCancelGroupNameEdit).visibility = View.GONE
        findViewById<LinearLayout>(R.id.updatingGroupName).visibility = View.GONE


        setGroupImage()


        findViewById<ProgressBar>(R.id.groupImageUploadingProgress).visibility = View.GONE
        findViewById<TextView>(R.id.tvGroupImageUploadingStatus).visibility = View.GONE
        handleMuteNotification()
    }

    /**
     * The switch state is read from a preference keyed by groupId followed by
     * NOTIFICATION_MUTE_STATUS, defaulting to unmuted. Each call replaces the click listener, so
     * repeated Group emissions do not stack handlers.
     */
    private fun handleMuteNotification() {


        findViewById<SwitchCompat>(R.id.sNotification).isChecked =
            PreferenceDataManager.quickGet(
                "${groupId}NOTIFICATION_MUTE_STATUS",
                false
            )


        findViewById<SwitchCompat>(R.id.sNotification).setOnClickListener {
            ContactDetailsHelper.getAccess().handleMuteOrUnMuteChat(
                this@GroupDetailsKTActivity,
                groupId,
                findViewById(R.id.sNotification),
                null,
                0
            )
        }
    }

    /**
     * Image file name parsed from the group name. It is null when there is none; the text "null"
     * is treated the same way.
     */
    private var groupImagePath: String? = null
    /**
     * Chooses what the group image view shows. The stored image is used when its file resolves and
     * is available. Otherwise the locally picked image from an upload in progress is used, and
     * failing that a text image drawn from the display name.
     */
    private fun setGroupImage() {
        if (groupImagePath == null || "null" == groupImagePath) {
            ImageUtil.setImageButTextImageOnException(
                this@GroupDetailsKTActivity,
                null,
                findViewById(R.id.ivGroupImage),
                groupDisplayName
            )
        } else {

            val availableImageFile = groupImageFile(groupImagePath!!)
            if (availableImageFile != null && ProfilePicUploadDownloadHelper.checkIfImageAvailable(availableImageFile)) {
                ImageUtil.setImageButDefaultOnException(
                    this@GroupDetailsKTActivity,
                    availableImageFile.absolutePath,
                    findViewById(R.id.ivGroupImage),
                    DialerR.drawable.loader_animation
                )
            } else {
                if (lastUploadingImagePath == null) {
                    ImageUtil.setImageButTextImageOnException(
                        this@GroupDetailsKTActivity,
                        null,
                        findViewById(R.id.ivGroupImage),
                        groupDisplayName
                    )
                } else {
                    ImageUtil.setImageButDefaultOnException(
                        this@GroupDetailsKTActivity,
                        lastUploadingImagePath,
                        findViewById(R.id.ivGroupImage),
                        DialerR.drawable.loader_animation
                    )
                }
            }
        }
    }

    /**
     * Returns the file named fileName under the group image folder, but only if its canonical path
     * lies inside that folder's canonical path. It walks up the parents and returns null if the
     * folder is never reached or if resolving throws. For example, "a.jpg" resolves inside the
     * folder, while a name containing "../" that leads out of it returns null.
     */
    private fun groupImageFile(fileName: String): File? {
        return try {
            val folder = File(ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory(), "").canonicalFile
            val imageFile = File(ProfilePicUploadDownloadHelper.getGroupImageFolderDirectory(), fileName)
            var parent = imageFile.canonicalFile.parentFile
            while (parent != null) {
                if (parent == folder) return imageFile
                parent = parent.parentFile
            }
            null
        } catch (exception: Exception) {
            null
        }
    }

    /**
     * The picker limits selection to the slots left, excludes numbers that are already members and
     * sends the picked numbers as one ';'-joined add request.
     */
    private fun handleAddMember() {
        // The add button is refused when the member rows reach or exceed the feature maximum.
        if (diffUtilGroupMemberAdapter.itemCount >= Features.getMaxGroupMemberSize()) {
            Toast.makeText(
                this, String.format(
                    getString(DialerR.string.max_group_member_alert_message),
                    Features.getMaxGroupMemberSize()
                ), Toast.LENGTH_LONG
            ).show()
        } else {
            // Example: with a maximum of 50 and 12 member rows, the picker allows up to 38 more
            // contacts.
            val remainingMemberCount =
                Features.getMaxGroupMemberSize() - diffUtilGroupMemberAdapter.itemCount
            ContactPickerActivity.startPickerWithExceptList(
                this,
                ContactType.APP,
                memberNumberList,
                remainingMemberCount,
                true,
                false
            ) { resultCode, data ->
                val numberList: MutableList<String?> = ArrayList()
                // Null results and null entries are skipped, so only picked phone numbers are
                // joined.
                if (data != null) {
                    for (contactListItem in data) {
                        if (contactListItem != null) {
                            numberList.add(contactListItem.phoneNumber)
                        }
                    }
                }
                val numberForGroupAdd = Util.join(";", numberList.toTypedArray())
                IntentUtil.Dialer.sendIntentMessageToDialer(
                    IntentUtil.IntentType.ADD_MEMBER_TO_GROUP,
                    groupId,
                    numberForGroupAdd
                )
                // The progress shown here is cleared by updateGui when the updated Group arrives.
                findViewById<ProgressBar>(R.id.updatingMembersProgress).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvUpdating).visibility = View.VISIBLE
            }
        }
    }

    /**
     * Paired with the removeListener call in onDestroy.
     */
    public override fun registerDialerListener() {
        DialerEventHook.getInstance().addListener(this)
    }



    private lateinit var imagePickerWithCrop: ImagePickerWithCrop
    /**
     * Request tag passed to the image picker and checked again in onImagePicked, so only results
     * from this screen's picker start an upload.
     */
    private val GROUP_IMAGE_CHANGE_PICKER = 101
    /**
     * Handles three events: upload progress for group image uploads, the upload result and group
     * update results. Other events are ignored, and the method always returns false.
     */
    override fun performOnEvent(event: DialerEvent?, eventData: EventData?): Boolean {
        if (event === DialerEvent.ProgressEvent) {
            val progressData: ProgressData = eventData as ProgressData
            // Only progress for uploads started by onImagePicked is handled; their caller id
            // begins with this prefix followed by a timestamp.
            if (progressData.callerID.startsWith("GROUP_PROFILE_PICTURE_INDICATOR")) {
                System.out.println("Group image changed " + " ProgressData : " + progressData.callerID + " " + progressData.progress)
                try {
                    // progress arrives as a percentage string such as "42%"
                    val progressValue = progressData.progress.substring(0, progressData.progress.length - 1)
                    val progressNumber = progressValue.toInt()
                    Gui.get().run {
                        findViewById<ProgressBar>(R.id.groupImageUploadingProgress).progress =
                            progressNumber
                        // At 100 percent the transfer is done but not yet confirmed, so the bar
                        // turns indeterminate until the upload response event arrives.
                        if (progressNumber == 100) {
                            findViewById<ProgressBar>(R.id.groupImageUploadingProgress).isIndeterminate =
                                true
                            findViewById<TextView>(R.id.tvGroupImageUploadingStatus).text = getString(
                                DialerR.string.uploadFinishAndVerify
                            )
                        }
                    }
                } catch (exception: Exception) {
                    findViewById<ProgressBar>(R.id.groupImageUploadingProgress).isIndeterminate =
                        true
                    findViewById<TextView>(R.id.tvGroupImageUploadingStatus).text =
                        progressData.progress
                }
            }
        } else if (event === DialerEvent.GroupProfilePictureResponse) {
            val groupProfilePictureResponseData: GroupProfilePictureResponseData =
                eventData as GroupProfilePictureResponseData

            System.out.println("Group image changed " + " groupProfilePictureResponseData : " + groupProfilePictureResponseData.filePath + " " + groupProfilePictureResponseData.success)
            // On failure the progress is hidden, a failure message is shown and the local preview
            // is dropped, so setGroupImage falls back to the stored image or the text image.
            if (!groupProfilePictureResponseData.success) {
                Gui.get().run {
                    findViewById<ProgressBar>(R.id.groupImageUploadingProgress).visibility = View.GONE
                    findViewById<TextView>(R.id.tvGroupImageUploadingStatus).text = this.getString(
                        DialerR.string.failed_to_change_group_image
                    )
                    lastUploadingImagePath = null
                    setGroupImage()
                }
            } else {
                // On success the uploaded file path is attached to the current display name and
                // sent as a name change. The resulting Group emission redraws the image and hides
                // the upload progress.
                val groupNameWithImage =
                    groupDisplayName + "_:::*:::_" + groupProfilePictureResponseData.filePath
                IntentUtil.Dialer.sendIntentMessageToDialer(
                    IntentUtil.IntentType.CHANGE_GROUP_NAME,
                    groupId,
                    groupNameWithImage
                )
            }
        } else if (event === DialerEvent.GroupUpdateData) {
            val groupUpdateResponseData: GroupUpdateResponseData =
                eventData as GroupUpdateResponseData
            // On a failed group update the member rows are rebuilt from the current Group, which
            // clears the updating spinners the dialogs turned on.
            if (!groupUpdateResponseData.isSucceed) {
                Toast.makeText(this, getString(DialerR.string.request_failed), Toast.LENGTH_LONG).show()
                processGroupMemberData()
            }
        }
        return false
    }



    /**
     * Called from the layout. After confirmation the group's messages are cleared on a background
     * executor, and the screen stays open.
     */
    fun clearChat(view: View) {
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setMessage(DialerR.string.are_you_sure_you_want_to_clear_chat)
        builder.setPositiveButton(
            DialerR.string.clear
        ) { dialog: DialogInterface, which: Int ->
            Executor.ex { MessageRepo.get().clearGroupChatByGroupId(groupId) }
            dialog.dismiss()
        }
        builder.setNegativeButton(
            getString(DialerR.string.cancel)
        ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        val dialog = builder.create()
        dialog.show()
    }

    /**
     * Called from the layout. A member leaves the group, while a non-member can only delete the
     * local conversation.
     */
    fun exitOrDeleteGroup(view: View) {
        if (!isUserGroupMember) {
            handleDeleteGroup()
        } else {
            handleExitGroup()
        }
    }

    /**
     * Deletes the stored messages for this group on a background executor and closes the screen
     * without waiting for the delete to finish.
     */
    private fun handleDeleteGroup() {
        val chatWithThisUserWillBeDeleted = getString(
            DialerR.string.do_you_want_to_delete_this_conversation
        )
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setMessage(chatWithThisUserWillBeDeleted)
        builder.setPositiveButton(DialerR.string.yes) { dialog: DialogInterface, which: Int ->
            Executor.ex { MessageRepo.get().deleteMessageByGroupId(groupId) }
            dialog.dismiss()
            finish()
        }
        builder.setNegativeButton(DialerR.string.neverMind, null)
        val exitGroupDialog = builder.create()
        exitGroupDialog.show()
    }

    /**
     * Sends a leave request and closes the screen right away, without waiting for a reply.
     */
    private fun handleExitGroup() {
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setMessage(getString(DialerR.string.areyouSureToLeaveGroup))
        builder.setPositiveButton(DialerR.string.yes) { dialog: DialogInterface, which: Int ->
            IntentUtil.Dialer.sendIntentMessageToDialer(
                IntentUtil.IntentType.LEAVE_GROUP,
                groupId
            )
            dialog.dismiss()
            finish()
        }
        builder.setNegativeButton(DialerR.string.neverMind, null)
        val exitGroupDialog = builder.create()
        exitGroupDialog.show()
    }

    /**
     * Path of the image picked for an upload in progress. setGroupImage shows it until the stored
     * image file is available, and a failed upload clears it.
     */
    private var lastUploadingImagePath: String? = null
    /**
     * Called from the layout. Media is counted on a background executor; with no media a toast is
     * shown instead of opening the details screen.
     */
    fun showMediaDetails(view: View) {
        Executor.ex {
            val count = MessageRepo.get().getCountOfImsWithMediaByGroupId(groupId)
            Gui.get().run {
                if (count == 0) {
                    Toast.makeText(
                        this, this.getString(DialerR.string.no_media_shared), Toast.LENGTH_SHORT
                    ).show()
                } else {
                    val intent = Intent(this, MediaDetailsActivity::class.java)
                    intent.putExtra("CONTACT_NUMBER", groupId)
                    intent.putExtra("CONTACT_NAME", groupDisplayName)
                    intent.putExtra("is_group", true)
                    startActivity(intent)
                }
            }
        }
    }

    /**
     * Called from the permission prompt. A grant fills and shows the shared media list that
     * watchViewModel loaded, and a refusal keeps the prompt visible.
     */
    fun requestStoragePermission(view: View) {
        DangerousPermission.StoragePermission.getAccess(this)
            .requestPermission(this, object : AppPermissionListener {
                override fun onPermissionGranted() {
                    findViewById<RecyclerView>(R.id.rvSharedMedia).visibility = View.VISIBLE
                    sharedMediaAdapter.setMessageList(sharedMediaMessageList)
                    sharedMediaAdapter.notifyDataSetChanged()
                    findViewById<LinearLayout>(R.id.noStoragePermissionView).visibility = View.GONE
                }

                override fun onPermissionRejected() {
                    findViewById<RecyclerView>(R.id.rvSharedMedia).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.noStoragePermissionView).visibility =
                        View.VISIBLE
                }
            })
    }

    /**
     * Called from the layout. It opens per-target notification settings, marked as a group.
     */
    fun handleCustomNotification(view: View) {
        val intent = Intent(this, NotificationSettingsActivity::class.java)
        intent.putExtra("target_key", groupId)
        intent.putExtra("target_name_key", groupDisplayName)
        intent.putExtra("is_target_group", true)
        startActivity(intent)
    }

    /**
     * Called from the layout. It opens background selection keyed by groupId.
     */
    fun changeBackgroundImage(view: View) {
        val intent = Intent(this, ChatBackgroundSelectionActivity::class.java)
        intent.putExtra("KEY_CHAT_BACKGROUND_PICK_FOR", groupId)
        startActivity(intent)
    }

    /**
     * Asks for confirmation before sending the remove request. requestSend records whether it was
     * sent, because the dismiss listener runs after yes, never mind and cancel alike. Only after
     * yes is the row marked as updating: its spinner is shown and the admin badge hidden until a
     * new Group emission rebuilds the rows.
     */
    internal fun remove(
        adapterGroupMemberItem: AdapterGroupMemberItem,
        position: Int
    ) {
        var requestSend = false
        val builder = DialogFactory.getDialogBuilder(this)
        builder.setTitle(getString(DialerR.string.removeGroupMember))
        builder.setMessage(getString(DialerR.string.areYouSureToRemove) + " " + adapterGroupMemberItem.name)
        builder.setPositiveButton(getString(DialerR.string.yes)) { dialog: DialogInterface, which: Int ->
            requestSend = true
            IntentUtil.Dialer.sendIntentMessageToDialer(
                IntentUtil.IntentType.REMOVE_MEMBER_FROM_GROUP,
                groupId,
                adapterGroupMemberItem.phoneNumber
            )
            dialog.dismiss()
        }
        builder.setNegativeButton(getString(DialerR.string.neverMind)) { dialog: DialogInterface, which: Int ->
            requestSend = false
            dialog.dismiss()
        }
        builder.setOnCancelListener { dialog: DialogInterface -> dialog.dismiss() }
        val removeItemFromGroupDialog = builder.create()
        removeItemFromGroupDialog.setOnDismissListener {
            if (requestSend) {
                adapterGroupMemberItem.updatingVisibility = View.VISIBLE
                adapterGroupMemberItem.adminVisibility = View.GONE
                diffUtilGroupMemberAdapter.notifyItemChanged(position)
            }
        }
        removeItemFromGroupDialog.show()
    }

    class GroupMemberViewHolder(val binding: GroupDetailsGroupMemberSingleItemKtBinding) :
        RecyclerView.ViewHolder(binding.root)

    override fun onDestroy() {
        DialerEventHook.getInstance().removeListener(this)
        super.onDestroy()
    }

    /**
     * The option index maps to the action: 0 takes a photo, 1 picks from the gallery and 2 views
     * the current photo. Index 2 exists only when an image name is known and is not "null".
     */
    private fun showChangePictureDialog() {
        val dialogBuilder = DialogFactory.getDialogBuilder(this)
        dialogBuilder.setTitle(this.getString(DialerR.string.chooseMethod))

        val chooseOptions: MutableList<String> = ArrayList()
        chooseOptions.add(getString(DialerR.string.takeNewPhoto))
        chooseOptions.add(getString(DialerR.string.selectFromGallery))
        if (!TextUtils.isEmpty(groupImagePath) && !groupImagePath.equals("null", ignoreCase = true)) {
            chooseOptions.add(getString(DialerR.string.seePhoto))
        }
        var arrayAdapter: ArrayAdapter<String> =
            ArrayAdapter(this, android.R.layout.simple_list_item_1, chooseOptions)
        // The STV sign-up GUI type uses its own list item layout; the options stay the same.
        if (ViewConfig.getSignUp() === GuiType.STV) {
            arrayAdapter =
                ArrayAdapter(this, DialerR.layout.list_item_text_view, chooseOptions)
        }
        dialogBuilder.setAdapter(arrayAdapter) { dialog: DialogInterface, which: Int ->
            dialog.dismiss()
            when (which) {
                0 -> imagePickerWithCrop.pickImage(
                    ImagePickerType.FROM_CAMERA,
                    GROUP_IMAGE_CHANGE_PICKER
                )
                1 -> imagePickerWithCrop.pickImage(
                    ImagePickerType.FROM_GALLERY,
                    GROUP_IMAGE_CHANGE_PICKER
                )
                2 -> seePhoto()
            }
        }
        dialogBuilder.setNegativeButton(
            DialerR.string.cancel
        ) { dialog: DialogInterface, which: Int -> dialog.dismiss() }
        val chooseDialog = dialogBuilder.create()
        chooseDialog.show()
    }

    /**
     * Opens the image viewer only when the stored image name resolves through groupImageFile;
     * otherwise it returns quietly.
     */
    private fun seePhoto() {
        val groupImagePath = groupImagePath ?: return
        try {
            val availableImageFile = groupImageFile(groupImagePath) ?: return
            val intent = Intent(this, ImageDialog::class.java)
            intent.putExtra("FILE_PATH", availableImageFile.absolutePath)
            startActivity(intent)
        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }

    /**
     * Camera and gallery results go back to the picker, which calls onImagePicked or
     * pickCancelled.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        imagePickerWithCrop.processActivityResult(requestCode, resultCode, data)
    }

    /**
     * Starts a group image upload. It resets the progress bar to a determinate 0 to 100 range,
     * previews the picked file at once and remembers its path for setGroupImage. The upload's
     * caller id is the prefix plus the current time in milliseconds, which performOnEvent matches
     * by prefix.
     */
    override fun onImagePicked(imageUri: Uri, imagePickingReason: Int) {
        if (imagePickingReason == GROUP_IMAGE_CHANGE_PICKER && imageUri != null) {
            if (imageUri.path != null) {
                val imagePath = File(imageUri.path!!).absolutePath
                System.out.println("Group image changed " + " image picked : " + imagePath)

                findViewById<ProgressBar>(R.id.groupImageUploadingProgress).progress = 0

                findViewById<TextView>(R.id.tvGroupImageUploadingStatus).visibility = View.VISIBLE
                findViewById<ProgressBar>(R.id.groupImageUploadingProgress).isIndeterminate = false
                findViewById<TextView>(R.id.tvGroupImageUploadingStatus).text =
                    getString(DialerR.string.uploading)

                findViewById<ProgressBar>(R.id.groupImageUploadingProgress).max = 100

                findViewById<ProgressBar>(R.id.groupImageUploadingProgress).visibility = View.VISIBLE
                lastUploadingImagePath = imagePath
                ImageUtil.setImageButTextImageOnException(this@GroupDetailsKTActivity, imagePath,
                    findViewById(R.id.ivGroupImage), groupDisplayName)

                sendIntentMessageFileUploadToDialer(
                    groupId,
                    imagePath,
                    "GROUP_PROFILE_PICTURE_INDICATOR" + System.currentTimeMillis()
                )
            }
        }
    }

    override fun pickCancelled(imagePickingReason: Int) {
    }

    /**
     * Sends the upload request as a local broadcast carrying a group MessageBag under the
     * fileupload extra; progress and results come back as dialer events.
     */
    private fun sendIntentMessageFileUploadToDialer(
        messageTo: String,
        filePath: String,
        callerId: String
    ) {
        val intent = Intent("com.elvalio.itelmobiledialer.dialerguiintent")
        intent.putExtra(
            "fileupload", MessageBag.newBuilder()
                .groupId(messageTo)
                .isGroup(true)
                .filePath(filePath)
                .callId(callerId)
                .build()
        )
        LocalBroadcastManager.getInstance(this)
            .sendBroadcast(intent)
    }
}
