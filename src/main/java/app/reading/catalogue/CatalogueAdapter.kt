/*
 * Feeds a ListView with one row per chapter of a book catalogue. The adapter keeps its own copy of
 * the chapters, filled by setChapters, and a currentPosition whose setter redraws every row so the
 * highlight follows it. getView creates or reuses a CatalogueHolder for each row view, binds the
 * chapter, then highlights the row at currentPosition. The ListView passed into getView is
 * remembered so that refreshChapter can later rebind one visible row in place.
 */
package app.reading.catalogue

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.CacheFileUtils
import app.util.TitleFormatter
import app.util.UrlHelper
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.ChapterBean

class CatalogueAdapter : BaseAdapter() {
    /**
     * Owned copy of the chapters; setChapters clears it and copies entries in, so later changes to
     * the caller's list do not show here.
     */
    private val chapters: MutableList<ChapterBean> = ArrayList<ChapterBean>()
    var currentPosition: Int = 0
        set(currentPosition) {
            field = currentPosition
            // Redraws all rows so the old current row loses its highlight and the new one gains
            // it.
            notifyDataSetChanged()
        }
    /**
     * Stays null until getView first runs with a ListView parent; refreshChapter does nothing
     * while it is null.
     */
    private var listView: ListView? = null

    fun getChapter(position: Int): ChapterBean {
        return chapters.get(position)
    }

    override fun getCount():Int {
        return chapters.size
    }

    override fun getItem(position:Int):ChapterBean {
        return chapters.get(position)
    }

    /**
     * The id is just the position, so ids shift whenever setChapters replaces the list.
     */
    override fun getItemId(position:Int): Long {
        return position.toLong()
    }

    override fun getView(position:Int, convertView: View?, parent: ViewGroup):View {
        if (listView == null && parent is ListView) {
            listView = parent
        }

        var convertView = convertView
        val holder: CatalogueHolder
        // A recycled row already carries its holder in the tag; a new row gets a holder that
        // inflates the view and is stored in the tag.
        if (convertView == null) {
            holder = CatalogueHolder()
            convertView = holder.createItemView(parent)
            convertView.setTag(holder)
        } else {
            holder = convertView.getTag() as CatalogueHolder
        }

        val chapter = getItem(position)
        // bindChapter resets the text colour and selection, so a recycled row that was highlighted
        // before starts plain, and only the row at currentPosition is highlighted again
        // afterwards.
        holder.bindChapter(chapter, position)
        if (position == currentPosition) {
            holder.highlightCurrent()
        }
        return convertView
    }

    fun setChapters(chapters: MutableList<ChapterBean>) {
        this.chapters.clear()
        this.chapters.addAll(chapters)
        notifyDataSetChanged()
    }

    // Rebinds the row of the chapter with the given id if it is currently visible.
    fun refreshChapter(chapterId: Int) {
        var changeIndex = -1
        val size = chapters.size
        // Linear scan; if two chapters share an id, only the first is refreshed.
        for (i in 0..<size) {
            if (chapterId == chapters.get(i).id) {
                changeIndex = i
                break
            }
        }
        if (changeIndex >= 0) {
            val start = if (listView == null) 0 else listView!!.getFirstVisiblePosition()
            // Before the adapter is drawn into a list no row is visible, so the range is empty.
            val end = if (listView == null) -1 else listView!!.getLastVisiblePosition()
            if (start <= changeIndex && end >= changeIndex) {
                // The child index is counted from the first visible row, e.g. first visible 10 and
                // changeIndex 12 give child 2, which is then rebound in place.
                val view = listView?.getChildAt(changeIndex - start)
                getView(changeIndex, view, listView as ViewGroup)
            }
        }
    }

    class CatalogueHolder() {
        private lateinit var itemView: View
        var titleView: TextView? = null
        private lateinit var context: Context

        /**
         * Must run before bindChapter or highlightCurrent, because it sets the lateinit context
         * and itemView they rely on.
         */
        fun createItemView(parent: ViewGroup): View {
            itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chapter_title, parent, false)
            context = parent.getContext()
            titleView = itemView.findViewById<TextView?>(R.id.item_chapter_title_tv_title)
            return itemView
        }

        fun bindChapter(value: ChapterBean, position: Int) {
            // The download icon is used when bookUrl is non-empty and a cache file exists for the
            // key built from the URL plus the chapter name; otherwise the no-download icon is
            // used.
            val drawable: Drawable?
            if (!TextUtils.isEmpty(value.bookUrl) && CacheFileUtils.isFileExists(
                    UrlHelper.toCacheKey(value.bookUrl),
                    value.name
                )
            ) {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_download)
            } else {
                drawable = ContextCompat.getDrawable(context, R.drawable.ic_no_download)
            }
            titleView?.setSelected(false)
            titleView?.setTextColor(ContextCompat.getColor(context, R.color.book_catalog_item_text))
            titleView?.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null)
            titleView?.setText(TitleFormatter.format(value.name))
        }

        /**
         * Only has an effect after bindChapter, which clears the selection and colour each time it
         * binds.
         */
        fun highlightCurrent() {
            titleView?.setTextColor(ContextCompat.getColor(context, R.color.title_bg_color))
            titleView?.setSelected(true)
        }
    }
}
