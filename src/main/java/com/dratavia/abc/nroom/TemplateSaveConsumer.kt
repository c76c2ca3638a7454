/*
 * Consumer that stores each received Template in AppConfig.template, replacing the previous one.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Consumer
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.Template

object TemplateSaveConsumer : Consumer<Template> {

    override fun accept(it: Template) =  run { AppConfig.template = it }

}
