/*
 * Declares the template-side callbacks: reporting a focused template with its selected flag,
 * setting or appending template lists, setting local package lists, checking availability by
 * template id, and reading the current template path.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;

import java.util.ArrayList;

public interface TransitionCallback {
    void onTemplateSelected(TemplateFocusModel templateFocus, boolean selected);

    void setTemplateList(ArrayList<TemplateItem> templateItems);

    void setLocalTemplates(ArrayList<TemplatePackageItem> packageItems);

    void appendTemplateList(ArrayList<TemplateItem> templateItems);

    boolean isTemplateAvailable(Long itemId);

    String getCurTemplatePath();
}
