/*
 * Represents a project template by its ID, whose display name is the path that the SDK's template
 * file provider gives for that ID.
 */
package com.dordeno.xiaoying.sdk.utils.project.storyboard;

import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.TemplateFileProvider;

public class TemplateItem extends ProjectItem2 {
    public long lTemplateID;

    public TemplateItem(long templateID) {
        lTemplateID = 0;
        lTemplateID = templateID;
    }

    @Override
    public String getDisplayName() {
        // The provider is fetched on every call, and when none is set the method returns an empty
        // string instead of a path.
        TemplateFileProvider provider = SdkInstance.getInstance().getTemplateFileProvider();

        if (provider == null) {
            return "";
        }
        return provider.getTemplatePathById(lTemplateID);
    }
}
