/*
 * Holds the single page count shared by the pager and indicator adapters.
 */
package com.elvalio.itelmobiledialer.tour

class TourDataProvider {
    companion object {
        val pageCount = 2
    }
}
