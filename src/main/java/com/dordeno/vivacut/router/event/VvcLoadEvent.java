package com.dordeno.vivacut.router.event;

/**
 * Posted when a downloaded project (vvc) has been loaded, so the screen that started it can take
 * input again.
 */
public class VvcLoadEvent {
}
