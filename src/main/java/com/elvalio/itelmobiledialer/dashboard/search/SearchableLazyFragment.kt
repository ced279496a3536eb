/*
 * Base for lazy fragments that take part in dashboard search: an instance is in the search
 * registry only between onResume and onPause, so paused fragments receive no search events.
 */
package com.elvalio.itelmobiledialer.dashboard.search

import com.elvalio.itelmobiledialer.arch.LazyFragment

abstract class SearchableLazyFragment : LazyFragment() {
    abstract fun performSearch(searchEvent: SearchEvent,searchString: String)
    abstract fun prepareViewModel()

    override fun onResume() {
        SearchEventHock.addSearchableFragment(this)
        super.onResume()
    }

    override fun onPause() {
        SearchEventHock.removeSearchableFragment(this)
        super.onPause()
    }
}
