package com.dratavia.abc.nroom

import c.a.d.d_2
import com.d.a.f_2

object InteractionLogConsumer : d_2<Any> {
    /**
     * 发送交互结果回调日志
     * @param it 结果
     */
    override fun accept(it: Any) {
        // Logs the returned value using its toString form.
        f_2.a("发送交互信息返回： $it")
    }

}
