/*
 * Consumer that writes each interaction-send result to Logger at debug level.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.orhanobut.logger.Logger

object InteractionLogConsumer : Consumer<Any> {
    /**
     * 发送交互结果回调日志
     * @param it 结果
     */
    override fun accept(it: Any) {
        Logger.d("发送交互信息返回： $it")
    }

}
