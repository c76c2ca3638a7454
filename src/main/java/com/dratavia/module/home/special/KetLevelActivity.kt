/*
 * Lets the user pick a level from a paged list and hands the choice back to the caller.
 * onBindingReady registers an observer on the view model's ketLevel before calling loadKetLevel,
 * so the first loaded value is received. Each emission fills both descriptions, installs a new
 * KetLevelAdapter and opens the page of the selected level. Selecting a page either shows that
 * level's message and stays open, or returns the level and its title with RESULT_OK and closes.
 */
package com.dratavia.module.home.special

import com.dratavia.module.home.binding
import android.app.Activity
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.extension.loadImageWithFade
import com.dratavia.module.basic.extension.setVisibleOrInvisible
import com.dratavia.module.home.bean.KetLevelInfo
import com.dratavia.module.home.databinding.HomeActivityKetlevelBinding
import com.dratavia.module.home.databinding.HomeKetLevelItemBinding
import com.dratavia.module.home.lesson.view.LevelViewPager
import settings.AppSettings
import util.fitStatusBar as applyStatusBar
import util.AppLog.toast as showMessage

class KetLevelActivity : BaseActivity<KetLevelViewModel, HomeActivityKetlevelBinding>() {

    /**
     * Binds each KetLevelInfo to a page, choosing the pad or phone image URL by device type.
     */
    class KetLevelAdapter(private val levelInfos: List<KetLevelInfo>) : RecyclerView.Adapter<KetLevelViewHolder>() {

        override fun onBindViewHolder(holder: KetLevelViewHolder, position: Int) {
            val info = levelInfos[position]
            holder.levelImage.loadImageWithFade(if (AppSettings.isPad()) info.levelInfo.padImageUrl else info.levelInfo.phoneImageUrl)
            // The select icon shows only for entries whose selected flag is 1.
            holder.selectIcon.setVisibleOrInvisible(info.selected == 1)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KetLevelViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            return KetLevelViewHolder(HomeKetLevelItemBinding.inflate(inflater, parent, false))
        }

        override fun getItemCount(): Int {
            return levelInfos.size
        }

    }

    class KetLevelViewHolder(view: HomeKetLevelItemBinding) : RecyclerView.ViewHolder(view.root) {
        val levelImage: ImageView = view.image
        val selectIcon: ImageView = view.select
    }

    override fun isFullscreen() = true

    override fun isPortraitLocked() = true

    val viewModel: KetLevelViewModel by viewModels()

    override fun inflateBinding(inflater: LayoutInflater): HomeActivityKetlevelBinding {
        return HomeActivityKetlevelBinding.inflate(inflater)
    }

    override fun onBindingReady() {
        applyStatusBar(binding.statusView)
        viewModel.ketLevel.observe(this) { ketLevel ->
            binding.description1View.text = ketLevel.desc1
            binding.description2View.text = ketLevel.desc2
            binding.levelViewPager.setAdapter(
                KetLevelAdapter(ketLevel.levelInfos)
            )
            // Index of the entry whose level equals selectedLevel; indexOfFirst gives -1 when none
            // matches.
            val currentLevelIndex = ketLevel.levelInfos.indexOfFirst { it.level == ketLevel.selectedLevel }
            binding.levelViewPager.setCurrentPage(currentLevelIndex, object : LevelViewPager.OnLevelPageChangeCallback {
                override fun onPageSelected(position: Int) {
                    val msg = ketLevel.levelInfos[position].levelInfo.msg
                    // A non-null msg means this level is not returned: the message is shown and
                    // the screen stays open.
                    if (null != msg) {
                        showMessage(msg)
                    } else {
                        // The chosen level and its title go back under the keys level and title.
                        setResult(
                            Activity.RESULT_OK, Intent()
                                .putExtra("level", ketLevel.levelInfos[position].level)
                                .putExtra("title", ketLevel.levelInfos[position].levelInfo.title)
                        )
                        finish()
                    }
                }

                override fun onPageScrolled(position: Int, positionOffset: Float) {}

            })
        }
        // Back closes without setting a result, so the caller receives the default cancelled
        // result.
        binding.backButton.setOnClickListener { finish() }
        // Loading starts only after the observer above is registered; the root view is passed to
        // the view model.
        viewModel.loadKetLevel(window.decorView.rootView)
    }
}
