/*
 * Shows candidate replies in a RecyclerView with one highlighted row. submit replaces the list and
 * selects the first entry. Each bound row shows a 1-based index, the text and a character count. A
 * tap moves the highlight, redraws every row and reports the item and its position through onPick.
 */
package com.bravovan.wechat.window

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bravovan.wechat.R
import com.bravovan.wechat.model.CandidateReply

/**
 * 候选回复列表适配器。点击候选项时回调选中项及其位置。
 */
class ReplyAdapter(
    private val onPick: (CandidateReply, Int) -> Unit
) : RecyclerView.Adapter<ReplyAdapter.VH>() {

    private val items = mutableListOf<CandidateReply>()
    /**
     * -1 means nothing is selected; only this adapter can change it.
     */
    var selectedPosition = -1
        private set

    fun submit(list: List<CandidateReply>) {
        items.clear()
        items.addAll(list)
        // Submitting three replies selects position 0; an empty list clears the selection.
        selectedPosition = if (list.isNotEmpty()) 0 else -1
        notifyDataSetChanged()
    }

    fun getSelected(): CandidateReply? {
        val i = selectedPosition
        // Returns null instead of throwing when the list is empty.
        return if (i in items.indices) items[i] else null
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.item_reply, parent, false)
        return VH(v)
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        val item = items[position]
        holder.root.findViewById<TextView>(R.id.tvIndex).text = (position + 1).toString()
        holder.root.findViewById<TextView>(R.id.tvReplyText).text = item.text
        val tvCount = holder.root.findViewById<TextView>(R.id.tvWordCount)
        // A reply with three segments and 40 characters in total shows "3条·共40字".
        tvCount.text = if (item.isMultiSegment()) "${item.segments.size}条·共${item.totalChars()}字"
                       else "${item.totalChars()}字"

        val selected = position == selectedPosition
        holder.root.setBackgroundResource(
            if (selected) R.drawable.bg_reply_item_selected else R.drawable.bg_reply_item
        )
        holder.root.setOnClickListener {
            selectedPosition = position
            // A full refresh is needed so the previously highlighted row redraws with the plain
            // background.
            notifyDataSetChanged()
            onPick(item, position)
        }
    }

    override fun getItemCount(): Int = items.size

    class VH(val root: View) : RecyclerView.ViewHolder(root)
}
