package com.dratavia.abc.bean

//NodeHomeWork作业实体类
data class NodeHomework (
        var homeworkURL:String,//跳转的URL
        var homeworkName:String,//作业名称
        var homeworkStatus:Boolean,//作业完成状态
        var homeworkGrapes:Int,//作业葡萄
        var homeworkLocked:Boolean,//作业锁定标识
        var homeworkLandscape:Boolean,//作业是否横屏显示
        var homeworkMsg:String,//作业提示消息
        var homeworkIntegral:Int?)//作业分数，可为空
