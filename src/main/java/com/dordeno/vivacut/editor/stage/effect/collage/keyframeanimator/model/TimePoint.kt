/*
 * Holds a mutable point made of x and y coordinates and an integer time.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model

data class TimePoint(
        var x: Float,
        var y: Float,
        var time: Int
)
