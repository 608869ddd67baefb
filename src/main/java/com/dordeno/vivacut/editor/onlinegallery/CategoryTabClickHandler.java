/*
 * Holds the position, category and TextView of one bound tab, and on click hands them to
 * CategoryTabAdapter.onTabClick along with the clicked view.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import android.view.View;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;

class CategoryTabClickHandler implements ClickUtils.OnViewClickListener {
    private final CategoryTabAdapter adapter;
    private final int position;
    private final TemplateAudioCategory category;
    private final TextView textView;

    public CategoryTabClickHandler(CategoryTabAdapter adapter,
                                   int position,
                                   TemplateAudioCategory category,
                                   TextView textView) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
        this.textView = textView;
    }

    @Override
    public void onClick(Object object) {
        // The clicked object is cast to View, so the click source must be a View.
        adapter.onTabClick(position, category, textView, (View) object);
    }
}
