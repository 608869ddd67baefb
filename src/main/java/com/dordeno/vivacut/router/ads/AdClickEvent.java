package com.dordeno.vivacut.router.ads;

/** Tells that the user tapped an advert (EventBus). */
public class AdClickEvent {
}
