/*
 * Runs an editing stage where the user picks an easing curve for the segment between one key frame
 * and the next on a chosen effect. initViews reads indices, a key frame type, an easing callback
 * and a key frame provider from the stage params, then adds a BoardView at the bottom that talks
 * back through EaseCurveStageCallback. It pauses the player and loops playback over the segment.
 * Curve choices reach applyBezierCurve, which hands the easing to the callback or writes it into
 * the key frame and commits it through the project manager. The engine observer added in initViews
 * is removed in release, which also restores full-length playback.
 */
package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.editor.stage.params.KeyFrameStageParams;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEditAction;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameChangeAction;

import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;
import xiaoying.utils.QBezierCurve;
import xiaoying.utils.QPoint;

public final class EaseCurveSelectStageView extends AbstractStageView<KeyFrameStageParams> implements EaseCurveStageCallback {
   /**
    * Player position at stage entry, handed back to the player by release.
    */
   private int savedPlayerTime;
   /**
    * Optional receiver for easing results; when it is absent or declines, applyBezierCurve writes
    * the key frame itself.
    */
   private KeyFrameStageParams.EasingCallback curveListener;
   private KeyFrameStageParams.KeyFrameProvider keyFrameProvider;
   private BoardView boardView;
   /**
    * Last delayed preview task, kept so release can cancel it before it fires after exit.
    */
   private Runnable previewRunnable;
   /**
    * Index into the effect list of groupId; -1 makes getCurEffectDataModel return null.
    */
   private int selectedIndex = -1;
   private int groupId = 3;
   /**
    * Position of the segment's first key frame in the list picked by keyFrameType; the segment
    * ends at the next position.
    */
   private int keyFrameIndex = -1;
   private int easeIndex = -1;
   /**
    * Code matched against KeyFrameType values in getKeyFrameModelListByType to pick which key
    * frame list is edited.
    */
   private int keyFrameType = KeyFrameType.UNKNOWN.code;
   // Replays the selected segment whenever keyframes are edited
   private final EngineEventListener engineListener = new EngineEventListener() {
      @Override
      public final void onEvent(CommandEvent action) {
         // Only key frame edit and change commands matter; every other command event is ignored.
         if (action instanceof KeyFrameEditAction || action instanceof KeyFrameChangeAction) {
            EaseCurveSelectStageView.this.updateKeyFrameSegment(true);
            // Undo and redo change easing without going through the board, so the drawn curve is
            // reloaded from the model.
            if (action.isUndoRedo()) {
               BoardView view = EaseCurveSelectStageView.this.boardView;
               if (view != null) {
                  view.refreshCurve();
               }
            }
         }
      }
   };

   public EaseCurveSelectStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
      super(fragmentActivity, editorStage);
   }

   @Override
   public int getLayoutId() {
      return R.layout.editor_empty_stage_layout;
   }

   /**
    * Each field falls back to its default when stageData is null, so the stage can open with
    * nothing selected.
    */
   @Override
   public void initViews() {
      PlayerView service = this.getPlayerService();
      this.savedPlayerTime = service.getPlayerCurrentTime();
      EditorStageParams stageParams = this.stageData;
      int selectedIndex;
      if (stageParams == null) {
         selectedIndex = -1;
      } else {
         selectedIndex = ((KeyFrameStageParams) stageParams).getStartFrame();
      }

      this.selectedIndex = selectedIndex;
      stageParams = this.stageData;
      int groupId;
      if (stageParams == null) {
         groupId = 3;
      } else {
         groupId = ((KeyFrameStageParams) stageParams).getGroupId();
      }

      this.groupId = groupId;
      stageParams = this.stageData;
      int keyFrameIndex;
      if (stageParams == null) {
         keyFrameIndex = -1;
      } else {
         keyFrameIndex = ((KeyFrameStageParams) stageParams).getEndFrame();
      }

      this.keyFrameIndex = keyFrameIndex;
      stageParams = this.stageData;
      KeyFrameStageParams.EasingCallback easingCallback;
      if (stageParams == null) {
         easingCallback = null;
      } else {
         easingCallback = ((KeyFrameStageParams) stageParams).getEasingCallback();
      }

      this.curveListener = easingCallback;
      stageParams = this.stageData;
      int easeIndex;
      if (stageParams == null) {
         easeIndex = 0;
      } else {
         easeIndex = ((KeyFrameStageParams) stageParams).getRangeStart();
      }

      this.easeIndex = easeIndex;
      stageParams = this.stageData;
      int keyFrameType;
      if (stageParams == null) {
         keyFrameType = 0;
      } else {
         keyFrameType = ((KeyFrameStageParams) stageParams).getRangeEnd();
      }

      this.keyFrameType = keyFrameType;
      stageParams = this.stageData;
      KeyFrameStageParams.KeyFrameProvider provider;
      if (stageParams == null) {
         provider = null;
      } else {
         provider = ((KeyFrameStageParams) stageParams).getKeyFrameProvider();
      }

      this.keyFrameProvider = provider;
      Context context = this.getHostActivity();
      this.boardView = new BoardView(context, this);
      ViewGroup rootLayout = this.getRootContentLayout();
      // Without a root layout the board is created but never attached or shown.
      if (rootLayout != null) {
         Application application = AppContextHolder.getApplication();
         int boardHeight = application.getResources().getDimensionPixelSize(R.dimen.editor_board_whole_height);
         // The board spans the width at a fixed height along the bottom.
         RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, boardHeight);
         layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
         rootLayout.addView(this.boardView, layoutParams);
         this.boardView.show();
      }

      // Playback is paused here because the delayed preview only sets a range and does not start
      // play.
      this.getPlayerService().pause();
      this.updateKeyFrameSegment(false);
      EngineHost engineService = this.getEngineService();
      // The observer is added after the first segment is scheduled; release removes it.
      engineService.getProjectManager().addObserver(this.engineListener);
   }

   @Override
   public void release() {
      EngineHost engineService = this.getEngineService();
      engineService.getProjectManager().removeObserver(this.engineListener);
      // Cancels a preview still pending so it cannot reset the play range after the stage has
      // gone.
      if (this.boardView != null && this.previewRunnable != null) {
         this.boardView.removeCallbacks(this.previewRunnable);
      }
      PlayerView playerService = this.getPlayerService();
      QStoryboard storyboard = this.getEngineService().getStoryboard();
      // Restores a play range from 0 across the whole storyboard duration, passing the position
      // saved on entry.
      playerService.setPlayRangeAndStart(0, storyboard.getDuration(), false, this.savedPlayerTime);
   }

   /**
    * Limits playback to the span from key frame keyFrameIndex to the next one. Example: key frames
    * at 1000 and 2500 with keyFrameIndex 0 give start 1000 and length 1500. Nothing happens when
    * either end is missing, such as for the last key frame or an out-of-range index.
    */
   private final void updateKeyFrameSegment(boolean isRealTime) {
      List<BaseKeyFrameModel> keyFrames = this.getKeyFrameModelListByType();
      final BaseKeyFrameModel startModel;
      if (keyFrames == null) {
         startModel = null;
      } else {
         startModel = keyFrameAt(keyFrames, this.keyFrameIndex);
      }

      BaseKeyFrameModel nextModel = null;
      // The next frame is fetched only when keyFrameIndex + 1 lies inside the list.
      if (this.keyFrameIndex + 1 < (keyFrames != null ? keyFrames.size() : 0)) {
         nextModel = keyFrames != null ? keyFrameAt(keyFrames, this.keyFrameIndex + 1) : null;
      }

      final BaseKeyFrameModel endPointerModel = nextModel;
      if (startModel != null && endPointerModel != null) {
         // After an edit the range is set and playback starts at once from the segment start; on
         // entry the range is only set, 300 ms later through the board's message queue.
         if (isRealTime) {
            this.getPlayerService().setPlayRangeAndStart(startModel.getCurTime(),
                  endPointerModel.getCurTime() - startModel.getCurTime(), true, startModel.getCurTime());
         } else {
            BoardView view = this.boardView;
            if (view != null) {
               Runnable r = new Runnable() {
                  @Override
                  public final void run() {
                     EaseCurveSelectStageView.this.getPlayerService().setPlayRange(startModel.getCurTime(),
                           endPointerModel.getCurTime() - startModel.getCurTime(), false);
                  }
               };
               this.previewRunnable = r;
               view.postDelayed(r, 300L);
            }
         }
      }
   }

   /**
    * Starts from the provider's list. For position, rotate, scale, transparency and mask codes it
    * uses the matching list of the current effect's key frame collection instead, giving null when
    * the effect or collection is missing, even if the provider had a list. Any other code keeps
    * the provider's list.
    */
   private final List<BaseKeyFrameModel> getKeyFrameModelListByType() {
      KeyFrameStageParams.KeyFrameProvider provider = this.keyFrameProvider;
      List list = null;
      List keyFrames = provider != null ? provider.getKeyFrames() : null;
      int code = this.keyFrameType;
      if (code == KeyFrameType.POSITION.code) {
         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            EffectKeyFrameCollection collection = dataModel.keyFrameCollection;
            if (collection != null) {
               list = collection.getPositionList();
            }
         }

         keyFrames = list;
      } else if (code == KeyFrameType.ROTATE.code) {
         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            EffectKeyFrameCollection collection = dataModel.keyFrameCollection;
            if (collection != null) {
               list = collection.getRotationList();
            }
         }

         keyFrames = list;
      } else if (code == KeyFrameType.SCALE.code) {
         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            EffectKeyFrameCollection collection = dataModel.keyFrameCollection;
            if (collection != null) {
               list = collection.getScaleList();
            }
         }

         keyFrames = list;
      } else if (code == KeyFrameType.TRANSPARENCY.code) {
         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            EffectKeyFrameCollection collection = dataModel.keyFrameCollection;
            if (collection != null) {
               list = collection.getOpacityList();
            }
         }

         keyFrames = list;
      } else if (code == KeyFrameType.MASK.code) {
         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            EffectKeyFrameCollection collection = dataModel.keyFrameCollection;
            if (collection != null) {
               list = collection.getMaskList();
            }
         }

         keyFrames = list;
      }

      return keyFrames;
   }

   /**
    * Looks up the effect at selectedIndex in the project's effect list for groupId; null when the
    * index is negative, the list is null or the index is past its end.
    */
   public final EffectDataModel getCurEffectDataModel() {
      if (this.selectedIndex >= 0) {
         EngineHost engineService = this.getEngineService();
         if (engineService.getProjectManager().getEffectList(this.groupId) != null) {
            int index = this.selectedIndex;
            engineService = this.getEngineService();
            if (index < engineService.getProjectManager().getEffectList(this.groupId).size()) {
               engineService = this.getEngineService();
               return (EffectDataModel) engineService.getProjectManager().getEffectList(this.groupId).get(this.selectedIndex);
            }
         }
      }

      return null;
   }

   @Override
   public boolean onBackPressed(boolean fromToolbar) {
      // Back handling is delegated to the board.
      BoardView view = this.boardView;
      Boolean handled;
      if (view != null) {
         handled = view.onBackPressed();
      } else {
         handled = null;
      }

      // With no board, handled stays null and a NullPointerException is thrown.
      if (handled == null) {
         throw new NullPointerException();
      }

      return handled;
   }

   @Override
   public void exitStage() {
      // Exits only when a stage service is available.
      if (this.getStageService() != null) {
         this.getStageService().exitCurrentStage();
      }
   }

   /**
    * Builds a single cubic Bezier segment from the board's control values and applies it to the
    * key frame at keyFrameIndex.
    */
   @Override
   public void applyBezierCurve(int startProgress, int startSpeed, int endProgress, int endSpeed, int curveId) {
      try {
         // -1 means no key frame was given, so nothing is applied.
         if (this.keyFrameIndex == -1) {
            return;
         }

         EffectDataModel dataModel = this.getCurEffectDataModel();
         if (dataModel != null) {
            // oldData is taken before the easing changes; its key frame collection goes to
            // updateKeyFrames as the prior state.
            EffectDataModel oldData = dataModel.copy();
            QKeyFrameTransformData.EasingInfo easingInfo = new QKeyFrameTransformData.EasingInfo();
            QBezierCurve curve = new QBezierCurve();
            boolean applied = false;
            // Curve points use a 0..10000 scale; the y axis is flipped for the engine
            curve.start = new QPoint(0, 0);
            curve.stop = new QPoint(10000, 10000);
            // Example: startProgress 2500 and startSpeed 3000 give control point c0 = (2500,
            // 7000).
            curve.c0 = new QPoint(startProgress, 10000 - startSpeed);
            curve.c1 = new QPoint(endProgress, 10000 - endSpeed);
            QBezierCurve[] curveArray = new QBezierCurve[1];

            for (int index = 0; index < 1; index++) {
               curveArray[index] = curve;
            }

            easingInfo.curves = curveArray;
            easingInfo.id = curveId;
            KeyFrameStageParams.EasingCallback listener = this.curveListener;
            // The callback gets the first chance, and if it returns true nothing more is done.
            // When it returns false, or there is no callback, applied is false, so the easing is
            // written straight into the key frame and committed.
            if (listener != null ? !listener.applyEasing(easingInfo, this.keyFrameType, this.keyFrameIndex) : !applied) {
               List<BaseKeyFrameModel> keyFrames = this.getKeyFrameModelListByType();
               BaseKeyFrameModel keyFrame;
               if (keyFrames == null) {
                  keyFrame = null;
               } else {
                  keyFrame = keyFrameAt(keyFrames, this.keyFrameIndex);
               }

               if (keyFrame != null) {
                  keyFrame.setEasingInfo(easingInfo);
               }

               EngineHost engineService = this.getEngineService();
               // Commits the edited effect at selectedIndex together with its new and prior key
               // frame collections.
               engineService.getProjectManager().updateKeyFrames(this.selectedIndex, null, dataModel,
                     dataModel.keyFrameCollection, oldData.keyFrameCollection, false, false, -102, -1);
            }
         }
      } catch (Throwable throwable) {
         // Any failure, checked or not, is rethrown unchanged through sneakyThrow.
         throw sneakyThrow(throwable);
      }
   }

   /**
    * Returns the first curve of the easing already stored on the selected key frame. Returns null
    * when the index is out of range, the key frame has no easing, or the curve array is null or
    * starts with null.
    */
   @Override
   public QBezierCurve getInitBezierCurve() {
      int index = this.keyFrameIndex;
      if (index >= 0) {
         List<BaseKeyFrameModel> keyFrames = this.getKeyFrameModelListByType();
         if (index < (keyFrames != null ? keyFrames.size() : 0)) {
            List<BaseKeyFrameModel> currentKeyFrames = this.getKeyFrameModelListByType();
            BaseKeyFrameModel keyFrame;
            QKeyFrameTransformData.EasingInfo easingInfo;
            if (currentKeyFrames != null && (keyFrame = keyFrameAt(currentKeyFrames, this.keyFrameIndex)) != null) {
               easingInfo = keyFrame.getEasingInfo();
            } else {
               easingInfo = null;
            }

            QBezierCurve[] curves;
            if (easingInfo != null) {
               curves = easingInfo.curves;
            } else {
               curves = null;
            }

            if (curves != null) {
               QBezierCurve curve = curves[0];
               if (curve != null) {
                  return curve;
               }
            }
         }
      }

      return null;
   }

   /**
    * Reads the stored easing id of the selected key frame, narrowed to int; 0 when there is no
    * such key frame or easing.
    */
   @Override
   public int getInitEaseCurveInfoId() {
      int index = this.keyFrameIndex;
      int curveId = 0;
      if (index >= 0) {
         List<BaseKeyFrameModel> keyFrames = this.getKeyFrameModelListByType();
         if (index < (keyFrames != null ? keyFrames.size() : 0)) {
            List<BaseKeyFrameModel> currentKeyFrames = this.getKeyFrameModelListByType();
            BaseKeyFrameModel keyFrame;
            QKeyFrameTransformData.EasingInfo easingInfo;
            if (currentKeyFrames != null && (keyFrame = keyFrameAt(currentKeyFrames, this.keyFrameIndex)) != null) {
               easingInfo = keyFrame.getEasingInfo();
            } else {
               easingInfo = null;
            }

            if (easingInfo != null) {
               curveId = (int) easingInfo.id;
            }
         }
      }

      return curveId;
   }

   /**
    * Forwards the picked curve id to the easing callback's setProgress; ignored when there is no
    * callback.
    */
   @Override
   public void onCurveSelected(int curveId) {
      KeyFrameStageParams.EasingCallback listener = this.curveListener;
      if (listener != null) {
         listener.setProgress(curveId);
      }
   }

   @Override
   public int getGroupId() {
      return this.groupId;
   }

   // Returns the element at the index, or null when the index is out of range
   private static BaseKeyFrameModel keyFrameAt(List<BaseKeyFrameModel> list, int index) {
      return index >= 0 && index < list.size() ? list.get(index) : null;
   }

   /**
    * Throws the given Throwable typed as the unchecked T, so checked exceptions leave methods that
    * do not declare them. It never returns; the return type only lets callers write throw
    * sneakyThrow(...).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
