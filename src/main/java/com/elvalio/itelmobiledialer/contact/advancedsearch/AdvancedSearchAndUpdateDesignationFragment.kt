/*
 * Lets the user walk a hierarchy of levels one step at a time, either to search contacts or to
 * update a designation. Each request sends levelParameter, the path chosen so far, and the
 * response kept in lastResult fills the next-level list, the heading and, in search mode, the
 * contact list. Picking a next level appends a path step and a selected level, then reloads.
 * Picking a selected level trims both lists back to it. In designation-update mode an extra item
 * lets the user create a level, and reaching the last level reports the outcome and closes the
 * screen.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R
import com.google.android.material.snackbar.Snackbar
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvanceSearchResult
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.AdvancedContactSearchApi
import com.elvalio.itelmobiledialer.contact.advancedsearch.api.Level
import com.elvalio.itelmobiledialer.customview.dialog.DialogFactory
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.material.databinding.FragmentAdvancedSearchBinding
import kotlin.jvm.JvmStatic

class AdvancedSearchAndUpdateDesignationFragment : Fragment() {
    val logger: TaggedLogger = TaggedLogger("advancedSearch")
    private lateinit var nextLevelAdapter: AdvancedSearchLevelAdapter
    private lateinit var selectedLevelAdapter: AdvancedSearchLevelAdapter
    private lateinit var contactListFragment: AdvanceSearchContactListFragment
    private var isForDesignationUpdate: Boolean = false
    /**
     * Latest response; its levelID and isLastLevel decide what the next click on a level does.
     */
    private var lastResult: AdvanceSearchResult? = null
    /**
     * Path sent with every request; entry i is the step that produced selectedLevels[i], so the
     * two lists must change together.
     */
    private var levelParameter: ArrayList<Level> = ArrayList<Level>()
    lateinit var binding: FragmentAdvancedSearchBinding

    private val nextLevelClickListener = LevelClickListener { level ->
        if (level.id.toInt() == -1) {
            val builder = DialogFactory.getDialogBuilder(context)
            builder.setTitle(level.value)
            val editText = EditText(context)
            builder.setView(editText)

            editText.requestFocus()

            builder.setPositiveButton(getString(R.string.create)) { dialog, which ->
                val input = editText.text.toString()
                if (TextUtils.isEmpty(input)) {
                    showMessage(getString(R.string.invalid_name))
                    dialog.dismiss()
                } else {
                    val newLevel = Level()
                    // The step is keyed by the current levelID and carries the clicked item's id,
                    // so value becomes "-1" here, with the typed name attached.
                    newLevel.id = lastResult?.levelID?.toLong()
                    newLevel.value = "${level.id}"
                    newLevel.name = input
                    dialog.dismiss()
                    createLevel(newLevel)
                }
            }

            builder.setNegativeButton(R.string.cancel) { dialog, _ ->
                dialog.dismiss()
            }
            builder.show()
        } else {
            // Only a response with isLastLevel 0 has deeper levels. For example, levelID 3 and a
            // clicked id 17 give the step (id 3, value "17").
            if (lastResult?.isLastLevel?.toInt() == 0) {
                val pathStep = Level()
                pathStep.id = lastResult?.levelID?.toLong()
                pathStep.value = "${level.id}"
                levelParameter.add(pathStep)

                addLevelToSelectedLevel(level)
                loadData()
            } else {
                showMessage(getString(R.string.reachedLastLevel))
            }
        }
    }

    /**
     * Trims the path back to the clicked level, then requests that level's children again.
     */
    private val selectedLevelClickListener = LevelClickListener { level ->
        goUpToLevel(level)
        loadData()
    }
    private var selectedLevels: ArrayList<Level> = ArrayList<Level>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fragment stays in search mode.
        arguments?.let { arguments ->
            isForDesignationUpdate = arguments.getBoolean(KEY_IS_FOR_DESIGNATION_UPDATE)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_advanced_search, container, false)
        contactListFragment = AdvanceSearchContactListFragment.newInstance()
        // The adapters are lateinit and used in the load callback, so they are built before the
        // first load starts.
        setupSelectedLevelRecyclerView()
        setupNextLevelRecyclerView()
        // The contact list is attached only in search mode.
        if (!isForDesignationUpdate) {
            fragmentManager?.beginTransaction()
                    ?.add(R.id.contactHolder, contactListFragment, "ContactPickerListFragment")
                    ?.commit()
        }
        startInitialDataLoading()
        return binding.root
    }

    private fun startInitialDataLoading() {
        // Clearing the path, last result and selections makes the first request go out with an
        // empty path.
        levelParameter.clear()
        lastResult = null
        selectedLevels.clear()
        loadData()
    }

    private fun loadData(retryOn114: Boolean = true) {
        // Both lists ignore input while a request is pending; the callback re-enables them whether
        // it succeeds or fails.
        binding.rvSelectedLevels.isEnabled = false
        binding.rvNextLevels.isEnabled = false
        showProgress()
        AdvancedContactSearchApi.getInstance().get(levelParameter, isForDesignationUpdate) { error, result ->
            binding.rvSelectedLevels.isEnabled = true
            binding.rvNextLevels.isEnabled = true
            hideProgress()
            if (error == null) {
                if (result != null) {
                    lastResult = result
                    // In update mode, when the server sets showOthers to "1", a create item with
                    // id -1 is added to the returned levels.
                    if (lastResult!!.showOthers == "1" && isForDesignationUpdate) {
                        val level = Level()
                        level.id = -1
                        if (lastResult?.isLastLevel?.toInt() == 1) {
                            level.value = getString(R.string.create_new_level)
                        } else {
                            // Takes the second space-separated word of levelName, so "Select
                            // Region" yields "Region"; a name with one word is used as it is.
                            val split = lastResult?.levelName?.split(" ")
                            level.value = String.format("%s %s", getString(R.string.create_new), split?.getOrNull(1) ?: split?.lastOrNull())
                        }
                        // Appended last, so it appears as the final row once the list is swapped
                        // in.
                        lastResult?.level?.add(level)
                    }
                    setLevelsInNextLevelRecyclerView()
                    setNextLevelAction()
                    // Runs after the heading is set, so on a last level its text can replace that
                    // heading.
                    handleLastLevelLogic()
                    setContacts()
                } else {
                    // Neither an error nor a result came back.
                    showMessage(getString(com.hbb20.R.string.no_result_found))
                }
            } else {
                val message = error.localizedMessage
                // Errors whose message contains "114" are retried once
                if (message.contains("114") && retryOn114) {
                    // Retries with the same levelParameter; a second "114" is shown.
                    loadData(false)
                } else {
                    showMessage(message)
                }
            }
        }
    }

    private fun setContacts() {
        // The contacts are stored before the list fragment reloads.
        AdvancedSearchContactsDeposit.set(lastResult?.contact)
        contactListFragment.loadData()
    }

    private fun handleLastLevelLogic() {
        if (lastResult?.isLastLevel?.toInt() == 1) {
            if (!isForDesignationUpdate) {
                binding.rvNextLevels.visibility = View.GONE
                binding.tvNextAction.text = getString(R.string.reachedLastLevel)
            } else {
                // In update mode a last-level response carries the outcome: status 0 means the
                // designation was updated, and any other value means it failed.
                if (lastResult?.status?.toInt() == 0) {
                    showMessageWithActivityCloseAction(getString(R.string.designationUpdated))
                } else {
                    showMessageWithActivityCloseAction(getString(R.string.designationUpdateFailed))
                }
                binding.rvNextLevels.visibility = View.GONE
            }
        } else {
            binding.rvNextLevels.visibility = View.VISIBLE
            setNextLevelAction()
        }
    }

    private fun setNextLevelAction() {
        binding.tvNextAction.text = lastResult?.levelName
    }

    private fun showMessage(s: String) {
        Snackbar.make(binding.root, s, Snackbar.LENGTH_SHORT).show()
    }

    private fun showMessageWithActivityCloseAction(s: String) {
        // Stays shown until OK is pressed, which closes the host activity.
        Snackbar.make(binding.root, s, Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.ok)) {
                    activity?.finish()
                }
                .show()
    }

    private fun setLevelsInNextLevelRecyclerView() {
        // A null level list leaves the adapter's previous rows in place.
        lastResult?.level?.let { nextLevelAdapter.swapData(it) }
    }

    private fun setupNextLevelRecyclerView() {
        nextLevelAdapter = AdvancedSearchLevelAdapter(R.layout.advanced_search_next_level_single_item)
        nextLevelAdapter.attachListener(nextLevelClickListener)
        binding.rvNextLevels.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvNextLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvNextLevels.isNestedScrollingEnabled = false
        binding.rvNextLevels.adapter = nextLevelAdapter
    }

    private fun setupSelectedLevelRecyclerView() {
        selectedLevelAdapter = AdvancedSearchLevelAdapter(R.layout.advanced_search_selected_level_single_item)
        selectedLevelAdapter.attachListener(selectedLevelClickListener)
        binding.rvSelectedLevels.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding.rvSelectedLevels.addItemDecoration(DividerItemDecoration(context, DividerItemDecoration.VERTICAL))
        binding.rvSelectedLevels.isNestedScrollingEnabled = false
        binding.rvSelectedLevels.adapter = selectedLevelAdapter
    }

    private fun addLevelToSelectedLevel(level: Level) {
        selectedLevels.add(level)
        // The same list instance is passed on every swap.
        selectedLevelAdapter.swapData(selectedLevels)
    }

    // Drops every selected level after the clicked one
    private fun goUpToLevel(level: Level) {
        // Walks from the last index down to 0 and stops at the first entry matching both id and
        // value, removing the same index from both lists. For example, with [A, B, C] and B
        // clicked, only C is removed. If nothing matches, both lists end up empty.
        for (i in selectedLevels.size - 1 downTo -1 + 1) {
            if (selectedLevels[i].id == level.id && selectedLevels[i].value == level.value)
                break
            selectedLevels.removeAt(i)
            levelParameter.removeAt(i)
        }
        selectedLevelAdapter.swapData(selectedLevels)
    }

    companion object {
        private const val KEY_IS_FOR_DESIGNATION_UPDATE = "isForDesignationUpdate"

        @JvmStatic
        fun getInstance(isForDesignationUpdate: Boolean): AdvancedSearchAndUpdateDesignationFragment {
            val fragment = AdvancedSearchAndUpdateDesignationFragment()
            val bundle = Bundle()
            bundle.putBoolean(KEY_IS_FOR_DESIGNATION_UPDATE, isForDesignationUpdate)
            fragment.arguments = bundle
            return fragment
        }
    }


    private fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    private fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    /**
     * Sends the path with the new level appended; retryOn114 allows one retry.
     */
    private fun createLevel(newLevel: Level, retryOn114: Boolean = true) {
        // The request carries the full path with newLevel as its last step.
        levelParameter.add(newLevel)
        showProgress()
        AdvancedContactSearchApi.getInstance().addLevel(levelParameter) { error, result ->
            hideProgress()
            if (error == null) {
                // Success needs exactly one returned level; the temporary newLevel entry is then
                // swapped for the real levelID and new id pair.
                if (result != null && result.level != null && result.level.size == 1) {
                    levelParameter.remove(newLevel)
                    val createdStep = Level()
                    // The new step pairs the returned levelID with the id of the single returned
                    // level.
                    createdStep.id = result.levelID?.toLong()
                    createdStep.value = "${result.level[0].id}"
                    levelParameter.add(createdStep)
                    // The returned level is added to the selections, so the path and the
                    // selections stay the same length.
                    addLevelToSelectedLevel(result.level[0])
                    loadData()
                    return@addLevel
                }
            }
            // With no error but an unusable result, the fallback text is shown instead.
            val message = error?.localizedMessage ?: getString(com.hbb20.R.string.no_result_found)
            // A "114" is retried once; a second one is shown.
            if (message.contains("114") && retryOn114) {
                // Removed before the retry because createLevel appends it again; otherwise the
                // path would hold it twice.
                levelParameter.remove(newLevel)
                createLevel(newLevel, false)
            } else {
                showMessage(message)
                // Removing newLevel brings the path back in line with the selections shown.
                levelParameter.remove(newLevel)
            }
        }
    }
}
