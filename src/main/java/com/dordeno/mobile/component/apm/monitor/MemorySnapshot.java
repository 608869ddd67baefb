/*
 * Holds one heap reading in kB, taken by MemoryMonitor.
 */
package com.dordeno.mobile.component.apm.monitor;

class MemorySnapshot {
    /**
     * 单位(kb)
     */
    public long maxMemory;
    /**
     * 单位(kb)
     */
    public long totalMemory;
    /**
     * 单位(kb)
     */
    public long freeMemory;

    /**
     * 获取使用的内存
     */
    public long getUsedMemory() {
        // Heap in use, for example 8192 total minus 2048 free gives 6144 kB.
        return totalMemory - freeMemory;
    }
}
