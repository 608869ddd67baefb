package com.dordeno.vivacut.editor.base.model;

/**
 * The base of the editor's list models; equal only to itself unless a model says otherwise.
 */
public abstract class BaseModel {
}
