/*
 * Binds the home fragment's layout, a NestedScrollView root holding the site recommendations list,
 * the link recommendations list, the edit toggle and the reading-collect list. inflate inflates
 * into the optional parent and hands the result to bind, which performs every id lookup.
 */
package com.galdarix.ctsq.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R

/** ViewBinding of fragment_home.xml, written by hand as the view binding tool would make it. */
class FragmentHomeBinding private constructor(
    private val rootView: NestedScrollView,
    val rvRecommendation: RecyclerView,
    val rvAddLinkRecommendation: RecyclerView,
    val tvEdit: TextView,
    val rvReadingCollect: RecyclerView,
) : ViewBinding {
    override fun getRoot(): NestedScrollView = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_home, parent, attachToParent))

        /**
         * The root must be a NestedScrollView; any other type fails the cast before any lookup
         * runs.
         */
        @JvmStatic
        fun bind(view: View) = FragmentHomeBinding(
            view as NestedScrollView,
            view.findViewById(R.id.rv_recommendation),
            view.findViewById(R.id.rv_add_link_recommendation),
            view.findViewById(R.id.tv_edit),
            view.findViewById(R.id.rv_reading_collect),
        )
    }
}
