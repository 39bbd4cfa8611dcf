/*
 * Walks EditProfileActivity through picking an avatar and saving a name under Robolectric. pick()
 * taps the avatar and the dialog's gallery entry, checks the pick request and feeds the result
 * straight back. The test then follows the picked file through its copy in the pictures folder,
 * then the crop request for that copy, then the .jpg whose path UserInfoPrefs ends up holding.
 */
package com.galdarix.ctsq.ui.user

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.widget.EditText
import app.storage.prefs.UserInfoPrefs
import app.util.FileUtils
import com.galdarix.ctsq.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes and compresses real bitmaps
class EditProfileActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    /** Taps the avatar, then the dialog's gallery entry, and answers the pick. */
    private fun pick(activity: EditProfileActivity, resultCode: Int, data: Intent?) {
        activity.findViewById<View>(R.id.iv_avatar).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.gallery_text).performClick()
        // Taking the request also removes it from the shadow's queue, so a later null means no new
        // activity was started.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, request.intent.action)
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, request.intent.data)
        shadowOf(activity).receiveResult(request.intent, resultCode, data)
    }

    @Test
    fun galleryPickIsCopiedCroppedCompressedAndSavedButNotWhenCancelledOrNotCopied() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()

        pick(activity, Activity.RESULT_CANCELED, null)
        // Runs posted main-thread work first, so the empty checks below are not made too early.
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals("", UserInfoPrefs.getAvatar(app))

        val picked = File(app.cacheDir, "IMG_1.png")
        // A real 64×48 PNG, so decoding and compressing have an image to work on.
        picked.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        pick(activity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        // IMG_1.png is copied whole as avatar.png, while IMG_2 further down keeps its own name.
        val copy = File(FileUtils.getPicturesPath(app), "avatar.png")
        assertEquals(picked.length(), copy.length())
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        // The crop works on the copy through the app's FileProvider URI, not on the picked file.
        assertEquals("content://com.galdarix.ctsq.fileprovider/external_files/Pictures/avatar.png", crop.intent.data.toString())
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null)
        // The avatar is stored only some time after the crop result. This loop polls for up to 10
        // s, sleeping and idling the main looper in turn.
        val end = System.currentTimeMillis() + 10_000
        while (UserInfoPrefs.getAvatar(app).isEmpty() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
        val avatar = File(UserInfoPrefs.getAvatar(app))
        // The stored file is a new .jpg, not the copied PNG.
        assertNotEquals(copy, avatar)
        assertTrue(avatar.name.endsWith(".jpg") && avatar.length() > 0)

        // A name without an extension is kept; a missing file, or a provider that names no file, goes no further.
        val plain = File(app.cacheDir, "IMG_2").apply { writeBytes(ByteArray(10) { it.toByte() }) }
        pick(activity, Activity.RESULT_OK, Intent().setData(Uri.fromFile(plain)))
        // Its 10 bytes are copied under the same name, and the crop is still asked for.
        assertEquals(10L, File(FileUtils.getPicturesPath(app), "IMG_2").length())
        assertEquals("com.android.camera.action.CROP", shadowOf(activity).nextStartedActivityForResult.intent.action)
        for (uri in listOf(Uri.fromFile(File(app.cacheDir, "gone.png")), Uri.parse("content://media/external/images/media/9"))) {
            pick(activity, Activity.RESULT_OK, Intent().setData(uri))
            assertNull(shadowOf(activity).nextStartedActivityForResult)
        }
    }

    @Test
    fun nameIsSaved() {
        val activity = Robolectric.buildActivity(EditProfileActivity::class.java).setup().get()
        activity.findViewById<EditText>(R.id.et_name).setText("  新名字 ")
        activity.findViewById<View>(R.id.btn_save).performClick()
        // The name is stored trimmed, and the screen finishes.
        assertEquals("新名字", UserInfoPrefs.getUsername(app))
        assertTrue(activity.isFinishing)
    }
}
