package com.dordeno.vivacut.editor.util;

import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.storyboard.QStoryboard;

public class StoryboardUtils {

	//五分钟
	public static int durationLimit = 5 * 60 * 1000;

	/**
	 * check whether beyond duration limit
	 */
	public static boolean isOverDurationLimit(QStoryboard storyboard) {
		// The limit is 5 × 60 × 1000 = 300000 ms. Reaching it exactly counts as over.
		return getTotalDuration(storyboard) >= durationLimit;
	}

	public static int getTotalDuration(QStoryboard storyboard) {
		int duration = 0;

		// A null storyboard gives -1, which is never over the limit.
		if (storyboard == null) {
			return -1;
		}

		int[] durationTypeArray = getDurationTypes();
		for (int type : durationTypeArray) {
			duration += ClipUtils.getDurationByType(storyboard, type);
		}

		return duration;
	}

	/**
	 * The number of effect layers the project adds: overlays, stickers, subtitles and FX.
	 */
	public static int countLayers(QStoryboard storyboard) {
		if (storyboard == null) {
			return 0;
		}
		int count = 0;
		for (int groupId : new int[] {20, 8, 3, 6}) {
			count += ClipUtils.getEffectCount(storyboard, groupId);
		}
		return count;
	}

	/**
	 * True when the project holds more effect layers than EffectLayerLimit allows.
	 */
	public static boolean hasProContent(QStoryboard storyboard) {
		return countLayers(storyboard) > EffectLayerLimit.maxCount;
	}

	// clip types counted in the total duration
	private static int[] getDurationTypes() {
		return new int[] {20, 6, 3};
	}

}
