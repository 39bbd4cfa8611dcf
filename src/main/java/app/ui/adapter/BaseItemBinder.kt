/*
 * Base for per-type item renderers used with BaseViewHolder adapters: a subclass supplies a layout
 * and convert, and may override the click, long-click, payload and attach hooks, which do nothing
 * by default. createViewHolder inflates the layout without attaching it. context is lateinit and
 * throws if read before it is set.
 */
package app.ui.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.ui.inflater.inflate
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseItemBinder<T> {

    /**
     * 需要处理子view点击事件时，在这里添加已经处理过的clickId
     */
    private val clickIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList()
    }
    /**
     * Both lists are created on first access without locking, so they belong on the UI thread; the
     * getters return the live lists, so callers add ids to them directly.
     */
    private val childClickIdList: ArrayList<Int> by lazy(LazyThreadSafetyMode.NONE) {
        ArrayList()
    }

    fun getClickIds(): ArrayList<Int> {
        return clickIdList
    }

    fun getChildClickIds(): ArrayList<Int> {
        return childClickIdList
    }

    lateinit var context: Context

    open fun onViewAttachedToWindow(holder: BaseViewHolder) {

    }

    open fun onViewDetachedFromWindow(holder: BaseViewHolder) {

    }

    open fun createViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return BaseViewHolder(
            parent.inflate(
                getLayoutResId()
            )
        )
    }

    @LayoutRes
    abstract fun getLayoutResId(): Int


    open fun onBindHolder(viewHolder: BaseViewHolder, position: Int) {

    }

    /**
     * 数据与View的绑定
     */
    abstract fun convert(helper: BaseViewHolder, data: T)

    open fun convertPayloads(helper: BaseViewHolder, data: T, payloads: List<Any>) {

    }

    open fun onItemClick(helper: BaseViewHolder, view: View, data: T, position: Int) {

    }

    open fun onItemChildClick(helper: BaseViewHolder, view: View, data: T, position: Int) {

    }

    /**
     * Returning false leaves the long click unconsumed.
     */
    open fun onItemLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }

    open fun onItemChildLongClick(helper: BaseViewHolder, view: View, data: T, position: Int): Boolean {
        return false
    }
}
