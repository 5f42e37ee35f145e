// Stand-in for the ads SDK (an ad service, not served here): every load answers "no ad".
package com.google.android.gms.ads

import android.content.Context

object MobileAds {
    /**
     * Empty, unlike the SDK's start-up.
     */
    fun initialize(context: Context) {}
}
