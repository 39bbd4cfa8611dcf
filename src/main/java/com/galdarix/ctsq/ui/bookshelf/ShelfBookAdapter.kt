/*
 * List adapter for shelf books whose selection is a set of row positions. Switching selectionMode
 * either way empties the set and redraws all rows. Each bind sets the checkbox from the set with
 * its listener removed, so a recycled view fires no stale change. Later checks add or remove the
 * position and notify the owner.
 */
package com.galdarix.ctsq.ui.bookshelf

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.BookBean

/** Shelf rows (name, author); in selection mode a tap toggles the row's checkbox instead of opening it. */
class ShelfBookAdapter(private val onOpen: (BookBean) -> Unit, private val onSelectionChanged: () -> Unit) :
    BaseQuickAdapter<BookBean, BaseViewHolder>(R.layout.view_lp_reading_collect_item) {

    var selectionMode = false
        set(value) {
            field = value
            selected.clear()
            notifyDataSetChanged()
        }
    val selected = mutableSetOf<Int>()

    override fun convert(holder: BaseViewHolder, item: BookBean) {
        // The position is captured at bind time, and the listeners below use that value until the
        // row is bound again.
        val position = holder.layoutPosition
        val checkBox = holder.getView<CheckBox>(R.id.checkbox)
        holder.setText(R.id.tv_title, item.name)
        holder.setText(R.id.tv_reading_collect_item_url, item.author)
        checkBox.visibility = if (selectionMode) View.VISIBLE else View.GONE
        // Without this, setting isChecked on a recycled view would run the previous row's listener
        // and change the wrong position.
        checkBox.setOnCheckedChangeListener(null)
        checkBox.isChecked = position in selected
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) selected.add(position) else selected.remove(position)
            onSelectionChanged()
        }
        holder.itemView.setOnClickListener {
            // In selection mode a row tap flips the checkbox, which runs the listener above, so it
            // does the same as a direct check.
            if (selectionMode) checkBox.isChecked = !checkBox.isChecked
            else onOpen(item)
        }
    }
}
