/*
 * Lets the user take a photo or pick one from the gallery through a bottom dialog, then optionally
 * crops and compresses it before handing a File to the callback. The host activity must forward
 * its onActivityResult calls here, since every step starts with startActivityForResult and its
 * request code is matched there. imageUri and imagePath carry state between steps: the camera and
 * gallery branches set them, startCrop writes its output back to imageUri, and the later steps
 * read imagePath. Set cropEnabled, compressEnabled and the aspect fields before show().
 */
package app.util

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import com.hjq.toast.ToastUtils
import androidx.core.content.FileProvider
import com.galdarix.ctsq.R
import top.zibin.luban.Luban
import top.zibin.luban.OnCompressListener
import ui.dialog.CustomDialogBuilder
import java.io.File

class ImagePicker(private val activity: Activity) {
    private val dialog: CustomDialogBuilder

    interface ImageCallback {
        fun onSuccess(image: File?)
    }

    /**
     * Receives the final File; when it is null, nothing is delivered, and a compressed result is
     * dropped.
     */
    var callback: ImageCallback? = null

    var imageUri: Uri? = null
    var imagePath: String? = null
    var cropEnabled: Boolean = false
    var compressEnabled: Boolean = false

    /**
     * Aspect ratio for the crop intent; both must be positive to be sent, so the default -1 leaves
     * the ratio free.
     */
    var aspectX: Int = -1
    var aspectY: Int = -1

    fun show() = dialog.show()

    init {
        val dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_image, null)
        dialog = CustomDialogBuilder(activity, dialogView, Gravity.BOTTOM)
        dialog.setSize(true, false)
        dialog.apply()

        dialogView.findViewById<View>(R.id.camera_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // If a permission is missing, the request is made and the dialog stays open, so
                // the user must tap again after granting.
                if (PermissionHelper.checkPermissions(
                        activity,
                        PermissionHelper.getPermissions(),
                        43096
                    )
                )
                {
                    dialog.dismiss()
                    openCamera()
                }
            }
        })

        dialogView.findViewById<View>(R.id.gallery_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (PermissionHelper.checkPermissions(
                        activity,
                        PermissionHelper.getPermissions(),
                        43096
                    )
                ) {
                    dialog.dismiss()
                    openGallery()
                }
            }
        })

        dialogView.findViewById<View>(R.id.cancel_text).setOnClickListener { dialog.dismiss() }
    }

    /**
     * Compresses with Luban once launch() runs and passes the compressed file to the callback from
     * onSuccess.
     */
    fun compressImage(context: Context, path: String) {
        val file = File(path)
        val compressBuilder = Luban.with(context)
        compressBuilder.load(file)
        compressBuilder.setCompressListener(object : OnCompressListener {
            override fun onSuccess(file: File) {
                if (callback != null) {
                    callback!!.onSuccess(file)
                }
            }

            override fun onError(e: Throwable) {
            }

            override fun onStart() {
            }
        })
        compressBuilder.launch()
    }

    /**
     * Sends imageUri to a crop activity with read and write grants and asks it to write the JPEG
     * back to the same Uri instead of returning data, so the 10010 branch reads the cropped image
     * through the existing imagePath.
     */
    fun startCrop() {
        val intent = Intent("com.android.camera.action.CROP")
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        intent.setDataAndType(imageUri, "image/*")
        intent.putExtra("crop", "true")
        if (aspectX > 0 && aspectY > 0) {
            intent.putExtra("aspectX", aspectX)
            intent.putExtra("aspectY", aspectY)
        }

        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
        activity.startActivityForResult(intent, 10010)
    }

    fun openCamera() {
        val state = Environment.getExternalStorageState()
        // Only launches when external storage is mounted; otherwise it shows a toast and leaves
        // imageUri unchanged.
        if (state == Environment.MEDIA_MOUNTED) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

            // The camera app writes the photo into a new MediaStore entry
            val values = ContentValues()
            // An empty ContentValues gives a fresh row; its Uri stays in imageUri so the 10086
            // branch can resolve it to a path after the camera returns.
            imageUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)

            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri)

            activity.startActivityForResult(intent, 10086)
        } else {
            ToastUtils.show("手机未插入内存卡")
        }
    }

    fun openGallery() {
        val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        activity.startActivityForResult(intent, 10000)
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        // Any result other than RESULT_OK, such as a cancelled camera or crop, ends here without
        // calling the callback.
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                10000 -> {
                    if (intent == null) {
                        return
                    }

                    imageUri = intent.data
                    if (imageUri != null) {
                        // Copy the picked image into the app's pictures folder and share it via the FileProvider
                        // A provider that names no file ends the pick, as does a copy that fails.
                        val file = File(FileUtils.getPathFromUri(activity, imageUri!!) ?: return)
                        var filename = file.name
                        val originalFilename = file.name
                        // For a picked photo.jpg the suffix is .jpg and the copy is named
                        // avatar.jpg, so each such pick overwrites the same file; a name with no
                        // dot keeps its own name.
                        val suffixIndex = originalFilename.lastIndexOf(".")
                        val suffix = if (suffixIndex < 0) "" else originalFilename.substring(suffixIndex)

                        if (!suffix.isBlank()) {
                            filename = "avatar" + suffix
                        }

                        imagePath = FileUtils.getPicturesPath(activity) + "/" + filename
                        val newFile = File(imagePath)
                        if (!FileUtils.copyFile(file, newFile)) return
                        // A FileProvider Uri lets the crop activity read and write the copy; the
                        // authority must match a provider declared as the package name plus
                        // .fileprovider.
                        imageUri = FileProvider.getUriForFile(
                            activity,
                            activity.packageName + ".fileprovider", newFile
                        )
                    }

                    // Cropping takes precedence over compression, and compression then runs once
                    // the crop result arrives in the 10010 branch.
                    if (cropEnabled) {
                        startCrop()
                    } else if (compressEnabled) {
                        if (imagePath != null) {
                            compressImage(activity, imagePath!!)
                        }
                    } else {
                        if (callback != null && imagePath != null) {
                            if (callback != null) {
                                callback!!.onSuccess(File(imagePath))
                            }
                        }
                    }
                }
                10086 -> {
                    if (imageUri != null) {
                        // The path is looked up from the MediaStore Uri; if it resolves to null,
                        // no callback or compression follows unless cropping is on.
                        imagePath = FileUtils.getPathFromUri(activity, imageUri!!)
                    }

                    if (cropEnabled) {
                        startCrop()
                    } else if (compressEnabled) {
                        if (imagePath != null) {
                            compressImage(activity, imagePath!!)
                        }
                    } else {
                        if (callback != null && imagePath != null) {
                            if (callback != null) {
                                callback!!.onSuccess(File(imagePath))
                            }
                        }
                    }
                }
                // Result of startCrop: the cropped image now sits in imagePath's file, so it goes
                // to compression or straight to the callback.
                10010 -> {
                    if (compressEnabled) {
                        if (imagePath != null) {
                            compressImage(activity, imagePath!!)
                        }
                    } else {
                        if (callback != null && imagePath != null) {
                            if (callback != null) {
                                callback!!.onSuccess(File(imagePath))
                            }
                        }
                    }
                }
            }
        }
    }
}
