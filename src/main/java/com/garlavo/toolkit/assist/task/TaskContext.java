package com.garlavo.toolkit.assist.task;

import android.os.Handler;

import java.util.HashSet;

/**
 * {@link TaskContext} are used to execute all {@link Task}, whose life cycle will be also used by all {@link Task}s in
 * it. To avoid Activity leaks, a {@link TaskContext} must be destroyed with its life cycle.
 */
public class TaskContext {

    /**
     * Created lazily by Task.refresh and shared by all tasks of this context.
     */
    Handler handler;

    /**
     * Tasks with refresh scheduling, cancelled together on destroy().
     */
    HashSet<Task<?>> refreshingTasks;

    boolean destroyed;

    boolean paused;

    public TaskContext() {
        create();
    }

    public void create() {
        destroyed = false;
        paused = false;
    }

    public void resume() {
        paused = false;
    }

    public void pause() {
        paused = true;
    }

    /**
     * The set is cleared after the loop because Task.destroy(false) leaves it untouched.
     */
    public void destroy() {
        destroyed = true;

        if (refreshingTasks != null) {
            for (Task<?> task : refreshingTasks) {
                task.destroy(false);
            }
            refreshingTasks.clear();
        }
    }

}
