/*
 * Lists the countries from CountryInfoProvider with an alphabet index and a search filter, and
 * expands a row to show its land-line, mobile and SMS rates. Each change to the search text
 * rebuilds rateDataList, rateCountryHashMap and a new RateListAdapter. requestToChangeRateDataView
 * toggles a row that already has its rates, or starts a RateApi request. That request's answer
 * comes back through rateDataReceived and is matched to its row by country name. Both paths
 * refresh only the changed row, using the position stored in the item.
 */
package com.elvalio.itelmobiledialer.rates

import al.jamil.suvo.alphabetindex.AlphabetIndexView
import android.app.SearchManager
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.RecyclerView
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.rates.api.RateApi
import com.elvalio.itelmobiledialer.util.BaseActivity
import com.elvalio.itelmobiledialer.util.CountryInfoProvider
import com.elvalio.itelmobiledialer.util.ViewSetup
import java.util.regex.Pattern

class RateListActivityKt : BaseActivity(), RateDataViewChangeListener, RateDataFetchResponseListener {

	private val rateDataList = ArrayList<RateListSingleItem>()
	/**
	 * Keyed by country name so an async rate result finds its row. Each refilter rebuilds it
	 * from the matching countries only.
	 */
	private val rateCountryHashMap = HashMap<String, RateListSingleItem>()
	/**
	 * Replaced on every refilter; notifyItemChanged always goes to the current instance.
	 */
	lateinit var rateListAdapter : RateListAdapter

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_rate_list_kt)

		createInitializeDataWithCountryList(null)
		ViewSetup.setUpToolbar(this, getString(R.string.rates), true)
	}

	/**
	 * Rebuilding creates fresh items, so any rates fetched earlier are dropped and must be fetched
	 * again after the search text changes.
	 */
	private fun createInitializeDataWithCountryList(searchString: String?) {
		var header: String
		val alphabetIndexHashMap = HashMap<String, Int>()
		val headerList = ArrayList<String>()

		rateDataList.clear()
		rateCountryHashMap.clear()
		val regex : Regex

		// A null search uses ".", which matches any non-empty name. Otherwise the quoted,
		// uppercased text acts as a literal, case-insensitive substring test: "ban" matches
		// "BANGLADESH", and characters such as "+" or "(" are not treated as regex syntax.
		regex = if (searchString == null) {
			Regex(".")
		} else {
			Regex(Pattern.quote(searchString.uppercase()))
		}

		// position within the filtered list
		var i = 0
		for (countryInfo in CountryInfoProvider.countries) {

			if (regex.containsMatchIn(countryInfo.name.uppercase())) {

				val rateListSingleItem = RateListSingleItem(
						countryInfo.name,
						countryInfo.dialingCode,
						countryInfo.flagDrawableId, i)

				rateDataList.add(rateListSingleItem)
				rateCountryHashMap[countryInfo.name] = rateListSingleItem

				// Only the first matching country for each initial gets the header, and the index
				// maps that letter to its filtered position. With "Albania", "Algeria" and
				// "Bahamas" the map becomes A→0 and B→2.
				header = countryInfo.name.substring(0, 1).uppercase()

				if (!alphabetIndexHashMap.containsKey(header)) {
					rateListSingleItem.setHeader(header)
					alphabetIndexHashMap[header] = i
					headerList.add(header)
				}
				i++
			}
		}

		rateListAdapter = RateListAdapter(this)
		findViewById<RecyclerView>(com.elvalio.material.R.id.rvList).adapter = rateListAdapter
		// The index view is re-pointed at the list and given the new letter positions each time,
		// since these change with the filter.
		findViewById<AlphabetIndexView>(com.elvalio.material.R.id.alphabetIndex)
				.setTarget(findViewById<RecyclerView>(com.elvalio.material.R.id.rvList))
		findViewById<AlphabetIndexView>(com.elvalio.material.R.id.alphabetIndex)
				.updateIndex(alphabetIndexHashMap, headerList)
		rateListAdapter.list = rateDataList
		rateListAdapter.notifyDataSetChanged()
	}

	override fun requestToChangeRateDataView(rateListSingleItem: RateListSingleItem) {
		// While a request is outstanding, further taps on the same item are ignored, so they start
		// no second fetch.
		if (rateListSingleItem.isInProgressingMode) {
			return
		}

		if (rateListSingleItem.isDetailsShowing) {
			rateListSingleItem.rateHolderVisibility = View.GONE
			rateListSingleItem.upArrowVisibility = View.GONE
			rateListSingleItem.isDetailsShowing = false
			rateListSingleItem.downArrowVisibility = View.VISIBLE

		} else {

			// Rates that were already fetched are shown again without a new request.
			if (rateListSingleItem.isDataFetched) {
				rateListSingleItem.rateHolderVisibility  = View.VISIBLE
				rateListSingleItem.upArrowVisibility = View.VISIBLE
				rateListSingleItem.downArrowVisibility = View.GONE
				rateListSingleItem.isDetailsShowing = true

			} else {

				rateListSingleItem.rateHolderVisibility = View.GONE
				rateListSingleItem.upArrowVisibility = View.GONE
				rateListSingleItem.progressingViewVisibility = View.VISIBLE
				rateListSingleItem.downArrowVisibility = View.GONE
				rateListSingleItem.isInProgressingMode = true

				RateApi.getRateWithCountryNameAndUsernameWithOutNonce(rateListSingleItem.countryName, this)
			}
		}

		// index is the row's position in the filtered list, set when the item was built.
		rateListAdapter.notifyItemChanged(rateListSingleItem.index)
	}

	override fun rateDataReceived(
			isSuccessful: Boolean,
			countryName: String,
			landPhoneRate: String,
			mobileRate: String,
			smsRate: String) {
		// A reply for a country outside the current filter is dropped. If the country is present
		// again after a refilter, the reply fills the new item, even though that item did not make
		// the request.
		if (rateCountryHashMap.containsKey(countryName)) {
			val rateListSingleItem: RateListSingleItem
			rateListSingleItem = rateCountryHashMap[countryName] ?: return

			if (isSuccessful) {
				rateListSingleItem.landPhoneRate = landPhoneRate
				rateListSingleItem.mobilePhoneRate = mobileRate
				rateListSingleItem.smnRate = smsRate

				rateListSingleItem.progressingViewVisibility = View.GONE
				rateListSingleItem.upArrowVisibility = View.VISIBLE
				rateListSingleItem.downArrowVisibility = View.GONE
				rateListSingleItem.rateHolderVisibility = View.VISIBLE
				rateListSingleItem.isDataFetched = true
				rateListSingleItem.isDetailsShowing = true
				rateListSingleItem.isInProgressingMode = false

			} else {
				// isDataFetched stays false and the down arrow returns, so the next tap sends a
				// new request.
				rateListSingleItem.progressingViewVisibility = View.GONE
				rateListSingleItem.upArrowVisibility = View.GONE
				rateListSingleItem.downArrowVisibility = View.VISIBLE
				rateListSingleItem.rateHolderVisibility = View.GONE
				rateListSingleItem.isDataFetched = false
				rateListSingleItem.isDetailsShowing = false
				rateListSingleItem.isInProgressingMode = false
			}
			rateListAdapter.notifyItemChanged(rateListSingleItem.index)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu?): Boolean {
		menuInflater.inflate(R.menu.dashboard, menu)

		val searchItem = menu!!.findItem(R.id.app_bar_search)
		val searchManager = (getSystemService(Context.SEARCH_SERVICE)) as SearchManager
		var searchView: SearchView? = null

		if (null !== searchItem) {
			searchView = searchItem.actionView as SearchView
		}

		if (null != searchView) {
			searchView.setSearchableInfo(
					searchManager.getSearchableInfo(componentName))
			searchView.setIconifiedByDefault(true)
			searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
				override fun onQueryTextChange(newText: String): Boolean {
					// Every text change rebuilds the whole list and adapter from the full country
					// list.
					createInitializeDataWithCountryList(newText)
					return true
				}

				override fun onQueryTextSubmit(query: String): Boolean {
					// Returning false leaves submission to the SearchView's default handling.
					return false
				}
			})
		}
		return true
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		if (item.itemId == android.R.id.home) {
			finish()
			return true
		}
		return false
	}
}
