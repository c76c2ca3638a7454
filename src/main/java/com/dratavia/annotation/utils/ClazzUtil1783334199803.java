/*
 * Implements IRoute so that addClass maps "step/step" to the course step activity and "step/load"
 * to the step loading fragment in DrataviaRoute.
 */
package com.dratavia.annotation.utils;

import com.dratavia.abc.module.step.CourseStepActivity;
import com.dratavia.abc.module.step.StepLoadFragment;
import com.dratavia.module.basic.route.IRoute;
import com.dratavia.module.basic.route.DrataviaRoute;

public class ClazzUtil1783334199803 implements IRoute
{



    @Override
    public void addClass() {
        DrataviaRoute.Companion.getInstance().addClass("step/step", CourseStepActivity.class);
        DrataviaRoute.Companion.getInstance().addClass("step/load", StepLoadFragment.class);
    }

}
