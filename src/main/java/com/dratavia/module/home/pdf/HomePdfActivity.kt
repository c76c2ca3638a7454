/*
 * Shows a PDF named by the "pdfUrl" intent extra, reading it from a per-URL file under the app
 * cache directory or first downloading it there on an IO coroutine. Once the file exists, showPdf
 * hands it to pdfView, whose callbacks update the page indicator and watch for a scroll to the
 * end. Reaching the end sets finishReported, sends a completion report for the "bookid" extra
 * through the view model, and makes finish return RESULT_OK to the caller.
 */
package com.dratavia.module.home.pdf

import com.dratavia.module.home.binding
import com.dratavia.abc.api.ApiClient
import com.dratavia.module.home.homeApi
import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.gson.JsonObject
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.home.databinding.HomeActivityPdfBinding
import settings.AppSettings
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.AppLog
import util.ImageLoader
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import resource.MajorResourceHolder
import request.ServerException
import request.launchRequest

class HomePdfActivity : BaseActivity<BaseViewModel, HomeActivityPdfBinding>() {

    companion object pdfCache {
        /**
         * The result of mkdirs is ignored, so calling this before every lookup simply yields the
         * same directory whether or not it already existed.
         */
        private fun ensurePdfCacheDir(context: Context): File {
            val dir = File(context.cacheDir, "pdf_cache")
            dir.mkdirs()
            return dir
        }

        /**
         * The file name is AppLog.hash of the URL with a .pdf suffix, so a file found here on a
         * later launch is shown without downloading.
         */
        fun getPdfFile(context: Context, url: String): File {
            val hash = AppLog.hash(url) + ".pdf"
            return File(ensurePdfCacheDir(context), hash)
        }
    }

    val viewModel: BaseViewModel by viewModels()

    override fun isTransparentStatusBar() = true
    override fun isPortraitLocked() = true
    fun statusBarColor() = -1
    override fun inflateBinding(inflater: LayoutInflater) = HomeActivityPdfBinding.inflate(inflater)

    private var bookId: String = ""
    /**
     * Set by the first scroll to the end. It keeps reportFinish to at most one call per activity
     * instance and decides the result code in finish.
     */
    private var finishReported = false

    override fun onBindingReady() {
        ImageLoader.setupStatusBar(this, binding.statusView)

        val title = intent.getStringExtra("title") ?: ""
        val pdfUrl = intent.getStringExtra("pdfUrl") ?: ""
        bookId = intent.getStringExtra("bookid") ?: ""

        binding.titleView.text = title
        binding.backButton.setOnClickListener { finish() }

        // With no URL there is nothing to cache or fetch, so only the status text is set.
        if (pdfUrl.isEmpty()) {
            binding.pageIndicator.text = "无文件"
            return
        }

        val localFile = pdfCache.getPdfFile(this, pdfUrl)
        if (localFile.exists()) {
            showPdf(localFile)
        } else {
            downloadAndLoad(pdfUrl, localFile)
        }
    }

    private fun downloadAndLoad(url: String, localFile: File) {
        binding.loadingBar.visibility = View.VISIBLE
        binding.pageIndicator.text = "加载中..."

        // Network and file writes run on IO, and UI changes switch back to Main. The job is bound
        // to the activity lifecycle, so leaving the screen cancels it.
        lifecycleScope.launch(Dispatchers.IO) {
            try {
                val client = OkHttpClient.Builder().build()
                val request = Request.Builder().url(url).build()
                val response = client.newCall(request).execute()
                // A non-2xx status is thrown into the catch block like any other failure.
                if (!response.isSuccessful) {
                    response.close()
                    throw IOException("HTTP ${response.code()}")
                }
                response.body()?.use { body ->
                    FileOutputStream(localFile).use { fos ->
                        body.byteStream().use { input ->
                            val buffer = ByteArray(4096)
                            var bytes: Int
                            // Copies in 4096-byte chunks. read returns -1 at end of stream, and
                            // bytes holds the count actually read, so only that many bytes are
                            // written.
                            while (input.read(buffer).also { bytes = it } != -1) {
                                fos.write(buffer, 0, bytes)
                            }
                            fos.flush()
                        }
                    }
                }
                withContext(Dispatchers.Main) {
                    binding.loadingBar.visibility = View.GONE
                    showPdf(localFile)
                }
            } catch (e: Throwable) {
                // Deletes whatever was written, so a failed download is not later found by
                // exists() and shown as if complete.
                localFile.delete()
                e.printStackTrace()
                withContext(Dispatchers.Main) {
                    binding.loadingBar.visibility = View.GONE
                    binding.pageIndicator.text = "加载失败"
                }
            }
        }
    }

    /**
     * Opens at page 0 with vertical scrolling. The three callbacks feed the indicator, hide the
     * loading bar and detect reaching the end.
     */
    private fun showPdf(localFile: File) {
        binding.pdfView.fromFile(localFile)
            .defaultPage(0)
            .enableSwipe(true)
            .swipeHorizontal(false)
            .enableDoubletap(true)
            .onPageChange { page, pageCount -> onPageChanged(page, pageCount) }
            .onLoad { totalPages -> onLoadComplete(totalPages) }
            .onPageScroll { page, offset -> onPageScrolled(page, offset) }
            .load()
    }

    private fun onPageChanged(page: Int, pageCount: Int) {
        // page is zero-based, so page 0 of 12 shows "1/12".
        binding.pageIndicator.text = "${page + 1}/$pageCount"
    }

    private fun onLoadComplete(totalPages: Int) {
        binding.loadingBar.visibility = View.GONE
        binding.pageIndicator.text = "1/$totalPages"
    }

    private fun onPageScrolled(page: Int, positionOffset: Float) {
        // An offset of exactly 1f means the view is scrolled fully to the bottom. The flag is set
        // before reporting, so it records reaching the end even when the report is skipped or
        // fails.
        if (positionOffset == 1f && !finishReported) {
            finishReported = true
            reportFinish()
        }
    }

    private fun reportFinish() {
        if (bookId.isEmpty()) return
        viewModel.launchRequest {
            val params = JsonObject().apply {
                addProperty("bookid", bookId)
                addProperty("isFinish", true)
            }
            val response = ApiClient.homeApi().reportBook(params)
            // A 200 response yields its data. Any code other than 200 or 499 throws
            // ServerException inside the launchRequest block, using the server message or a
            // fallback text.
            when (response.code) {
                200 -> response.data
                // Clears the AppSettings flag and posts 0 to MajorResourceHolder.liveData only
                // while the flag is set, so repeated 499 responses post nothing more.
                499 -> {
                    if (AppSettings.isFlagged()) {
                        AppSettings.setFlagged(false)
                        MajorResourceHolder.liveData.postValue(0)
                    }
                }
                else -> throw ServerException(response.msg ?: "服务器异常")
            }
        }
    }

    override fun onDestroy() {
        // Releases the PDF view before the activity is torn down.
        binding.pdfView.recycle()
        super.onDestroy()
    }

    override fun finish() {
        // Otherwise the default result is left in place, whether the user leaves through the back
        // button or another way.
        if (finishReported) setResult(Activity.RESULT_OK)
        super.finish()
    }
}
