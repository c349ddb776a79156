/*
 * Binds a list of JokesInfo entries to rows that show each entry's text and name, logging the
 * entry as it is bound. The list is kept by reference, so the owner can change it in place and
 * then call a notify method to refresh the rows. Tapping a row asks PermissionX to request the
 * call-phone and camera permissions on the given fragment, then shows a toast with the row
 * position and whether every permission was granted.
 */
package com.dravefen.recognition.ui.main

import android.Manifest
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Utils.LogUtil
import com.dravefen.commlib.Utils.showToast
import com.dravefen.permissionx.PermissionX
import com.dravefen.recognition.R
import com.dravefen.recognition.logic.model.JokesInfo

class JokesAdapter(val fragment:Fragment,private val jokesList: List<JokesInfo>) :
    RecyclerView.Adapter<JokesAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.jokes_item, parent, false)
        val viewHolder=ViewHolder(view)
        viewHolder.itemView.setOnClickListener {
            "开始申请权限".showToast(parent.context)
            // The listener is attached once per holder, so adapterPosition is read inside the
            // callback to get the row the holder shows at that moment; it is -1 (NO_POSITION) if
            // the holder is no longer bound.
            PermissionX.request(fragment, Manifest.permission.CALL_PHONE,Manifest.permission.CAMERA)
            {allGranted, deniedList ->
                if (allGranted){
                    "${viewHolder.adapterPosition}已授权".showToast(parent.context)
                }else{
                    "${viewHolder.adapterPosition}拒绝授权".showToast(parent.context)
                }
            }
        }

        return viewHolder
    }

    override fun getItemCount(): Int = jokesList.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val jokes = jokesList[position]
        LogUtil.i(jokes.toString())
        holder.jokeText.text = jokes.text
        holder.jokeNmae.text = jokes.name
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val jokeText: TextView = view.findViewById(R.id.jokeText)
        val jokeNmae: TextView = view.findViewById(R.id.jokeName)
    }
}
