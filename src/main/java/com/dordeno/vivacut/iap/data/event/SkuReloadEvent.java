package com.dordeno.vivacut.iap.data.event;

/**
 * Posted when the product details have been loaded again, so that pages showing prices refresh.
 */
public class SkuReloadEvent {
}
