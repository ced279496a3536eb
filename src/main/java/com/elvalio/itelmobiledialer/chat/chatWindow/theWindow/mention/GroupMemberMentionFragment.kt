/*
 * Shows a bottom sheet of group members who can be mentioned and passes a tapped member to an
 * attached Listener. Every resume reloads the list. It reads the group numbers for Target.target
 * on Executor, drops the current user and anyone already in MentionedMembers, and builds a Member
 * for each remaining number. It then swaps members and refreshes the adapter on Gui. If the chat
 * is not a group chat or the target is empty, the host activity is finished instead. Taps are
 * delivered only after attachListener, and onDetach clears the listener.
 */
package com.elvalio.itelmobiledialer.chat.chatWindow.theWindow.mention

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalio.itelmobiledialer.appDatabase.Executor
import com.elvalio.itelmobiledialer.appDatabase.Gui
import com.elvalio.itelmobiledialer.appDatabase.repo.GroupRepo
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.ChatProperties
import com.elvalio.itelmobiledialer.chat.chatWindow.helper.Target
import com.elvalio.itelmobiledialer.customview.RoundedImageView
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.data.ProfilePictureDataProvider
import com.elvalio.itelmobiledialer.data.UserDataManager
import com.elvalio.itelmobiledialer.fileAndMediaUtil.ImageUtil
import com.elvalio.itelmobiledialer.util.Util
import java.util.ArrayList

class GroupMemberMentionFragment : BottomSheetDialogFragment() {

    /**
     * Created once with the fragment, so it outlives each view; onViewCreated sets it on every new
     * RecyclerView.
     */
    private var adapter = MemberAdapter()
    /**
     * Replaced on the main thread with the same list the adapter was last refreshed with.
     */
    var members = ArrayList<Member>()

    var memberClickListener: Listener? = null


    private inner class ViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
        RecyclerView.ViewHolder(inflater.inflate(R.layout.fragment_member_list_dialog_item, parent, false)) {

        internal val tvName: TextView = itemView.findViewById(R.id.tvName)
        internal val ivProfilePicture: RoundedImageView = itemView.findViewById(R.id.ivProfilePicture)
    }

    private inner class MemberAdapter : RecyclerView.Adapter<ViewHolder>() {

        private var data = ArrayList<Member>()

        /**
         * Copies the elements into the adapter's own list, so later changes to newData do not
         * alter what is shown; every row is then rebound.
         */
        fun refresh(newData: ArrayList<Member>) {
            data.clear()
            data.addAll(newData)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return ViewHolder(inflater, parent)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val member = data[position]
            holder.tvName.text = member.name
            ImageUtil.setImage(holder.ivProfilePicture,member.imagePath,member.name)
            ImageUtil.setImageButTextImageOnException(member.imagePath,holder.ivProfilePicture,member.name)

            // The listener is read at tap time, so a listener attached or cleared after binding
            // still applies; with no listener the tap does nothing.
            holder.itemView.setOnClickListener {
                memberClickListener?.onMemberClicked(member)
            }
        }

        override fun getItemCount(): Int {

            return data.size
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_member_list_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<RecyclerView>(R.id.list).layoutManager = LinearLayoutManager(context)
        requireView().findViewById<RecyclerView>(R.id.list).adapter = adapter
    }

    override fun onDetach() {
        super.onDetach()
        memberClickListener = null
    }

    override fun onResume() {
        super.onResume()
        loadData()
    }

    /**
     * On either failed check, activity may be null once detached, and then nothing is finished.
     */
    private fun loadData() {
        if (!ChatProperties.isGroupChat) {
            activity?.finish()
            return
        }
        val target = Target.target
        if (TextUtils.isEmpty(target)) {
            activity?.finish()
            return
        }
        // The repository read runs off the main thread, and only the finished list is handed to
        // Gui for the UI update.
        Executor.ex(Runnable {
            // Built fresh so that a repeated resume rebuilds the list instead of appending
            // duplicates.
            val loaded = ArrayList<Member>()
            // Lists every group member except the current user and those already mentioned
            GroupRepo.get().getGroupNumbers(target).forEach { str ->
                if (UserDataManager.getUserName() != str && !MentionedMembers.contains(str)) {
                    loaded.add(Member(str))
                }
            }
            Gui.get().run(Runnable {
                members = loaded
                adapter.refresh(loaded)
            })
        })

    }

    /**
     * fragment is a single shared instance. Because onDetach nulls its listener, a listener must
     * be attached again before the instance is shown after a detach.
     */
    companion object {
        @JvmStatic
        var fragment = GroupMemberMentionFragment()
        const val tag = "MentionFragment"
    }

    /**
     * The no-argument form leaves name, imagePath and processedNumber empty.
     */
    class Member() {
        var name = ""
        var imagePath = ""
        var processedNumber = ""

        /**
         * The number is translated first, and the name and picture are looked up by the translated
         * form. imagePath stays empty when no picture path is returned.
         */
        constructor(number: String) : this() {
            processedNumber = Util.translateNumber(number)
            name = NameResolver.getContactNameFromNumberOrEmail(processedNumber)
            val path: String? = ProfilePictureDataProvider.getProfilePicturePath(processedNumber)
            if (path != null) {
                imagePath = path
            }
        }
    }

    fun attachListener(listener: Listener) {
        memberClickListener = listener
    }

    interface Listener {
        fun onMemberClicked(member: Member)
    }
}
