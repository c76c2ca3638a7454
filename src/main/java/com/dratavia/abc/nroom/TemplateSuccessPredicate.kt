package com.dratavia.abc.nroom

import c.a.d.g
import com.dratavia.abc.bean.Template

object TemplateSuccessPredicate : g<Template> {

    /**
     * Only a code of exactly 200 passes. Any other value, including other 2xx codes, is rejected.
     */
    override fun a(it: Template): Boolean =  it.code == 200

}
