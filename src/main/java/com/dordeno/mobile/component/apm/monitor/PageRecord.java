/*
 * Holds one activity's timings and memory figures, filled in by ActivityLifecycleTracker and
 * flattened by PageReporter. Timing fields are boxed, so null means that step was never measured.
 */
package com.dordeno.mobile.component.apm.monitor;

public class PageRecord {
    public String fromPage;
    public String pageName;
    /**
     * 进入activity开始时间
     */
    public Long startTime;
    /**
     * activity-creation时间
     */
    public Long onCreateCost;
    /**
     * 进入onresume的时间
     */
    public Long preResumeTime;
    /**
     * 界面渲染时间
     */
    public Long onResumeCost;
    /**
     * 页面启动耗时
     */
    public Long initCost;

    /**
     * Running sum and count of the used-memory samples, kept to compute the average without
     * storing each sample.
     */
    private long memorySum;
    private long sampleCount;
    public long lastMaxMemory;

    public int lowMemTimes;
    public int trimMemTimes;
    public int gcTimes;

    public void addSnapshot(MemorySnapshot snapshot) {
        if (snapshot == null) {
            return;
        }
        // Keeps only the newest sample's maxMemory.
        lastMaxMemory = snapshot.maxMemory;
        memorySum += snapshot.getUsedMemory();
        sampleCount++;
    }

    /**
     * 获取平均内存消耗
     */
    public long getAverageMemory() {
        if (sampleCount == 0) {
            return 0;
        }
        // Integer division: a sum of 10001 kB over 2 samples gives 5000.
        return memorySum / sampleCount;
    }

    public long getLastMaxMemory() {
        return lastMaxMemory;
    }

}
