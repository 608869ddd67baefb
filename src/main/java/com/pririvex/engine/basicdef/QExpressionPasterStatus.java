/*
 * A mutable holder pairing a template file path with a status code taken from these constants;
 * status starts at DISPLAY_STOPPED.
 */
package com.pririvex.engine.basicdef;

public class QExpressionPasterStatus {

	public final static int DISPLAY_STOPPED = 0;
	public final static int DISPLAY_STARTED = 1;
	public final static int DISPLAY_DOING = 2;
	public final static int PASTER_STATUS_NONE = -1;
    public final static int PASTER_STATUS_SWITCH = 3;

	public String templateFile = null;
	public int status = DISPLAY_STOPPED;
}
