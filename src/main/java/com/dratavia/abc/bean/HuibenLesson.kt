/*
 * Groups a nullable type, a list of HuibenDetails entries and one HuibenFurther page.
 */
package com.dratavia.abc.bean

data class HuibenLesson(var type: String?, var picbook: List<HuibenDetails>, var further: HuibenFurther)
