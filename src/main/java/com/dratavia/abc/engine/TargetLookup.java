/*
 * Function object that maps a Link to its target; LinkRunnable uses it to pick the nodes that a
 * finished node's outgoing links lead to.
 */
package com.dratavia.abc.engine;

import com.dratavia.abc.bean.pojo.Link;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class TargetLookup extends Lambda implements Function1 {
    public static final TargetLookup INSTANCE = new TargetLookup();

    public final String targetOf(Link it) {
        return it.target;
    }

    TargetLookup() {
        super(1);
    }

    @Override
    public Object invoke(Object link) {
        return this.targetOf((Link)link);
    }
}
