package giftapi

import com.dratavia.abc.api.ApiClient
import com.dratavia.abc.bean.Gift
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** The gift list as the sticker screen reads it: [code] 200 is success, 499 a lost login. */
data class GiftResult(val code: Int, val msg: String?, val gift: List<Gift>?)

/** The unit-finish answer. */
data class FinishResult(val code: Int, val msg: String?, val data: Any?)

/** The sticker-reward calls of the app's server (ApiService's gift list and saveGift). */
class ApiProvider {
    suspend fun fetchGift(): GiftResult = withContext(Dispatchers.IO) {
        ApiClient.api.fetchGiftList().blockingFirst().let { GiftResult(it.code, null, it.gift) }
    }

    suspend fun finishUnit(level: Int, unit: Int): FinishResult = withContext(Dispatchers.IO) {
        ApiClient.api.saveGift(level, unit).blockingFirst().let { FinishResult(it.code, null, it) }
    }

    companion object {
        @JvmStatic val instance by lazy { ApiProvider() }
    }
}
