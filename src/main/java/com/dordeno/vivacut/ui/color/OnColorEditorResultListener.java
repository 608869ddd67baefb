package com.dordeno.vivacut.ui.color;

public interface OnColorEditorResultListener {
    /**
     * Fields in an interface are implicitly public static final, so EMPTY is a shared constant.
     */
    static EmptyHolder EMPTY = EmptyHolder.INSTANCE;

    /***
     * 颜色确认
     *
     * @param id
     * @param color
     * @param fromKey
     */
    void onColorConfirmed(int id, int color, boolean fromKey);

    /***
     * 编辑过程中
     *
     * @param editing
     */
    void onEditingChanged(boolean editing);

    /***
     * 颜色tab切换
     *
     * @param id
     * @param fromKey
     */
    void onColorTabChanged(int id, boolean fromKey);

    /***
     * 颜色更改
     *
     * @param id
     * @param color
     */
    void onColorEdited(int id, int color);

    /**
     * Has no members. Its only instance is INSTANCE, because the constructor is private.
     */
    final class EmptyHolder {

        static final EmptyHolder INSTANCE = new EmptyHolder();

        private EmptyHolder() {
        }

    }
}
