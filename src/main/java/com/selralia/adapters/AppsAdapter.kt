/*
 * Binds a list of App items to RecyclerView rows. onCreateViewHolder inflates a row and caches its
 * views in ViewHolder, and onBindViewHolder fills those views from the item at the given position.
 */
package com.selralia.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selralia.R
import com.selralia.data.App
import com.selralia.listeners.AppsListener
import java.util.ArrayList

/**
 * Shows each App in list as an item_app row. A tap goes to appsListener with that item and its
 * position.
 */
class AppsAdapter constructor(
    var context: Context,
    var list: ArrayList<App>,
    var appsListener: AppsListener
) :
    RecyclerView.Adapter<AppsAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        var view = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false)
        return ViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        // Reads the list's current size on each call, so code that changes list must also notify
        // the adapter.
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = list.get(position)
        holder.image.setImageResource(item.image)
        holder.title.setText(item.title)
        holder.desc.setText(item.text)
        // Each bind sets a new listener, replacing the one left by the item that the recycled row
        // showed before.
        holder.itemView.setOnClickListener() {
            appsListener.openApp(item,position)
        }
    }

    /**
     * Looks up the three views once per inflated row, so later binds reuse them without searching
     * the layout again.
     */
    class ViewHolder constructor(view: View) : RecyclerView.ViewHolder(view) {
        val title = view.findViewById<TextView>(R.id.title)
        val desc = view.findViewById<TextView>(R.id.desc)
        val image = view.findViewById<ImageView>(R.id.image)
    }
}
