/*
 * Carries the titles, content text, link, button labels, stage unit and orientation for a unit
 * test popup.
 */
package com.dratavia.abc.bean

/**
 * Every String field is nullable, so any reader must handle null; landscape alone is a non-null
 * Boolean that must always be supplied.
 */
data class UnitTestInfo(//测试title
                        var popUpTitle: String?,
                        //测试副标题
                        var popUpSubTitle: String?,
                        //主content
                        var popUpContent: String?,
                        //副content
                        var popUpSubContent: String?,
                        var popUpURL: String?,
                        //左button
                        var leftButton: String?,
                        //右button
                        var rightButton: String?,
                        var stageUnit: String?,
                        //测试内容中的高亮处
                        var highLightContent: String?,
                        //是否是横屏，true为是
                        var landscape: Boolean
)
