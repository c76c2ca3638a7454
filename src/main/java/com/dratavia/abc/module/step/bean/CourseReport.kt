package com.dratavia.abc.module.step.bean

typealias CourseReport = com.dratavia.abc.bean.CourageReport
