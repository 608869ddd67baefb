package com.dordeno.vivacut.editor.promotion.editor;

import android.text.TextUtils;

import com.google.gson.Gson;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;
import org.json.JSONObject;

public final class EditorPromotionTodo {
    public static final Companion Companion = new Companion(null);

    /**
     * Taken from InstanceHolder during class initialization, so it is already set before any
     * getInstance call can return it.
     */
    private static final EditorPromotionTodo INSTANCE = InstanceHolder.INSTANCE.getInstance();

    private int todoCode;

    private String todoContent;

    private String templateId;

    private String authorName;

    private int templateType;

    private static final class InstanceHolder {
        public static final InstanceHolder INSTANCE = new InstanceHolder();

        private static final EditorPromotionTodo todo = new EditorPromotionTodo(null);

        public final EditorPromotionTodo getInstance() {
            return todo;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final EditorPromotionTodo getInstance() {
            return EditorPromotionTodo.getInstance();
        }
    }

    private EditorPromotionTodo() {
    }

    public EditorPromotionTodo(DefaultConstructorMarker marker) {
        this();
    }

    public static final EditorPromotionTodo getInstance() {
        return INSTANCE;
    }

    public final int getTodoCode() {
        return todoCode;
    }

    public final void setTodoCode(int todoCode) {
        this.todoCode = todoCode;
    }

    public final String getTodoContent() {
        return todoContent;
    }

    public final void setTodoContent(String todoContent) {
        this.todoContent = todoContent;
    }

    public final void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public final String getTemplateId() {
        return templateId;
    }

    public final String getAuthorName() {
        return authorName;
    }

    public final void setAuthorName(String authorName) {
        this.authorName = authorName;
    }

    public final int getTemplateType() {
        return templateType;
    }

    public final void setTemplateType(int templateType) {
        this.templateType = templateType;
    }

    public final boolean isEditModeTodo() {
        String editMode;
        // Stays empty if any parsing step throws, which makes the final comparison false.
        String result = "";
        String expectedMode = String.valueOf(61);
        try {
            String todoContent = INSTANCE.getTodoContent();
            JSONObject todoJson = new JSONObject(todoContent);
            String nextEvent = todoJson.optString("nextevent");
            // A pending next event carries its own todo content
            if (!TextUtils.isEmpty(nextEvent)) {
                editMode = String.valueOf(((EditorPromotionTodoCodeModel) new Gson().fromJson(new JSONObject(nextEvent).optString("todocontent"), EditorPromotionTodoCodeModel.class)).getEditMode());
            } else {
                editMode = String.valueOf(((EditorPromotionTodoCodeModel) new Gson().fromJson(todoContent, EditorPromotionTodoCodeModel.class)).getEditMode());
            }
            result = editMode;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
        return (INSTANCE.getTodoCode() == 290008 && Intrinsics.areEqual(expectedMode, result));
    }

    public final void clear() {
        todoCode = 0;
        todoContent = null;
        templateId = null;
        authorName = null;
    }
}
