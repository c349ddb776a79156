/*
 * Displays OcrResult entries read-only, showing the capture time and the text in the shared
 * history item layout. The delete icon is hidden, so rows cannot be removed one at a time. The
 * adapter reads the list it was given on each bind and keeps no state of its own.
 */
package com.dravefen.recognition.ui.ocrHistory

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.recognition.R
import com.dravefen.recognition.database.OcrResult

/**
 * The list is kept by reference, so the caller changes it and then notifies the adapter.
 */
class OcrHistoryOldAdapter(private val ocrResults: List<OcrResult>) :
    RecyclerView.Adapter<OcrHistoryOldAdapter.ViewHolder>() {
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val deleteIv: ImageView = view.findViewById(R.id.itemOcrHistory_deleteIv)
        val ocrTime: TextView = view.findViewById(R.id.itemOcrHistory_timeTv)
        val ocrContent: TextView = view.findViewById(R.id.itemOcrHistory_contentTv)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_ocr_history, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount() = ocrResults.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ocr = ocrResults[position]
        holder.ocrTime.text = ocr.catTime
        holder.ocrContent.text = ocr.content
        holder.deleteIv.visibility = View.GONE
    }
}
