/*
 * Computes points on a cubic Bézier curve so an animator can move a PointF from a start point to
 * an end point, bending through two control points fixed at construction.
 */
package com.dratavia.abc.set.env.view;

import android.animation.TypeEvaluator;
import android.graphics.PointF;

public class BezierEvaluator implements TypeEvaluator {
    private PointF startControl;
    private PointF endControl;

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        // Both ends are cast to PointF, so any other value type throws ClassCastException.
        return interpolate(fraction, (PointF) startValue, (PointF) endValue);
    }

    public BezierEvaluator(PointF startControl, PointF endControl) {
        this.startControl = startControl;
        this.endControl = endControl;
    }

    public PointF interpolate(float fraction, PointF start, PointF end) {
        // The weights are f³, 3f²t, 3ft² and t³, with f = 1 − t; at t = 0.5 they are 0.125, 0.375,
        // 0.375 and 0.125, which sum to 1.
        float f = 1.0F - fraction;
        PointF res = new PointF();
        float xx = f * (f * f) * start.x + 3F * (f * f) * fraction
                * startControl.x + 3F * f * (fraction * fraction)
                * endControl.x + fraction * fraction * fraction * end.x;
        float yy = f * (f * f) * start.y + 3F * (f * f) * fraction
                * startControl.y + 3F * f * (fraction * fraction)
                * endControl.y + fraction * fraction * fraction * end.y;
        res.x = xx;
        res.y = yy;
        return res;
    }
}
