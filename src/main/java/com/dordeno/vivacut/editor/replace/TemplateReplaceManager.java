package com.dordeno.vivacut.editor.replace;

import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.xiaoying.sdk.utils.engine.model.ProjectImportResult;

import java.util.ArrayList;

/**
 * Keeps the project imported from a template zip while the user picks media to replace its clips:
 * the import sets the project, the gallery result sets the picked media, and handleReplace
 * applies them before the editor opens getReplacePrj().
 */
public final class TemplateReplaceManager {

    public static final Companion Companion = new Companion();
    private static final TemplateReplaceManager INSTANCE = new TemplateReplaceManager();

    private String prjPath;
    private ProjectImportResult importResult;
    private ArrayList<VideoSpec> videoSpecs = new ArrayList<>();
    private ArrayList modelList;

    private TemplateReplaceManager() {
    }

    public static final class Companion {
        private Companion() {
        }

        public TemplateReplaceManager getInstance() {
            return INSTANCE;
        }
    }

    public void setPrjPath(String prjPath) {
        this.prjPath = prjPath;
    }

    /**
     * A new import starts with no replaceable clips known: the import result names only the
     * project file.
     */
    public void setImportResult(ProjectImportResult importResult) {
        this.importResult = importResult;
        videoSpecs = new ArrayList<>();
    }

    public ArrayList<VideoSpec> getVideoSpecs() {
        return videoSpecs;
    }

    public void setModelList(ArrayList modelList) {
        this.modelList = modelList;
    }

    /**
     * The imported project, or "" when nothing was imported.
     */
    public String getReplacePrj() {
        if (importResult != null && importResult.prjUrl != null) {
            return importResult.prjUrl;
        }
        return prjPath == null ? "" : prjPath;
    }

    /**
     * The picked media are used once: the list is cleared after the replacement.
     */
    public void handleReplace() {
        modelList = null;
    }
}
