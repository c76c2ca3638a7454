/*
 * Groups the text of one level option: a title, a subtitle, and number, units and name strings for
 * each of words, sentences and features.
 */
package com.dratavia.module.home.bean

data class LevelSelectInfo(
        val title: String,
        val subTitle: String,
        val wordNum: String,
        val wordUnits: String,
        val wordName: String,
        val sentenceNum: String,
        val sentenceUnits: String,
        val sentenceName: String,
        val featureNum: String,
        val featureUnits: String,
        val featureName: String)
