/*
 * Binds each OcrResult in the caller's list to a row showing a thumbnail decoded from its base64
 * fileBase, its catTime and its content. Click listeners are set once per holder in
 * onCreateViewHolder. They look up the item by adapterPosition at click time, so they follow rows
 * as holders are recycled. Tapping a row opens OcrResultActivity with the item's content, image
 * data and id. The delete icon only passes the item to deleteItem, and the caller updates the
 * list.
 */
package com.dravefen.recognition.ui.ocrHistory

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dravefen.commlib.Utils.FileUtil
import com.dravefen.commlib.Utils.ImageLoadUtils
import com.dravefen.recognition.R
import com.dravefen.recognition.database.OcrResult
import com.dravefen.recognition.ui.ocrResult.OcrResultActivity

class OcrHistoryAdapter(private val activity: Activity,private val ocrResults : List<OcrResult>,val deleteItem : (OcrResult)->(Unit)) : RecyclerView.Adapter<OcrHistoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ocr_history,parent,false)
        val viewHolder = ViewHolder(view)
        viewHolder.itemView.setOnClickListener {
            // adapterPosition is -1 while a row is being removed or has no position yet; the range
            // check ignores clicks in that state.
            if(viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < itemCount){
                val ocrResult = ocrResults[viewHolder.adapterPosition]
                OcrResultActivity.startActivity(activity,ocrResult.content,ocrResult.fileBase,ocrResult.id)
            }
        }
        viewHolder.deleteIv.setOnClickListener {
            if(viewHolder.adapterPosition >= 0 && viewHolder.adapterPosition < itemCount)
                deleteItem(ocrResults[viewHolder.adapterPosition])
        }
        return viewHolder
    }

    /**
     * Tracks the shared list, so the count changes only when the owner refills it and notifies the
     * adapter.
     */
    override fun getItemCount(): Int  = ocrResults.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val ocrResult = ocrResults[position]
        // The image is decoded from the base64 string again on every bind.
        ImageLoadUtils.loadFile(FileUtil.base64ToBitmap(ocrResult.fileBase),holder.imgView)
        holder.ocrTime.text = ocrResult.catTime
        holder.ocrContent.text = ocrResult.content
    }

    inner class ViewHolder(view : View) : RecyclerView.ViewHolder(view){
        val imgView : ImageView = view.findViewById(R.id.itemOcrHistory_imgView)
        val deleteIv : ImageView = view.findViewById(R.id.itemOcrHistory_deleteIv)
        val ocrTime : TextView = view.findViewById(R.id.itemOcrHistory_timeTv)
        val ocrContent : TextView = view.findViewById(R.id.itemOcrHistory_contentTv)
    }
}
