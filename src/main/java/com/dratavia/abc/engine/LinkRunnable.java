/*
 * Pool task that starts one link of a timeline. It finds the node the link targets and builds an
 * ActionRunner for it, with a callback for when that node finishes. The callback marks the
 * incoming link finished. If every link into the node is finished, the callback starts the links
 * leaving the node, together with the nodes they point to, through the TimelineRunner. If no link
 * leaves it and every link of the timeline is finished, the callback calls the runner's
 * linkFinish. Link flags are read and written from several pool threads.
 */
package com.dratavia.abc.engine;

import com.dratavia.abc.bean.pojo.Link;
import com.dratavia.abc.bean.pojo.Node;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.sequences.SequencesKt;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class LinkRunnable implements Runnable {
    public final void run() {
        // Searches the node list handed over by startLinks for the first node whose actionsID
        // equals the link's target.
        Iterator iterator = nodes.iterator();

        Object found;
        while(true) {
            if (iterator.hasNext()) {
                Object element = iterator.next();
                if (!Intrinsics.areEqual((Object)((Node)element).actionsID, (Object)link.target)) {
                    continue;
                }

                found = element;
                break;
            }

            // If no node matches, node stays null and the ActionRunner created below dispatches no
            // actions.
            found = null;
            break;
        }

        Node node = (Node)found;
        // The node's index in the runner's full node list is shifted by the runner's depth; for
        // example index 3 with depth 10 gives offSet 13, used as nodes[13] in each action path.
        int offSet = TimelineRunner.access$getNodes$p(runner).indexOf(node) + runner.getDepth();
        String jsonPath = runner.getJsonPath();
        String delay = link.delay;
        Intrinsics.checkExpressionValueIsNotNull(delay, "link.delay");
        Function2 onAction = TimelineRunner.access$getDoAction$p(runner);

		// Callback handed to ActionRunner as nodeFinish; it receives the finished node's
		// actionsID.
		final class FinishCallback extends Lambda implements Function1 {
			@Override
			public Object invoke(Object o) {
				onNodeFinish((String) o);
				return Unit.INSTANCE;
			}

			/**
			 * Decides, from link flags, whether the finished node lets the timeline move on or
			 * end.
			 */
			public final void onNodeFinish(String actionId) {
                Intrinsics.checkParameterIsNotNull(actionId, "actionId");
				// Looks only in the batch of links this task was started with and marks the first
				// one targeting the finished node.
				Iterator linkIterator = ((Iterable<Link>) links).iterator();

				Object matched;
				while (true) {
					if (linkIterator.hasNext()) {
						Object candidate = linkIterator.next();
						if (!Intrinsics.areEqual((Object) ((Link) candidate).target, (Object) actionId)) {
							continue;
						}

						matched = candidate;
						break;
					}

					matched = null;
					break;
				}

				Link targetLink = (Link) matched;
				if (targetLink != null) {
					targetLink.isFinished = true;
				}

				// Then gathers every link of the whole timeline that targets this node, not just
				// this batch.
				List currentLinks = TimelineRunner.access$getLinks$p(runner);
				Intrinsics.checkExpressionValueIsNotNull(currentLinks, "currentLinks");
				Iterable iterable = (Iterable) currentLinks;
				List targetLinks = new ArrayList();
				linkIterator = iterable.iterator();

				Object element;
				while (linkIterator.hasNext()) {
					element = linkIterator.next();
					Link it = (Link) element;
					if (Intrinsics.areEqual((Object) it.target, (Object) actionId)) {
						targetLinks.add(element);
					}
				}

				// go on only when every link leading to this node has finished
				iterable = (Iterable) targetLinks;
				// No incoming links at all counts as all finished.
				boolean allTargetsFinished;
				checkTargets: {
					if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
						allTargetsFinished = true;
					} else {
						linkIterator = iterable.iterator();

						do {
							if (!linkIterator.hasNext()) {
								allTargetsFinished = true;
								break checkTargets;
							}
						} while (((Link) linkIterator.next()).isFinished);

						allTargetsFinished = false;
					}
				}

				if (allTargetsFinished) {
					currentLinks = TimelineRunner.access$getLinks$p(runner);
					Intrinsics.checkExpressionValueIsNotNull(currentLinks, "currentLinks");
					iterable = (Iterable) currentLinks;
					targetLinks = new ArrayList();
					linkIterator = iterable.iterator();

					while (linkIterator.hasNext()) {
						element = linkIterator.next();
						Link nextLink = (Link) element;
						// Outgoing links are those whose source is the finished node's actionsID.
						if (Intrinsics.areEqual((Object) nextLink.source, (Object) actionId)) {
							targetLinks.add(element);
						}
					}

					List nextLinkList = targetLinks;
					boolean allLinksFinished;
					// A node with no outgoing links ends a branch; the timeline ends only once
					// every link in it is finished.
					if (nextLinkList.isEmpty()) {
						currentLinks = TimelineRunner.access$getLinks$p(runner);
						Intrinsics.checkExpressionValueIsNotNull(currentLinks, "currentLinks");
						iterable = (Iterable) currentLinks;
						checkLinks: {
							if (iterable instanceof Collection && ((Collection) iterable).isEmpty()) {
								allLinksFinished = true;
							} else {
								linkIterator = iterable.iterator();

								do {
									if (!linkIterator.hasNext()) {
										allLinksFinished = true;
										break checkLinks;
									}
								} while (((Link) linkIterator.next()).isFinished);

								allLinksFinished = false;
							}
						}

						if (allLinksFinished) {
							TimelineRunner.access$getLinkFinish$p(runner).invoke();
						}
					} else {
						// Keeps the nodes whose actionsID is the target of some outgoing link,
						// mapping the links through TargetLookup.
						List allNodes = TimelineRunner.access$getNodes$p(runner);
						Intrinsics.checkExpressionValueIsNotNull(allNodes, "mNodes");
						iterable = (Iterable) allNodes;
						targetLinks = new ArrayList();
						linkIterator = iterable.iterator();

						while (linkIterator.hasNext()) {
							element = linkIterator.next();
							Node it = (Node) element;
							if (SequencesKt.contains(SequencesKt.map(CollectionsKt.asSequence((Iterable) nextLinkList), (Function1) TargetLookup.INSTANCE), it.actionsID)) {
								targetLinks.add(element);
							}
						}

						List nextRootNodes = targetLinks;
						// Schedules one new LinkRunnable per outgoing link on the shared pool, so
						// the next step runs on other threads.
						TimelineRunner.access$startLinks(runner, nextLinkList, nextRootNodes);
					}
				}
			}

			FinishCallback()
			{
				super(1);
			}
		}

		Function1<String, Unit> finishCallback;
		finishCallback = new FinishCallback();
		// Building the runner dispatches the node's actions at once; the runner stays reachable
		// through the AE objects it creates.
		ActionRunner actionRunner = new ActionRunner(node, offSet, jsonPath, delay, onAction, (Function1)finishCallback);
	}

	/**
	 * nodes is the list to search for this link's target, and links is the batch whose flags the
	 * finish callback updates first.
	 */
	LinkRunnable(Link link, TimelineRunner runner, List nodes, List links) {
		this.link = link;
		this.runner = runner;
		this.nodes = nodes;
		this.links = links;
	}
	final Link link;
	final TimelineRunner runner;
	final List nodes;
	final List links;
}
