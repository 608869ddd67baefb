/*
 * Plain holder for waveform samples with their spacing and audio length; loaded and empty are
 * separate flags, so a result with no data can be told from one not yet fetched.
 */
package com.dordeno.mobile.supertimeline.bean;

public class WaveformBean {
    /**
     * 波形采样点
     */
    public Float[] samples;

    /**
     * 波形间隔
     */
    public long sampleInterval;

    /**
     * 音频长度
     */
    public long length;

    /**
     * 是否获取到了波形数据
     */
    public boolean loaded;

    /**
     * 是否为空数据结果
     */
    public boolean empty;
}
