/*
 * Base for queued work that orders itself by priority: a higher getLevel sorts first, and at equal
 * levels the later-created task sorts first. Two tasks are equal when their keys match, which lets
 * the queue replace or remove a task by key.
 */
package com.dordeno.mobile.supertimeline.thumbnail;

/**
 * 给每个任务定义一个优先级
 */
public abstract class PriorityTask implements Comparable, Runnable {
    public long createTime = System.currentTimeMillis();

    public abstract int getLevel();

    public abstract String getKey();

    @Override
    public int compareTo(Object o) {
        // An argument that is not a PriorityTask throws ClassCastException here.
        PriorityTask task = (PriorityTask) o;
        return this.comparePriority(task);

    }

    public final int comparePriority(PriorityTask task) {
        if (task == null) {
            return -1;
        }

        if (this.getLevel() > task.getLevel()) {
            return -1;
        }

        if (this.getLevel() < task.getLevel()) {
            return 1;
        }

        if (this.createTime > task.createTime) {
            return -1;
        }

        if (this.createTime < task.createTime) {
            return 1;
        }

        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof PriorityTask) {
            return this.getKey().equals(((PriorityTask) o).getKey());
        }
        else{
            return false;
        }
    }


}
