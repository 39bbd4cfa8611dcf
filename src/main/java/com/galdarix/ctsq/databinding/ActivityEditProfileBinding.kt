/*
 * Wraps the edit-profile layout's root together with its avatar image, name field and save button,
 * each looked up once by id in inflate. The constructor is private, so inflate is the only way to
 * get a binding.
 */
package com.galdarix.ctsq.databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import androidx.viewbinding.ViewBinding
import com.galdarix.ctsq.R

/** View binding of activity_edit_profile.xml, as the binding compiler would make it. */
class ActivityEditProfileBinding private constructor(
    private val rootView: View,
    val ivAvatar: ImageView,
    val etName: EditText,
    val btnSave: Button
) : ViewBinding {
    override fun getRoot(): View = rootView

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityEditProfileBinding {
            // With a null parent the root's layout attributes are not applied to any container,
            // and the caller must attach the root itself.
            val root = inflater.inflate(R.layout.activity_edit_profile, null, false)
            return ActivityEditProfileBinding(root, root.findViewById(R.id.iv_avatar),
                root.findViewById(R.id.et_name), root.findViewById(R.id.btn_save))
        }
    }
}
