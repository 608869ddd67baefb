/*
 * Empty marker type that bounds the callback a StageLayout holds.
 */
package com.dordeno.vivacut.editor.stage.base;

public interface StageCallback {

}
