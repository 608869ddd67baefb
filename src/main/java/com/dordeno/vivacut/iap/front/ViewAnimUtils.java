/*
 * Small view helpers for the subscription front screens. Two helpers show or hide a view after a
 * delay, using RxJava Single timers. Two others slide a view in or out along a 54 dp vertical
 * offset. There is also a random number returned as text and a per-second countdown stream. The
 * delayed hide reuses the slide-out, which leaves the view invisible when its animation ends. The
 * delay helpers return their Disposable, so callers can cancel the pending change.
 */
package com.dordeno.vivacut.iap.front;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.Single;

import com.dordeno.mobile.component.utils.DimenUtils;

import java.util.Random;
import java.util.concurrent.TimeUnit;

public class ViewAnimUtils {

    /**
     * After delaySeconds, makes the view visible and raises it above its siblings. The delay runs
     * on RxJava's computation scheduler, and observeOn moves the view change back to the main
     * thread, where Android requires view updates.
     */
    public static io.reactivex.disposables.Disposable showViewAfterDelay(final View view, int delaySeconds) {
        return Single.just(true)
                .delay(delaySeconds, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        view.setVisibility(View.VISIBLE);
                        view.bringToFront();
                    }
                });
    }

    /**
     * Waits delaySeconds, then starts slideOutToTop on the main thread; disposing the returned
     * handle before the delay ends leaves the view unchanged.
     */
    public static io.reactivex.disposables.Disposable hideViewAfterDelay(final View view, int delaySeconds) {
        return Single.just(true)
                .delay(delaySeconds, TimeUnit.SECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        slideOutToTop(view);
                    }
                });
    }

    /**
     * Moves the view from 54 dp above its place down to its place over 600 ms, then runs onEnd,
     * which is called without a null check and so must be given.
     */
    public static void slideInFromTop(final View view, final Runnable onEnd) {
        Animation animation = new TranslateAnimation(
                0,
                0,
                -DimenUtils.dp2pxFloat(54.0F),
                0
        );
        animation.setDuration(600);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                onEnd.run();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * Slides the view up by 54 dp over 800 ms. At the end it marks the view INVISIBLE, which keeps
     * its layout space so siblings do not shift. Without that end step the view would snap back
     * after the TranslateAnimation, which does not keep its end state by default.
     */
    public static void slideOutToTop(final View view) {
        Animation animation = new TranslateAnimation(
                0,
                0,
                0,
                -DimenUtils.dp2pxFloat(54.0F)
        );
        animation.setDuration(800);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    public static String randomNumberText(int min, int max) {
        int random = new Random().nextInt(max) % (max - min + 1) + min;
        return random + "";
    }

    // Emits seconds, seconds - 1, ..., 0, one value per second on the main thread.
    public static Observable<Integer> countdownObservable(int seconds) {
        // A negative count is clamped to 0, so the stream then emits a single 0. Example: seconds
        // = 3 gives interval ticks 0 to 3, mapped to 3, 2, 1, 0, and take(4) completes after the
        // fourth value. The first value comes at once, since the initial delay is 0.
        final int startValue = seconds < 0 ? 0 : seconds;
        return Observable.interval((long) 0, (long) 1, TimeUnit.SECONDS)
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .map(new Function<Long, Integer>() {
                    @Override
                    public Integer apply(Long aLong) throws Exception {
                        return startValue - aLong.intValue();
                    }
                })
                .take(startValue + 1);
    }

}
