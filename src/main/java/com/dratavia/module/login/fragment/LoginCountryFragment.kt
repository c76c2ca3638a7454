/*
 * A scrolling list of countries for choosing a phone-number prefix. The list comes from
 * countryList on the activity-scoped LoginViewModel, and initCountryList fills it in. Each time a
 * new list arrives, a new CountryAdapter is built for it. Tapping a row stores that country
 * through selectCountry and then goes back via the host's login fragment. Because the code screen
 * observes selectedCountry on the same view model, it shows the new prefix.
 */
package com.dratavia.module.login.fragment

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.dratavia.module.basic.BaseFragment
import com.dratavia.module.basic.extension.addSpacingDecoration
import com.dratavia.module.basic.view.RoundTextView
import com.dratavia.module.login.LoginActivity
import com.dratavia.module.login.LoginViewModel
import com.dratavia.module.login.R
import com.dratavia.module.login.bean.LoginCountryItem
import com.dratavia.module.login.databinding.LoginFragmentCountryBinding
import com.dratavia.module.login.databinding.LoginItemCountryBinding

import pages.BaseLoginFragment

import dialog.DialogUtils

import util.ImageLoader

class LoginCountryFragment :
    BaseFragment<LoginActivity, LoginViewModel, LoginFragmentCountryBinding>(), BaseLoginFragment {

    private val viewModel by activityViewModels<LoginViewModel>()

    override fun createViewModel(): LoginViewModel {
        return viewModel
    }

    override fun inflateBinding(inflater: LayoutInflater, container: ViewGroup?): LoginFragmentCountryBinding {
        return LoginFragmentCountryBinding.inflate(inflater, container, false)
    }

    override fun onViewReady() {
        // The side margin is the pt_20 dimension in pixels, or 0 when there is no context.
        val mar = context?.let { ImageLoader.dimenPx(it, R.dimen.pt_20) } ?: 0
        binding.loginCountryList.addSpacingDecoration { rect, isFirst, isLast ->
            rect.left = mar
            rect.right = mar
            // Only the last row gets bottom space, set to twice the margin. With a 40px margin,
            // that is 80px.
            rect.bottom = if (isLast) { mar * 2 } else { 0 }
        }
        viewModel.countryList.observe(this, Observer(::updateList))
        viewModel.initCountryList(view)
        DialogUtils.dismissLoading(getFragmentHost() ?: return)
    }

    private fun updateList(list: List<LoginCountryItem>) {
        // Each new list swaps in a whole new adapter rather than updating the old one.
        binding.loginCountryList.adapter = CountryAdapter(list) {
            viewModel.selectCountry(it)
            // The back press closes this list after the choice is saved.
            getFragmentHost()?.getLoginFragment()?.handleBackPress()
        }
    }

    class CountryViewHolder(view: LoginItemCountryBinding): RecyclerView.ViewHolder(view.root) {
        val titleView: RoundTextView = view.loginCountryItemTitle
        val codeView: TextView = view.loginCountryItemCode
    }

    class CountryAdapter(
        private val array: List<LoginCountryItem>,
        private val listener: (LoginCountryItem) -> Unit
    ) : RecyclerView.Adapter<CountryViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = LoginItemCountryBinding.inflate(inflater, parent, false)
            return CountryViewHolder(view)
        }

        override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
            array[position].let { item ->
                holder.titleView.text = item.country
                holder.codeView.text = "+${item.code}"
                // The listener is set on every bind, so it always gets the item now shown in that
                // row.
                holder.itemView.setOnClickListener { listener(item) }
            }
        }

        override fun getItemCount(): Int {
            return array.size
        }
    }
}
