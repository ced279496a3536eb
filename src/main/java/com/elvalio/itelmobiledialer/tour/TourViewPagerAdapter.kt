/*
 * Builds each tour page on demand from parallel resource arrays indexed by page position. The
 * pager keys each page by its root view.
 */
package com.elvalio.itelmobiledialer.tour

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.viewpager.widget.PagerAdapter
import com.amberit.dialer.R
import com.elvalio.material.databinding.TourLayoutViewPagerSingleItemBinding

class TourViewPagerAdapter(var context: Context) : PagerAdapter() {
    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * The position indexes four arrays, so each array must hold at least pageCount entries or the
     * string lookups throw. An image slot without a resource falls back to tour_image_content_1.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val context = container.context
        val binding = DataBindingUtil.inflate<TourLayoutViewPagerSingleItemBinding>(LayoutInflater.from(container.context), R.layout.tour_layout_view_pager_single_item, container, false)
        val typedArray = context.resources.obtainTypedArray(R.array.tour_images)
        binding.imageView.setImageResource(typedArray.getResourceId(position, R.drawable.tour_image_content_1))
        binding.mainTitle.text = context.resources.getStringArray(R.array.tour_title)[position]
        binding.subtitle.text = context.resources.getStringArray(R.array.tour_subtitle)[position]
        binding.description.text = context.resources.getStringArray(R.array.tour_description)[position]
        container.addView(binding.root)
        // The typed array is released after its single read.
        typedArray.recycle()
        return binding.root as ViewGroup
    }

    override fun getCount(): Int {
        return TourDataProvider.pageCount
    }

    /**
     * The cast works because instantiateItem returned the page's root view as the key object, and
     * isViewFromObject compares against that same view directly.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as View)
    }
}
