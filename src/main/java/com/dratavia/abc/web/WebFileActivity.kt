/*
 * Downloads the document named by the "url" intent extra into the download directory, reusing an
 * earlier copy whose name is a hash of the URL, then shows it under a navigation bar built in code
 * with back, title and optional share buttons. The TBS reader view is tried first. If that view
 * could not be created or declines the file type, the file is opened with PdfRenderer and shown as
 * a RecyclerView of page images with a page counter. Pages render one at a time through a linked
 * chain of PdfRenderTask objects, and each task checks PdfViewHolder.index so results for rebound
 * holders are dropped.
 */
package com.dratavia.abc.web

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.net.Uri
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import com.dratavia.abc.R
import com.dratavia.abc.databinding.AppWebFileItemBinding
import com.dratavia.abc.databinding.WebActivityFileBinding
import com.dratavia.module.basic.BaseActivity
import com.dratavia.module.basic.BaseViewModel
import com.dratavia.module.basic.application.BaseApplication
import com.tencent.smtt.sdk.TbsReaderView
import settings.AppSettings
import extensions.addPairs
import request.errorMessage as toErrorMessage
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import com.dratavia.abc.utils.StorageUtil
import utils.ActivityUtils
import util.AppLog
import util.ImageLoader

class WebFileActivity : BaseActivity<BaseViewModel, WebActivityFileBinding>(),
    TbsReaderView.ReaderCallback {

    /**
     * Converts a point count to pixels by looking up the app dimen resource named "pt_<id>", so
     * ptToPx(44) reads pt_44. If no such resource exists, getIdentifier yields 0 and getDimension
     * throws Resources.NotFoundException. ptToPxInt rounds half up, so 10.4 becomes 10 and 10.6
     * becomes 11.
     */
    companion object Dimens {
        fun ptToPx(id: Int): Float {
            val dimenId =
                BaseApplication.context.resources.getIdentifier("pt_$id", "dimen", BaseApplication.context.packageName)
            return BaseApplication.context.resources.getDimension(dimenId)
        }

        fun ptToPxInt(id: Int): Int {
            return (ptToPx(id) + 0.5f).toInt()
        }
    }

    /**
     * Reads the platform's own status_bar_height dimen. The bar height depends on it on phones,
     * where the status bar is transparent and the bar must reach under it.
     */
    fun Context.getStatusBarHeight(): Int {
        return resources.getDimensionPixelSize(
            resources.getIdentifier(
                "status_bar_height", "dimen", "android"
            )
        )
    }

    /**
     * Stays null when the TBS reader could not be constructed, which sends openFile to the PDF
     * list.
     */
    private var readerView: TbsReaderView? = null

    override fun isPortraitLocked(): Boolean = true

    override fun isTransparentStatusBar(): Boolean = true

    override fun getPortraitExtra(): Boolean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The served TBS SDK refuses TbsReaderView (IllegalAccessError); the pages then show as a PDF list.
        readerView = runCatching { TbsReaderView(this, this) }.getOrNull()
        window.navigationBarColor = -0x1
    }

    /**
     * Builds the whole content view in code and replaces whatever setContentView held before. It
     * must run on the main thread, which is why the download path switches to Dispatchers.Main
     * before calling it.
     */
    private fun openFile(file: File, url: String) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        val layout = LinearLayout(this)
        layout.orientation = LinearLayout.VERTICAL

        run {
            val navigationBar = RelativeLayout(this)
            // Tablets use pt_50 alone. On phones, pt_44 plus the status bar height keeps the 44pt
            // row, aligned to the bottom, below the transparent status bar.
            val ih =
                if (AppSettings.isTablet()) ptToPx(50) else (ptToPx(44) + getStatusBarHeight())
            navigationBar.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ih.toInt())
            navigationBar.setBackgroundColor(0xFFFFFFFF.toInt())

            val back = ImageView(this)
            back.setImageResource(R.drawable.common_nav_back)
            back.setOnClickListener {
                finish()
            }
            val bw = ptToPxInt(44)
            val bh = ptToPxInt(44)
            val layoutParams = RelativeLayout.LayoutParams(bw, bh)

            layoutParams.setMargins(ptToPxInt(10), 0, 0, 0)

            val padding = ptToPxInt(3)

            back.setPadding(padding, padding, padding, padding)
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            back.layoutParams = layoutParams

            navigationBar.addView(back)

            // Prefers the "title" extra, otherwise the last segment of the URL path. A path ending
            // in a slash gives an empty title. A null path, or any exception from parsing, gives
            // the fixed default string.
            val titleX: String = kotlin.runCatching {
                intent.getStringExtra("title") ?: Uri.parse(url).path?.let { p ->
                    p.substring(p.lastIndexOf("/") + 1)
                }
            }.getOrNull() ?: "教辅文件"
            val title = TextView(this)
            val layoutParams2 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ptToPxInt(44))

            layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL)
            layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            title.layoutParams = layoutParams2

            title.gravity = Gravity.CENTER
            title.text = titleX
            title.setTextColor(Color.parseColor("#333333"))
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptToPx(16))
            title.maxWidth = ptToPxInt(200)
            title.setSingleLine()
            navigationBar.addView(title)

            val underline = View(this)
            val layoutParams3 = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ptToPxInt(1))

            layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)

            underline.layoutParams = layoutParams3

            underline.setBackgroundColor(Color.parseColor("#ebebeb"))
            navigationBar.addView(underline)

            // The share button is shown unless the caller passes wechat_share=false.
            val enableShare = intent.getBooleanExtra("wechat_share", true)
            if (enableShare) {
                val share = ImageView(this)
                share.setImageResource(R.drawable.camera)
                val bw = ptToPxInt(44)
                val bh = ptToPxInt(44)
                val layoutParams = RelativeLayout.LayoutParams(bw, bh)

                val padding = ptToPxInt(8)
                share.setPadding(padding, padding, padding, padding)
                layoutParams.setMargins(0, 0, ptToPxInt(12), 0)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)

                share.layoutParams = layoutParams

                share.setOnClickListener {
                    // Packs the original URL and the shown title, with session and shareType fixed
                    // at 0, into JSON. The JSON is handed to the "wechat" route as the "json"
                    // parameter with type "share".
                    val jsonObject = JsonObject().addPairs(
                        "link" to url,
                        "session" to 0,
                        "shareType" to 0,
                        "title" to titleX
                    )
                    val s = AppSettings.gson.toJson(jsonObject)
                    ActivityUtils.startWithParams(this, "wechat", "type" to "share", "json" to s)
                }
                navigationBar.addView(share)
            }
            layout.addView(navigationBar)
        }

        // The local file name is the URL hash plus the URL's extension, so for ".../book.pdf" the
        // suffix passed to preOpen is "pdf".
        val suffix = getFileExtension(getFileNameFromUrl(file.absolutePath))

        if (readerView?.preOpen(suffix, false) == true) {
            layout.addView(readerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            // Posted so openFile runs after the reader view has been attached to the layout passed
            // to setContentView below.
            layout.post {
                readerView?.let { reader ->
                    val bundle = Bundle()
                    bundle.putString("filePath", file.absolutePath)
                    bundle.putString("tempPath", StorageUtil.getTmpDir())

                    reader.openFile(bundle)
                }
            }
        } else {
            // The TBS reader cannot open the file, so render the pages as a PDF list instead
            val fallbackLayout = RelativeLayout(this)
            val pageNumberView = TextView(this)
            pageNumberView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ptToPx(14))
            pageNumberView.setBackgroundResource(R.drawable.alpha_round_bg)
            pageNumberView.minWidth = ptToPxInt(50)
            pageNumberView.setTextColor(0xFFFFFFFF.toInt())
            pageNumberView.gravity = Gravity.CENTER
            val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ptToPxInt(20))
            layoutParams.setMargins(ptToPxInt(16), ptToPxInt(26), 0, 0)
            pageNumberView.setPadding(ptToPxInt(5), 0, ptToPxInt(5), 0)
            pageNumberView.layoutParams = layoutParams

            val pdfRecyclerView = RecyclerView(this)
            val llb = LinearLayoutManager(this)
            pdfRecyclerView.layoutManager = llb
            try {
                // PdfAdapter's constructor throws when the file cannot be opened as a PDF. The
                // error is logged, and the list is left without an adapter, so it stays blank.
                pdfRecyclerView.adapter = PdfAdapter(file, lifecycle)
            } catch (e: Throwable) {
                AppLog.error("无法加载此文件(${e.message})")
            }
            pdfRecyclerView.setBackgroundColor(0xFFFFFFFF.toInt())
            pdfRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // The counter shows the last visible page, one-based, over the page count.
                    // With positions 2 to 4 visible out of 10, it reads "5/10".
                    val p = (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                        it.findLastVisibleItemPosition()
                    } ?: 0
                    pageNumberView.text = "${p + 1}/${(pdfRecyclerView.adapter as PdfAdapter).itemCount}"
                }
            })
            fallbackLayout.addView(pdfRecyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            fallbackLayout.addView(pageNumberView)
            layout.addView(fallbackLayout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        }
        setContentView(layout)
    }


    /**
     * Returns the text after the last dot, so "a.pdf" gives "pdf". With no dot, lastIndexOf is -1
     * and the whole name comes back.
     */
    private fun getFileExtension(fileName: String): String {
        val i = fileName.lastIndexOf(".")
        return fileName.substring(i + 1)
    }

    /**
     * Takes the text after the last slash, so "/x/y/abc.pdf" gives "abc.pdf". An empty last
     * segment is replaced by the current time in milliseconds.
     */
    private fun getFileNameFromUrl(url: String): String {
        return try {
            val li = url.lastIndexOf("/")
            val last = url.substring(li + 1)
            // Fall back to a timestamp when the path ends with a slash
            if (TextUtils.isEmpty(last)) {
                System.currentTimeMillis().toString()
            } else {
                last
            }
        } finally {
            if (TextUtils.isEmpty("")) {
                System.currentTimeMillis().toString()
            }
        }
    }

    /**
     * Required by TbsReaderView.ReaderCallback; reader events are ignored.
     */
    override fun onCallBackAction(integer: Int?, any: Any?, any2: Any?) {

    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the TBS reader if one was created; in the PDF fallback readerView may exist but
        // was never opened.
        readerView?.onStop()
    }

    /**
     * Owns the PdfRenderer for one file and binds each page position to a holder. It also keeps
     * the head of the pending render chain, which is shared between binds and the rendering
     * coroutine under the adapter's lock.
     */
    class PdfAdapter(file: File, val lifecycle: Lifecycle) : RecyclerView.Adapter<PdfViewHolder>(),
        LifecycleObserver {

        /**
         * If PdfRenderer rejects the descriptor, it is closed before rethrowing so no file handle
         * leaks. Once the renderer has been created, it owns the descriptor and closes it in
         * close().
         */
        private val pdfRenderer = ParcelFileDescriptor.open(
            file, ParcelFileDescriptor.MODE_READ_ONLY
        ).let { fd ->
            try {
                PdfRenderer(fd)
            } catch (e: Throwable) {
                fd.close()
                throw e
            }
        }
        private var renderTask: PdfRenderTask? = null

        init {
            lifecycle.addObserver(this)
        }

        /**
         * Closes the renderer when the activity is destroyed and unregisters. Close errors are
         * ignored, which covers a renderer that is already closed.
         */
        @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
        fun destroy() {
            kotlin.runCatching { pdfRenderer.close() }
            lifecycle.removeObserver(this)
        }

        override fun getItemCount(): Int {
            return pdfRenderer.pageCount
        }

        /**
         * Appends a task for this position to the end of the chain. If no chain is running, it
         * also starts a coroutine that renders the head, then advances renderTask under the lock
         * until it becomes null. After binding 0, 1 and 2 quickly, one loop renders all three in
         * order. The next bind after that starts a new loop.
         */
        override fun onBindViewHolder(holder: PdfViewHolder, position: Int) {
            synchronized(this) {
                // Recording the position lets render and update drop work meant for a page this
                // holder no longer shows.
                holder.index = position
                holder.textView.text = "${position + 1}/${itemCount}"
                val task = PdfRenderTask(null, pdfRenderer, position, holder)
                // Chain render tasks so that pages are rendered one after another
                renderTask?.let { t ->
                    var p = t
                    while (p.next != null) p = p.next!!
                    p.next = task
                } ?: apply {
                    renderTask = task
                    lifecycle.coroutineScope.launch {
                        val task = renderTask ?: return@launch
                        task.render()
                        while (true) {
                            synchronized(this@PdfAdapter) { renderTask = renderTask?.next }
                            val t = renderTask ?: break
                            t.render()
                        }
                    }
                }
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PdfViewHolder {
            val bind = AppWebFileItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PdfViewHolder(bind)
        }
    }

    /**
     * One pending page render, linked through next into the adapter's chain. Running the tasks one
     * after another keeps at most one page open, which PdfRenderer requires.
     */
    class PdfRenderTask(
        var next: PdfRenderTask?,
        val pdfReader: PdfRenderer,
        val pageIndex: Int,
        val pdfViewHolder: PdfViewHolder
    ) {

        private var bitmap: Bitmap? = null

        suspend fun render() {
            // Clears the old bitmap first so a recycled holder does not briefly show a different
            // page.
            withContext(Dispatchers.Main) {
                pdfViewHolder.imageView.setImageBitmap(null)
            }

            kotlin.runCatching {
                // Skip pages whose holder has already been rebound to another position
                if (pageIndex != pdfViewHolder.index) return
                withContext(Dispatchers.IO) {
                    pdfReader.openPage(pageIndex).use { page ->
                        if (bitmap == null) bitmap = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888)
                        page.render(bitmap!!, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                        if (AppSettings.isTablet()) {
                            // On tablets the image fits the item height less pt_4 and keeps the
                            // page aspect. With an item height of 1004, pt_4 of 4 and a 600x800
                            // page, ih is 1000 and iw is 1000/800*600+4 = 754.
                            val ih = (pdfViewHolder.itemView.height - ptToPx(4))
                            val iw = ih / bitmap!!.height * bitmap!!.width + ptToPx(4)
                            update(iw, ih, pdfViewHolder, pageIndex, bitmap)
                        } else {
                            // On phones the image fits the screen width less pt_4. With a width of
                            // 1080, pt_4 of 8 and a 612x792 page, iw is 1072 and ih is
                            // 1072/612*792+8, about 1395 after truncation.
                            val iw = (pdfViewHolder.itemView.resources.displayMetrics.widthPixels - ptToPx(4))
                            val ih = iw / bitmap!!.width * bitmap!!.height + ptToPx(4)
                            update(iw, ih, pdfViewHolder, pageIndex, bitmap)
                        }
                    }
                }
            }.onFailure { it.printStackTrace() }
        }

        /**
         * Checks the holder's index again on the main thread, because the holder may have been
         * rebound while the page rendered on IO. The image is centred at the computed size.
         */
        suspend fun update(iw: Float, ih: Float, holder: PdfViewHolder, index: Int, bitmap: Bitmap?) {
            withContext(Dispatchers.Main) {
                if (index == holder.index) {
                    val layoutParams = RelativeLayout.LayoutParams(iw.toInt(), ih.toInt())
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
                    holder.imageView.layoutParams = layoutParams
                    holder.imageView.setImageBitmap(bitmap)
                }
            }
        }
    }

    /**
     * index is the adapter position the holder currently shows; render tasks compare their
     * pageIndex against it.
     */
    class PdfViewHolder(
        view: AppWebFileItemBinding,
        var index: Int = 0
    ) :
        RecyclerView.ViewHolder(view.root) {
        val imageView: ImageView = view.imageview
        val textView: TextView = view.textview
    }

    private val viewModel by viewModels<BaseViewModel>()

    /**
     * Requires the "url" extra and finishes without it. The cached file lives in the download
     * directory under the URL hash plus everything from the URL's last dot.
     */
    override fun onBindingReady() {
        val url = intent.getStringExtra("url") ?: run {
            finish()
            return
        }
        val dir = StorageUtil.getDownloadDir()
        val file = File(dir, AppLog.hashName(url) + url.substring(url.lastIndexOf(".")))
        // Finishes when that name would leave the download directory. For example, ".../a.b/c"
        // yields the suffix ".b/c", which names a subdirectory.
        if (file.canonicalFile.parentFile != File(dir, "").canonicalFile) {
            finish()
            return
        }
        if (file.exists()) {
            openFile(file, url)
        } else {
            // Downloads with a new OkHttp client on the IO dispatcher, since call.execute blocks.
            lifecycleScope.launch(Dispatchers.IO) {
                try {
                    val client = OkHttpClient.Builder().build()
                    val call = client.newCall(Request.Builder().url(url).build())
                    val response = call.execute()
                    // A non-2xx status closes the response and becomes an error, so no error page
                    // is saved as the document.
                    if (!response.isSuccessful) {
                        response.close()
                        throw IOException("HTTP ${response.code()}")
                    }
                    response.body()?.use { body ->
                        body.byteStream().use { ins ->
                            FileOutputStream(file).use { outs ->
                                val buffer = ByteArray(1024 * 2)
                                while (true) {
                                    val size = ins.read(buffer)
                                    if (size == -1) {
                                        break
                                    }
                                    outs.write(buffer, 0, size)
                                }
                                outs.flush()
                            }
                        }
                    }
                    // Switches to the main thread, waits 500 ms, then opens the downloaded file.
                    withContext(Dispatchers.Main) {
                        delay(500)
                        openFile(file, url)
                    }
                } catch (t: Throwable) {
                    // Any failure deletes the partly written file so the next visit downloads
                    // again instead of opening a broken cache. The user then sees a toast and the
                    // screen closes.
                    file.delete()
                    withContext(Dispatchers.Main) {
                        ImageLoader.showToast(this@WebFileActivity, t.toErrorMessage())
                        finish()
                    }
                }
            }
        }

    }

    override fun inflateBinding(inflater: LayoutInflater): WebActivityFileBinding =
        WebActivityFileBinding.inflate(layoutInflater)

    override fun getWindowFlagsMask(): Int = -0x1
}
