/*
 * RxJava consumer that casts each emitted value to Boolean and hands it to
 * GalleryActivity.onSaveDone. Anything thrown, checked or not, including a ClassCastException for
 * a non-Boolean value, is rethrown unwrapped through sneakyThrow.
 */
package com.dordeno.vivacut.gallery;

class BooleanConsumer implements io.reactivex.functions.Consumer {
    private final GalleryActivity activity;

    public BooleanConsumer(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Object val) {
        try {
            activity.onSaveDone((Boolean) val);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // 不声明受检异常，原样重新抛出
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
