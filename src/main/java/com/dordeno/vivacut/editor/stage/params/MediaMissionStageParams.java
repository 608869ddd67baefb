package com.dordeno.vivacut.editor.stage.params;

import com.dordeno.vivacut.gallery.model.MediaMissionModel;

import java.util.List;

public class MediaMissionStageParams extends EditorStageParams {

    private int targetIndex;
    private String label;
    private int todoCode;
    private int groupId;
    private ActionListener actionListener;
    private List<MediaMissionModel> missions;

    private MediaMissionStageParams(Builder builder) {
        mode = builder.mode;
        targetIndex = builder.targetIndex;
        // Writes the mission field declared further down, after the getters; it has no
        // initializer, so its position does not change what the constructor stores.
        mission = builder.mission;
        label = builder.label;
        todoCode = builder.todoCode;
        groupId = builder.groupId;
        actionListener = builder.actionListener;
        // The list is assigned by reference, so later changes the caller makes to that list show
        // through getMissions.
        missions = builder.missions;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public String getLabel() {
        return label;
    }

    public int getTodoCode() {
        return todoCode;
    }

    public int getGroupId() {
        return groupId;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public MediaMissionModel getMission() {
        return mission;
    }

    public List<MediaMissionModel> getMissions() {
        return missions;
    }

    private MediaMissionModel mission;

    /**
     * Single callback with no arguments; getActionListener returns null unless setActionListener
     * was called on the builder.
     */
    public interface ActionListener {
        void onAction();
    }

    public static final class Builder {
        private int mode;
        private int targetIndex;
        private MediaMissionModel mission;
        private String label;
        private int todoCode;
        private int groupId;
        private ActionListener actionListener;
        private List<MediaMissionModel> missions;

        public Builder(int mode, int targetIndex) {
            this.mode = mode;
            this.targetIndex = targetIndex;
        }

        public Builder setMission(MediaMissionModel mission) {
            this.mission = mission;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setTodoCode(int todoCode) {
            this.todoCode = todoCode;
            return this;
        }

        public Builder setGroupId(int groupId) {
            this.groupId = groupId;
            return this;
        }

        public Builder setActionListener(ActionListener actionListener) {
            this.actionListener = actionListener;
            return this;
        }

        public Builder setMissions(List<MediaMissionModel> missions) {
            this.missions = missions;
            return this;
        }

        public MediaMissionStageParams build() {
            return new MediaMissionStageParams(this);
        }
    }
}
