// Stand-in for the ads SDK (an ad service, not served here): every load answers "no ad".
package com.google.android.gms.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/** The banner slot: it holds no ad, so it stays empty and takes no room. */
class AdView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    /**
     * Loads nothing, unlike the real AdView.
     */
    fun loadAd(request: AdRequest) {}
}
