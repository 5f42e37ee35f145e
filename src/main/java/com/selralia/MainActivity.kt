/*
 * Hosts a bottom tab bar and one content frame whose fragment is swapped on tab taps, and drives
 * mod downloads and ads. A HomeViewModel exposes two live values. A non-null openMod shows a
 * ModFragment for that mod and clears every tab highlight, while a null openMod returns to tab 1.
 * A non-null downloadAction starts DownloadService with the mod and then tries to show an
 * interstitial. Pressing back on a ModFragment sets openMod to null instead of leaving, so the
 * observer shows the mod list again. The interstitial is loaded at startup and reloaded each time
 * one is closed.
 */
package com.selralia

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders

import com.selralia.data.Mod
import com.selralia.fragments.AppsFragment
import com.selralia.fragments.HelpFragment
import com.selralia.fragments.ModFragment
import com.selralia.fragments.ModsFragment
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.galsatra.viewmodels.BaseViewModelFactory
import com.galsatra.viewmodels.HomeViewModel

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity() {

    // Created on first access, after the activity is attached; the factory passes the application
    // context, so the view model does not hold this activity.
    val viewModel by lazy {
        ViewModelProviders.of(this, BaseViewModelFactory { HomeViewModel(applicationContext) }).get(HomeViewModel::class.java)
    }
    var interstitialAd: InterstitialAd? = null

    val list = ArrayList<Mod>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)


        // While layout_apps is gone, selectTab(2) cannot be reached by tapping.
        layout_apps.visibility = View.GONE

        // The numbers 1, 2 and 3 match the cases handled in selectTab.
        layout_home.setOnClickListener { selectTab(1) }
        layout_apps.setOnClickListener { selectTab(2) }
        layout_help.setOnClickListener { selectTab(3) }


        // Runs on each change, and when a re-created activity starts it receives the latest value
        // again.
        viewModel.openMod.observe(this, Observer {
            if (it != null) {
                val fragment = ModFragment()
                val bundle = Bundle()
                bundle.putSerializable("mod", it)
                fragment.arguments = bundle
                // commitAllowingStateLoss lets the replace run even after state is saved, at the
                // cost that this change may be lost when state is restored.
                supportFragmentManager.beginTransaction()
                    .replace(R.id.content_frame, fragment).commitAllowingStateLoss()


                // A ModFragment belongs to no tab, so all three tabs are drawn as unselected.
                item_help.setBackground(null)
                item_apps.setBackground(null)
                item_home.setBackground(null)
                item_apps.setImageResource(R.drawable.apps_unselect)
                item_home.setImageResource(R.drawable.list_unselect)
                item_help.setImageResource(R.drawable.help_unselect)
                text_home.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_apps.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_help.setTextColor(resources.getColor(R.color.colorPrimaryDark))
            } else {
                // Reached through onBackPressed, which sets openMod to null.
                selectTab(1)
            }
        })

        // The action is cleared once handled, so a recreated activity does not download again.
        viewModel.downloadAction.observe(this, Observer {
            if (it != null) {
                downloadMod(it)
                // Setting null here calls this observer again, and the null check skips it.
                viewModel.downloadAction.value = null
            }
        })
        // Observers only receive values once the activity is started, so an openMod value that is
        // already held replaces this list afterwards.
        showFragment(ModsFragment())
        interstitialAd = InterstitialAd(this)
        if (interstitialAd != null) {
            interstitialAd!!.adUnitId = getString(R.string.inter)
            // The listener is attached before the first load so that onAdClosed can start the next
            // load.
            interstitialAd!!.adListener = adListener
            loadInter()
        }
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


    }

    // Only onAdClosed adds behaviour; the other overrides just call the base class.
    private val adListener = object : AdListener() {
        override fun onAdFailedToLoad(errorCode: Int) {
            super.onAdFailedToLoad(errorCode)
        }

        override fun onAdLoaded() {
            super.onAdLoaded()
        }

        override fun onAdOpened() {
            super.onAdOpened()
        }

        override fun onAdClosed() {
            super.onAdClosed()
            // A loaded interstitial can be shown once, so the next one is requested right after it
            // closes.
            loadInter()
        }
    }


    // Needs interstitialAd to be assigned, which onCreate does before the first call.
    fun loadInter() {
        interstitialAd!!.loadAd(AdRequest.Builder().build())
    }

    fun showInter() {
        // If no ad has finished loading, nothing is shown and nothing is retried here.
        if (interstitialAd!!.isLoaded) {
            interstitialAd!!.show()
        }
    }

    override fun onBackPressed() {
        val fragment = supportFragmentManager.findFragmentById(R.id.content_frame)
        // Back from a mod returns to the list through the openMod observer; from any tab it
        // finishes the activity, since showFragment adds nothing to the back stack.
        if (fragment is ModFragment) {
            viewModel.openMod.value = null
        } else {
            super.onBackPressed()
        }
    }

    // Each case highlights its own tab, resets the other two and puts a new fragment instance in
    // the frame; any other value does nothing.
    fun selectTab(position: Int) {
        when (position) {
            1 -> {
                item_home.setBackgroundResource(R.drawable.background_select)
                item_home.setImageResource(R.drawable.list_select)
                item_apps.setBackground(null)
                item_help.setBackground(null)
                item_apps.setImageResource(R.drawable.apps_unselect)
                item_help.setImageResource(R.drawable.help_unselect)
                text_home.setTextColor(resources.getColor(R.color.colorWhite))
                text_apps.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_help.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                showFragment(ModsFragment())
            }
            2 -> {
                item_apps.setBackgroundResource(R.drawable.background_select)
                item_apps.setImageResource(R.drawable.apps_select)
                item_home.setBackground(null)
                item_help.setBackground(null)
                item_home.setImageResource(R.drawable.list_unselect)
                item_help.setImageResource(R.drawable.help_unselect)
                text_home.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_apps.setTextColor(resources.getColor(R.color.colorWhite))
                text_help.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                showFragment(AppsFragment())
            }
            3 -> {
                item_help.setBackgroundResource(R.drawable.background_select)
                item_help.setImageResource(R.drawable.help_select)
                item_apps.setBackground(null)
                item_home.setBackground(null)
                item_apps.setImageResource(R.drawable.apps_unselect)
                item_home.setImageResource(R.drawable.list_unselect)
                text_home.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_apps.setTextColor(resources.getColor(R.color.colorPrimaryDark))
                text_help.setTextColor(resources.getColor(R.color.colorWhite))
                showFragment(HelpFragment())
            }
        }
    }

    fun downloadMod(mod: Mod) {
        val intent = Intent(this, DownloadService::class.java)
        intent.putExtra("mod", mod)
        // Each call is a new start request, so DownloadService gets a new start id and runs a
        // separate task.
        startService(intent)
        // The ad is shown right after the download is started, not after it finishes.
        showInter()
    }


    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only delegates to the base class; this activity handles no permission result itself.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }


    // Always a new instance and no back stack entry, so the previous fragment is discarded.
    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction().replace(R.id.content_frame, fragment)
            .commitAllowingStateLoss()
    }

}
