/*
 * Binds recommendation entries into rows of a ranked list and lets the user like, collect or open
 * each one. convert styles the first three layout positions with rank and medal images, fills the
 * text fields from the RecommendationBean and sets three click handlers on each row. The like and
 * collect handlers flip the flag on the bean itself and move its count by one. They then restyle
 * the count through updateLikeStyle or updateCollectStyle and post an IndexedValue with code
 * 600002 and the row's current position on EventBusUtils. The link handler, AddLinkOpenListener,
 * builds a Bundle and opens BrowserReadingActivity through ActivityStack.
 */
package com.galdarix.ctsq.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ImageLoader
import app.util.EventBusUtils
import app.util.IndexedValue
import app.util.RequestGuard
import app.util.ActivityStack
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.RecommendationBean
import com.galdarix.ctsq.ui.reading.BrowserReadingActivity
import android.os.Bundle

/**
 * Every row uses the view_ll_entry_item layout. The click handlers change the beans given to
 * convert in place, so anything else holding those beans sees the new like and collect state.
 */
class HomeAddLinkRecommendationAdapter(data: MutableList<RecommendationBean>) :
    BaseQuickAdapter<RecommendationBean, BaseViewHolder>(R.layout.view_ll_entry_item, data) {

    /**
     * Runs on every bind, including when a recycled view is bound again, so each branch sets every
     * view property that another branch changes.
     */
    override fun convert(holder: BaseViewHolder, item: RecommendationBean) {
        val position = holder.layoutPosition
        // The rank styling follows the layout position, not a field of the bean, so reordering the
        // list changes which item gets the first, second or third medal.
        // Lower rows hide the medal, so a recycled view gets it back here.
        holder.getView<ImageView>(R.id.img_option).visibility = View.VISIBLE
        // Position 0 gets the first rank and medal images and a visible title. Positions 1 and 2
        // get their own images with the title gone, and position 3 and later fall to else.
        when (position) {
            0 -> {

                ImageLoader.loadHeadImage(
                    context,
                    R.mipmap.ic_rank_first,
                    holder.getView(R.id.img_head)
                )
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.VISIBLE

                // Only the first row shows tv_title and the other branches hide it, so this color
                // never shows on another row unless this branch sets it again.
                holder.getView<TextView>(R.id.tv_title)
                    .setTextColor(
                        ContextCompat.getColor(
                            context,
                            R.color.color_main
                        )
                    )
                ImageLoader
                    .loadHeadImage(
                        context,
                        R.mipmap.ic_medal_first,
                        holder.getView(R.id.img_option)
                    )
            }
            1 -> {
                ImageLoader.loadHeadImage(
                    context,
                    R.mipmap.ic_rank_second,
                    holder.getView(R.id.img_head)
                )
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.GONE
                ImageLoader
                    .loadHeadImage(
                        context,
                        R.mipmap.ic_medal_second,
                        holder.getView(R.id.img_option)
                    )
            }
            2 -> {
                ImageLoader.loadHeadImage(
                    context,
                    R.mipmap.ic_rank_third,
                    holder.getView(R.id.img_head)
                )
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.GONE
                ImageLoader
                    .loadHeadImage(
                        context,
                        R.mipmap.ic_medal_third,
                        holder.getView(R.id.img_option)
                    )
            }
            else -> {
                // Rows past the third keep their layout space for the medal with INVISIBLE instead
                // of GONE, so their text lines up with the ranked rows. No rank image: a recycled
                // view drops the one it was given for a ranked row.
                Glide.with(context).clear(holder.getView<ImageView>(R.id.img_head))
                holder.setImageDrawable(R.id.img_head, null)
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.GONE
                holder.getView<ImageView>(R.id.img_option)
                    .visibility = View.INVISIBLE
            }
        }

        // linkName and link share one TextView on two lines, so linkName "Docs" with link "a.b"
        // shows "Docs" above "a.b".
        holder.setText(R.id.tv_recommendation_name, item.name)
        holder.setText(R.id.tv_recommendation_title, item.introduce)
        holder.setText(
            R.id.tv_recommendation_link,
            item.linkName + "\n" + item.link
        )
        holder.setText(
            R.id.tv_recommendation_recommend_count,
            item.likeCount.toString()
        )
        holder.setText(
            R.id.tv_recommendation_collect_count,
            item.collectCount.toString()
        )

        // Both styles are applied again from the bean's flags on every bind, since a recycled view
        // still has the color and icon of the row it showed before.
        updateLikeStyle(
            holder.getView(R.id.tv_recommendation_recommend_count),
            item.like
        )
        updateCollectStyle(
            holder.getView(R.id.tv_recommendation_collect_count),
            item.collect
        )
        // setOnClickListener replaces the listener of the previous bind, so a tap always acts on
        // the bean bound last. Example: with likeCount 5 and like false, a tap sets like true, the
        // count to 6, the highlighted style and the text "6"; a second tap goes back to false and
        // 5.
        holder.getView<TextView>(R.id.tv_recommendation_recommend_count)
            .setOnClickListener {
                if (item.like) {
                    item.like = false
                    item.likeCount = item.likeCount.minus(1)
                    updateLikeStyle(
                        holder.getView(R.id.tv_recommendation_recommend_count),
                        false
                    )
                } else {
                    item.like = true
                    item.likeCount = item.likeCount.plus(1)
                    updateLikeStyle(
                        holder.getView(R.id.tv_recommendation_recommend_count),
                        true
                    )
                }
                // The text is written again here because the setText call in convert ran with the
                // old count.
                holder.setText(
                    R.id.tv_recommendation_recommend_count,
                    item.likeCount.toString()
                )
                // holder.layoutPosition is read when the tap happens, not at bind time, so the
                // event carries the row's position at the moment of the tap. The like and collect
                // handlers post the same code, so the IndexedValue does not say which one fired.
                EventBusUtils
                    .post(
                        IndexedValue(
                            600002,
                            holder.layoutPosition
                        )
                    )
            }
        // Same toggle as the like handler, applied to collect and collectCount and posting the
        // same event.
        holder.getView<TextView>(R.id.tv_recommendation_collect_count)
            .setOnClickListener {
                if (item.collect) {
                    item.collect = false
                    item.collectCount = item.collectCount.minus(1)
                    updateCollectStyle(
                        holder.getView(R.id.tv_recommendation_collect_count),
                        false
                    )
                } else {
                    item.collect = true
                    item.collectCount = item.collectCount.plus(1)
                    updateCollectStyle(
                        holder.getView(R.id.tv_recommendation_collect_count),
                        true
                    )
                }
                holder.setText(
                    R.id.tv_recommendation_collect_count,
                    item.collectCount.toString()
                )
                EventBusUtils
                    .post(
                        IndexedValue(
                            600002,
                            holder.layoutPosition
                        )
                    )
            }
        // A new AddLinkOpenListener is made on each bind and holds the bean of that bind.
        holder.getView<TextView>(R.id.tv_recommendation_link)
            .setOnClickListener(
                AddLinkOpenListener(item)
            )
    }

    /**
     * Chooses the text color and left icon from the flag: color_text_recommend_flag with
     * ic_like_small when liked, and color_text_content with ic_like_small_next when not. convert
     * passes the bean's flag, and the tap handler passes the new flag.
     */
    fun updateLikeStyle(tvLikeCount: TextView, like: Boolean) {
        if (like) {
            tvLikeCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_recommend_flag
                )
            )
            val drawable =
                ContextCompat.getDrawable(context, R.mipmap.ic_like_small)
            // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds
            // are set to the intrinsic size first; a freshly loaded drawable has empty bounds and
            // would not show. If getDrawable returns null, the safe call skips this step and the
            // null that follows clears the left icon.
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            tvLikeCount.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
        } else {
            tvLikeCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_content
                )
            )
            val drawable =
                ContextCompat.getDrawable(
                    context,
                    R.mipmap.ic_like_small_next
                )
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            tvLikeCount.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
        }
    }

    /**
     * Same scheme as updateLikeStyle, using ic_collect_small and ic_collect_small_next.
     */
    fun updateCollectStyle(tvCollectCount: TextView, collect: Boolean) {
        if (collect) {
            tvCollectCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_recommend_flag
                )
            )
            val drawable = ContextCompat.getDrawable(
                context,
                R.mipmap.ic_collect_small
            )
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            tvCollectCount.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
        } else {
            tvCollectCount.setTextColor(
                ContextCompat.getColor(
                    context,
                    R.color.color_text_content
                )
            )
            val drawable = ContextCompat.getDrawable(
                context,
                R.mipmap.ic_collect_small_next
            )
            drawable?.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            tvCollectCount.setCompoundDrawables(
                drawable,
                null,
                null,
                null
            )
        }
    }

    /**
     * Keeps the bean it was built with, so a click opens that bean's link even if the row later
     * shows another item.
     */
    class AddLinkOpenListener(private val recommendationBean: RecommendationBean) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // When RequestGuard.isClickTooSoon() returns true, the click does nothing.
            if (RequestGuard.isClickTooSoon()) {
                return
            }
            val bundle = Bundle()
            if (recommendationBean.link.startsWith("http://") or recommendationBean.link.startsWith(
                    "https://"
                )
            ) {
                bundle.putString(
                    "search_url_extra",
                    recommendationBean.link
                )
            } else {
                bundle.putString(
                    "search_url_extra",
                    "http://" + recommendationBean.link
                )
            }
            // linkName is passed as search_content_extra. This listener always passes
            // web_is_collect_extra as false, while HomeReadingCollectAdapter passes true.
            bundle.putString(
                "search_content_extra",
                recommendationBean.linkName
            )
            bundle.putBoolean(
                "web_is_collect_extra",
                false
            )
            ActivityStack.startActivityWithBundle(
                BrowserReadingActivity::class.java,
                bundle
            )
        }
    }
}
