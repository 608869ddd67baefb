/*
 * Overlay layout that hosts the music picker fragment for a MusicStageApi callback. On
 * construction it opens the picker if the callback reports no clip selected, and records this in
 * isShowing, which the stage's back handling checks. The picker is created lazily through the
 * router, added to the activity's fragment container, and later shown again rather than added
 * twice. Picking a song passes it to setMusic. Backing out removes the picker and calls
 * setMusic(null).
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.content.Context;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.XYMusicFragment;
import com.dordeno.vivacut.editor.music.listener.MusicPanelListener;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.explorer.model.MusicDataItem;

public class MusicBoardView extends StageLayout<MusicStageApi> {

    /**
     * Passed to the picker as its extra_int_type argument.
     */
    private int musicType;

    private XYMusicFragment musicFragment;

    /**
     * True after the constructor opened the picker; any picker action button clears it, so the
     * stage stops sending back presses here.
     */
    boolean isShowing;

    public MusicBoardView(Context context, MusicStageApi api, int musicType) {
        super(context, api);
        this.musicType = musicType;
        // Runs from the constructor, so the callback must already report the selection state when
        // the board is built.
        showIfSelected();
    }

    @Override
    public void initViews() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_effect_board_music_view;
    }

    private void showIfSelected() {
        if (callback != null && callback.isMusicUnselected()) {
            showMusicFragment();
            isShowing = true;
            return;
        }
        isShowing = false;
    }

    void handleBackPressed() {
        // Back presses are forwarded to the picker only while it is showing.
        if (musicFragment != null && isShowing) {
            musicFragment.onBackPressed();
        }
    }

    void showMusicFragment() {
        if (musicFragment == null) {
            // The router result is cast directly, so the route must resolve to an XYMusicFragment.
            musicFragment = (XYMusicFragment) ARouter.getInstance().build("/VideoEdit//Music")
                    .withInt("extra_int_type", musicType).navigation();
            musicFragment.setCallback(new MusicPanelListener() {
                @Override
                public void onMusicSelected(MusicDataItem dataItem) {
                    if (callback != null) {
                        callback.setMusic(dataItem);
                    }
                }

                @Override
                public void onActionClicked(ClickAction action) {
                    // Only the back action removes the picker and clears the song; other actions
                    // just clear isShowing below.
                    if (action == ClickAction.clickBack) {
                        hideMusicFragment();
                        if (callback != null) {
                            callback.setMusic(null);
                        }
                    }
                    isShowing = false;
                }

                @Override
                public void onPlayStateChanged(boolean playing) {

                }
            });
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
                    .add(R.id.fragment_container, musicFragment).commitAllowingStateLoss();
        } else {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
                    .show(musicFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when a fragment existed and was removed. Clearing its callback and the
     * field makes the next showMusicFragment build a fresh one.
     */
    public boolean hideMusicFragment() {
        boolean backResult = false;
        if (musicFragment != null) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.activity_slide_in_from_bottom, R.anim.activity_slide_out_to_bottom)
                    .remove(musicFragment).commitAllowingStateLoss();
            musicFragment.setCallback(null);
            musicFragment = null;
            backResult = true;
        }
        return backResult;

    }
}
