/*
 * Loads a full-screen video ad and finishes itself on load error, on ad close or on skip, so the
 * activity lives only as long as the ad. The ad is shown from the cached callback, while the load
 * callback only attaches the close and skip handlers. Playback therefore starts once the video is
 * cached.
 */
package com.galdarix.ctsq.ui.launch

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManagerHolder
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.galdarix.ctsq.R

/**
 * The ad shown when the app comes back to the foreground. SKIP_TYPE 0 keeps it until the ad
 * closes; any other value also offers a skip control that leaves at once.
 */
class TransitAdActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_transit_ad)
        val skip = findViewById<View>(R.id.tv_skip)
        // A missing SKIP_TYPE extra counts as 0 and hides the skip control.
        skip.visibility = if (intent.getIntExtra("SKIP_TYPE", 0) == 0) View.GONE else View.VISIBLE
        skip.setOnClickListener { finish() }
        val slot = AdSlot.Builder().setCodeId("YOUR_SPLASH_AD_CODE_ID").setOrientation(TTAdConstant.VERTICAL).build()
        AdManagerHolder.get().createAdNative(this).loadFullScreenVideoAd(slot, object : TTAdNative.FullScreenVideoAdListener {
            override fun onError(code: Int, message: String) = finish()

            override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd?) {
                ad?.setFullScreenVideoAdInteractionListener(object : TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                    override fun onAdShow() {}
                    override fun onAdVideoBarClick() {}
                    override fun onAdClose() = finish()
                    override fun onVideoComplete() {}
                    override fun onSkippedVideo() = finish()
                })
            }

            override fun onFullScreenVideoCached() {}

            override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                // Shown on this activity, which the interaction listener finishes when the ad
                // closes or is skipped.
                ad?.showFullScreenVideoAd(this@TransitAdActivity)
            }
        })
    }
}
