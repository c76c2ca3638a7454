/*
 * Starts running one timeline. The constructor picks the links whose source is "0", collects the
 * nodes they point to and schedules one LinkRunnable per root link on the shared pool. Each task
 * runs its node's actions through doAction. As nodes finish, the tasks call back into this runner
 * through its static accessors to read nodes and links, start the next links or signal linkFinish.
 * Tasks also read jsonPath and depth to build each action's path.
 */
package com.dratavia.abc.engine;

import com.dratavia.abc.bean.AE;
import com.dratavia.abc.bean.pojo.Link;
import com.dratavia.abc.bean.pojo.Node;
import com.dratavia.abc.bean.pojo.Timeline;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class TimelineRunner {
    /**
     * Shared by all tasks of this timeline, whose isFinished flags decide when later links start
     * and when the timeline ends.
     */
    private final List<Link> links;
    private final List<Node> nodes;
    private final Function2<AE, Long, Unit> doAction;
    /**
     * Called once a node with no outgoing links finishes and every link of the timeline is
     * finished.
     */
    private final Function0<Unit> linkFinish;

    public final String getJsonPath() {
        return this.jsonPath;
    }

    private final String jsonPath;

    public final int getDepth() {
        return this.depth;
    }

    private final int depth;

    /**
     * Every task gets the same nodes and links lists, so each one can find its own target and
     * update the flags of its batch.
     */
    private final void startLinks(List<? extends Link> links, List<? extends Node> nodes) {
        Iterator iterator = links.iterator();

        while(iterator.hasNext()) {
            Link link = (Link)iterator.next();
            ThreadPoolProxy.Companion.getInstance().execute((Runnable)(new LinkRunnable(link, this, nodes, links)));
        }

    }

    /**
     * Work starts inside the constructor; if the timeline has no link list, nothing is scheduled
     * and linkFinish is never called.
     */
    public TimelineRunner(Timeline timeline, String jsonPath, int depth, Function2<? super AE, ? super Long, Unit> doAction, Function0<Unit> linkFinish) {
        Intrinsics.checkParameterIsNotNull(timeline, "timeline");
        Intrinsics.checkParameterIsNotNull(jsonPath, "jsonPath");
        Intrinsics.checkParameterIsNotNull(doAction, "doAction");
        Intrinsics.checkParameterIsNotNull(linkFinish, "linkFinish");
        this.jsonPath = jsonPath;
        this.depth = depth;
        this.doAction = (Function2<AE, Long, Unit>) doAction;
        this.linkFinish = linkFinish;
        this.links = timeline.links;
        this.nodes = timeline.nodes;
        List currentLinks = this.links;
        if (currentLinks != null) {
             Iterable iterable = (Iterable)currentLinks;
             Collection destination = (Collection)(new ArrayList());
             Iterator iterator = iterable.iterator();

            // links leaving the start point "0" begin the timeline
            while(iterator.hasNext()) {
                 Object element = iterator.next();
                 Link it = (Link)element;
                 if (Intrinsics.areEqual((Object)it.source, (Object)"0")) {
                    destination.add(element);
                }
            }

             List rootLinks = (List)destination;
            List allNodes = this.nodes;
            Intrinsics.checkExpressionValueIsNotNull(allNodes, "mNodes");
            iterable = (Iterable)allNodes;
            destination = (Collection)(new ArrayList());
             iterator = iterable.iterator();

            while(iterator.hasNext()) {
                 Object element = iterator.next();
                 Node it = (Node)element;
                // A node is kept when its actionsID equals the target of any root link; for
                // example root links with targets "a" and "b" keep only the nodes "a" and "b".
                if (SequencesKt.contains(SequencesKt.map(CollectionsKt.asSequence((Iterable)rootLinks), (Function1)LinkTargetOf.INSTANCE), it.actionsID)) {
                    destination.add(element);
                }
            }

             List rootNodes = (List)destination;
            // Returns right after scheduling, so the actions run later on pool threads.
            startLinks(rootLinks, rootNodes);
        }

    }

	/**
	 * These static accessors let LinkRunnable read this runner's private lists and callbacks and
	 * call startLinks from its tasks.
	 */
	public static final List access$getNodes$p(TimelineRunner $this) {
		return $this.nodes;
	}

	public static final void access$startLinks(TimelineRunner $this, List links, List nodes) {
		$this.startLinks(links, nodes);
	}

	public static final Function2 access$getDoAction$p(TimelineRunner $this) {
		return $this.doAction;
	}

	public static final List access$getLinks$p(TimelineRunner $this) {
		return $this.links;
	}

	public static final Function0 access$getLinkFinish$p(TimelineRunner $this) {
		return $this.linkFinish;
	}
}
