/*
 * Operations the easing board calls on its stage: reading the initial curve and id, applying or
 * selecting a curve, reading the group and exiting.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import com.dordeno.vivacut.editor.stage.base.StageCallback;

import xiaoying.utils.QBezierCurve;

public interface EaseCurveStageCallback extends StageCallback {
   void exitStage();

   void applyBezierCurve(int startProgress, int startSpeed, int endProgress, int endSpeed, int curveId);

   int getGroupId();

   QBezierCurve getInitBezierCurve();

   int getInitEaseCurveInfoId();

   void onCurveSelected(int curveId);
}
