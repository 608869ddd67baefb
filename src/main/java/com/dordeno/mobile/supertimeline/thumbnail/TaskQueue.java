/*
 * A blocking priority queue of PriorityTask objects, held in an ArrayList that is re-sorted after
 * each insert so that index 0 holds the highest-priority task. One ReentrantLock guards the list.
 * count mirrors the list size in an AtomicInteger, so size and the empty checks in pollTask and
 * peekTask read it without the lock. Consumers wait on notEmpty, which addTask signals. An insert
 * replaces any task with the same key, and at 128 tasks the lowest-priority ones are dropped to
 * make room.
 */
package com.dordeno.mobile.supertimeline.thumbnail;

import java.util.AbstractQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个有优先级的阻塞队列
 * 与PriorityBlockingQueue去比，本队列最多只保持128个Task在队列里，数量不能再多
 */
class TaskQueue extends AbstractQueue
        implements java.io.Serializable,BlockingQueue {

    private static final long serialVersionUID = 3072246696301008977L;
    /** 容量  */
    private static final int DEFAULT_INITIAL_CAPACITY = 128;
    //队列
    private ArrayList<PriorityTask> tasks = new ArrayList<>();

    /** 当前队列大小 */
    private final AtomicInteger count = new AtomicInteger();
    /** 操作锁 */
    private final ReentrantLock lock = new ReentrantLock();
    /** 当队列空的时候，线程进入等待，当有新任务到的时候唤醒 */
    private final Condition notEmpty = lock.newCondition();

    public TaskQueue() {}

    /**
     * 添加到队列
     */
    public void enqueue(PriorityTask e){
        // The result of addTask is ignored, so a null task is simply not added.
        addTask(e);
    }

    /**
     * BlockingQueue 的接口实现
     */
    @Override
    public boolean offer(Object e) {
        return addTask((PriorityTask) e);
    }

    /**
     * BlockingQueue 的接口实现 其实超时参数根本不管用
     */
    @Override
    public boolean offer(Object e, long timeout, TimeUnit unit) throws InterruptedException{

        return offerWithTimeout((PriorityTask) e,timeout,unit);
    }

    @Override
    public Object peek() {
        return peekTask();
    }

    @Override
    public Object poll() {
        return pollTask();
    }

    @Override
    public Object poll(long timeout, TimeUnit unit) throws InterruptedException {
        return pollTimedTask(timeout, unit);
    }

    @Override
    public void put(Object e) throws InterruptedException {
        // put never blocks, because a full queue drops its lowest-priority tasks instead of
        // waiting.
        enqueue((PriorityTask) e);
    }

    @Override
    public Object take() throws InterruptedException {
        return takeTask();
    }

    /**
     * 超时参数不起作用，直接插入
     */
    public boolean offerWithTimeout(PriorityTask e, long timeout, TimeUnit unit)  {


        return addTask(e);
    }
    /**
     * 添加到队列，并按优先级排序
     */
    public boolean addTask(PriorityTask priorityTask){

        if (priorityTask==null){
            return false;
        }

        final ReentrantLock lock = this.lock;
        final AtomicInteger count = this.count;
        lock.lock();
        try{
            //如果已有一个同样的任务，先移除，再把新的放入
            for (PriorityTask task:tasks){
                // Matching goes through PriorityTask.equals, that is, by key. Breaking right after
                // the remove stops the for-each before it touches the modified list, which would
                // otherwise throw ConcurrentModificationException.
                if (task.equals(priorityTask)){
                    tasks.remove(task);
                    count.getAndDecrement();
                    break;
                }
            }


            //满了就把Index大的移除
            while (count.get()>= DEFAULT_INITIAL_CAPACITY){
                // The list is sorted, so index count-1 is the lowest-priority task (lowest level,
                // and the oldest at equal levels); at 128 tasks one is removed, leaving room for
                // the new one.
                tasks.remove(count.get()-1);
                count.getAndDecrement();
            }

            //保证把新任务放到队列尾部
            tasks.add(priorityTask);
            //这里增加优先级排序
            Collections.sort(tasks);

            // count is raised only after the new task is in the sorted list, and one waiting
            // consumer is then woken through notEmpty.
            count.getAndIncrement();
            //通知
            notEmpty.signal();
        }finally{
            lock.unlock();
        }
        return true;
    }

    /**
     * 阻塞获取
     */
    public PriorityTask takeTask() throws InterruptedException {

        final AtomicInteger count = this.count;


        final ReentrantLock lock = this.lock;
        //拿不到lock会一直等待
        lock.lockInterruptibly();
        // lockInterruptibly lets a thread blocked on the lock be interrupted; await releases the
        // lock while waiting, and the while loop rechecks count after each wake-up.
        try{
            //没有任务时一直等待
            while (count.get() == 0)
                notEmpty.await();

            // The head is the highest-priority task because the list is kept sorted.
            PriorityTask task = tasks.remove(0);
            count.getAndDecrement();
            return task;

        }finally{
            lock.unlock();
        }
    }
    //非阻塞获取队列头部
    public PriorityTask pollTask() {

        // count is read once without the lock as a fast path and again under the lock, since
        // another consumer may empty the queue in between.
        final AtomicInteger count = this.count;
        //如果队列中没有任务，就直接返回null
        if (count.get() == 0)
            return null;
        //拿不到锁，就等到拿到为止
        final ReentrantLock lock = this.lock;
        lock.lock();
        try{
            //队列长度大于0，则移除头部
            if (count.get() > 0){
                //取出bean
                PriorityTask task = tasks.remove(0);
                // getAndDecrement returns the value before the decrement, so a result above 1
                // means tasks remain, and another waiting consumer is woken.
                if (count.getAndDecrement() > 1){
                    notEmpty.signal();
                }
                return task;
            }
        }finally{

            lock.unlock();
        }
        //队列长度等于0时，返回null
        return null;
    }

    /**
     * 超时阻塞获取
     */
    public PriorityTask pollTimedTask(long timeout, TimeUnit unit) throws InterruptedException {
        // awaitNanos returns the time still left, so each early wake-up waits only for the
        // remainder; e.g. a 100 ms timeout woken after 30 ms waits about 70 ms more.
        long nanos = unit.toNanos(timeout);

        final AtomicInteger count = this.count;

        final ReentrantLock lock = this.lock;
        lock.lockInterruptibly();
        try{
            //当队列为空的时候，就一直等待超时的时间
            while (count.get() == 0){
                //剩余等待时间为0，就返回null
                if (nanos <= 0)
                    return null;
                //等待超时时间
                nanos = notEmpty.awaitNanos(nanos);
            }
            //如果没有任务，返回null
            PriorityTask PriorityTask = null;
            //队列大小大于0
            if (tasks.size()>0){
                PriorityTask = tasks.remove(0);
            }
            //原子操作，队列大小减1
            if (count.getAndDecrement() > 1)
                notEmpty.signal();
            return PriorityTask;
        }finally{
            lock.unlock();
        }
    }

    //不删除，取出头部对象
    public PriorityTask peekTask() {

        final AtomicInteger count = this.count;
        // This uses the same unlocked fast path as pollTask, but the head stays in the list.
        if (count.get() == 0)
            return null;

        final ReentrantLock lock = this.lock;
        lock.lock();
        try{
            PriorityTask PriorityTask = null;
            if (count.get() > 0){
                PriorityTask = tasks.get(0);
            }
            return PriorityTask;
        }finally{
            lock.unlock();
        }
    }
    /**
     * 根据key值移除这个元素
     */
    @Override
    public boolean remove(Object o) {
        if (o==null){
            return false;
        }

        final ReentrantLock lock = this.lock;

        lock.lock();
        try{
            // Matches by key and removes only the first match. The method returns false when
            // nothing was removed.
            if (tasks.remove(o)) {
                // count is decremented only when the list actually lost an element, keeping the
                // two equal.
                count.getAndDecrement();
                return true;
            }


        }finally {

            lock.unlock();
        }
        return false;
    }

    /**
     * 移除指定key的任务
     */
    public void  removeTasksByKey(String keyName){
        // A null or empty group key returns without touching the queue.
        if (keyName==null||"".equals(keyName)){
            return;
        }

        final ReentrantLock lock = this.lock;

        lock.lock();
        try{
            int i=0;
            // i advances only when nothing was removed, because a removal shifts the next task
            // into slot i; e.g. with group keys A, A, B and key A, both A tasks are removed at
            // index 0 and B stays. Tasks that are not keyed tasks are always kept.
            while (i<count.get()){
                PriorityTask task = tasks.get(i);
                if (task instanceof ThumbnailManager.KeyedTask&&((ThumbnailManager.KeyedTask) task).getGroupKey().equals(keyName)){

                    tasks.remove(i);
                    count.getAndDecrement();
                }else {
                    i++;
                }
            }

        }finally {

            lock.unlock();
        }
    }

    public void clear(){

        final ReentrantLock lock = this.lock;

        lock.lock();
        try{
            //把队列中每个元素都出队列
            tasks.clear();
            // count is reset together with the list, so size and remainingCapacity both reflect an
            // empty queue.
            count.getAndSet(0);

        }finally {

            lock.unlock();
        }

    }
    public boolean contains(Object o){
        if (o==null){
            return false;
        }

        final ReentrantLock lock = this.lock;

        lock.lock();
        try{
            return tasks.contains(o);

        }finally {

            lock.unlock();
        }
    }

    public Object[] toArray(){

        final ReentrantLock lock = this.lock;

        lock.lock();
        try{
            // The array is sized from count, which matches the list size while the lock is held.
            Object[] a = new Object[count.get()];
            int k = 0;
            for (PriorityTask PriorityTask: tasks) {
                a[k++] = PriorityTask;
            }
            return a;
        }finally {

            lock.unlock();
        }
    }
    public Object[] toArray(Object[] a){
        final ReentrantLock lock = this.lock;

        lock.lock();
        try {

            int size = count.get();
            // An array that is too small is replaced by a new one of the same component type; when
            // the given array is larger, the slot after the last task is set to null, as the
            // Collection.toArray contract describes.
            if (a.length < size) {
                a = (Object[]) java.lang.reflect.Array.newInstance(a.getClass().getComponentType(), size);
            }


            int k = 0;
            for (PriorityTask PriorityTask : tasks) {
                a[k++] = (PriorityTask) PriorityTask;
            }
            if (a.length > k)
                a[k] = null;
            return a;
        }finally {

            lock.unlock();
        }
    }

    /**
     * 获取当前任务数，使用一个原子量来保存这里的数量，读取时不加锁，每次操作时都更新它
     */
    public int size(){
        return count.get();
    }

    /**
     *
     * 返回能容放多少个Task，所以直接返回容量减去元素量
     */
    public int remainingCapacity() {
        // For example, 100 queued tasks leave 28.
        return DEFAULT_INITIAL_CAPACITY - count.get();
    }

    public int drainTo(Collection c){
        return drainTo(c, Integer.MAX_VALUE);
    }
    public int drainTo(Collection c, int maxElements) {
        if (c == null)
            throw new NullPointerException();
        if (c == this)
            throw new IllegalArgumentException();
        if (maxElements <= 0)
            return 0;

        final ReentrantLock lock = this.lock;
        lock.lock();
        try {

            // Drains from the head, so the highest-priority tasks go first; it moves the smaller
            // of maxElements and the current size, and returns how many were moved.
            int k= Math.min(maxElements, count.get());
            for (int i = 0; i < k; i++) {
                c.add(tasks.remove(0));
                count.getAndDecrement();
            }
            return k;
        } finally {
            lock.unlock();
        }
    }

    private void writeObject(java.io.ObjectOutputStream s) throws java.io.IOException {

        final ReentrantLock lock = this.lock;
        lock.lock();
        try {
            s.defaultWriteObject();
            //队列中有多少元素，就存多少元素
            int k= count.get();
            // Tasks are written in queue order and followed by a null marker, which readObject
            // reads up to.
            for (int i = 0; i < k; i++) {
                s.writeObject(tasks.get(i));
            }
            // Use trailing null as sentinel
            s.writeObject(null);
        } finally {
            lock.unlock();
        }
    }

    @SuppressWarnings("unchecked")
    private void readObject(java.io.ObjectInputStream is)
            throws java.io.IOException, ClassNotFoundException {
        is.defaultReadObject();

        final ReentrantLock lock = this.lock;
        lock.lock();
        //把所有元素全部清空，重新存
        count.set(0);
        tasks = new ArrayList<PriorityTask>();
        lock.unlock();

        while (true) {
            //不断读出队列元素，直到遇到为null的元素，也就是说，最后存了一个null进去
            PriorityTask o = (PriorityTask)is.readObject();
            if (o == null)
                break;
            add(o);
        }
    }
    /**
     * Iteration walks a snapshot taken under the lock, so later changes to the queue neither show
     * up in it nor break it.
     */
    public Iterator<PriorityTask> iterator() {
        //创建一个快照
        return new QueueIterator( toArray());
    }

    /**
     * Snapshot iterator that works off copy of underlying q array.
     */
    final class QueueIterator implements Iterator {
        final Object[] snapshot;    // shapshot array copy

        int cursor;                 // index of next element to return;
        int lastReturned;           // index of last element, or -1 if no such

        QueueIterator(Object[] q) {
            cursor = 0;
            lastReturned = -1;
            snapshot = q;
        }

        public boolean hasNext() {
            return cursor < snapshot.length;
        }

        public Object next() {
            return nextTask();
        }

        public PriorityTask nextTask() {
            if (cursor >= snapshot.length)
                throw new NoSuchElementException();
            lastReturned = cursor;
            return (PriorityTask) snapshot[cursor++];
        }

        /**
         * Removes the last returned task from the live queue by key, at most once per call to
         * next, because lastReturned is reset to -1.
         */
        public void remove() {
            if (lastReturned < 0)
                throw new IllegalStateException();
            TaskQueue.this.remove(snapshot[lastReturned]);
            lastReturned = -1;
        }
    }
}
