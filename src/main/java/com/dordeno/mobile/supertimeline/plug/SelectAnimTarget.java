/*
 * Lets a caller push a selection-animation progress value into a view.
 */
package com.dordeno.mobile.supertimeline.plug;

public interface SelectAnimTarget {
    void setSelectAnimF(float percent);
}
