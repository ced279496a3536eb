/*
 * Lists the chat groups shared with one contact, whose number comes in through the KEY_NUMBER
 * extra, and lets the user filter them by typing in a search field. The activity gives the number
 * to GroupInCommonViewModel, asks it to filter with an empty query, and then watches its paged
 * data. Each new paged list goes to a ChatListAdapter, and an empty-state layout is shown when the
 * list has no rows. The list then scrolls back to the row that was first visible before the
 * update. Each change in the search text drops the current observers, filters again and observes
 * again.
 */
package com.elvalio.itelmobiledialer.chat.group

import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.chat.chatList.ChatListAdapter
import com.elvalio.itelmobiledialer.data.NameResolver
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.Delayer

class GroupInCommonActivity : BaseActivity() {
    private val searchString: String = ""
    private lateinit var adapter: ChatListAdapter
    private lateinit var model: GroupInCommonViewModel
    private lateinit var number: String
    private var searchView: SearchView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_layout_group_in_common)

        adapter = ChatListAdapter(this, false)

        if (!intent.hasExtra(KEY_NUMBER)){
            finish()
        }
        // When the extra is missing or null, the activity finishes and onCreate returns, so the
        // lateinit number is never read before it has a value.
        number = intent.getStringExtra(KEY_NUMBER) ?: run{
            finish()
            return
        }

        model = ViewModelProvider(this).get(GroupInCommonViewModel::class.java)
        // keyNumber is set before the first filter call, because the view model reads it when it
        // builds the filtered data.
        model.keyNumber = number
        model.filter(this, "")
        findViewById<RecyclerView>(com.elvalio.material.R.id.list).adapter = adapter
        handleToolbar()

        watchViewModel()
    }

    private fun handleToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.apply {
            setDisplayShowTitleEnabled(true)
            setDisplayHomeAsUpEnabled(true)
            title = NameResolver.getContactNameFromNumberOrEmail(number)
            subtitle = getString(R.string.groupsInCommon)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home button closes the screen, and the event still goes to the superclass.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun watchViewModel() {
        // Each call adds a new observer, which is why the search listener removes the old ones
        // before calling this again.
        model.pagedData.observe(this, Observer { list ->
            var pos = 0
            if (adapter.itemCount > 0) {
                // This keeps the scroll position. For example, if row 7 is the first one visible,
                // the new list is scrolled to row 7. When the adapter is empty, pos stays 0.
                pos = (findViewById<RecyclerView>(com.elvalio.material.R.id.list).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            }

            adapter.submitList(list)
            handleEmptyChatLayout(list.size)
            // findFirstVisibleItemPosition returns -1 (RecyclerView.NO_POSITION) when no row is
            // visible, so no scroll is made in that case.
            if (pos >= 0) {

                // The scroll is run through Delayer with a delay of 100 instead of right away, so
                // that it comes after the submitted list has had time to apply.
                Delayer.get().waitInBackGroundAndRunInGui({
                    findViewById<RecyclerView>(com.elvalio.material.R.id.list).smoothScrollToPosition(pos)
                }, 100)
            }
        })
    }

    private fun handleEmptyChatLayout(size: Int) {
        if (size == 0) {
            findViewById<LinearLayout>(com.elvalio.material.R.id.empty_chat_layout).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(com.elvalio.material.R.id.empty_chat_layout).visibility = View.GONE
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.dashboard, menu)
        val searchMenuItem = menu.findItem(R.id.app_bar_search)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager

        searchView = null
        if (searchMenuItem != null) {
            searchView = searchMenuItem.getActionView() as SearchView
        }

        if (searchView != null) {
            searchView!!.setSearchableInfo(searchManager.getSearchableInfo(componentName))
            searchView!!.setIconifiedByDefault(true)

            searchView!!.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
                override fun onQueryTextSubmit(query: String): Boolean {
                    return false
                }

                override fun onQueryTextChange(newText: String): Boolean {
                    // Every observer this activity has on pagedData is removed first. Without
                    // this, each keystroke would stack another observer, and older ones would keep
                    // updating the adapter.
                    model.pagedData.removeObservers(this@GroupInCommonActivity)
                    model.filter(this@GroupInCommonActivity, newText)
                    watchViewModel()
                    return true
                }
            })
        }
        // Returning true shows the menu even when no search view is found.
        return true
    }

    companion object {
        val KEY_NUMBER = "GroupInCommonActivity.KEY_NUMBER"
    }
}
