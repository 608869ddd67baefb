/*
 * RxJava consumer that casts each emitted value to Integer and passes it to
 * GalleryActivity.onProgressUpdate. Any Throwable, checked or not, including a ClassCastException
 * for a non-Integer value, is rethrown unwrapped through sneakyThrow.
 */
package com.dordeno.vivacut.gallery;

class IntegerConsumer implements io.reactivex.functions.Consumer {
    private final GalleryActivity activity;

    public IntegerConsumer(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object progress) {
        try {
            activity.onProgressUpdate((Integer) progress);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常，原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
