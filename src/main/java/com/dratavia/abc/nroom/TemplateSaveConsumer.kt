package com.dratavia.abc.nroom

import c.a.d.d_2
import com.dratavia.abc.AppConfig
import com.dratavia.abc.bean.Template

object TemplateSaveConsumer : d_2<Template> {

    /**
     * Stores every Template it receives in AppConfig. Its code is not checked here.
     */
    override fun accept(it: Template) =  AppConfig.setTemplate(it)

}
