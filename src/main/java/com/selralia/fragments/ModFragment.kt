/*
 * Shows one Mod, passed in the arguments under "mod", as a title, an HTML description, an image
 * pager and one row per download. Rows whose file already exists locally install on tap; other
 * rows record the tapped index in the mod and post the mod to the shared HomeViewModel's
 * downloadAction. A broadcast receiver for "message_progress" finds the matching row by file name,
 * moves its progress bar, and at 100 turns the row into an install button. The receiver is
 * registered in onActivityCreated and unregistered in onDestroyView, and the back image clears
 * openMod in the shared view model.
 */
package com.selralia.fragments

import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager

import com.selralia.FileUtil
import com.selralia.R
import com.selralia.Utils
import com.selralia.data.Download
import com.selralia.data.Image
import com.selralia.data.Mod
import com.galsatra.viewmodels.BaseViewModelFactory
import com.galsatra.viewmodels.HomeViewModel

import java.io.File

class ModFragment : Fragment() {
    /**
     * Assigned in onActivityCreated and handed to unregisterReceiver in onDestroyView, so it stays
     * null until the view is set up.
     */
    var receiver: BroadcastReceiver? = null
    /**
     * Scoped to the activity, so this fragment and ModsFragment share one HomeViewModel; it is
     * lazy because requireActivity only works once the fragment is attached.
     */
    val viewModel by lazy {
        ViewModelProviders.of(requireActivity(), BaseViewModelFactory { HomeViewModel(requireActivity().applicationContext) })[HomeViewModel::class.java]
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_mod, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)


        // The caller must put a serializable Mod under "mod"; missing arguments or a mod with null
        // images throw here.
        val mod = arguments!!.getSerializable("mod") as Mod
        requireView().findViewById<TextView>(R.id.item_title).text = mod.title
        requireView().findViewById<TextView>(R.id.item_description).text = Html.fromHtml(mod.text)
        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            ImageAdapter(
                childFragmentManager,
                mod.images!!
            )

        // Clearing first means child index i always matches downloads[i], which the receiver
        // depends on when it calls getChildAt(i).
        requireView().findViewById<LinearLayout>(R.id.layoutDownloads).removeAllViews()
        if (mod.downloads != null) {
            Log.e("tr", "downloads ${mod.downloads!!.size}")
            for (i in 0 until mod.downloads!!.size) {
                val download = mod.downloads!![i]
                val downloadView: View = LayoutInflater.from(requireContext())
                    .inflate(
                        R.layout.item_download,
                        requireView().findViewById<LinearLayout>(R.id.layoutDownloads),
                        false
                    )

                val bar =
                    downloadView.findViewById<ProgressBar>(R.id.progress_bar)
                val installText =
                    downloadView.findViewById<TextView>(R.id.text_button_install)
                val actionImage = downloadView.findViewById<ImageView>(R.id.action_image)
                installText.text = download.title

                val file: File = FileUtil.getFile(requireContext(), download.fileName)
                // An existing file means this download already finished, so the row starts full
                // and installable without any broadcast.
                if (file.exists()) {
                    actionImage.setImageResource(R.drawable.ic_install)
                    bar.progress = 100
                    installText.text = getString(R.string.install)
                    downloadView.setOnClickListener {
                        try {
                            // A NameNotFoundException from installMod opens the store listing for
                            // the package instead, trying the market URI first and the web URL
                            // only if no activity handles it.
                            Utils.installMod(requireActivity(), file.name , file)

                        } catch (e: PackageManager.NameNotFoundException) {
                            try {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")))
                            } catch (anfe: ActivityNotFoundException) {
                                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")))

                            }
                        }

                    }
                } else {
                    downloadView.setOnClickListener {
                        // The position tells whoever handles downloadAction which of the mod's
                        // downloads was tapped; tapping the third row sets position 2.
                        mod.position = i
                        viewModel.downloadAction.value = mod
                    }
                }
                requireView().findViewById<LinearLayout>(R.id.layoutDownloads)
                    .addView(downloadView)
            }
        }

        // Updates the progress of matching download rows and makes finished ones installable
        receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Broadcasts without a Download extra under "item" are ignored.
                val item = intent.getSerializableExtra("item") as Download?
                if (item != null){

                    if (mod.downloads != null) {

                    for (i in 0 until mod.downloads!!.size) {

                        val download = mod.downloads!![i]

                        // This is a substring match, so a broadcast name such as "dl/skin.zip"
                        // still matches the download named "skin.zip", and every download whose
                        // name is contained is updated.
                        if (item.fileName.contains(download.fileName)) {
                            // Row i is the view for downloads[i] only because the rows were added
                            // in list order after removeAllViews.
                            val downloadView: View =
                                requireView().findViewById<LinearLayout>(R.id.layoutDownloads)
                                    .getChildAt(i)

                            val bar =
                                downloadView.findViewById<ProgressBar>(R.id.progress_bar)
                            bar.progress = item.progress
                            val installText =
                                downloadView.findViewById<TextView>(R.id.text_button_install)
                            val actionImage =
                                downloadView.findViewById<ImageView>(R.id.action_image)
                            // Only a progress of exactly 100 switches the row to install; any
                            // lower value just moves the bar.
                            if (item.progress == 100) {
                                actionImage.setImageResource(R.drawable.ic_install)
                                installText.text = getString(R.string.install)

                                downloadView.setOnClickListener {
                                    try {
                                        // getPackageInfo throws NameNotFoundException when the
                                        // package is absent, so the user is sent to the store
                                        // before any install is attempted.
                                        requireActivity().packageManager.getPackageInfo("com.mojang.minecraftpe", 0)
                                        val file = FileUtil.getFile(
                                            requireContext(),
                                            item.fileName
                                        )
                                        Utils.installMod(
                                                requireActivity(),
                                                item.fileName,
                                                file
                                            )
                                    }catch (e: PackageManager.NameNotFoundException) {
                                        try {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe")))
                                        } catch (anfe: ActivityNotFoundException) {
                                            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.mojang.minecraftpe")))

                                        }
                                    }

                                }
                            }
                        }
                    }
                    }
                }
            }
        }

        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, and registering on
        // the activity means unregistering must also go through the activity.
        ContextCompat.registerReceiver(
            requireActivity(),
            receiver,
            IntentFilter("message_progress"),
            ContextCompat.RECEIVER_NOT_EXPORTED
        )
        requireView().findViewById<ImageView>(R.id.imageBack)
            .setOnClickListener {
                // Setting openMod to null is the signal for observers of that value to leave this
                // detail screen.
                viewModel.openMod.value = null
            }
    }

    override fun onDestroyView() {
        // This pairs with the registration in onActivityCreated, so the receiver stays live until
        // the fragment's view is destroyed.
        requireActivity().unregisterReceiver(receiver)
        super.onDestroyView()
    }

    /**
     * Creates an ImageFragment for a page when the pager asks for it, passing that Image's url
     * under "image"; the page count is the list size.
     */
    class ImageAdapter(fm: FragmentManager, var list: List<Image>) :
        FragmentStatePagerAdapter(fm) {

        override fun getItem(position: Int): Fragment {
            val fragment = ImageFragment()
            val bundle = Bundle()
            bundle.putString("image", list[position].url)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            return list.size
        }

    }


}
