/*
 * Shows the help screen from its own layout.
 */
package com.selralia.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.selralia.R

class HelpFragment : Fragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching to the fragment manager; attaching here too would give
        // the view a second parent.
        return inflater.inflate(R.layout.fragment_help, container, false)
    }
}
