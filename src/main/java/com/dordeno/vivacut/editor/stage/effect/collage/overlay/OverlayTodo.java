package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

public class OverlayTodo {
    /**
     * Instance field; the static getTemplateId does not read it.
     */
    public int overlay = -1;

    private static final int NORMAL = 0;
    private static final int ADD = 1;
    private static final int OVERLAY = 2;
    private static final int MULTI = 3;
    private static final int SCREEN = 4;
    private static final int DIM = 5;
    private static final int LIGHT = 6;
    private static final int SOFT_LIGHT = 7;
    private static final int BRIGHT_LIGHT = 8;
    private static final int COLOR_BURN = 9;
    private static final int SHALLOW_COLOR = 10;
    private static final int DEEP_COLOR = 11;


    /**
     * Example: getTemplateId(3) returns the MULTI entry, while getTemplateId(12) falls through to
     * default and returns -1.
     */
    public static long getTemplateId(int overlay){
        switch (overlay){
            case NORMAL:
                return 5404319552845578251L;
            case ADD:
                return 5404319552845578252L;
            case OVERLAY:
                return 5404319552845578241L;
            case MULTI:
                return 5404319552845578242L;
            case SCREEN:
                return 5404319552845578243L;
            case DIM:
                return 5404319552845578246L;
            case LIGHT:
                return 5404319552845578248L;
            case SOFT_LIGHT:
                return 5404319552845578244L;
            case BRIGHT_LIGHT:
                return 5404319552845578245L;
            case COLOR_BURN:
                return 5404319552845578247L;
            case SHALLOW_COLOR:
                return 5404319552845578249L;
            case DEEP_COLOR:
                return 5404319552845578250L;
            default:
           }
        return -1;
    }

}
