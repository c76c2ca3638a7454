package com.dratavia.abc.bean

/**
 * Only leaderBoardPageURL, encourageInfo, cashbackURL and the last three fields may be null. As a data class, equality
 * covers every field, including mutable ones.
 */
data class User(
        var code: Int,

        var gender: String, // 用户性别

        var nickname: String, // 用户昵称
        var photo: String,

        var eng_name: String, // 用户英文名
        var age: String, // 年龄
        var birth: Long, // 生日
        var stars: Int, // 星星数量

        var hasWX: Int, // 是否和帐号在微信端绑定过

        var course_position: CoursePosition,
        var grapes: Int, // 葡萄数量

        var remaining: Int,

        var phoneNum: String,
        var learned: Int,
        var pauseButton: Int,

        var rewards_url: String,
        var rewards_num: Int,
        var lessonSchedulingURL: String,
        var residueCourseNum: Int,
        var showLeaderBoard: Boolean,
        var leaderBoardPageURL: String?,
        var encourageInfo: EncourageInfo?,
        var showCashback: Boolean,
        var cashbackURL: String?,
        var showPhoneNum: String?,
        var countryCode: String?,
        var ket_course_position: CoursePosition?

)
