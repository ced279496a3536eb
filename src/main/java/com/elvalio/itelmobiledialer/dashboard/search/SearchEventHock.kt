/*
 * Keeps a process-wide registry of resumed searchable fragments and sends each search event, with
 * the last search string, to all of them. A fragment that registers while an event is current gets
 * that event replayed at once, so it catches up with a search started before it appeared.
 */
package com.elvalio.itelmobiledialer.dashboard.search

class SearchEventHock {
    companion object {
        /**
         * A LinkedHashSet keeps registration order for dispatch and ignores a second add of the
         * same fragment.
         */
        private val searchableLazyFragmentHashSet: HashSet<SearchableLazyFragment> = LinkedHashSet()
        var currentSearchEvent: SearchEvent? = null
        var lastSearchString: String = ""

        fun addSearchableFragment(searchableLazyFragment: SearchableLazyFragment) {
            searchableLazyFragmentHashSet.add(searchableLazyFragment)
            if (currentSearchEvent != null)
                searchableLazyFragment.performSearch(currentSearchEvent!!, lastSearchString)
        }

        fun removeSearchableFragment(searchableLazyFragment: SearchableLazyFragment) {
            searchableLazyFragmentHashSet.remove(searchableLazyFragment)
        }

        fun searchStringChanged(searchEvent: SearchEvent, searchString: String?) {
            lastSearchString = searchString ?: ""
            search(searchEvent)
        }

        fun searchableParentFragmentChanged(searchEvent: SearchEvent) {
            // A parent switch resets the query to empty, while a child switch keeps the previous
            // query.
            lastSearchString = ""
            search(searchEvent)
        }

        fun searchableChildFragmentChanged(searchEvent: SearchEvent) {
            search(searchEvent)
        }

        private fun search(searchEvent: SearchEvent) {
            currentSearchEvent = searchEvent
            for (searchableLazyFragment in searchableLazyFragmentHashSet) {
                searchableLazyFragment.performSearch(searchEvent, lastSearchString)
            }
        }
    }
}
