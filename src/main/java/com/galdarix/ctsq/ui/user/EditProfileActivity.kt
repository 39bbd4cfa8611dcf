/*
 * Lets the user change the avatar and the name, both stored in UserInfoPrefs. initView fills the
 * form from the prefs and sets up an ImagePicker for a square, cropped, compressed image. A tap on
 * the avatar opens the picker, whose result comes back through onActivityResult and must be
 * forwarded to it before its callback can run.
 */
package com.galdarix.ctsq.ui.user

import android.content.Intent
import android.view.View
import app.storage.prefs.UserInfoPrefs
import app.util.ImageLoader
import app.util.ImagePicker
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseActivity
import com.galdarix.ctsq.databinding.ActivityEditProfileBinding
import java.io.File

/**
 * The avatar (camera or gallery, cropped square and compressed) and the user name, both kept in
 * UserInfoPrefs.
 */
class EditProfileActivity : BaseActivity<ActivityEditProfileBinding>() {
    private lateinit var imagePicker: ImagePicker

    override fun createBinding(): ActivityEditProfileBinding = ActivityEditProfileBinding.inflate(layoutInflater)

    override fun initView() {
        binding.etName.setText(UserInfoPrefs.getUsername(this))
        ImageLoader.loadHeadImage(this, UserInfoPrefs.getAvatar(this), binding.ivAvatar)
        imagePicker = ImagePicker(this)
        imagePicker.cropEnabled = true
        imagePicker.compressEnabled = true
        imagePicker.aspectX = 1
        imagePicker.aspectY = 1
        imagePicker.callback = object : ImagePicker.ImageCallback {
            override fun onSuccess(image: File?) {
                // The new image is shown only after the prefs accepted its path, so the view does
                // not show an avatar that was not stored.
                if (image != null && UserInfoPrefs.setAvatar(this@EditProfileActivity, image.absolutePath)) {
                    ImageLoader.loadHeadImage(this@EditProfileActivity, image, binding.ivAvatar)
                }
            }
        }
    }

    override fun initListener() {
        binding.ivAvatar.setOnClickListener(this)
        binding.btnSave.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_avatar -> imagePicker.show()
            R.id.btn_save -> {
                // Surrounding spaces are dropped, so a name made only of spaces counts as empty.
                val name = binding.etName.text.toString().trim()
                if (name.isEmpty()) {
                    showMessage("昵称不能为空")
                } else if (UserInfoPrefs.setUsername(this, name)) {
                    showMessage("保存成功")
                    finish()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on to the picker, after the base class has seen it.
        imagePicker.onActivityResult(requestCode, resultCode, data)
    }
}
