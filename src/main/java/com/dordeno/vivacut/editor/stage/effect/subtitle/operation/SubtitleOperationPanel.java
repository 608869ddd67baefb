/*
 * Builds the subtitle editing panel from one layout holding font, color, stroke and shadow
 * sections plus a hide button and a custom-font tip. showOperation shows one section at a time,
 * runs one-shot toolbar actions, and toggles opacity and level overlays that it adds to the host's
 * timeline container. User edits flow out through the callback: stroke width changes are sampled
 * every 100 ms and level seeks are debounced by 500 ms, through RxJava emitters captured at
 * subscription. The host pushes current values back through the setters, and destroy removes the
 * overlays and disposes the subscriptions.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.operation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.StorageHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayBoardView;
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.ProgressCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitleEventTracker;
import com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector.ColorSelectorView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.colorselector.OnColorSelectedListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.FontDownloadUtils;
import com.dordeno.vivacut.editor.stage.effect.subtitle.font.SubtitleFontPanel;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.crash.CrashRouter;

import java.util.concurrent.TimeUnit;

/**
 * Most handlers null-check the callback, but the custom-font dialog, the level paths and the 233,
 * 234 and 235 branches of showOperation call it directly, so those need a callback.
 */
public class SubtitleOperationPanel extends StageLayout<SubtitleOperationCallback> {
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;
    /**
     * Together with hidden, makes showOperation call show() on its first call and again after the
     * hide button was used; otherwise visibility of the panel itself is left alone.
     */
    boolean firstShow = true;
    boolean hidden;
    /**
     * Last code given to showOperation; the hide button reports it back to the host.
     */
    private int operationType;
    private View fontOps;
    private View colorOps;
    private View hideLayout;
    private View strokeOps;
    private View shadowOps;
    private View customFontLayout;
    private RecyclerView fontList;
    private TextView fontEmptyView;
    private ColorSelectorView fontColorSelector;
    private ColorSelectorView strokeColorSelector;
    private CustomSeekbarPop strokeSeekbar;
    private SwitchCompat shadowSwitch;
    private OverlayBoardView opacityOverlay;
    OverlayBoardView levelOverlay;

    /**
     * Set when the sampled stream is subscribed; until then the seek bar listener's null check
     * drops width changes.
     */
    private ObservableEmitter<Integer> strokeEmitter;
    private ObservableEmitter<Integer> levelEmitter;
    /**
     * Cleared by the first stroke color pick made at width 0, so the automatic width of 15 is
     * applied at most once per panel.
     */
    private boolean strokeDefault = true;
    private io.reactivex.disposables.Disposable levelDisposable;

    private SubtitleFontPanel fontPanel;

    public SubtitleOperationPanel(Context context, SubtitleOperationCallback callback) {
        super(context, callback);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_subtitle_operation_layout;
    }

    /**
     * Each step looks up its views by id in the inflated layout; showOperation and the setters
     * rely on these fields being set.
     */
    @Override
    public void initViews() {
        initSizeObservable();
        initFontOps();
        initColorOps();
        initStrokeOps();
        initShadowOps();
        initHideButton();
        initCustomFontOps();
    }

    private void initFontOps() {
        fontList = findViewById(R.id.font_ops);
        fontEmptyView = findViewById(R.id.font_empty_view);
        fontOps = findViewById(R.id.font_ops_layout);

        TextView fontCopyrightH = findViewById(R.id.font_des);
        fontCopyrightH.setText(AppConfigRouter.getFontCopyright());

        // Returning true consumes every touch on this section, so it is not passed on to the
        // parent.
        fontOps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

        // The font panel shares the host callback and loads the local fonts right away.
        fontPanel = new SubtitleFontPanel(fontList, fontEmptyView, callback);
        fontPanel.loadLocalFonts();
    }

    private void initColorOps() {
        fontColorSelector = findViewById(R.id.color_ops);
        fontColorSelector.setColorSelectorListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                if (callback != null) {
                    callback.onColorChanged(color);
                }
            }
        });

        colorOps = findViewById(R.id.color_ops_layout);
        colorOps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });

    }


    private void initSizeObservable() {
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // The emitter is captured when the subscription runs. sample(100 ms) forwards only the
        // latest value of each 100 ms window, so a drag producing 30 values in one window yields a
        // single onStrokeSizeChanged call with the last one.
        io.reactivex.disposables.Disposable disposable = Observable.create(new ObservableOnSubscribe<Integer>() {
            @Override
            public void subscribe(ObservableEmitter<Integer> emitter) {
                strokeEmitter = emitter;
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .sample(100L, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Integer>() {
                    @Override
                    public void accept(Integer value) throws Exception {
                        if (callback != null) {
                            callback.onStrokeSizeChanged(value);
                        }
                    }
                });
        // Kept so destroy can dispose the stream.
        compositeDisposable.add(disposable);
    }

    private void initStrokeOps() {
        strokeSeekbar = findViewById(R.id.stroke_seekabr);
        // The bar spans 0 to 100 and starts at 0. Only changes flagged fromUser enter the sampled
        // stream, so values set through setProgress are not meant to be reported as edits.
        CustomSeekbarPop.Options options = new CustomSeekbarPop.Options()
                .setShowValue(false)
                .setProgress2(0)
                .setRange(new CustomSeekbarPop.ValueRange(0f, 100f))
                .setListener(new CustomSeekbarPop.PreviewListener() {
                    @Override
                    public void onChanged(float value, boolean fromUser) {
                        if (strokeEmitter != null && fromUser) {
                            strokeEmitter.onNext((int) value);
                        }
                    }

                    @Override
                    public void onPreview(float value) {
                        if (callback != null) {
                            callback.onStrokeSeekReleased();
                        }
                    }
                })
                .setChangeListener(new CustomSeekbarPop.FinishListener() {
                    @Override
                    public void onFinished(float min, float max, boolean fromUser) {
                        onStrokeRangeChanged(min, max, fromUser);
                    }
                });

        strokeSeekbar.bind(options);

        strokeColorSelector = findViewById(R.id.stroke_color_selector);
        strokeColorSelector.setColorSelectorListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // Example: the first color pick while the bar is at 0 gives autoStroke true and
                // moves the bar to 15. A later pick at 0 gives false because strokeDefault is
                // already cleared.
                boolean autoStroke = strokeDefault && strokeSeekbar.getProgress() == 0;
                if (autoStroke) {
                    strokeDefault = false;
                    strokeSeekbar.setProgress(15);
                }

                if (callback != null) {
                    callback.onStrokeColorChanged(color, autoStroke);
                }
            }
        });
        strokeOps = findViewById(R.id.stroke_ops);
        strokeOps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }

    /**
     * Only the lower bound becomes the stroke width, and the int cast truncates it, so 14.9
     * becomes 14.
     */
    final void onStrokeRangeChanged(float min, float max, boolean fromUser) {
        if (callback != null) {
            callback.onStrokeWidthChanged((int) min);
        }
    }


    private void initShadowOps() {
        shadowSwitch = findViewById(R.id.shadow_switch);
        shadowSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (callback != null) {
                    callback.onShadowChanged(isChecked);
                }
            }
        });
        shadowOps = findViewById(R.id.shadow_ops);
        shadowOps.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return true;
            }
        });
    }


    private void initHideButton() {
        hideLayout = findViewById(R.id.hide_layout);

        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting hidden lets the next showOperation call show() again.
                hide(false);
                hidden = true;
                if (callback != null) {
                    callback.onHideClicked(operationType);
                }
            }
        });
    }

    private void initCustomFontOps() {
        customFontLayout = findViewById(R.id.custom_font_layout);

        customFontLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tip is formatted with the two accepted extensions, and a failure there is
                // logged while the dialog still opens. The font folder is shown with the storage
                // root path replaced by "/Sdcard/".
                View layout = LayoutInflater.from(getContext())
                        .inflate(R.layout.editor_dialog_layout_custom_font_tip, null);
                TextView tvTip = layout.findViewById(R.id.content);
                TextView tvPath = layout.findViewById(R.id.content_path);
                try {
                    tvTip.setText(AppContextHolder.getAppContext().getString(R.string.ve_editor_custom_font_tip_content,
                            ".ttf", ".otf"));
                } catch (Exception e) {
                    CrashRouter.logException(e);
                }
                tvPath.setText(SubtitleFontPanel.FONT_DIR.replace(StorageHelper.getInstance().getStorageRootPath(),
                        "/Sdcard/"));
                final MaterialDialog dialog = new MaterialDialog.Builder(callback.getActivity())
                        .customView(layout, false)
                        .build();

                dialog.show();
                // The button is wired after show(); its only action is closing the dialog.
                layout.findViewById(R.id.positive_btn).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                SubtitleEventTracker.trackFontDialogShown();
            }
        });
    }

    /**
     * Codes 232 to 235 switch the visible editing section, 236 to 241 forward a one-shot action,
     * and 242 and 243 toggle overlays. Any other code only hides the sections through the first
     * switch and then reaches the show check.
     */
    public void showOperation(int operationType) {
        this.operationType = operationType;
        // Only font, color, stroke and shadow (232-235) keep the editing panels
        switch (operationType) {
            case 232:
            case 233:
            case 234:
            case 235:
                break;
            default:
                fontOps.setVisibility(View.GONE);
                colorOps.setVisibility(View.GONE);
                strokeOps.setVisibility(View.GONE);
                shadowOps.setVisibility(View.GONE);
                customFontLayout.setVisibility(View.GONE);
                hideLayout.setVisibility(View.GONE);
                break;
        }

        // Choosing any other tool closes an open opacity overlay; 242 itself toggles it below.
        if (operationType != 242) {
            if (opacityOverlay != null) {
                opacityOverlay.setVisibility(View.GONE);
            }
        }

        // The level overlay likewise closes for every code but 243.
        if (operationType != 243) {
            if (levelOverlay != null) {
                levelOverlay.setVisibility(View.GONE);
            }
        }

        switch (operationType) {
            case 232:
                fontOps.setVisibility(VISIBLE);
                // Scrolls the list so the current font is in view each time the font section
                // opens.
                fontPanel.scrollToSelected();

                colorOps.setVisibility(View.GONE);
                strokeOps.setVisibility(View.GONE);
                shadowOps.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                customFontLayout.setVisibility(View.VISIBLE);
                SubtitleEventTracker.trackToolbarClick("font");
                break;
            case 233:
                fontOps.setVisibility(View.GONE);
                colorOps.setVisibility(View.VISIBLE);
                // Each section presets its controls from the host's current values whenever it
                // opens, so edits made elsewhere are reflected.
                fontColorSelector.setCurColorPosition(callback.getTextColor());

                strokeOps.setVisibility(View.GONE);
                shadowOps.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                customFontLayout.setVisibility(View.GONE);
                SubtitleEventTracker.trackToolbarClick("color");
                break;
            case 234:
                fontOps.setVisibility(View.GONE);
                colorOps.setVisibility(View.GONE);
                strokeOps.setVisibility(View.VISIBLE);
                customFontLayout.setVisibility(View.GONE);

                strokeColorSelector.setCurColorPosition(callback.getStrokeColor());
                strokeSeekbar.setProgress(callback.getStrokeWidth());

                shadowOps.setVisibility(View.GONE);
                hideLayout.setVisibility(View.VISIBLE);
                SubtitleEventTracker.trackToolbarClick("stroke");
                break;
            case 235:
                fontOps.setVisibility(View.GONE);
                colorOps.setVisibility(View.GONE);
                strokeOps.setVisibility(View.GONE);
                shadowOps.setVisibility(View.VISIBLE);
                customFontLayout.setVisibility(View.GONE);

                hideLayout.setVisibility(View.VISIBLE);

                // setChecked fires the listener from initShadowOps, or shadowCheckListener once
                // setShadowChecked has run, so opening this section reports the host's current
                // shadow state back through onShadowChanged.
                shadowSwitch.setChecked(callback.isShadowEnabled());
                SubtitleEventTracker.trackToolbarClick("shadow");
                break;

            case 236:
                if (callback != null) {
                    callback.onDeleteClicked();
                }
                SubtitleEventTracker.trackToolbarClick("delete");
                break;
            case 237:
                if (callback != null) {
                    callback.onCopyClicked();
                }
                SubtitleEventTracker.trackToolbarClick("copy");
                break;
            case 241:
                if (callback != null) {
                    callback.onSplitClicked();
                }
                SubtitleEventTracker.trackToolbarClick("Split\u201d");
                // Returns early, so split never reaches the show() check at the end.
                return;
            case 238:
                if (callback != null) {
                    callback.onMaskClicked();
                }
                SubtitleEventTracker.trackToolbarClick("Mask");
                break;
            case 239:
                if (callback != null) {
                    callback.onGlitchClicked();
                }
                SubtitleEventTracker.trackToolbarClick("Glitch");
                break;
            case 240:
                if (callback != null) {
                    callback.onAnimatorClicked();
                }
                SubtitleEventTracker.trackToolbarClick("Animator");
                break;
            case 242:
                // The first press creates the overlay at the host's opacity and attaches it to the
                // timeline container; without a callback it is created but not attached. Later
                // presses flip it between VISIBLE and GONE.
                if (opacityOverlay == null) {
                    opacityOverlay = new OverlayBoardView(getContext(), overlayListener, 242);
                    if (callback != null) {
                        opacityOverlay.setProgress(callback.getOpacity());
                        ViewGroup parent = callback.getOverlayHost().getTimelineContainer();
                        parent.addView(opacityOverlay);
                    }
                } else {
                    int curVisibility = opacityOverlay.getVisibility();
                    opacityOverlay.setVisibility(curVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                SubtitleEventTracker.trackToolbarClick("opacity\u201d");
                break;
            case 243:
                // The level bar runs from 1 to the number of effects at the playhead, positioned
                // at indexOfCurrentEffect, and both values are read fresh on every press.
                int curTime = callback.getPlayerControl().getPlayerCurrentTime();
                int curValue = callback.getKeyframeController().indexOfCurrentEffect(curTime);
                int maxValue = callback.getKeyframeController().countEffects(curTime);
                if (levelOverlay == null) {
                    // The level stream is subscribed once, just before the first overlay is built,
                    // so that seeks have an emitter to feed.
                    subscribeLevelChanges();
                    levelOverlay = new OverlayBoardView(getContext(), overlayListener, 243,
                            1, maxValue, curValue);
                    levelOverlay.setVisibility(View.VISIBLE);
                    ViewGroup parent = callback.getOverlayHost().getTimelineContainer();
                    parent.addView(levelOverlay);
                } else {
                    int curVisibility = levelOverlay.getVisibility();
                    // The range is recomputed only when a hidden overlay is reopened, since the
                    // effects at the playhead may have changed while it was closed.
                    if (curVisibility == View.GONE) {
                        levelOverlay.setSeekRange(1, maxValue, curValue);
                    }
                    levelOverlay.setVisibility(curVisibility == View.VISIBLE ? View.GONE : View.VISIBLE);
                }
                SubtitleEventTracker.trackToolbarClick("level");
                break;
            default:
                break;
        }

        if (hidden || firstShow) {
            show();
            hidden = false;
            firstShow = false;
        }
    }


    private void subscribeLevelChanges() {
        // debounce(500 ms) passes a value on only after 500 ms with no newer one, so a quick drag
        // through 1, 2 and 3 reorders once, to 3. Without a scheduler argument, debounce waits on
        // the computation scheduler, and observeOn moves delivery back to the main thread.
        levelDisposable = Observable.create(new ObservableOnSubscribe() {
            @Override
            public void subscribe(ObservableEmitter emitter) throws Exception {
                setLevelEmitter(emitter);
            }
        }).subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLevelChanged((Integer) o);
                    }
                }, new io.reactivex.functions.Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        onLevelError((Throwable) o);
                    }
                });
    }

    /**
     * Called from the subscribe step of subscribeLevelChanges; the overlay listener pushes
     * non-final level values into this emitter.
     */
    final void setLevelEmitter(ObservableEmitter levelEmitter) throws Exception {
        this.levelEmitter = levelEmitter;
    }

    /**
     * Intermediate values are written with false as the last flag. The playhead time is read at
     * delivery, after the debounce, not when the seek happened.
     */
    final void onLevelChanged(Integer level) throws Exception {
        if (callback.getKeyframeController() != null) {
            int curTime = callback.getPlayerControl().getPlayerCurrentTime();
            callback.getKeyframeController().reorderEffects(curTime, level, false);
        }
    }

    static void onLevelError(Throwable throwable) throws Exception {
    }

    /**
     * Routes overlay reports by mode. For opacity, eventType 2 marks the final value. For level,
     * eventType 2 writes directly with true as the last flag, and other values go through
     * levelEmitter.
     */
    private ProgressCallback overlayListener = new ProgressCallback() {

        @Override
        public void notifyProgress(int progress, int oldProgress, int eventType, int mode) {
            if (mode == 242) {
                if (callback != null) {
                    // A drag to 0 is reported as 1, while 50 passes through unchanged.
                    progress = (progress == 0 ? 1 : progress);
                    callback.onOpacityLevelChanged(progress, oldProgress, eventType == 2);
                }
            } else if (mode == 243) {
                int curTime = callback.getPlayerControl().getPlayerCurrentTime();
                if (eventType == 2) {
                    callback.getKeyframeController().reorderEffects(curTime, progress, true);
                } else {
                    levelEmitter.onNext(progress);
                }
            }
        }
    };

    /**
     * Re-renders the font list only if the font section is currently visible and FontDownloadUtils
     * reports that a refresh is needed.
     */
    public void onActivityResume() {
        boolean needsUi = FontDownloadUtils.needsFontRefresh();
        if (fontOps != null && fontOps.getVisibility() == View.VISIBLE) {
            if (needsUi) {
                fontPanel.refreshFontUi();
            }
        }
    }

    public void hideHideLayout() {
        if (hideLayout != null) {
            hideLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Forwards to onShadowChecked; setShadowChecked reattaches this listener in place of the one
     * set in initShadowOps.
     */
    private CompoundButton.OnCheckedChangeListener shadowCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            onShadowChecked(compoundButton, isChecked);
        }
    };

    final void onShadowChecked(CompoundButton compoundButton, boolean checked) {
        if (callback != null) {
            callback.onShadowChanged(checked);
        }
    }

    public void setShadowChecked(boolean checked) {
        // Detaching the listener while the state is set keeps a host-driven update from being
        // reported back to the host as a user change.
        shadowSwitch.setOnCheckedChangeListener(null);
        shadowSwitch.setChecked(checked);
        shadowSwitch.setOnCheckedChangeListener(shadowCheckListener);
    }

    /**
     * fontPanel is not null-checked, so this needs initViews to have run.
     */
    public void setFontFocus(String fontPath) {
        fontPanel.selectFont(fontPath);
    }

    public void setFontColor(int color) {
        if (fontColorSelector != null) {
            fontColorSelector.setCurColor(color);
        }
    }

    public void setStrokeColor(int color) {
        if (strokeColorSelector != null) {
            strokeColorSelector.setCurColor(color);
        }
    }

    /**
     * No effect until the opacity overlay has been created by showOperation(242).
     */
    public void setOpacityValue(int value) {
        if (opacityOverlay != null) {
            opacityOverlay.setProgress(value);
        }
    }

    public void setStrokeWidth(int width) {
        strokeSeekbar.setProgress(width);
    }

    /**
     * Detaches any overlay that was created from the timeline container, then disposes the stroke
     * and level streams. Both disposables are nulled, so a repeated call skips disposing them.
     */
    public void destroy() {
        fontPanel.destroy();
        if (opacityOverlay != null && callback != null) {
            callback.getOverlayHost().getTimelineContainer().removeView(opacityOverlay);
        }
        if (levelOverlay != null && callback != null) {
            callback.getOverlayHost().getTimelineContainer().removeView(levelOverlay);
        }

        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            compositeDisposable = null;
        }

        if (levelDisposable != null && !levelDisposable.isDisposed()) {
            levelDisposable.dispose();
            levelDisposable = null;
        }
    }

    /**
     * Recomputes the level range at the current playhead only while the overlay is visible; a
     * hidden one gets a new range when showOperation reopens it.
     */
    public void refreshLevelOverlay() {
        if (levelOverlay != null) {
            int curVisibility = levelOverlay.getVisibility();
            if (curVisibility == View.VISIBLE) {
                int curTime = callback.getPlayerControl().getPlayerCurrentTime();
                int curValue = callback.getKeyframeController().indexOfCurrentEffect(curTime);
                int maxValue = callback.getKeyframeController().countEffects(curTime);
                levelOverlay.setSeekRange(1, maxValue, curValue);
            }
        }
    }

    /**
     * Does nothing until showOperation(243) has created the level overlay.
     */
    public void setLevelVisible(boolean visible) {
        if (levelOverlay == null) {
            return;
        }
        levelOverlay.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
