// Stand-in for the ads SDK (an ad service, not served here): every load answers "no ad".
package com.google.android.gms.ads

import android.content.Context

/** Never loaded, so show() is never reached. */
class InterstitialAd(context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null
    /**
     * Fixed false, unlike the SDK's after loading.
     */
    val isLoaded = false

    fun loadAd(request: AdRequest) {
        adListener?.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL)
    }

    fun show() {}
}
