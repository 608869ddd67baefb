package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An operation that turns a music effect's fade in or fade out on or off.
 */
public interface FadeAction {

    boolean isSuccess();

    boolean isFadeIn();

    boolean isEnable();
}
