package com.dordeno.vivacut.gallery.todo;

/**
 * Holds the todo content that opened the gallery (a template's pick rules, such as its select
 * limit), for the replace board to read.
 */
public final class GalleryTodoHelper {

    public static final Companion Companion = new Companion();

    public static final GalleryTodoHelper instance = new GalleryTodoHelper();

    private final TodoModel todoModel = new TodoModel();

    public TodoModel getTodoModel() {
        return todoModel;
    }

    public void setTodoContent(String todoContent) {
        todoModel.todoContent = todoContent;
    }

    public static final class Companion {
        public GalleryTodoHelper getInstance() {
            return instance;
        }
    }

    public static final class TodoModel {
        private String todoContent;

        public String getTodoContent() {
            return todoContent;
        }
    }
}
