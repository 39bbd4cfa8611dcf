/*
 * Binds the bookshelf fragment's layout: a LinearLayout root holding the search field, the edit
 * toggle and the shelf list. inflate delegates to bind, the single place where views are looked
 * up, so an already inflated view can be bound as well.
 */
package com.galdarix.ctsq.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R

/** ViewBinding of fragment_book_shelf.xml, written by hand as the view binding tool would make it. */
class FragmentBookShelfBinding private constructor(
    private val rootView: LinearLayout,
    val etSearch: EditText,
    val tvEdit: TextView,
    val rvShelf: RecyclerView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_book_shelf, parent, attachToParent))

        /**
         * bind casts the root to LinearLayout, so it accepts only a view whose root and ids match
         * fragment_book_shelf.
         */
        @JvmStatic
        fun bind(view: View) = FragmentBookShelfBinding(
            view as LinearLayout,
            view.findViewById(R.id.et_search),
            view.findViewById(R.id.tv_edit),
            view.findViewById(R.id.rv_shelf),
        )
    }
}
