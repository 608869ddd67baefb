/*
 * Immutable pair of flags recording whether an item is selected and focusable.
 */
package com.dordeno.vivacut.editor.stage.mode.model

data class ModelStatus(
    val select: Boolean,
    val focusable: Boolean,
)
