/*
 * A plain pair of start and end times, with no check on their order.
 */
package com.dordeno.mobile.supertimeline.bean;

public class TrimInfo {
    public long startTime;
    public long endTime;
}
