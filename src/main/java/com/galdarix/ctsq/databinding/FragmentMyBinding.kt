/*
 * Binds the "my" page layout: under a LinearLayout root, the user row with avatar, name and VIP
 * label, plus the edit-profile and agreement entries. inflate only inflates, and bind casts the
 * root and looks up all six views by id, so both paths return the same binding.
 */
package com.galdarix.ctsq.databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R

/** ViewBinding of fragment_my.xml, written by hand as the view binding tool would make it. */
class FragmentMyBinding private constructor(
    private val rootView: LinearLayout,
    val llUser: LinearLayout,
    val imgAvatar: ImageView,
    val tvUserName: TextView,
    val tvVip: TextView,
    val tvEditProfile: TextView,
    val tvAgreement: TextView,
) : ViewBinding {
    override fun getRoot(): LinearLayout = rootView

    companion object {
        @JvmStatic
        @JvmOverloads
        fun inflate(inflater: LayoutInflater, parent: ViewGroup? = null, attachToParent: Boolean = false) =
            bind(inflater.inflate(R.layout.fragment_my, parent, attachToParent))

        @JvmStatic
        fun bind(view: View) = FragmentMyBinding(
            view as LinearLayout,
            view.findViewById(R.id.ll_user),
            view.findViewById(R.id.img_avatar),
            view.findViewById(R.id.tv_user_name),
            view.findViewById(R.id.tv_vip),
            view.findViewById(R.id.tv_edit_profile),
            view.findViewById(R.id.tv_agreement),
        )
    }
}
