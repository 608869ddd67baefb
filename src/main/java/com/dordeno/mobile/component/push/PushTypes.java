package com.dordeno.mobile.component.push;

/**
 * The kinds of push messages, by the code the server sends, and the title each one carries.
 */
public class PushTypes {
    public static String getPushTitle(int code) {
        switch (code) {
            case 1:
                return "template";
            case 2:
                return "music";
            case 4:
                return "activity";
            case 6:
                return "feedback";
            case 7:
                return "vip";
            case 8:
                return "tutorial";
            case 9:
                return "upgrade";
            case 10:
                return "message";
            default:
                return null;
        }
    }
}
