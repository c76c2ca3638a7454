/*
 * A process-wide manager that keeps at most one tracked task per CheckType, keyed by the type's
 * name. startCheck hands the listener to the tracked task; if none is tracked, it first builds one
 * through CheckFactory. For a new task it registers a monitor that drops the task from the map
 * after its run finishes, and submits it to the CheckExecutor. stopCheck and stopAll cancel
 * through the executor and remove map entries. All public methods lock the manager, and the
 * monitor takes the same lock, so the map is always changed under that lock.
 */
package com.dratavia.abc.set.env.check;

import java.util.HashMap;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class CheckManager {
    public static final ManagerFactory FACTORY = new ManagerFactory(null);
    private CheckExecutor executor;
    /**
     * Holds the tasks that have been submitted and not yet finished or stopped.
     */
    private HashMap<String, CheckTask<? extends CheckListener<?>>> tasks;

    private CheckManager() {
        this.executor = new CheckExecutor();
        this.tasks = new HashMap<>();
    }

    public CheckManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final HashMap access$getTasks$p(CheckManager checkManager) {
        return checkManager.tasks;
    }

    public final synchronized void startCheck(CheckFactory.CheckType checkType, CheckListener<?> checkListener) {
        Intrinsics.checkParameterIsNotNull(checkType, "task");
        // A Kotlin reference box that lets the anonymous monitor read the key.
        final Ref.ObjectRef<String> taskName = new Ref.ObjectRef<>();
        taskName.element = checkType.name();
        CheckTask<? extends CheckListener<?>> checkTask = this.tasks.get(taskName.element);
        if (checkTask == null) {
            final CheckTask<? extends CheckListener<?>> newTask = (CheckTask<? extends CheckListener<?>>) CheckFactory.INSTANCE.createCheck(checkType);
            checkTask = newTask;
            // Forget the task once it has finished running
            checkTask.setMonitor(new MonitorCallback() {
                @Override
                public void onFinished() {
                    // Called from CheckTask.run on the pool thread; takes this manager's lock.
                    synchronized (CheckManager.this) {
                        // The entry is removed only if it is still this exact task. A newer task
                        // of the same type started after a stop is therefore not removed when the
                        // old one finishes.
                        if (CheckManager.access$getTasks$p(CheckManager.this).get(taskName.element) == newTask) {
                            CheckManager.access$getTasks$p(CheckManager.this).remove(taskName.element);
                        }
                    }
                }
            });
            this.tasks.put(taskName.element, checkTask);
            // The listener is given to the new task before the task reaches the pool.
            checkTask.execute(checkListener);
            this.executor.submit(checkTask);
        }
        // Also reached when a task of this type is already tracked, which hands the new listener
        // to the running task instead of starting another.
        checkTask.execute(checkListener);
    }

    public static final class ManagerFactory {
        private ManagerFactory() {
        }

        public ManagerFactory(DefaultConstructorMarker marker) {
            this();
        }

        public final CheckManager getInstance() {
            return ManagerHolder.INSTANCE.getManager();
        }
    }

    private static final class ManagerHolder {
        public static final ManagerHolder INSTANCE = new ManagerHolder();
        /**
         * Created once, when ManagerHolder is first used.
         */
        private static final CheckManager MANAGER = new CheckManager(null);

        public final CheckManager getManager() {
            return MANAGER;
        }
    }

    public final synchronized void stopAll() {
        // Cancels every tracked task and forgets them (a cancelled task never reaches onFinished).
        this.executor.cancel(null);
        // A task that finishes after this finds no entry, so its monitor removes nothing.
        this.tasks.clear();
    }

    public final synchronized void stopCheck(CheckFactory.CheckType checkType) {
        Intrinsics.checkParameterIsNotNull(checkType, "task");
        CheckTask<? extends CheckListener<?>> checkTask = this.tasks.get(checkType.name());
        // A type with no tracked task is ignored.
        if (checkTask != null) {
            this.executor.cancel(checkTask);
            this.tasks.remove(checkType.name());
        }
    }
}
