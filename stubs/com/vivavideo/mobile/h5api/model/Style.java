// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.model;

/** Page look: background colour and the open/close animations (resource ids, 0 = none). */
public class Style {
    public int backgroundColor;
    public Anim enterAnim;
    public Anim exitAnim;

    public static class Anim {
        public int enterAnim;
        public int exitAnim;
    }
}
