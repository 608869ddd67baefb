/*
 * Maps an undo/redo command event to a short display label. getTipText tests the event against a
 * chain of instanceof checks in a fixed order and returns at the first match, so an event that
 * passes two checks gets the earlier branch's label. Many branches read the event's undoType and
 * swap the wording, so undoing an add shows the delete label. Shared helpers (getAddTip,
 * getDeleteTip, getCopyTip, getMaskTip, getMaskShapeName, getTransformTip) pick a label from a
 * group id, shape or change code, and each fetches Resources from AppContextHolder again on every
 * call. One instance is shared through the Companion and a Kotlin Lazy whose initializer is
 * UndoRedoTipHelperFactory, and the helper holds no per-call state.
 */
package com.dordeno.vivacut.editor.controller.undoredo;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.app.Application;
import android.content.res.Resources;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.xiaoying.sdk.editor.action2.AccuracyAdjustOperate;
import com.dordeno.xiaoying.sdk.editor.action2.AnimatorQrCodeImportOperate;
import com.dordeno.xiaoying.sdk.editor.action2.ClipSplitOperate;
import com.dordeno.xiaoying.sdk.editor.action2.CollageVolumeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOperate;
import com.dordeno.xiaoying.sdk.editor.action2.ColorPickOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAddOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAlphaOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAttributeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDeleteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDuplicateOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMultiAddOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMultiDeleteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMuteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectRangeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectReplaceOperate;
import com.dordeno.xiaoying.sdk.editor.action2.EffectSplitOperate;
import com.dordeno.xiaoying.sdk.editor.action2.FilterOperate;
import com.dordeno.xiaoying.sdk.editor.action2.GlitchAddOperate;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameOperate;
import com.dordeno.xiaoying.sdk.editor.action2.LevelAdjustOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MaskOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MotionTileOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MusicDotOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MusicFadeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MusicRangeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.MusicVolumeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.OverlayModeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginAddOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginAttributeOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginDeleteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginDuplicateOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginMoveOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginPasteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginQrCodeImportOperate;
import com.dordeno.xiaoying.sdk.editor.action2.PluginToggleOperate;
import com.dordeno.xiaoying.sdk.editor.action2.SubGlitchDeleteOperate;
import com.dordeno.xiaoying.sdk.editor.action2.SubGlitchOperate;
import com.dordeno.xiaoying.sdk.editor.proxy.RemoveProOperate;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;
import kotlin.text.StringsKt;

/**
 * Builds the short label shown for an undo or redo step. With localized true, each getter reads localized
 * text from app resources. With localized false, it returns fixed literal labels. An operation that no
 * branch recognizes yields an empty string.
 */
public final class UndoRedoTipHelper {

    /**
     * Kotlin lazy with the default mode is synchronized, so the factory's invoke runs once on the
     * first getValue and every later caller gets that same helper.
     */
    private static final Lazy lazyInstance = LazyKt.lazy((Function0) UndoRedoTipHelperFactory.instance);
    /**
     * Entry point for the shared instance, built with a null marker because its constructor only
     * forwards.
     */
    public static final Companion companion = new Companion(null);

    /**
     * Static shortcut to companion.getInstance, returning the lazily created shared helper.
     */
    public static final UndoRedoTipHelper getInstance() {
        return companion.getInstance();
    }

    /**
     * Takes no arguments and sets nothing, because the helper keeps no fields of its own.
     */
    private UndoRedoTipHelper() {
    }

    /**
     * The marker argument is never read; the factory passes null here to reach the private
     * constructor.
     */
    public UndoRedoTipHelper(DefaultConstructorMarker marker) {
        this();
    }

    /**
     * Resolves the defaulted flag. When bit 2 of mask is set, localized is replaced by true whatever was
     * passed; other bits are ignored. For example, mask 2 with localized false yields localized text.
     */
    public static String getTipText$default(UndoRedoTipHelper helper, CommandEvent operate, boolean localized, int mask, Object marker) {
        return helper.getTipText(operate, (mask & 2) != 0 ? true : localized);
    }

    /**
     * Returns "" for anything other than an EditorEventData, otherwise the label of the first
     * matching branch below, or "" when no branch matches or a branch has no label for the given
     * group or code.
     */
    public String getTipText(CommandEvent operate, boolean localized) {
        // Throws at once on a null event, before the type test, so a null never reaches the branch
        // chain.
        Intrinsics.checkParameterIsNotNull(operate, "operate");
        // Rejects non-editor events before touching resources, so every branch below can assume an
        // EditorEventData.
        if (!(operate instanceof EditorEventData)) {
            return "";
        }
        // Needs the application registered in AppContextHolder; the following not-null check
        // throws if it is absent.
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();
        CommandEvent.UndoType type = operate.undoType;
        CommandEvent.UndoType undoKind = CommandEvent.UndoType.undo;
        // Any undoType other than undo, including null, is treated as a redo. For example, undoing
        // an EffectAddOperate on group 8 makes isUndo true and yields getDeleteTip(8).
        boolean isUndo = type == undoKind;

        // One literal shared by the operateType 1 branches of add and delete, so both show it in
        // literal mode.
        String baseClickName = "冻结镜头";
        if (operate instanceof EffectAddOperate) {
            EffectAddOperate operate2 = (EffectAddOperate) operate;
            // operateType 1 short-circuits before the group id is read, and it gives the same
            // label for undo and redo.
            if (operate2.getOperateType() == 1) {
                return localized ? resources.getString(R.string.ve_undoredo_fun_name_frezee_scene) : baseClickName;
            }

            int groupId = operate2.getGroupId();
            // Undoing an add removes the item, so the delete label is shown on undo and the add
            // label on redo.
            return isUndo ? getDeleteTip(groupId, localized) : getAddTip(groupId, localized);
        }

        if (operate instanceof EffectMultiAddOperate) {
            EffectMultiAddOperate p2 = (EffectMultiAddOperate) operate;
            int groupId = p2.getGroupId();
            // Same direction rule as the single add: undo shows the delete label for the group.
            return isUndo ? getDeleteTip(groupId, localized) : getAddTip(groupId, localized);
        }

        if (operate instanceof EffectReplaceOperate) {
            // Has no literal label, so literal mode returns "".
            return localized ? resources.getString(R.string.ve_tool_replace_title) : "";
        }

        if (operate instanceof EffectDeleteOperate) {
            EffectDeleteOperate s2 = (EffectDeleteOperate) operate;
            // As with add, operateType 1 gives the same label in both directions and skips the
            // group lookup.
            if (s2.getOperateType() == 1)
                return localized ? resources.getString(R.string.ve_undoredo_fun_name_frezee_scene) : baseClickName;

            int groupId = s2.getGroupId();
            // isCopy is checked before the undo direction, so a delete flagged as copy shows the
            // copy label for both undo and redo.
            if (s2.isCopy()) {
                return getCopyTip(groupId, localized);
            } else if (isUndo) {
                return getAddTip(groupId, localized);
            } else {
                return getDeleteTip(groupId, localized);
            }
        }

        if (operate instanceof EffectMultiDeleteOperate) {
            EffectMultiDeleteOperate operate2 = (EffectMultiDeleteOperate) operate;
            int groupId = operate2.getGroupId();
            // Mirror of the multi-add rule: undo shows the add label and redo the delete label.
            return isUndo ? getAddTip(groupId, localized) : getDeleteTip(groupId, localized);
        }

        if (operate instanceof EffectDuplicateOperate) {
            EffectDuplicateOperate operate2 = (EffectDuplicateOperate) operate;
            int groupId = operate2.getGroupId();
            // Direction is ignored, so undo and redo show the same copy label.
            return getCopyTip(groupId, localized);
        }

        if (operate instanceof GlitchAddOperate) {
            // Group id is not consulted; localized mode joins the add prefix with the glitch title
            // and no separator.
            return localized ? resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_tools_glitch_title) : "添加特效";
        }

        if (operate instanceof EffectAttributeOperate) {
            EffectAttributeOperate operate2 = (EffectAttributeOperate) operate;

            // Codes are checked in the order 0, 2, 1, 5, 6, 9, 7 or 8, and 10. Any other code, for
            // example 3, falls through to the stored tip check below.
            int opType = operate2.getOperateType();
            if (opType == 0) {
                // Localized text is the same for all groups, while literal mode has labels only
                // for groups 3, 8 and 20.
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_transform);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 3) {
                        return "字幕转换";
                    } else if (groupId == 8) {
                        return "贴纸转换";
                    } else if (groupId == 20) {
                        return "画中画转换";
                    }
                    return "";
                }
            } else if (opType == 2) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_transform_mirror_vertical);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 8) {
                        return "贴纸翻转";
                    } else if (groupId == 20) {
                        return "画中画翻转";
                    }
                    return "";
                }
            } else if (opType == 1) {
                // Same group rule as code 2: literal labels only for groups 8 and 20.
                if (localized) {
                    return resources.getString(R.string.ve_editor_transform_mirror_horizontal);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 8) {
                        return "贴纸镜像";
                    } else if (groupId == 20) {
                        return "画中画镜像";
                    }
                    return "";
                }
            } else if (opType == 5) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_font_change);
                } else {
                    return "字体更改";
                }
            } else if (opType == 6) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_color_change);
                } else {
                    return "颜色更改";
                }
            } else if (opType == 9) {
                if (localized) {
                    return resources.getString(R.string.ve_subtitle_shadow_title);
                } else {
                    return "文字阴影";
                }
            } else if (opType == 7 || opType == 8) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_stroke_change);
                } else {
                    return "描边更改";
                }
            } else if (opType == 10) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_subtitle_change);
                } else {
                    return "字幕更改";
                }
            }

            // Reached only for codes outside the ones listed above; a null stored tip gives "",
            // otherwise getTransformTip decides.
            if (operate2.getUndoRedoTip() != null) {
                return getTransformTip(operate2, localized);
            } else {
                return "";
            }
        }

        if (operate instanceof EffectRangeOperate) {
            EffectRangeOperate operate2 = (EffectRangeOperate) operate;
            // isMove selects the move label and otherwise the length-adjust label; the direction
            // of the step is not consulted.
            if (operate2.isMove()) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_layer_move);
                } else {
                    // Groups other than 3, 8, 6 and 20 match nothing here and fall through to the
                    // final return of this branch.
                    int groupId = operate2.getGroupId();
                    if (groupId == 3) {
                        return "文字图层移动";
                    } else if (groupId == 8) {
                        return "贴纸图层移动";
                    } else if (groupId == 6) {
                        return "特效移动";
                    } else if (groupId == 20) {
                        return "画中画图层移动";
                    }
                }
            } else {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_layer_length_adjust);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 3) {
                        return "文字图层时长调整";
                    } else if (groupId == 8) {
                        return "贴纸时长调整";
                    } else if (groupId == 6) {
                        return "特效时长调整";
                    } else if (groupId == 20) {
                        return "画中画时长调整";
                    }
                }
            }
            // Reached only in literal mode when the group id is not 3, 8, 6 or 20.
            return "";
        }

        if (operate instanceof MusicRangeOperate) {
            MusicRangeOperate operate2 = (MusicRangeOperate) operate;
            // Music range labels have no group split, and the direction is ignored.
            if (operate2.isMove()) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_layer_move);
                } else {
                    return "音乐图层移动";
                }
            } else {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_layer_length_adjust);
                } else {
                    return "音乐时长调整";
                }
            }
        }

        if (operate instanceof ColorPickOperate) {
            ColorPickOperate operate2 = (ColorPickOperate) operate;
            // isReset picks reset against select wording for both undo and redo.
            if (operate2.isReset()) {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_color_reset);
                } else {
                    return "颜色重置";
                }
            } else {
                if (localized) {
                    return resources.getString(R.string.ve_editor_undo_redo_color_select);
                } else {
                    return "颜色选取";
                }
            }
        }

        if (operate instanceof AccuracyAdjustOperate) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_accuracy_adjust) : "精度调整";
        }

        if (operate instanceof EffectMuteOperate) {
            EffectMuteOperate operate2 = (EffectMuteOperate) operate;

            // Undo with isMute true and redo with isMute false both give the unmute text, and the
            // other two cases give the mute text. For example, undoing a mute on group 20 in
            // literal mode returns the group 20 unmute literal.
            if (isUndo) {
                if (operate2.isMute()) {
                    return localized ? resources.getString(R.string.ve_collage_video_un_mute) : operate2.getGroupId() == 8 ? "贴纸取消静音" : operate2.getGroupId() == 20 ? "画中画取消静音" : "";
                } else {
                    return localized ? resources.getString(R.string.ve_tool_mute_title) : operate2.getGroupId() == 8 ? "贴纸静音" : operate2.getGroupId() == 20 ? "画中画静音" : "";
                }
            } else {
                if (operate2.isMute()) {
                    return localized ? resources.getString(R.string.ve_tool_mute_title) : operate2.getGroupId() == 8 ? "贴纸静音" : operate2.getGroupId() == 20 ? "画中画静音" : "";
                } else {
                    return localized ? resources.getString(R.string.ve_collage_video_un_mute) : operate2.getGroupId() == 8 ? "贴纸取消静音" : operate2.getGroupId() == 20 ? "画中画取消静音" : "";
                }
            }
        }

        if (operate instanceof MusicVolumeOperate) {
            MusicVolumeOperate operate2 = (MusicVolumeOperate) operate;
            if (localized) {
                // Undo shows the old volume and redo the new one; for a change from 40 to 80, undo
                // renders the volume title followed by 40%. Literal mode shows no number.
                int value = isUndo ? operate2.getOldVolume() : operate2.getNewVolume();
                return resources.getString(R.string.ve_music_volume) + value + '%';
            } else {
                return "音量";
            }
        }

        if (operate instanceof MusicDotOperate) {
            MusicDotOperate operate2 = (MusicDotOperate) operate;

            // isAdd alone decides the wording, so undo and redo of the same dot change show the
            // same text.
            if (operate2.isAdd()) {
                return localized ? resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_music_dot) : "增加踩点";
            } else {
                return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_music_dot) : "删除踩点";
            }
        }

        if (operate instanceof MusicFadeOperate) {
            MusicFadeOperate operate2 = (MusicFadeOperate) operate;
            // For each fade direction, undo with enable true and redo with enable false return the
            // same text, and the other two cases share the other text.
            if (operate2.isFadeIn()) {
                boolean enable = operate2.isEnable();
                if (isUndo) {
                    if (enable) {
                        return localized ? resources.getString(R.string.ve_music_fade_in_title_turn_off) : "音乐渐入开";
                    } else {
                        return localized ? resources.getString(R.string.ve_music_fade_in_title_turn_on) : "音乐渐入关";
                    }
                } else {
                    if (enable) {
                        return localized ? resources.getString(R.string.ve_music_fade_in_title_turn_on) : "音乐渐入关";
                    } else {
                        return localized ? resources.getString(R.string.ve_music_fade_in_title_turn_off) : "音乐渐入开";
                    }
                }
            } else {
                boolean enable = operate2.isEnable();
                if (isUndo) {
                    if (enable) {
                        return localized ? resources.getString(R.string.ve_music_fade_out_title_turn_off) : "音乐渐出开";
                    } else {
                        return localized ? resources.getString(R.string.ve_music_fade_out_title_turn_on) : "音乐渐出关";
                    }
                } else {
                    if (enable) {
                        return localized ? resources.getString(R.string.ve_music_fade_out_title_turn_on) : "音乐渐出关";
                    } else {
                        return localized ? resources.getString(R.string.ve_music_fade_out_title_turn_off) : "音乐渐出开";
                    }
                }
            }
        }

        if (operate instanceof SubGlitchOperate) {
            SubGlitchOperate operate2 = (SubGlitchOperate) operate;
            // isDelete picks the delete or add prefix; in literal mode only groups 3, 8 and 20
            // have labels.
            if (operate2.isDelete()) {
                if (localized) {
                    return resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 3) {
                        return "字幕删除特效";
                    } else if (groupId == 8) {
                        return "贴纸删除特效";
                    } else if (groupId == 20) {
                        return "画中画删除特效";
                    }
                    // The delete path returns "" itself for unknown groups, so the return at the
                    // end of this branch serves only the add path.
                    return "";
                }
            } else {
                if (localized) {
                    return resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_tools_glitch_title);
                } else {
                    int groupId = operate2.getGroupId();
                    if (groupId == 3) {
                        return "字幕添加特效";
                    } else if (groupId == 8) {
                        return "贴纸添加特效";
                    } else if (groupId == 20) {
                        return "画中画添加特效";
                    }
                }
            }

            // Reached only in literal mode for an add on a group other than 3, 8 or 20.
            return "";
        }

        if (operate instanceof SubGlitchDeleteOperate) {
            SubGlitchDeleteOperate operate2 = (SubGlitchDeleteOperate) operate;
            // Same labels as the delete path of SubGlitchOperate, with no add counterpart.
            if (localized) {
                return resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title);
            } else {
                int groupId = operate2.getGroupId();
                if (groupId == 3) {
                    return "字幕删除特效";
                } else if (groupId == 8) {
                    return "贴纸删除特效";
                } else if (groupId == 20) {
                    return "画中画删除特效";
                }
            }

            return "";
        }

        if (operate instanceof FilterOperate) {
            FilterOperate operate2 = (FilterOperate) operate;
            String filterTitle = operate2.getFilterTitle();
            // A title containing a percent sign, matched case-sensitively, is treated as a
            // strength change and checked before applyAll. A null title skips this test.
            if (filterTitle != null && StringsKt.contains(filterTitle, "%", false)) {
                if (localized) {
                    return resources.getString(R.string.ve_tool_filter_strength) + ' ' + filterTitle;
                } else {
                    // Literal mode drops the title here and keeps only the fixed label with its
                    // trailing space.
                    return "滤镜程度 ";
                }
            }

            // Checked after the strength test, so a title containing % wins over apply-all.
            if (operate2.isApplyAll()) {
                return localized ? resources.getString(R.string.ve_editor_filter_aplly_all) : "应用全部滤镜";
            }

            if (localized) {
                // The title is appended after one space; a null title reaching here is
                // concatenated as the text null by Java string rules.
                return resources.getString(R.string.ve_tool_filter_title) + ' ' + filterTitle;
            } else {
                return "滤镜 " + filterTitle;
            }
        }

        if (operate instanceof OverlayModeOperate) {
            return localized ? resources.getString(R.string.ve_collage_overlay_title) : "混合模式";
        }

        if (operate instanceof EffectAlphaOperate) {
            EffectAlphaOperate operate2 = (EffectAlphaOperate) operate;
            if (localized) {
                // Alpha is appended after a space with a percent sign, so alpha 50 renders the
                // transparency label followed by 50%.
                return resources.getString(R.string.ve_editor_undo_redo_change_transparency) + ' ' + operate2.getAlpha() + '%';
            } else {
                // Literal mode has labels only for groups 8 and 20; other groups fall to the ""
                // below.
                int groupId = operate2.getGroupId();
                if (groupId == 8) {
                    return "贴纸透明度";
                } else if (groupId == 20) {
                    return "画中画透明度";
                }
            }
            return "";
        }

        if (operate instanceof MaskOperate) {
            MaskOperate operate2 = (MaskOperate) operate;
            // Passes the mask's shape and change code on, so the label depends on getMaskTip's 100
            // to 106 table.
            return getMaskTip(operate2.getGroupId(), operate2.getMaskShape(), operate2.getMaskChangeType(), localized);
        }

        if (operate instanceof KeyFrameOperate) {
            KeyFrameOperate operate2 = (KeyFrameOperate) operate;
            // The key-frame type is read first but used only when isTransform is false.
            int value = operate2.getKeyFrameType();

            // isTransform overrides the key-frame type entirely; literal labels exist for groups
            // 3, 8 and 20.
            if (operate2.isTransform()) {
                return localized ? resources.getString(R.string.ve_tool_transform_title) : operate2.getGroupId() == 3 ? "文字转换" : operate2.getGroupId() == 8 ? "贴纸转换" : operate2.getGroupId() == 20 ? "画中画转换" : "";
            } else {
                if (value == 1) {
                    return localized ? resources.getString(R.string.ve_editor_undo_redo_change_pos) : "更改位置";
                } else if (value == 2) {
                    return localized ? resources.getString(R.string.ve_editor_transform_screen_zoom) : "缩放";
                } else if (value == 4) {
                    return localized ? resources.getString(R.string.ve_editor_transform_rotate) : "旋转";
                } else if (value == 16) {
                    // Type 16 passes shape -1, which getMaskShapeName maps to "", so a change code
                    // of 100 yields the mask label followed by one space.
                    return getMaskTip(operate2.getGroupId(), -1, operate2.getMaskKeyFrameType(), localized);
                } else if (value == 8) {
                    return localized ? resources.getString(R.string.ve_collage_opaqueness_title) : "更改透明度";
                } else if (value == -101) {
                    return localized ? resources.getString(R.string.ve_editor_undo_redo_remove_keyframe) : "删除一般关键帧";
                } else if (value == -100) {
                    return localized ? resources.getString(R.string.ve_editor_undo_reod_add_keyframe) : "添加一般关键帧";
                } else if (value == -102) {
                    return localized ? resources.getString(R.string.ve_editor_undo_redo_motion_curve) : "运动曲线";
                } else if (value == -103) {
                    return localized ? resources.getString(R.string.ve_editor_move_key_frame) : "移动关键帧";
                } else {
                    return "";
                }
            }
        }

        if (operate instanceof CollageVolumeOperate) {
            CollageVolumeOperate operate2 = (CollageVolumeOperate) operate;

            if (localized) {
                // Same volume rule as music: undo shows the old value and redo the new one, and
                // literal mode has no number.
                int value = isUndo ? operate2.getOldVolume() : operate2.getNewVolume();
                return resources.getString(R.string.ve_music_volume) + value + '%';
            } else {
                return "画中画调节音量";
            }
        }

        if (operate instanceof MotionTileOperate) {
            MotionTileOperate operate2 = (MotionTileOperate) operate;
            // Only states 0 to 3 have labels; any other state returns "".
            int value = operate2.getTileState();
            if (value == 0) {
                return localized ? resources.getString(R.string.ve_editor_undo_redo_motion_tile_on) : "开启 画面拼贴";
            } else if (value == 1) {
                return localized ? resources.getString(R.string.ve_editor_undo_redo_motion_tile_off) : "关闭 画面拼贴";
            } else if (value == 2) {
                return localized ? resources.getString(R.string.ve_editor_undo_redo_motion_tile_mirror_on) : "开启 画面拼贴镜像";
            } else if (value == 3) {
                return localized ? resources.getString(R.string.ve_editor_undo_redo_motion_tile_mirror_off) : "关闭 画面拼贴镜像";
            }
            return "";
        }

        if (operate instanceof AnimatorQrCodeImportOperate) {
            return localized ? resources.getString(R.string.ve_editor_animator_qr_code_import) : "导入动画二维码";
        }

        if (operate instanceof PluginQrCodeImportOperate) {
            return localized ? resources.getString(R.string.ve_editor_animator_qr_code_import) : "导入插件二维码";
        }

        // Clip and effect splits share one label and ignore direction.
        if (operate instanceof ClipSplitOperate || operate instanceof EffectSplitOperate) {
            return localized ? resources.getString(R.string.ve_tool_split_title) : "分割";
        }

        if (operate instanceof ColorCurveOperate) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_color_curve) : "颜色曲线";
        }

        if (operate instanceof LevelAdjustOperate) {
            return localized ? resources.getString(R.string.ve_common_level_title) : "图层调节";
        }

        // Plugin operations ignore localized and always return localized text.
        if (operate instanceof PluginAddOperate || operate instanceof PluginDeleteOperate || operate instanceof PluginAttributeOperate || operate instanceof PluginMoveOperate) {
            return resources.getString(R.string.ve_editor_plugin_undo_redo);
        }

        if (operate instanceof PluginDuplicateOperate) {
            return resources.getString(R.string.ve_editor_plugin_duplicate);
        }

        if (operate instanceof PluginPasteOperate) {
            return resources.getString(R.string.ve_plugin_paste_undo_redo);
        }

        if (operate instanceof PluginToggleOperate) {
            PluginToggleOperate operate2 = (PluginToggleOperate) operate;
            if (isUndo) {
                // Undoing a disable shows the open text and redoing it shows the close text; an
                // enable gets the reverse.
                return operate2.disable() ? resources.getString(R.string.ve_plugin_tool_open_undo_redo) : resources.getString(R.string.ve_plugin_tools_close_undo_redo);
            } else {
                return operate2.disable() ? resources.getString(R.string.ve_plugin_tools_close_undo_redo) : resources.getString(R.string.ve_plugin_tool_open_undo_redo);
            }
        }

        // Fallback for an EditorEventData that matched no branch.
        return "";
    }

    public final String getTipText(CommandEvent operate) {
        // Passes mask 2, so the default rule replaces false with true and this overload always
        // yields localized text.
        return getTipText$default(this, operate, false, 2, null);
    }

    /**
     * Same default rule as getTipText$default: bit 2 of mask forces localized to true.
     */
    public static String getProTipText$default(UndoRedoTipHelper helper, CommandEvent operate, boolean localized, int mask, Object marker) {
        return helper.getProTipText(operate, (mask & 2) != 0 ? true : localized);
    }

    /**
     * Unlike getTipText, this has no EditorEventData gate; only RemoveProOperate gets a label, and
     * any other event returns "".
     */
    public String getProTipText(CommandEvent operate, boolean localized) {
        Intrinsics.checkParameterIsNotNull(operate, "operate");

        // Resources are fetched before the type test, so a missing application throws even for an
        // event that would return "".
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();

        if (operate instanceof RemoveProOperate) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_remove_pro) : "移除pro功能";
        }

        return "";
    }

    public final String getProTipText(CommandEvent operate) {
        // Mask 2 forces localized to true, as in the one-argument getTipText.
        return getProTipText$default(this, operate, false, 2, null);
    }

    /**
     * groupId is the group id, maskShape the mask shape and changeType the change type. Change types 100 to 106 have
     * labels. Other types give "" in localized mode and the group prefix alone in literal mode.
     * The prefix is set only for group 3, so for example group 20 with type 101 has no prefix.
     */
    private String getMaskTip(int groupId, int maskShape, int changeType, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();
        // Used only by the literal branch, so localized mask labels never carry a group prefix.
        String groupMsg = groupId == 3 ? "文字" : "";

        if (localized) {
            switch (changeType) {
                case 100:
                    // The shape name follows one space, so change 100 with shape 1013 gives the
                    // mask title, a space and the circle title.
                    return resources.getString(R.string.ve_collgae_mask) + ' ' + getMaskShapeName(maskShape, localized);

                case 101:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_size);

                case 102:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_position);

                case 103:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_feathering);

                case 104:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_inversion);

                case 105:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_rotation);

                case 106:
                    return resources.getString(R.string.ve_editor_undo_redo_mask_scale);

                default:
                    return "";
            }
        } else {
            switch (changeType) {
                case 100:
                    return groupMsg + "蒙版" + ' ' + getMaskShapeName(maskShape, localized);

                case 101:
                    return groupMsg + "蒙版大小";

                case 102:
                    return groupMsg + "蒙版位置";

                case 103:
                    return groupMsg + "蒙版羽化";

                case 104:
                    return groupMsg + "蒙版反转";

                case 105:
                    return groupMsg + "蒙版旋转";

                case 106:
                    return groupMsg + "蒙版缩放";

                default:
                    // An unknown change code returns just the prefix, which is "" for every group
                    // except 3.
                    return groupMsg;
            }
        }
    }

    /**
     * Only shapes 1010 to 1014 have names; any other value, including the -1 from key frames,
     * yields "" in both modes.
     */
    private String getMaskShapeName(int maskShape, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();

        if (localized) {
            switch (maskShape) {
                case 1010:
                    return resources.getString(R.string.ve_template_empty_title);

                case 1011:
                    return resources.getString(R.string.ve_collgae_mask_linear);

                case 1012:
                    return resources.getString(R.string.ve_collgae_mask_mirror);

                case 1013:
                    return resources.getString(R.string.ve_collgae_mask_circle);

                case 1014:
                    return resources.getString(R.string.ve_collgae_mask_rect);

                default:
                    return "";
            }
        } else {
            switch (maskShape) {
                case 1010:
                    return "无";

                case 1011:
                    return "线性";

                case 1012:
                    return "镜面";

                case 1013:
                    return "径向";

                case 1014:
                    return "矩形";

                default:
                    return "";
            }
        }
    }

    /**
     * Labels exist for groups 3, 8, 6, 20, 4 and 1, and any other group gives "". Groups 3, 8 and
     * 6 use one prefix string, 4 and 1 use the common add title, and 20 uses the collage title
     * alone.
     */
    private String getAddTip(int groupId, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();

        if (groupId == 3) {
            return localized ? resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tool_subtitle_title) : "添加字幕";
        } else if (groupId == 8) {
            return localized ? resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tool_sticker_title) : "添加贴纸";
        } else if (groupId == 6) {
            return localized ? resources.getString(R.string.gallery_preview_confirm_title) + resources.getString(R.string.ve_tools_glitch_title) : "添加特效";
        } else if (groupId == 20) {
            return localized ? resources.getString(R.string.ve_tool_collage_title) : "添加画中画";
        } else if (groupId == 4) {
            return localized ? resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_editor_sound_title) : "添加音效";
        } else if (groupId == 1) {
            return localized ? resources.getString(R.string.ve_common_add_title) + resources.getString(R.string.ve_editor_undo_redo_music) : "添加音乐";
        }

        return "";
    }

    /**
     * Covers the same six groups as getAddTip, each joined with the common delete prefix and no
     * separator; any other group gives "".
     */
    private String getDeleteTip(int groupId, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();

        if (groupId == 3) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_subtitle_title) : "删除字幕";
        } else if (groupId == 8) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_sticker_title) : "删除贴纸";
        } else if (groupId == 6) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tools_glitch_title) : "删除特效";
        } else if (groupId == 20) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_tool_collage_title) : "删除画中画";
        } else if (groupId == 4) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_editor_sound_title) : "删除音效";
        } else if (groupId == 1) {
            return localized ? resources.getString(R.string.ve_common_delete_title) + resources.getString(R.string.ve_editor_undo_redo_music) : "删除音乐";
        }

        return "";
    }

    /**
     * Localized mode returns the stored tip unchanged. Literal mode maps it only for groups 8 and
     * 20 by exact equality with the current resource strings, and any other tip or group gives "".
     */
    private String getTransformTip(EffectAttributeOperate operate, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        // Resources are used only by the literal branch, to build the strings the stored tip is
        // compared against.
        Resources resources = app.getResources();

        if (localized) {
            return operate.getUndoRedoTip();
        } else {
            if (operate.getGroupId() == 8) {
                if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_mirror_vertical))) {
                    return "贴纸翻转";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_mirror_horizontal))) {
                    return "贴纸镜像";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_rotate))) {
                    return "贴纸旋转";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_fit_out))) {
                    return "贴纸放大";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_fit_in))) {
                    return "贴纸缩小";
                }
            } else if (operate.getGroupId() == 20) {
                if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_mirror_vertical))) {
                    return "画中画翻转";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_mirror_horizontal))) {
                    return "画中画镜像";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_rotate))) {
                    return "画中画旋转";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_fit_out))) {
                    return "画中画放大";
                } else if (Intrinsics.areEqual(operate.getUndoRedoTip(), resources.getString(R.string.ve_editor_transform_fit_in))) {
                    return "画中画缩小";
                }
            }

            return "";
        }
    }

    /**
     * Only groups 3, 8, 20 and 4 have copy labels, so a duplicate on group 6 or 1 returns "".
     */
    private String getCopyTip(int groupId, boolean localized) {
        Application app = AppContextHolder.getIns();
        Intrinsics.checkExpressionValueIsNotNull(app, "VivaBaseApplication.getIns()");
        Resources resources = app.getResources();

        if (groupId == 3) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_copy_text) : "复制字幕";
        } else if (groupId == 8) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_copy_sticker) : "复制贴纸";
        } else if (groupId == 20) {
            return localized ? resources.getString(R.string.ve_editor_undo_redo_copy_overlay) : "复制画中画";
        } else if (groupId == 4) {
            return localized ? resources.getString(R.string.ve_editor_duplicate_sound_tip) : "复制音效";
        }

        return "";
    }

    /**
     * Holds the accessor for the shared instance, in the form Kotlin gives a companion object.
     */
    public static final class Companion {
        /**
         * Property reference describing the instance property that getInstance backs.
         */
        static final KProperty[] delegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dordeno/vivacut/editor/controller/undoredo/UndoRedoTipHelper;"))};

        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Each call goes through the same Lazy, so the first call runs the factory and later calls
         * return that same helper.
         */
        public final UndoRedoTipHelper getInstance() {
            Lazy lazy = UndoRedoTipHelper.getLazyInstance();
            Companion companion = UndoRedoTipHelper.companion;
            KProperty property = delegates[0];
            return (UndoRedoTipHelper) lazy.getValue();
        }
    }

    /**
     * Gives the companion access to the private lazy holder.
     */
    public static final Lazy getLazyInstance() {
        return lazyInstance;
    }
}
