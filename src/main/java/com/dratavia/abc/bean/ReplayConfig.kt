/*
 * Holds three Int fields, t_mute, s_mute and wav_mute, none defaulted.
 */
package com.dratavia.abc.bean

data class ReplayConfig(var t_mute: Int, var s_mute: Int, var wav_mute: Int)
