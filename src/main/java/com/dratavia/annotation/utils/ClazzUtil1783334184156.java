/*
 * Implements IRoute for the home screens: each addClass call maps eight "main/" keys to home
 * fragment classes. There are separate pad entries ("main/home_pad", "main/book_pad") next to the
 * plain ones.
 */
package com.dratavia.annotation.utils;

import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;
import com.dratavia.module.home.book.HomeBookFragment;
import com.dratavia.module.home.expand.ExpendFragment;
import com.dratavia.module.home.home.HomeFragment;
import com.dratavia.module.home.home.HomePadFragment;
import com.dratavia.module.home.lesson.LessonFragment;
import com.dratavia.module.home.lesson.path.HomeCoursePathFragment;
import com.dratavia.module.home.lesson.subject.HomeSubjectFragment;
import com.dratavia.module.home.special.SpecialFragment;

public class ClazzUtil1783334184156 implements IRoute
{



    @Override
    public void addClass() {
        // Keys do not always echo class names: "main/theme" maps to HomeSubjectFragment and
        // "main/path" maps to HomeCoursePathFragment.
        DrataviaRoute.Companion.getInstance().addClass("main/theme",HomeSubjectFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/expend",ExpendFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/special",SpecialFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/lesson",LessonFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/book_pad",HomeBookFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/path",HomeCoursePathFragment.class);
        DrataviaRoute.Companion.getInstance().addClass("main/home_pad",HomePadFragment.class);
        // "main/home" and "main/home_pad" point to two different classes, so choosing the key
        // chooses the fragment.
        DrataviaRoute.Companion.getInstance().addClass("main/home",HomeFragment.class);
    }

}
