/*
 * Screen where the user picks a level. onCreate gives the background view one entry per level
 * config, a colour or an image depending on settings. onBindingReady wires the back button,
 * observes levelData and then requests it. When the levels arrive, onLevelsLoaded installs the
 * adapter and opens on the saved level's page. It forwards scroll progress to the background view
 * for the cross-fade and returns the picked level as the activity result.
 */
package com.dratavia.module.home.lesson.level

import com.dratavia.module.home.binding
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.activity.viewModels

import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.home.bean.LevelSelect
import com.dratavia.module.home.databinding.HomeActivityLevelBinding
import com.dratavia.module.home.lesson.view.LevelViewPager

import settings.AppSettings
import resource.MajorResourceHolder
import util.fitStatusBar as loadImage

class PathLevelSelectActivity : BaseActivity<PathLevelSelectViewModel, HomeActivityLevelBinding>() {

    /**
     * 级别选择ViewModel
     */
    private val viewModel by viewModels<PathLevelSelectViewModel>()

    /**
     * Gives access to the same viewModel instance under another name.
     */
    val levelViewModel : PathLevelSelectViewModel
        get() = viewModel

    /**
     * Read once when the activity is created. It is 0 when there is no user or no course position.
     */
    private var level : Int = AppSettings.currentUser()?.course_position?.level ?: 0

    override fun inflateBinding(inflater: LayoutInflater): HomeActivityLevelBinding {
        return HomeActivityLevelBinding.inflate(inflater)
    }

    override fun isFullscreen() = true

    override fun isPortraitLocked() = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If no major resources are loaded yet, no backgrounds are set. Each entry uses
        // backgroundColor when colours are enabled and present, and otherwise backgroundImage.
        MajorResourceHolder.majorResources().value?.let { majorResources ->
            binding.backgroundView.setBackgrounds(majorResources.courseLevelSelectPage.levelConfigs.map { if (AppSettings.useBackgroundColor()) it.backgroundColor ?: it.backgroundImage else it.backgroundImage }, level)
        }
    }


    /**
     * Takes a View so it can be passed as a method reference to setOnClickListener.
     */
    private fun onBackClicked(view: View){
        finish()
    }

    private fun onLevelsLoaded(levels: List<LevelSelect>){
        binding.viewPager.setAdapter(PathLevelAdapter(levels, level))
        // indexOfFirst gives -1 when no level matches, and coerceAtLeast(0) turns that into the
        // first page. Example: saved level 3 with levels [1, 2, 3] opens page 2.
        binding.viewPager.setCurrentPage(levels.indexOfFirst { it.level == level }.coerceAtLeast(0), object : LevelViewPager.OnLevelPageChangeCallback {
            override fun onPageScrolled(position: Int, positionOffset: Float) {
                // The raw offset is passed on; the background view clamps it to 0..1 itself.
                binding.backgroundView.onPageScrolled(position, positionOffset)
            }
            override fun onPageSelected(position: Int) {
                // The returned "level" is the level of the page, and selecting a page closes the
                // screen at once.
                setResult(Activity.RESULT_OK, Intent().putExtra("level", levels[position].level))
                finish()
            }
        })
    }

    /**
     * The observer is tied to this activity's lifecycle and registered before the request is made.
     */
    override fun onBindingReady() {
        // 沉浸式状态栏
        binding.statusView?.let { loadImage(it) }
        // 返回键点击
        binding.backButton.setOnClickListener(::onBackClicked)
        // 等级数据源
        levelViewModel.levelData.observe(this, ::onLevelsLoaded)
        // 请求等级数据
        levelViewModel.requestLevelData(window.decorView.rootView)
    }
}
