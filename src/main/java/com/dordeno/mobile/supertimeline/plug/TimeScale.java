/*
 * Chooses a ruler step time from a fixed ladder of levels for a given zoom value. Each level's
 * scale is its time divided by the pixel size of 104dp, which is the time-per-pixel at which that
 * step spans 104dp. The ladder runs from the largest step to the smallest.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;

import com.dordeno.mobile.supertimeline.util.DisplayUtils;

import java.util.LinkedList;

public class TimeScale {

    public static final String TAG = TimeScale.class.getSimpleName();
    private long selectedTime;
    private LinkedList<ScaleLevel> scaleLevels;

    public TimeScale(Context context, float last) {
        float baseValue = DisplayUtils.dpToPx(context, 104);

        scaleLevels = new LinkedList<>();
        scaleLevels.add(new ScaleLevel(10 * 1000 * 1000 / baseValue, 10 * 1000 * 1000));
        scaleLevels.add(new ScaleLevel(1000 * 1000 / baseValue, 1000 * 1000));
        scaleLevels.add(new ScaleLevel(500 * 1000 / baseValue, 500 * 1000));
        scaleLevels.add(new ScaleLevel(100 * 1000 / baseValue, 100 * 1000));
        scaleLevels.add(new ScaleLevel(50 * 1000 / baseValue, 50 * 1000));
        scaleLevels.add(new ScaleLevel(20 * 1000 / baseValue, 20 * 1000));
        scaleLevels.add(new ScaleLevel(10 * 1000 / baseValue, 10 * 1000));
        scaleLevels.add(new ScaleLevel(3 * 1000 / baseValue, 3 * 1000));
        scaleLevels.add(new ScaleLevel(2 * 1000 / baseValue, 2 * 1000));
        scaleLevels.add(new ScaleLevel(1 * 1000 / baseValue, 1 * 1000));
        scaleLevels.add(new ScaleLevel(500 / baseValue, 500));
        scaleLevels.add(new ScaleLevel(300 / baseValue, 300));
        scaleLevels.add(new ScaleLevel(200 / baseValue, 200));
        scaleLevels.add(new ScaleLevel(100 / baseValue, 100));

        setScale(last);
    }

    public void setScale(float last) {
        for (int i = 0; i < scaleLevels.size() - 1; i++) {
            // Picks level i when last is in (scale of i+1, scale of i]. Example at 312 px per
            // 104dp: last 5 lies between 1000/312 ≈ 3.2 and 2000/312 ≈ 6.4, so the step is 2000.
            if (last <= scaleLevels.get(i).scale && last > scaleLevels.get(i + 1).scale) {
                selectedTime = scaleLevels.get(i).time;
                return;
            }
        }
        // Reached when last is at or below the smallest scale or above the largest; both cases
        // pick the smallest step, 100.
        selectedTime = scaleLevels.get(scaleLevels.size() - 1).time;
    }

    public long getSelectedTime() {
        return selectedTime;
    }

    class ScaleLevel {
        float scale;
        long time;

        ScaleLevel(float scale, long time) {
            this.scale = scale;
            this.time = time;
        }
    }
}
