/*
 * Binds voice import records to rows that show their time and content. Tapping a row opens
 * VoiceImportActivity, and the delete icon passes that row's record to the caller's callback. This
 * class only reads the list, so a delete appears only after the owner changes the list and
 * notifies the adapter.
 */
package com.dravefen.recognition.ui.voiceHistory

import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.recognition.R
import com.dravefen.recognition.database.VoiceImportResult
import com.dravefen.recognition.ui.voiceImport.VoiceImportActivity

class VoiceHistoryAdapter(private val activity: Activity,
                          private val ocrResults: List<VoiceImportResult>,
                          val deleteItem: (VoiceImportResult) -> Unit) :
        RecyclerView.Adapter<VoiceHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deleteIv: ImageView = view.findViewById(R.id.itemVoiceHistory_deleteIv)
        val ocrTime: TextView = view.findViewById(R.id.itemVoiceHistory_timeTv)
        val ocrContent: TextView = view.findViewById(R.id.itemVoiceHistory_contentTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_voice_history, parent, false)
        val viewHolder = ViewHolder(view)
        // Listeners are set once per holder and look up adapterPosition at click time, so a
        // recycled holder acts on the row it currently shows.
        viewHolder.itemView.setOnClickListener {
            // Skips clicks with no position (-1 until the next layout after a refresh) or one past
            // the end of the list, such as after the list shrank.
            if (viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < itemCount) {
                val ocrResult = ocrResults[viewHolder.adapterPosition]

                val intent = Intent(activity, VoiceImportActivity::class.java)
                // VoiceImportActivity receives only the record id, under the infoId key.
                intent.putExtra("infoId",ocrResult.id)
                activity.startActivity(intent)
            }
        }
        viewHolder.deleteIv.setOnClickListener {
            if (viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < itemCount) {
                val ocrResult = ocrResults[viewHolder.adapterPosition]
                deleteItem.invoke(ocrResult)
            }
        }
        return viewHolder
    }

    /**
     * Reads the list size on each call, so the position checks above follow the current contents.
     */
    override fun getItemCount() = ocrResults.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Only the text is set on each bind, because the listeners stay attached from
        // onCreateViewHolder.
        val ocrResult = ocrResults[position]
        holder.ocrTime.text = ocrResult.catTime
        holder.ocrContent.text = ocrResult.content
    }
}
