/*
 * Shows a native ad's headline as plain text and nothing else from the ad.
 */
package com.selralia.ads

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView

import com.google.android.gms.ads.formats.UnifiedNativeAd

/**
 * The view of a native ad slot: it shows the headline of the ad it is given, and nothing without
 * one.
 */
class TemplateView(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {

    fun setNativeAd(ad: UnifiedNativeAd?) {
        // A null ad sets the text to null, which a TextView shows as empty.
        text = ad?.headline
    }
}
