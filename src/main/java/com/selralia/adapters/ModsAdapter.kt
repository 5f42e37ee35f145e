/*
 * Shows one list that mixes mods and native ad slots. A position holding an AddMod gets view type
 * 0 and an item_add row containing a TemplateView. Any other item gets type 1 and an item_mod row
 * whose image is loaded from the app's assets. Each ad holder builds its own AdLoader and keeps
 * the last ad it loaded.
 */
package com.selralia.adapters

import android.content.Context
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.selralia.R
import com.selralia.ads.TemplateView
import com.selralia.data.AddMod
import com.selralia.data.Mod
import com.selralia.listeners.ModListener
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import java.util.ArrayList

class ModsAdapter constructor(
    var context: Context,
    var list: ArrayList<Mod>,
    var modListener: ModListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemViewType(position: Int): Int {
        val item = list[position]
        if (item is AddMod) return 0
        return 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Type 0 is the only other value getItemViewType returns, so it falls through to the ad
        // row.
        if (viewType == 1) {
            var view = LayoutInflater.from(context).inflate(R.layout.item_mod, parent, false)
            return ViewHolder(view, context)
        }

        var view = LayoutInflater.from(context).inflate(R.layout.item_add, parent, false)
        return ViewHolderAdd(
            view,
            context
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolder) {
            val item = list.get(position)
            Glide.with(context)
                .load(Uri.parse("file:///android_asset/images/" + item.image))
                .into(holder.image)
            holder.title.setText(item.title)
            holder.desc.setText(item.text)
            holder.itemView.setOnClickListener() {
                modListener.openMod(item, position)
            }
        } else {
            // Only ViewHolder and ViewHolderAdd are ever created, so this cast holds for every
            // other holder.
            val adHolder = holder as ViewHolderAdd
            // A recycled ad holder keeps its earlier nativeAd and shows it again. Only a holder
            // without a loaded ad sends a new request.
            if (adHolder.nativeAd != null) {
                adHolder.templateView.setNativeAd(adHolder.nativeAd)
            } else adHolder.adLoader.loadAd(AdRequest.Builder().build())
        }
    }

    class ViewHolder constructor(view: View, context: Context) :
        RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
        val image = view.findViewById<ImageView>(R.id.image)
    }

    class ViewHolderAdd constructor(view: View, context: Context) :
        RecyclerView.ViewHolder(view) {
        var templateView = view.findViewById<TemplateView>(R.id.my_template)
        /**
         * Stays null until a load succeeds, and is still null after a failed load.
         */
        var nativeAd: UnifiedNativeAd? = null
        /**
         * Built once per holder with the ad unit id from the nativ string resource. Each
         * successful load both stores the ad and shows it in templateView.
         */
        var adLoader = AdLoader.Builder(context, context.resources.getString(R.string.nativ))
            .forUnifiedNativeAd(object : UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
                override fun onUnifiedNativeAdLoaded(ad: UnifiedNativeAd) {
                    nativeAd = ad
                    templateView.setNativeAd(ad)
                }
            })
            .withAdListener(object : AdListener() {
                // A failure leaves nativeAd null, so the next bind of this holder requests an ad
                // again.
                override fun onAdFailedToLoad(errorCode: Int) {
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
    }
}
