package request

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Runs a request in the ViewModel's scope. A failure (a ServerException thrown by the block, or a
 * network error) goes to onError, or is printed when there is none; cancellation passes through.
 */
fun ViewModel.launch(onError: ((Throwable) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit): Job =
    viewModelScope.launch {
        try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (t: Throwable) {
            if (onError != null) onError(t) else t.printStackTrace()
        }
    }

/** launch under the name the request screens use; show receives the failure. */
fun ViewModel.launchRequest(show: ((Throwable) -> Unit)? = null, block: suspend CoroutineScope.() -> Unit): Job =
    launch(show, block)

/** launch, then complete runs whether the block succeeded or failed. */
fun ViewModel.launchRequestWithCallback(onError: ((Throwable) -> Unit)?, complete: () -> Unit,
                                        block: suspend CoroutineScope.() -> Unit): Job =
    launch(onError) {
        try {
            block()
        } finally {
            complete()
        }
    }

/** The text shown for a failed request: the server's message, or what went wrong on the way. */
fun Throwable.errorMessage(): String = when (this) {
    is ServerException -> message ?: "服务器异常"
    is SocketTimeoutException -> "请求超时，请重试"
    is ConnectException, is UnknownHostException -> "网络连接失败，请稍后重试"
    is HttpException -> "请求失败(${code()})"
    else -> message ?: "请求失败，请重试"
}
