/*
 * Renders a lesson path where each position pairs configs[position], which decides the view type
 * and the selected state through cid, with nodes[position], which supplies images, titles and
 * progress details. getItemViewType maps the config type string to a view kind, and createItemView
 * builds and styles that view once per holder. onBindViewHolder then fills it from the node,
 * hiding names on pads. Taps are forwarded to the registered OnNodeClickListener. The item count
 * comes from configs, so nodes must be at least as long.
 */
package com.dratavia.abc.lessonpath

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.abc.AppConfig
import com.dratavia.abc.R
import com.dratavia.abc.bean.Config
import com.dratavia.abc.bean.Node

class ItemAdapter(
    private val context: Context,
    private val configs: List<Config>,
    private var nodes: Array<Node>,
    private var selectedCid: String?,
    private var level: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * View-type ids returned by getItemViewType and switched on in createItemView and
     * onBindViewHolder.
     */
    private var videoType = 0
    private val majorType = 1
    private val lessonType = 2
    private val guidepostType = 3
    private val webType = 4
    private val nextType = 5
    private val backType = 6
    /**
     * Stays null until setListener is called, and taps are ignored until then.
     */
    private var listener: OnNodeClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ItemVH(createItemView(viewType))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val node = nodes[position]
        val type = getItemViewType(position)
        // Next and back rows have no branch here; createItemView sets them up completely.
        if (type == videoType) {
            val videoView = holder.itemView as VideoView
            videoView.setImage(node?.nodeImageURL)
            if (!AppConfig.isPad) {
                videoView.setName(node?.nodeTitle)
            }
        } else if (type == majorType || type == lessonType) {
            val lessonView = holder.itemView as LessonView
            lessonView.setImageUrl(node?.nodeImageURL)
            if (!AppConfig.isPad) {
                lessonView.setName(node?.nodeTitle)
            }
            // TextUtils.equals treats two nulls as equal, so a null cid animates when selectedCid
            // is also null.
            if (TextUtils.equals(configs[position].cid, selectedCid)) {
                lessonView.setAniming(true)
            } else {
                lessonView.setAniming(false)
            }
            lessonView.setNodeTypeName(node?.nodeTypeName)
            if (node != null) {
                val details = node.nodeDetails
                // A missing or non-Boolean lessonLock counts as locked.
                lessonView.setLock(details?.get("lessonLock") as? Boolean ?: true) //是否锁
                // The dim state is set only when the details contain lessonMask.
                details?.get("lessonMask")?.let {
                    lessonView.setDim(it as Boolean)
                }

                val popularStatus = details?.get("lessonStatus") as? Boolean
                val submitStatus = details?.get("lessonHomeworkStatus") as? Boolean //是否提交作业
                val detailStatus = details?.get("lessonPreviewStatus") as? Boolean // 是否预习过

                // Priority runs from homework submitted (3) to lessonStatus (2) to preview (1).
                // For example, lessonStatus true with lessonHomeworkStatus false gives 2.
                val status = when {
                    submitStatus ?: false -> 3
                    popularStatus ?: false -> 2
                    detailStatus ?: false -> 1
                    else -> 0
                } // 0.未预习 1.预习过 2.复习过 3.以提交
                // The progress marker shows only for unsubmitted nodes whose nodeType is not one
                // of the three lesson types. Submitted nodes and those lesson types show the star
                // score instead.
                if (status != 3 && !isLessonNode(node.nodeType)) {
                    lessonView.setSchedule(status)
                } else {
                    lessonView.hideSchedule()
                    val star = details?.get("lessonStars") as? Double //星星
                    // The elvis binds before the comparison. A missing star value becomes 0.0 and
                    // shows a score of 0; only a negative value hides the score. A value of 2.8
                    // shows 2, because toInt truncates.
                    if (star ?: 0.0 >= 0) {
                        lessonView.setScore(star?.toInt() ?: 0)
                    } else {
                        lessonView.hideScore()
                    }
                }
            }
        } else if (type == guidepostType) {
            val postView = holder.itemView as GuidePostView
            node?.nodeDetails?.let {
                // If the details have no unit key, the text reads "Unit null".
                postView.setUnit("Unit ${it["unit"]}")
            }
            if (!AppConfig.isPad) {
                postView.setName(node?.nodeTitle)
            }
        } else if (type == webType) {
            val unittestView = holder.itemView as UnittestView
            if (!AppConfig.isPad) {
                unittestView.setName(node?.nodeTitle)
            }
            unittestView.setImgUrl(node?.nodeImageURL)
        }

        //点击事件通过回调发送给监听者
        holder.itemView.setOnClickListener {
            if (node != null) {
                listener?.onNodeClick(node)
            }
        }
    }

    /**
     * Checks the node's own nodeType, not the config type. trialLesson is drawn as a lesson but is
     * not counted here.
     */
    private fun isLessonNode(type: String): Boolean {
        return type == "ctLesson"
                || type == "expandLesson"
                || type == "readingLesson"
    }

    /**
     * Unknown or unlisted config types fall back to a guidepost view.
     */
    override fun getItemViewType(position: Int): Int {
        val type = configs[position].type
        when (type) {
            "major" -> return majorType
            "ctLesson" -> return lessonType
            "guidepost" -> return guidepostType
            "expandLesson" -> return lessonType
            "readingLesson" -> return lessonType
            "trialLesson" -> return lessonType
            "web" -> return webType
            "video" -> return videoType
            "next" -> return nextType
            "back" -> return backType
        }
        return guidepostType
    }

    override fun getItemCount(): Int {
        return configs.size
    }

    /**
     * Major and lesson rows differ only in the setOtherType flag. On pads, guidepost, next and
     * back views get level-based styling; on phones, back rows only get the back icon.
     */
    private fun createItemView(viewType: Int): View {
        when (viewType) {
            videoType -> return VideoView(context)
            majorType -> {
                val view = LessonView(context)
                view.setOtherType(false)
                view.setLevel(level)
                return view
            }
            lessonType -> {
                val view = LessonView(context)
                view.setOtherType(true)
                view.setLevel(level)
                return view
            }
            guidepostType -> {
                val view = GuidePostView(context)
                if (!AppConfig.isPad) return view
                return view.apply {
                    updateStyle(level)
                }
            }
            webType -> return UnittestView(context)
            nextType -> {
                val view = NextView(context)
                if (!AppConfig.isPad) return view
                return view.apply {
                    updateView(level, true)
                }
            }
            backType -> {
                val view = NextView(context)
                if (!AppConfig.isPad) {
                    view.setImageResource(R.mipmap.icon_back)
                    return view
                }
                return view.apply {
                    updateView(level, false)
                }
            }
            else -> {
                val view = GuidePostView(context)
                if (!AppConfig.isPad) return view
                return view.apply {
                    updateStyle(level)
                }
            }
        }
    }

    inner class ItemVH(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * The new cid takes effect only when rows are bound again, because no notify call is made
     * here.
     */
    fun setSelectedCid(selectedCid: String?) {
        this.selectedCid = selectedCid
    }

    fun setListener(listener: OnNodeClickListener) {
        this.listener = listener
    }

    /**
     * Receives the Node of the tapped row; rows with a null node do not notify.
     */
    interface OnNodeClickListener {
        fun onNodeClick(value: Node)
    }
}
