package com.dratavia.abc.nhome.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView

/**
 * One strip of the pad home's parallax background: the vertical pieces of a picture scaled to
 * pieceHeight pixels, side by side at their own widths.
 */
class ImagePieceAdapter(private val context: Context, private val pieces: List<Bitmap>, private val pieceHeight: Int) : RecyclerView.Adapter<ImagePieceAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val imageView = ImageView(context)
        imageView.scaleType = ImageView.ScaleType.FIT_START
        imageView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, pieceHeight)
        return ViewHolder(imageView)
    }

    override fun getItemCount() = pieces.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        (holder.itemView as ImageView).setImageBitmap(pieces[position])
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
