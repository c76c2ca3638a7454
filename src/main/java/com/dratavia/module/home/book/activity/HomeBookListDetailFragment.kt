/*
 * Shows one type's books for one level in a three-column grid and routes a tapped book.
 * onViewReady asks the view model for the level's list. The observer then picks the group whose
 * type matches the argument; a missing group or a null answer shows an empty grid. openBook
 * checks, in order: login needed while logged out, then locked, then PDF, then web page.
 */
package com.dratavia.module.home.book.activity

import com.dratavia.module.home.binding
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.GridLayoutManager
import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.home.bean.BookEntity
import com.dratavia.module.home.book.HomeBookAdapter
import com.dratavia.module.home.book.HomeBookViewModel
import com.dratavia.module.home.databinding.HomeFragmentBookListDetailBinding
import com.dratavia.module.home.pdf.HomePdfActivity
import settings.AppSettings
import utils.ActivityUtils

/**
 * One page of the phone library: the books of one type ("type") at one level ("level"). A book
 * needing login opens the login screen, a locked one the VIP page; an open one is read in the PDF
 * reader or the web page.
 */
class HomeBookListDetailFragment : BaseFragment<HomeBookActivity, HomeBookViewModel, HomeFragmentBookListDetailBinding>() {
    /**
     * Scoped to this fragment, so each page loads and holds its own list.
     */
    private val viewModel: HomeBookViewModel by viewModels()
    /**
     * Built when the fragment is constructed; every tap goes through openBook.
     */
    private val adapter = HomeBookAdapter { openBook(it) }

    override fun createViewModel() = viewModel

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?) =
        HomeFragmentBookListDetailBinding.inflate(inflater, container, false)

    override fun onViewReady() {
        val type = arguments?.getString("type")
        binding.list.layoutManager = GridLayoutManager(context, 3)
        binding.list.adapter = adapter
        // Tied to the view's lifecycle, so a recreated view does not add a second observer.
        viewModel.popUps.observe(viewLifecycleOwner) { groups ->
            adapter.setItems(groups?.firstOrNull { it.type == type }?.bookList ?: emptyList())
        }
        // The level may be null when the argument is absent; it is passed on as it is.
        viewModel.getBookList(view, arguments?.getString("level"))
    }

    private fun openBook(book: BookEntity) {
        // A click after the fragment has left its activity is ignored.
        val activity = activity ?: return
        // The first true branch wins, so a locked book that also needs login sends a logged-out
        // user to login first.
        when {
            book.needLogin && !AppSettings.isLoggedIn() -> ActivityUtils.toLogin(activity)
            // Locked books open the unlock page with the user's token.
            !book.isUnlock -> ActivityUtils.openWebPage(activity, VIP_URL, AppSettings.token())
            // Compared with true, so a null cnBookPdf counts as no PDF and falls through to the
            // web page.
            book.cnBookPdf == true -> startActivity(
                Intent(activity, HomePdfActivity::class.java)
                    .putExtra("title", book.title)
                    .putExtra("pdfUrl", book.pageURL)
                    .putExtra("bookid", book.bookid)
            )
            else -> ActivityUtils.openWebPage(activity, book.pageURL, book.landscape)
        }
    }

    companion object {
        const val VIP_URL = "https://www.app.example/onlinepages/library/vip_unlock"
    }
}
