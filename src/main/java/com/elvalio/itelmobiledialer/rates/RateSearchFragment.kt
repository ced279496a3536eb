/*
 * Inflates the static rate search layout and adds no logic of its own, handing out one shared
 * instance.
 */
package com.elvalio.itelmobiledialer.rates

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import kotlin.jvm.JvmStatic

class RateSearchFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_rate_search, container, false)
    }



    companion object{
        /**
         * The fragment is created lazily on first access and then reused, so every getInstance
         * call returns the same object.
         */
        val fragment: RateSearchFragment by lazy { RateSearchFragment() }

        @JvmStatic
        fun getInstance():Fragment = fragment
    }
}
