package com.dordeno.vivacut.editor.watermark;

/**
 * 受限素材解锁后通过 EventBus 发送的事件
 */
public class WatermarkPlaceholder {



}
