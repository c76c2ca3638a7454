/*
 * Predicate that passes a Template only when its code equals 200.
 */
package com.dratavia.abc.nroom

import io.reactivex.functions.Predicate
import com.dratavia.abc.bean.Template

object TemplateSuccessPredicate : Predicate<Template> {

    override fun test(it: Template): Boolean =  it.code == 200

}
