/*
 * Turns music actions into behaviour events. Each method builds a string map of the track's
 * details and posts it under one fixed event name. The download results also carry the music type,
 * turned into text by type.
 */
package com.dordeno.vivacut.editor.music.analytics;

import android.content.Context;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/**
 * Reports what the user does with an online or downloaded track: add, search, download.
 */
public class MusicLauncher {

    /**
     * Only 1 maps to sound_effect; every other value, 0 or 2 alike, is reported as music.
     */
    private static String type(int musicType) {
        return musicType == 1 ? "sound_effect" : "music";
    }

    public static void trackAddMusic(Context context, int source, String name, String category) {
        HashMap<String, String> map = new HashMap<>();
        // The source number is sent as text, so source 3 goes as "3".
        map.put("source", String.valueOf(source));
        map.put("name", name);
        map.put("category", category);
        UserBehaviourRouter.onKVEvent("Music_Add", map);
    }

    public static void trackSearch(Context context) {
        // Posts an empty map, so no detail of the search is sent.
        UserBehaviourRouter.onKVEvent("Music_Search_Add", new HashMap<>());
    }

    /**
     * Unlike the later download events, this one sends no type.
     */
    public static void trackDownloadStart(String name, String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", name);
        map.put("category", category);
        UserBehaviourRouter.onKVEvent("Music_Download_Start", map);
    }

    public static void trackDownloadResult(int musicType, Context context, String name, String category, String result) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type(musicType));
        map.put("name", name);
        map.put("category", category);
        map.put("result", result);
        UserBehaviourRouter.onKVEvent("Music_Download_Result", map);
    }

    /**
     * The error and the message are put in as given, and a null value goes into the map as null.
     */
    public static void trackDownloadFailure(Context context, int musicType, String name, String category, String error, String message) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type(musicType));
        map.put("name", name);
        map.put("category", category);
        map.put("error", error);
        map.put("message", message);
        UserBehaviourRouter.onKVEvent("Music_Download_Failure", map);
    }

    public static void trackDownloadSuccess(Context context, int musicType, String name, String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type(musicType));
        map.put("name", name);
        map.put("category", category);
        UserBehaviourRouter.onKVEvent("Music_Download_Success", map);
    }
}
