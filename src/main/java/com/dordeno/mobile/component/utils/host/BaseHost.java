package com.dordeno.mobile.component.utils.host;

/** A host that a stage or panel reports to; its sub-interfaces name the calls. */
public interface BaseHost {
}
