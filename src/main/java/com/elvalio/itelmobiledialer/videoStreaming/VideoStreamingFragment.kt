/*
 * Hosts the video streaming screen: it inflates a data-bound layout and adds its own options menu
 * to the toolbar. The binding is assigned only in onCreateView, so it must not be read before the
 * view exists. Menu item clicks are not handled here and fall through to the default handling.
 * Instances are made through the companion factory, which takes no arguments.
 */
package com.elvalio.itelmobiledialer.videoStreaming

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.amberit.dialer.R
import com.elvalio.material.databinding.FragmentVideoStreamingBinding

class VideoStreamingFragment : Fragment() {

    /**
     * Assigned in onCreateView; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var fragmentVideoStreamingBinding: FragmentVideoStreamingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        fragmentVideoStreamingBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_video_streaming, container, false)
        // Without this flag the system never calls onCreateOptionsMenu for this fragment.
        setHasOptionsMenu(true)
        return fragmentVideoStreamingBinding.root
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_video_streaming, menu)
    }

    /**
     * No item is handled here, so every click is passed to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return super.onOptionsItemSelected(item)
    }

    companion object {
        @JvmStatic
        fun newInstance(): VideoStreamingFragment {
            return VideoStreamingFragment()
        }
    }

}
