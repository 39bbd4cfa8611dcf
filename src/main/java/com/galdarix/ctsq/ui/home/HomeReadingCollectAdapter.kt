/*
 * Shows saved web links in a list where a tap either opens the link or ticks the row.
 * setSelectionMode sets the mode and rebinds every row to show or hide its checkbox.
 * checkedPositions records the ticked layout positions and is handed out live. In selection mode a
 * tap flips the checkbox, and the checkbox listener updates checkedPositions and posts
 * IndexedValue code 400001 on EventBusUtils. In any other mode the tap opens
 * BrowserReadingActivity.
 */
package com.galdarix.ctsq.ui.home

import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.View
import android.widget.CheckBox
import app.util.ActivityStack
import app.util.EventBusUtils
import app.util.IndexedValue
import app.util.RequestGuard
import app.util.ScreenUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.WebLinkCollectBean
import com.galdarix.ctsq.ui.reading.BrowserReadingActivity

class HomeReadingCollectAdapter(list: MutableList<WebLinkCollectBean>?) :
    BaseQuickAdapter<WebLinkCollectBean, BaseViewHolder>(
        R.layout.view_lp_reading_collect_item,
        list
    ) {

    /**
     * 1 turns selection mode on. Any other value, including the default 0, makes taps open links.
     */
    private var selectionMode = 0
    /**
     * Keys are layout positions. Only true entries are ever stored, because unticking a row
     * deletes its key.
     */
    private val checkedPositions = SparseBooleanArray()

    fun setSelectionMode(mode: Int) {
        selectionMode = mode
        notifyDataSetChanged()
    }

    fun getCheckedPositions(): SparseBooleanArray {
        return checkedPositions
    }

    /**
     * Returns the same live array as getCheckedPositions, not a copy.
     */
    fun getSelectedPositions(): SparseBooleanArray {
        return checkedPositions
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the checkbox state they show
     * until they are bound again.
     */
    fun clearCheckedPositions() {
        checkedPositions.clear()
    }

    override fun convert(holder: BaseViewHolder, item: WebLinkCollectBean) {
        val checkBox = holder.getView<CheckBox>(androidx.appcompat.R.id.checkbox)
        val position = holder.layoutPosition

        // Only the first row gets 12dp of top padding. The other rows set it back to 0 because a
        // recycled view keeps the padding it had before.
        if (position == 0) {
            holder.itemView.setPadding(
                0,
                ScreenUtils.dp2px(context, 12f),
                0,
                0
            )
        } else {
            holder.itemView.setPadding(0, 0, 0, 0)
        }

        holder.setText(R.id.tv_title, item.title)
        // A blank description, such as "" or only spaces, falls back to showing the URL.
        if (item.des.isBlank()) {
            holder.setText(
                R.id.tv_reading_collect_item_url,
                item.url
            )
        } else {
            holder.setText(
                R.id.tv_reading_collect_item_url,
                item.des
            )
        }
        if (selectionMode == 1) {
            checkBox.visibility = View.VISIBLE
        } else {
            checkBox.visibility = View.GONE
        }
        // Detach the listener of a previous binding before restoring the state
        checkBox.setOnCheckedChangeListener(null)
        // A position that was never ticked reads as false. The listener is attached only after
        // this line, so restoring the state posts no event.
        checkBox.isChecked = checkedPositions.get(position, false)
        holder.itemView.setOnClickListener {
            if (selectionMode == 1) {
                checkBox.isChecked = !checkBox.isChecked
            } else {
                if (RequestGuard.isClickTooSoon()) {
                    return@setOnClickListener
                }
                val bundle = Bundle()
                if (item.url.startsWith("http://") or item.url.startsWith("https://")) {
                    bundle.putString(
                        "search_url_extra",
                        item.url
                    )
                } else {
                    bundle.putString(
                        "search_url_extra",
                        "http://" + item.url
                    )
                }
                bundle.putString(
                    "search_content_extra",
                    item.title
                )
                bundle.putBoolean(
                    "web_is_collect_extra", true
                )
                ActivityStack.startActivityWithBundle(
                    BrowserReadingActivity::class.java,
                    bundle
                )
            }
        }
        // The lambda uses position as it was at bind time, so a tick is stored under that index.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                checkedPositions.put(position, true)
            } else {
                checkedPositions.delete(position)
            }
            EventBusUtils.post(
                IndexedValue(
                    400001,
                    null
                )
            )
        }
    }
}
