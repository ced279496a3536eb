/*
 * Lets the user pick the number used for dialing out, either from a list or typed in by hand, and
 * manage a list of caller IDs through CallerIdApi. onCreate wires the add and clear buttons once,
 * and onResume then reloads everything: the saved choice under the preference key "access", the
 * list built from SIPProvider's raw access numbers, the input box, and the caller IDs. The shared
 * field currentAccessNumber drives both the selected mark in the list and the icon in the input
 * box. A row click and the add button each write that field and the preference, then refresh both
 * views. Each caller ID request swaps the add icon for a spinner until its callback returns.
 */
package com.elvalio.itelmobiledialer.accessNumberCallerId

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.amberit.dialer.R
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.Config.KhuchraConfig
import com.elvalio.itelmobiledialer.accessNumberCallerId.api.CallerIdApi
import com.elvalio.itelmobiledialer.customview.NonScrollListView
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.data.PreferenceDataManager
import com.elvalio.itelmobiledialer.signalling.SIPProvider
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.I
import com.elvalio.itelmobiledialer.util.KeyBoard
import com.elvalio.itelmobiledialer.util.ViewSetup
import com.elvalio.material.databinding.AccessNumberListSingleItemBinding
import com.elvalio.material.databinding.CallerIdListSingleItemBinding
import java.util.Locale
import com.elvalio.material.R as MaterialR

class AccessNumberWithCallerIdSettingsActivity : BaseActivity() {

    /**
     * Holds the caller IDs from the last successful fetch. The caller ID list adapter is built
     * over this list, and its size is checked against the cap before an add.
     */
    private var callerIds = ArrayList<String>()
    /**
     * Empty until onResume reads the preference. If it matches no list entry, it is treated as a
     * typed number and shown in the input box.
     */
    private var currentAccessNumber = ""
    private var accessNumbers: ArrayList<AccessNumber> = ArrayList()
    /**
     * Created on the main thread, so the reload it posts after an add runs on the UI thread.
     */
    val handler = Handler()
    lateinit var accessNumberAdapter:AccessNumberListAdapter
    /**
     * Kept in a field so that setupAccessNumberInputBox can detach the previous watcher before
     * adding a new one. Otherwise every resume or selection would stack another listener on the
     * same EditText.
     */
    private var accessNumberWatcher: TextWatcher? = null

    companion object {
        @JvmStatic
        fun start(context:Context) {
            val starter = Intent(context, AccessNumberWithCallerIdSettingsActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be set before the handlers below look up their views.
        setContentView(R.layout.activity_fixed_access_number_with_caller_id_settings)
        ViewSetup.setUpToolbar(this, getString(R.string.zipDial), true)
        handleCallerIdAdd()
        handleUserInputAccessNumberAdd()

    }

    /**
     * The order matters: the saved number loads first because both the adapter and the input box
     * compare against it. The list fills before the input box because
     * isCurrentAccessNumberIsFromUserInput scans accessNumbers.
     */
    override fun onResume() {
        super.onResume()
        loadCurrentAccessNumber()
        loadAllAccessNumbers()
        setupAccessNumberList()
        setupAccessNumberInputBox()
        loadCallerIds()
    }

    private fun loadCallerIds() {
        showProgress()
        // On error, an indefinite snackbar shows and the list is left as it was. On success, a
        // null result keeps the old contents but the adapter is still set. Until the first
        // success, lvCallerId has no adapter, which the add button checks.
        CallerIdApi.getInstance().get { e, callerIds ->
            hideProgress()
            if (e != null) {
                Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), e.localizedMessage, Snackbar.LENGTH_INDEFINITE).show()
            }
            else {
                if (callerIds != null) {
                    this.callerIds.clear()
                    this.callerIds.addAll(callerIds)
                }
                setupCallerIdList(this.callerIds)
            }
        }
    }

    private fun loadCurrentAccessNumber() {
        currentAccessNumber = PreferenceDataManager.quickGet("access", "")
    }

    private fun loadAllAccessNumbers() {
        // Cleared first so that repeated resumes do not duplicate entries.
        accessNumbers.clear()
        for (number in SIPProvider.getStunInfo().rawAccessNumber) {
            I.log(number)
            var number = AccessNumber.get(number)
            accessNumbers.add(number)
        }
    }

    private fun setupAccessNumberList() {
        accessNumberAdapter = AccessNumberListAdapter(this, 0, accessNumbers)
        findViewById<NonScrollListView>(MaterialR.id.lvAccessNumber).adapter = accessNumberAdapter
    }

    private fun setupAccessNumberInputBox() {
        // For example, if "1234" is saved and no list entry has that number, the box shows "1234"
        // with the cursor at the end and a check icon. If the number matches an entry, the box is
        // emptied and shows the add icon.
        if (isCurrentAccessNumberIsFromUserInput()) {
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setText(currentAccessNumber)
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setSelection(currentAccessNumber.length)
            findViewById<ImageView>(MaterialR.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_check)
        }
        else {
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setText("")
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setSelection(0)
            findViewById<ImageView>(MaterialR.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_add)
        }

        findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).removeTextChangedListener(accessNumberWatcher)
        accessNumberWatcher = object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // The icon tracks whether the text equals the saved number. With "1234" saved, typing
            // "123" shows the add icon and "1234" shows the check.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (currentAccessNumber == s?.toString()) {
                    findViewById<ImageView>(MaterialR.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_check)
                }
                else {
                    findViewById<ImageView>(MaterialR.id.ivAddUserEnteredAccessNumber).setImageResource(R.drawable.ic_add)
                }
            }

        }
        findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).addTextChangedListener(accessNumberWatcher)
    }

    /**
     * Returns true whenever no entry matches, including when the saved value is empty and no
     * entry's number is empty.
     */
    private fun isCurrentAccessNumberIsFromUserInput(): Boolean {
        for (number in accessNumbers) {
            if (currentAccessNumber == number.number) {
                return false
            }
        }

        return true
    }

    private fun handleUserInputAccessNumberAdd() {
        findViewById<ImageView>(MaterialR.id.ivAddUserEnteredAccessNumber).setOnClickListener { v ->
            KeyBoard.hideKeyBoard(v)
            // Empty text is rejected. Any other text is saved at once, whether or not it appears
            // in the list.
            var accessNumber = findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).text.toString()
            if (TextUtils.isEmpty(accessNumber)) {
                showInfo(getString(R.string.invalidAccessNumber))
            }
            else {
                currentAccessNumber = accessNumber
                PreferenceDataManager.quickPut("access", accessNumber)
                // The refresh runs 200 ms later. If the typed number is already in the list, a
                // notice shows, that row gets the selected mark, and the box is then emptied
                // because the value no longer counts as typed input.
                v.postDelayed({
                    if (foundInList(accessNumber)) {
                        showInfo(getString(R.string.youEnteredOneOfTheNumberFromListAbove))
                    }
                    accessNumberAdapter.notifyDataSetChanged()
                    setupAccessNumberInputBox()
                }, 200)
            }

        }

        // Only empties the text; the saved number is unchanged. The watcher then switches the icon
        // to add unless the saved value is empty.
        findViewById<ImageView>(MaterialR.id.ivClearAccessNumber).setOnClickListener {
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setText("")
            findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).setSelection(findViewById<EditText>(MaterialR.id.etUserEnteredAccessNumber).length())
        }
    }

    /**
     * Exact string match against each entry's number, with no trimming or normalising.
     */
    private fun foundInList(input: String): Boolean {
        for (number in accessNumbers) {
            if (input == number.number) {
                return true
            }
        }

        return false
    }

    /**
     * Builds a fresh adapter on every fetch, so the rows always reflect the latest callerIds.
     */
    private fun setupCallerIdList(callerIds: List<String>) {
        findViewById<NonScrollListView>(MaterialR.id.lvCallerId).adapter = CallerListAdapter(this,0, callerIds)
    }


    /**
     * A missing adapter means no fetch has succeeded yet, so the user is told to wait. Otherwise
     * the cap is checked first: with a cap of 3 and 3 IDs loaded, the limit dialog shows. Below
     * the cap, non-empty input asks for confirmation, and empty input does nothing.
     */
    private fun handleCallerIdAdd() {
        findViewById<ImageView>(MaterialR.id.ivAdd).setOnClickListener { v ->
            if (findViewById<NonScrollListView>(MaterialR.id.lvCallerId).adapter != null) {
                if (callerIds.size >= KhuchraConfig.getMaxAllowedUserCreatedCallerId()) {
                    val dialogBuilder = DialogFactory.getDialogBuilder(this)
                        dialogBuilder.setTitle(getString(R.string.voip))
                        dialogBuilder.setMessage(getString(R.string.accountHasExceededTheMaxNumberOfPinLessSetup))
                    dialogBuilder.setPositiveButton(R.string.ok) { dialog, which -> dialog.dismiss() }
                    val alertDialog = dialogBuilder.create()
                    alertDialog.show()
                }
                else {
                    val callerId = findViewById<EditText>(MaterialR.id.etCallerId).text?.toString()
                    if (!TextUtils.isEmpty(callerId)) {
                        val dialogBuilder = DialogFactory.getDialogBuilder(this)
                        dialogBuilder.setTitle(getString(R.string.addCallerId))
                        dialogBuilder.setMessage(String.format(
                            Locale.ENGLISH,
                            getString(R.string.areYouSureToAddCallerId),
                            callerId))

                        dialogBuilder.setPositiveButton(R.string.yes) { dialog, which ->
                            KeyBoard.hideKeyBoard(v)
                            showProgress()
                            // TextUtils.isEmpty is true for null, so callerId is non-null here. On
                            // success the spinner stays up, because the delayed loadCallerIds
                            // shows and then hides it again. Only the failure branch hides it
                            // directly.
                            CallerIdApi.getInstance().add(callerId!!) { e ->
                                if (e == null) {
                                    findViewById<EditText>(MaterialR.id.etCallerId).setText("")
                                    findViewById<EditText>(MaterialR.id.etCallerId).setSelection(findViewById<EditText>(MaterialR.id.etCallerId).length())
                                    Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), getString(R.string.successful), Snackbar.LENGTH_LONG).show()
                                    // The caller ID list is re-fetched one second after a
                                    // successful add.
                                    handler.postDelayed({
                                        loadCallerIds()
                                    }, 1000)
                                }
                                else {
                                    hideProgress()
                                    Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), e.localizedMessage, Snackbar.LENGTH_LONG).show()
                                }
                            }
                            // Dismissed as soon as the request starts, without waiting for its
                            // result.
                            dialog.dismiss()
                        }
                        dialogBuilder.setNegativeButton(R.string.no) { dialog, which ->
                            dialog.dismiss()
                        }

                        val alertDialog = dialogBuilder.create()
                        alertDialog.show()
                    }
                }
            }
            else {
                Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), getString(R.string.waitingToLoadCurrentCallerIds), Snackbar.LENGTH_LONG).show()
            }
        }

        findViewById<ImageView>(MaterialR.id.ivClear).setOnClickListener {
            findViewById<EditText>(MaterialR.id.etCallerId).setText("")
            findViewById<EditText>(MaterialR.id.etCallerId).setSelection(findViewById<EditText>(MaterialR.id.etCallerId).length())
        }
    }



    /**
     * The caller ID is appended to the message as is, with no separator added. On success the ID
     * is dropped from the adapter and the list locally, with no re-fetch. On failure both stay
     * unchanged.
     */
    private fun removeCallerId(callerId: String, callerListAdapter: CallerListAdapter) {
        val dialogBuilder = AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.delete))
        dialogBuilder.setMessage(getString(R.string.areYouSureToRemoveCallerId) + callerId)
        dialogBuilder.setPositiveButton(R.string.yes) { dialog, which ->
            showProgress()
            CallerIdApi.getInstance().remove(callerId) { e ->
                hideProgress()
                if (e == null) {
                    Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), getString(R.string.successful), Snackbar.LENGTH_LONG).show()
                    callerListAdapter.remove(callerId)
                    callerIds.remove(callerId)
                }
                else {
                    Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), e.localizedMessage, Snackbar.LENGTH_LONG).show()
                }
            }

            dialog.dismiss()
        }
        dialogBuilder.setNegativeButton(R.string.no) { dialog, which ->
            dialog.dismiss()
        }

        dialogBuilder.create().show()
    }

    /**
     * Undoes showProgress: the add icon comes back, the spinner hides, and clear is enabled again.
     */
    private fun hideProgress() {
        findViewById<ImageView>(MaterialR.id.ivAdd).visibility = View.VISIBLE
        findViewById<ProgressBar>(MaterialR.id.progress).visibility = View.GONE
        findViewById<ImageView>(MaterialR.id.ivClear).isEnabled = true
    }

    /**
     * Hides the add icon so that no second request can start while one is running, and disables
     * the clear button.
     */
    private fun showProgress() {
        findViewById<ImageView>(MaterialR.id.ivAdd).visibility = View.GONE
        findViewById<ProgressBar>(MaterialR.id.progress).visibility = View.VISIBLE
        findViewById<ImageView>(MaterialR.id.ivClear).isEnabled = false
    }


    /**
     * Rows are recycled through a holder kept in the view tag. The remove listener is set again on
     * every bind, so a recycled row never keeps a stale position.
     */
    inner class CallerListAdapter(context: Context, resource:Int, objects: List<String>) : ArrayAdapter<String>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: CallerIdItemHolder
            var view = convertView
            if (view == null) {
                val binding = DataBindingUtil.inflate<CallerIdListSingleItemBinding>(LayoutInflater.from(this.context), R.layout.caller_id_list_single_item, parent, false)
                holder = CallerIdItemHolder(binding)
                view = binding.root
                view.tag = holder
            }
            else {
                holder = view.tag as CallerIdItemHolder
            }

            holder.binding.tvCallerId.text = getItem(position)

            holder.binding.ivRemove.setOnClickListener {
                // The item is read at click time and handed to removeCallerId together with this
                // adapter, which updates the list in place.
                getItem(position)?.let { it1 -> removeCallerId(it1, this) }
            }
            return view
        }
        val handler = Handler()
    }

    /**
     * Each row shows a label made from a string resource and a 1-based position rather than the
     * number itself. For example, the third row ends in " 3". A mark is shown on the row whose
     * number equals currentAccessNumber.
     */
    inner class AccessNumberListAdapter(context: Context, resource:Int, objects: List<AccessNumber>) : ArrayAdapter<AccessNumber>(context, resource, objects) {

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: AccessNumberItemHolder
            var view = convertView
            if (view == null) {
                val binding = DataBindingUtil.inflate<AccessNumberListSingleItemBinding>(LayoutInflater.from(this.context), R.layout.access_number_list_single_item, parent, false)
                holder = AccessNumberItemHolder(binding)
                view = binding.root
                view.tag = holder
            }
            else {
                holder = view.tag as AccessNumberItemHolder
            }

            val accessNumber = getItem(position);
            holder.binding.tvAccessNumber.text = getString(R.string.accessNumber) + " "  +(position+1)

            if (currentAccessNumber == accessNumber?.number) {
                holder.binding.ivSelectedIndicator.visibility = View.VISIBLE
            }
            else {
                holder.binding.ivSelectedIndicator.visibility = View.INVISIBLE
            }

            // A row click saves that entry's number, redraws the list to move the mark, and resets
            // the input box. Because the choice now matches the list, the box empties.
            view.setOnClickListener {
                currentAccessNumber = accessNumber?.number.toString()
                PreferenceDataManager.quickPut("access", accessNumber?.number)
                notifyDataSetChanged()
                setupAccessNumberInputBox()
            }
            return view
        }
        val handler = Handler()
    }

    /**
     * View holders cached in row tags so that recycled rows skip inflation.
     */
    class CallerIdItemHolder(var binding: CallerIdListSingleItemBinding)
    class AccessNumberItemHolder(var binding: AccessNumberListSingleItemBinding)

    /**
     * The toolbar's home arrow closes the screen. Every item is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                finish()
            }
        }
        return true
    }

    /**
     * Short snackbar on the root layout for brief notices from the access number flow.
     */
    private fun showInfo(info:String) {
        Snackbar.make(findViewById<LinearLayout>(MaterialR.id.root), info, Snackbar.LENGTH_SHORT).show()
    }
}
