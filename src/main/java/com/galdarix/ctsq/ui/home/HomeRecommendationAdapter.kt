/*
 * Binds recommendation entries into a ranked list where each row can be liked, collected or
 * opened. convert styles the first three layout positions with rank and medal images, shows the
 * title and img_move only on the first row, and fills the text fields from the RecommendationBean.
 * The like and collect taps flip the flag on the bean in place, move its count by one and restyle
 * through updateLikeStyle or updateCollectStyle, without posting any event. The link tap goes
 * through RecommendationOpenListener to BrowserReadingActivity.
 */
package com.galdarix.ctsq.ui.home

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.util.ActivityStack
import app.util.ImageLoader
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.galdarix.ctsq.R
import com.galdarix.ctsq.model.bean.RecommendationBean
import com.galdarix.ctsq.ui.reading.BrowserReadingActivity
import android.os.Bundle
import app.util.RequestGuard

class HomeRecommendationAdapter(data: MutableList<RecommendationBean>) :
    BaseQuickAdapter<RecommendationBean, BaseViewHolder>(R.layout.view_ll_entry_item, data) {

    /**
     * Runs on every bind, including for recycled views, and each branch sets every visibility that
     * another branch changes, so no row keeps a rank view from the position it showed before.
     */
    override fun convert(holder: BaseViewHolder, item: RecommendationBean) {
        val position = holder.layoutPosition
        // Rank styling follows the layout position, so reordering the data moves the medals.
        // Lower rows hide the medal, so a recycled view gets it back here.
        holder.getView<ImageView>(R.id.img_option).visibility = View.VISIBLE
        // Example: positions 0, 1 and 2 get the first, second and third images. Position 3 and
        // later take else, which clears the rank image and hides the medal.
        when (position) {
            0 -> {
                ImageLoader.loadHeadImage(
                    context,
                    R.mipmap.ic_rank_first,
                    holder.getView(R.id.img_head)
                )
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.VISIBLE
                // img_move is visible only on the first row; the other three branches set it to
                // GONE.
                holder.getView<ImageView>(R.id.img_move).visibility =
                    View.VISIBLE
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
                holder.getView<ImageView>(R.id.img_move).visibility =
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
                holder.getView<ImageView>(R.id.img_move).visibility =
                    View.GONE
                ImageLoader
                    .loadHeadImage(
                        context,
                        R.mipmap.ic_medal_third,
                        holder.getView(R.id.img_option)
                    )
            }
            else -> {
                // No rank image: a recycled view drops the one it was given for a ranked row.
                Glide.with(context).clear(holder.getView<ImageView>(R.id.img_head))
                holder.setImageDrawable(R.id.img_head, null)
                holder.getView<TextView>(R.id.tv_title).visibility =
                    View.GONE
                holder.getView<ImageView>(R.id.img_move).visibility =
                    View.GONE
                holder.getView<ImageView>(R.id.img_option)
                    .visibility = View.INVISIBLE
            }
        }
        holder.setText(R.id.tv_recommendation_name, item.name)
        holder.setText(R.id.tv_recommendation_title, item.introduce)
        // linkName and link share one TextView, on two lines.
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
        // keeps the color and icon of its previous row.
        updateLikeStyle(
            holder.getView(R.id.tv_recommendation_recommend_count),
            item.like
        )
        updateCollectStyle(
            holder.getView(R.id.tv_recommendation_collect_count),
            item.collect
        )
        // Each bind replaces the previous listener, so a tap acts on the bean of this bind.
        // Example: with like false and likeCount 2, a tap gives like true, a count of 3, the
        // highlighted style and the text "3". Unlike HomeAddLinkRecommendationAdapter, this
        // handler posts nothing on EventBusUtils.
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
                // The count text is written again because the one set in convert showed the old
                // value.
                holder.setText(
                    R.id.tv_recommendation_recommend_count,
                    item.likeCount.toString()
                )
            }
        // Same toggle as the like handler, applied to collect and collectCount.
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
            }
        // A new RecommendationOpenListener is made on each bind, which ties the link to this
        // bind's bean.
        holder.getView<TextView>(R.id.tv_recommendation_link)
            .setOnClickListener(
                RecommendationOpenListener(
                    item
                )
            )
    }

    /**
     * Liked uses color_text_recommend_flag with ic_like_small; not liked uses color_text_content
     * with ic_like_small_next. The icon is always placed on the left.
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
            // setCompoundDrawables uses the drawable's existing bounds, so they are set to the
            // intrinsic size first or the icon would have zero size. A null drawable skips this
            // step and clears the left icon.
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
     * Built with one bean and opens only that bean's link.
     */
    class RecommendationOpenListener(private val recommendationBean: RecommendationBean) :
        View.OnClickListener {

        override fun onClick(v: View?) {
            // If RequestGuard.isClickTooSoon() returns true, the click opens nothing.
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
            // The link name is passed as search_content_extra and web_is_collect_extra is false,
            // as in AddLinkOpenListener.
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
