/*
 * Binds each rate row's generated layout binding to its RateListSingleItem. Taps on the country
 * area go to the listener, which decides how that item's rate view changes.
 */
package com.elvalio.itelmobiledialer.rates

import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.util.SimpleRecyclerViewAdapter
import com.elvalio.itelmobiledialer.util.SimpleRecyclerViewHolder
import com.elvalio.material.databinding.RateListSingleCountryKtBinding

class RateListAdapter(private val rateDataViewChangeListener: RateDataViewChangeListener) : SimpleRecyclerViewAdapter<RateListSingleItem>(R.layout.rate_list_single_country_kt) {

    override fun onBindViewHolder(holder: SimpleRecyclerViewHolder, position: Int, item: RateListSingleItem) {
        val viewHolder = holder.viewBinding as RateListSingleCountryKtBinding
        viewHolder.rateListItem = item
        // The click listener is set again on every bind, so a recycled row reports the item it now
        // shows rather than an earlier one.
        viewHolder.countryInfoHolder.setOnClickListener { rateDataViewChangeListener.requestToChangeRateDataView(item) }
    }
}
