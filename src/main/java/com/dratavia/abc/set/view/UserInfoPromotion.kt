/*
 * Shows a promotion banner: the header title, button text and badge come from a Promotion, and a
 * content frame holds up to two item cards. Each assignment to the promotion property rebuilds the
 * cards. The header button is wired once at construction and reads whichever promotion is current
 * when clicked.
 */
package com.dratavia.abc.set.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dratavia.abc.R
import com.dratavia.abc.bean.Promotion
import com.dratavia.abc.databinding.ViewUserInfoPromotionBinding
import com.dratavia.abc.databinding.ViewUserInfoType2Binding
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setDebouncedClickListener
import util.ImageLoader
import settings.AppSettings
import utils.ActivityUtils

/**
 * Opens the URL in the web screen. A null landscape flag falls back to AppSettings.isLandscape(),
 * so items without the flag follow the app's orientation setting.
 */
private fun Context.openUrl(url: String?, landscape: Boolean?) = ActivityUtils.openWeb(this, url, landscape ?: AppSettings.isLandscape())

class UserInfoPromotion @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    private val binding = ViewUserInfoPromotionBinding.inflate(LayoutInflater.from(context), this, true)

    var promotion: Promotion? = null
        set(value) {
            field = value

            // A null promotion is stored but leaves the views already rendered untouched.
            value ?: return

            binding.run {
                promotionText.text = value.title
                promotionButton.text = value.text
                badgeImage.loadImageWithFade(value.icon)

                // This runs before the items check, so cards from an earlier promotion never stay
                // behind, and a promotion with null items leaves the frame empty.
                binding.setPromotionContent.removeAllViews()
                val items = value.items ?: return
                // At most two items are shown: the first at the start, the second at the end.
                for ((index, item) in items.withIndex()) {
                    if (index < 2) {
                        val itemView = ViewUserInfoType2Binding.inflate(LayoutInflater.from(context), binding.setPromotionContent, false)
                        itemView.promotionItemImage.loadImageWithFade(item.icon)
                        itemView.labelText.text = item.description
                        itemView.promotionItemButton.text = item.text
                        // Only this exact type string gets the highlighted colors and background;
                        // any other or null type gets the default style.
                        if (item.type == "promotion_big_button_2") {
                            itemView.labelText.setTextColor(Color.parseColor("#965D15"))
                            itemView.promotionItemButton.setTextColor(Color.WHITE)
                            itemView.promotionItemButton.applyRoundBackground(Color.parseColor("#FA6400"), null, 0)
                            itemView.iconImage.setImageResource(R.drawable.icon_promotion_bg_highlight)
                        } else {
                            itemView.labelText.setTextColor(Color.parseColor("#A55824"))
                            itemView.promotionItemButton.setTextColor(Color.parseColor("#FF800E"))
                            itemView.promotionItemButton.applyRoundBackground(0, null, ImageLoader.getColor(context, R.color.dratavia_abc_primary_color))
                            itemView.iconImage.setImageResource(R.drawable.icon_promotion_bg)
                        }

                        val params = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT).apply {
                            // Both cards share one frame, so the second card is moved to the end
                            // edge while the first keeps the default start position.
                            if (index == 1) {
                                gravity = Gravity.END
                            }
                        }

                        binding.setPromotionContent.addView(itemView.root, params)

                        // The card and its button can carry different URLs. A null URL makes that
                        // click do nothing, and both clicks use the item's own landscape flag.
                        itemView.root.setDebouncedClickListener {
                            item.url?.let {
                                context.openUrl(it, item.landscape)
                            }
                        }

                        itemView.promotionItemButton.setDebouncedClickListener {
                            item.buttonUrl?.let {
                                context.openUrl(it, item.landscape)
                            }
                        }
                    } else {
                        // Because run and the loop are inline, this returns from the setter
                        // itself; with three items, the third ends the loop after two cards have
                        // been added.
                        return
                    }
                }
            }
        }

    init {
        // The promotion field is read at click time, so later assignments need no rewiring, and a
        // click does nothing while it is null.
        binding.promotionButton.setOnClickListener {
            promotion?.let {
                context.openUrl(it.url, it.landscape)
            }
        }
    }
}
