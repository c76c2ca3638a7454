package com.dratavia.abc.nhome

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.dratavia.abc.R
import com.dratavia.abc.databinding.ActivityNetRetryBinding

/**
 * The offline screen the home and course tabs open when their background is tapped without a
 * network: it tells the user the network is down; "retry" checks the connection again and, once
 * there is one, returns RESULT_OK so the caller reloads. Back returns RESULT_CANCELED.
 */
class NetRetryActivity : AppCompatActivity() {

    private lateinit var binding: ActivityNetRetryBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityNetRetryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.messageText.setText(R.string.net_retry_message)
        binding.retryButtonText.setText(R.string.net_retry_button)
        binding.retryButtonText.setOnClickListener { retry() }
        binding.retryImage.setOnClickListener { retry() }
        showOffline()
    }

    private fun retry() {
        binding.stateGroup.visibility = View.GONE
        binding.loadingView.visibility = View.VISIBLE
        // A short wait so the check does not flash past before the connection settles.
        binding.root.postDelayed({
            if (isFinishing) return@postDelayed
            if (isOnline()) {
                setResult(Activity.RESULT_OK)
                finish()
            } else {
                showOffline()
            }
        }, RETRY_DELAY_MS)
    }

    private fun showOffline() {
        binding.loadingView.visibility = View.GONE
        binding.stateGroup.visibility = View.VISIBLE
    }

    @Suppress("DEPRECATION")
    private fun isOnline(): Boolean {
        val manager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    companion object {
        const val RETRY_DELAY_MS = 800L
    }
}
