/*
 * Draws the My tab from UserInfoPrefs each time showUser runs: at start, on resume and on the save
 * and clear events. The stored prefs are the only source, and the fragment itself keeps no user
 * state. A user counts as logged in when the stored id is above 0; the header and the tap target
 * both follow that test.
 */
package com.galdarix.ctsq.ui.my

import android.text.method.LinkMovementMethod
import android.view.View
import app.storage.prefs.UserInfoPrefs
import app.ui.spans.AgreementTextFactory
import app.util.DateUtils
import app.util.ImageLoader
import app.util.IndexedValue
import com.galdarix.ctsq.R
import com.galdarix.ctsq.base.BaseFragment
import com.galdarix.ctsq.databinding.FragmentMyBinding
import com.galdarix.ctsq.ui.user.EditProfileActivity

/**
 * My tab: the stored user (name, avatar, membership), the way to log in or edit the profile, and the
 * membership agreement text whose links open the agreements. Redrawn when the user is saved (1000008)
 * or cleared (1000001).
 */
class MyFragment : BaseFragment<FragmentMyBinding>() {

    override fun createBinding() = FragmentMyBinding.inflate(layoutInflater)

    override fun initView() {
        binding.tvAgreement.text = AgreementTextFactory.instance.userAgreementText(requireContext())
        binding.tvAgreement.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun initData() = showUser()

    override fun initListener() {
        binding.llUser.setOnClickListener(this)
        binding.tvEditProfile.setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        showUser()
    }

    private fun showUser() {
        val context = requireContext()
        val loggedIn = UserInfoPrefs.getId(context) > 0
        binding.tvUserName.text = if (loggedIn) UserInfoPrefs.getUsername(context) else getString(R.string.tabs_login)
        val avatar = UserInfoPrefs.getAvatar(context)
        ImageLoader.loadHeadImage(context, if (loggedIn && avatar.isNotEmpty()) avatar else R.mipmap.ic_default_head_portrait, binding.imgAvatar)
        // vipetime comes as seconds or as yyyy-MM-dd; the membership itself is the server's flag.
        val vipTime = UserInfoPrefs.getVipTime(context)
        // A value of 90000 is read directly as seconds. A yyyy-MM-dd value is parsed to
        // milliseconds and divided by 1000. An empty or unparseable value gives null.
        val expiry = vipTime.toLongOrNull()
            ?: vipTime.takeIf { it.isNotEmpty() }?.let { DateUtils.parseDate(it, "yyyy-MM-dd")?.time?.div(1000) }
        // With a known expiry, flag 1 shows the date, converting seconds back to milliseconds by
        // multiplying by 1000; any other flag shows the factory's expiry text.
        binding.tvVip.text = when {
            !loggedIn || expiry == null -> getString(R.string.tabs_not_vip)
            UserInfoPrefs.getVipFlag(context) == 1 ->
                getString(R.string.tabs_vip_until, DateUtils.formatMillis(expiry * 1000, "yyyy/MM/dd"))
            else -> AgreementTextFactory.instance.membershipExpiryText(context, expiry)
        }
    }

    override fun onClick(view: View) {
        val loggedIn = UserInfoPrefs.getId(requireContext()) > 0
        // The same id test as showUser picks the target, so a logged-out tap on either view opens
        // login.
        startActivity(if (loggedIn) EditProfileActivity::class.java else LoginActivity::class.java)
    }

    override fun onEvent(action: Any) {
        val event = action as? IndexedValue<*> ?: return
        if (event.index == 1000008 || event.index == 1000001) showUser()
    }
}
