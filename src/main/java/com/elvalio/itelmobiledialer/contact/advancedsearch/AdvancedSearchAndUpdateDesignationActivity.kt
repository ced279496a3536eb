/*
 * Hosts the advanced search flow in one of two modes, contact search or designation update, chosen
 * by a boolean extra. start puts the flag in the launch intent, and onCreate reads it back.
 * onCreate then picks the toolbar title from the flag and places a fragment built for that mode
 * into the holder view.
 */
package com.elvalio.itelmobiledialer.contact.advancedsearch

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.TaggedLogger
import com.elvalio.itelmobiledialer.util.ViewSetup
import kotlin.jvm.JvmStatic

class AdvancedSearchAndUpdateDesignationActivity : BaseActivity() {
    val logger: TaggedLogger = TaggedLogger("advancedSearch")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the fragment and the title are chosen, because both read the flag that
        // this call sets.
        readData()
        setContentView(R.layout.activity_advanced_search)
        val fragment = AdvancedSearchAndUpdateDesignationFragment.getInstance(isForDesignationUpdate)
        val title = when (isForDesignationUpdate) {
            true -> getString(R.string.update_designation)
            false -> getString(R.string.advancedSearch)
        }
        ViewSetup.setUpToolbar(this, title, true)
        supportFragmentManager.beginTransaction()
                .replace(R.id.advancedSearchFragmentHolder, fragment, "ASF")
                .commit()
    }

    private fun readData() {
        intent?.let { intent ->
            isForDesignationUpdate = intent.getBooleanExtra(KEY_IS_FOR_DESIGNATION_UPDATE, false)
        }
    }

    companion object {
        private const val KEY_IS_FOR_DESIGNATION_UPDATE = "isForDesignationUpdate"
        /**
         * Kept in the companion, so every instance shares it and it holds whatever the latest
         * readData stored. An intent without the extra sets it to false.
         */
        private var isForDesignationUpdate: Boolean = false

        @JvmStatic
        fun start(context: Context, isForDesignationUpdate: Boolean) {
            val intent = Intent(context, AdvancedSearchAndUpdateDesignationActivity::class.java)
            intent.putExtra(KEY_IS_FOR_DESIGNATION_UPDATE, isForDesignationUpdate)
            context.startActivity(intent)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == android.R.id.home) {
            finish()
        }
        // True is returned for every item, but only home finishes the activity.
        return true
    }
}
