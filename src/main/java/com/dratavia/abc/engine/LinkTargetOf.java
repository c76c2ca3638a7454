/*
 * Function object that maps a Link to its target; TimelineRunner maps root links through it to
 * pick the nodes they lead to.
 */
package com.dratavia.abc.engine;

import com.dratavia.abc.bean.pojo.Link;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

 final class LinkTargetOf extends Lambda implements Function1 {
    public static final LinkTargetOf INSTANCE = new LinkTargetOf();

    public final String targetOf(Link it) {
        return it.target;
    }

    LinkTargetOf() {
        super(1);
    }

    @Override
    public Object invoke(Object link) {
        return this.targetOf((Link)link);
    }
}
