/*
 * Holds one country's rate row as mutable view state. It has visibility fields for the arrows,
 * rate details, progress view and header, all using Android View constants, and rate strings that
 * start as the localized not-available text.
 */
package com.elvalio.itelmobiledialer.rates

import android.view.View
import com.amberit.dialer.R
import com.elvalio.itelmobiledialer.util.AppContext

class RateListSingleItem(val countryName:String,val countryDialingCode:String,val countryFlagDrawable:Int,val index:Int){
    var downArrowVisibility:Int = View.VISIBLE
    var upArrowVisibility:Int = View.GONE
    var rateHolderVisibility:Int = View.GONE
    /**
     * Each rate default is read through AppContext while the item is built, so AppContext must
     * already be set up.
     */
    var landPhoneRate:String = AppContext.getAccess().context.getString(R.string.n_a)
    var mobilePhoneRate:String = AppContext.getAccess().context.getString(R.string.n_a)
    var smnRate:String = AppContext.getAccess().context.getString(R.string.n_a)
    var isDetailsShowing:Boolean = false
    var isInProgressingMode = false
    var progressingViewVisibility = View.GONE
    var isDataFetched = false
    var headerText:String = ""
    var headerTextVisibility = View.GONE
    /**
     * Only shows the header; nothing in this class hides it again.
     */
    fun setHeader(headerText:String){
        this.headerText = headerText
        headerTextVisibility = View.VISIBLE
    }
}
