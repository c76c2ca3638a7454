/*
 * Runs the actions of one timeline node and reports when that node is done. The constructor resets
 * each action's isFinished flag, gives the action a JSON path and passes it, wrapped in an AE with
 * this runner, plus a whole-number delay to onAction. Later, finishAction is called per completed
 * action and, once every action of the node is finished, hands the node's actionsID to nodeFinish.
 * The constructor must run first, because it clears the flags that finishAction checks.
 */
package com.dratavia.abc.engine;

import com.dratavia.abc.AppConfig;
import com.dratavia.abc.bean.AE;
import com.dratavia.abc.bean.pojo.Action;
import com.dratavia.abc.bean.pojo.Node;
import com.dratavia.abc.extensions.ExtensionsKt;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class ActionRunner {
    /**
     * May be null; then the constructor dispatches nothing and finishAction only sets the flag of
     * the action it is given.
     */
    private final Node node;
    private final Function2<AE, Long, Unit> onAction;
    /**
     * Receives the node's actionsID once all of its actions report finished.
     */
    private final Function1<String, Unit> nodeFinish;

    /**
     * Marks the given action finished and, if that makes the whole node finished, notifies
     * nodeFinish; the action is expected to belong to this runner's node.
     */
    public final void finishAction(Action action) {
        Intrinsics.checkParameterIsNotNull(action, "action");
        // The lock is the class object, so finishAction calls from every ActionRunner run one at a
        // time, and the flag update and the all-finished check are not interleaved across threads.
        synchronized(ActionRunner.class) {
            ExtensionsKt.logInfo("NewCourseEngine " + action.objectID + "   " + action.actionType + " === " + "finish", AppConfig.getLogTag());
            action.isFinished = true;
            Node currentNode = this.node;
            List actions;
            if (currentNode != null) {
                actions = currentNode.actions;
                if (actions != null) {
                    Iterable iterable = (Iterable)actions;
                    boolean allFinished;
                    // the node is done once every one of its actions has finished
                    checkAll: {
                        // A node whose action list is empty counts as finished, so nodeFinish
                        // still fires.
                        if (iterable instanceof Collection && ((Collection)iterable).isEmpty()) {
                            allFinished = true;
                        } else {
                            Iterator iterator = iterable.iterator();

                            // Stops at the first unfinished action; reaching the end of the
                            // iterator means all were finished.
                            do {
                                if (!iterator.hasNext()) {
                                    allFinished = true;
                                    break checkAll;
                                }
                            } while(((Action)iterator.next()).isFinished);

                            allFinished = false;
                        }
                    }

                    if (allFinished) {
                        String actionsID = this.node.actionsID;
                        Intrinsics.checkExpressionValueIsNotNull(actionsID, "node.actionsID");
                        this.nodeFinish.invoke(actionsID);
                    }
                }
            }

            Unit result = Unit.INSTANCE;
        }
    }

    /**
     * Dispatches every action immediately, so onAction runs on the constructing thread once per
     * action before the constructor returns.
     */
    public ActionRunner(Node node, int offSet, String jsonPath, String delay, Function2<? super AE, ? super Long, Unit> onAction, Function1<? super String, Unit> nodeFinish) {
        Intrinsics.checkParameterIsNotNull(jsonPath, "jsonPath");
        Intrinsics.checkParameterIsNotNull(delay, "delay");
        Intrinsics.checkParameterIsNotNull(onAction, "onAction");
        Intrinsics.checkParameterIsNotNull(nodeFinish, "nodeFinish");
        this.nodeFinish = (Function1<String, Unit>) nodeFinish;
        this.node = node;
        this.onAction = (Function2<AE, Long, Unit>) onAction;
        Node currentNode = this.node;
        if (currentNode != null) {
            List actions = currentNode.actions;
            if (actions != null) {
                int index = 0;
                Iterator iterator = actions.iterator();

                while(iterator.hasNext()) {
                    Object element = iterator.next();
                    int i = index++;
                    // Guards against the index wrapping past Integer.MAX_VALUE, which would
                    // otherwise give a negative position.
                    if (i < 0) {
                        CollectionsKt.throwIndexOverflow();
                    }

                    Action action = (Action)element;
                    action.isFinished = false;
                    // For example jsonPath "course", offSet 2 and the third action give
                    // "course.timeline.nodes[2].actions[2]".
                    action.jsonPath = jsonPath + ".timeline.nodes[" + offSet + "].actions[" + i + "]";
                    Intrinsics.checkExpressionValueIsNotNull(action, "action");
                    // Delay "1500.75" becomes 1500 and "300" stays 300; text that is not a number
                    // makes Long.parseLong throw NumberFormatException.
                    AE actionWithEngine = new AE(action, this);
                    // a fractional delay is cut down to its integer part
                    this.onAction.invoke(actionWithEngine, StringsKt.contains((CharSequence)delay, (CharSequence)".", false)?Long.parseLong(StringsKt.split((CharSequence)delay, new String[]{"."}, false, 0).get(0)):Long.parseLong(delay));
                }
            }
        }

    }

}
