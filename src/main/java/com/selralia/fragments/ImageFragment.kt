/*
 * Loads one picture from the app's assets with Glide into a view that is itself the ImageView.
 */
package com.selralia.fragments

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.selralia.R

/**
 * One page of ModFragment's picture pager: the picture named under "image" in assets/images.
 */
class ImageFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The cast holds only while fragment_image has an ImageView as its root.
        val view = inflater.inflate(R.layout.fragment_image, container, false) as ImageView
        // Tying the load to this fragment stops it when the fragment goes; requireArguments throws
        // if the fragment was created without arguments.
        Glide.with(this)
            .load(Uri.parse("file:///android_asset/images/" + requireArguments().getString("image")))
            .into(view)
        return view
    }
}
