/*
 * Mutable song record keeping a String songId beside a separate Int id.
 */
package com.dratavia.abc.bean

data class Song(var coverImgUrl: String,//歌曲封面
                var title: String,//歌曲名
                var level: Int,//等级
                var songId: String,//歌曲ID
                var id: Int)
