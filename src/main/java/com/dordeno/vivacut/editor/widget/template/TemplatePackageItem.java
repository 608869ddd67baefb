/*
 * List item for a template group that wraps an optional package and a selection flag. Two items
 * are equal by the package's groupCode when both carry a package and this one has a group code.
 * All other cases defer to BaseModel's equality.
 */
package com.dordeno.vivacut.editor.widget.template;

import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.vivacut.editor.base.model.BaseModel;

import kotlin.jvm.internal.Intrinsics;

public final class TemplatePackageItem extends BaseModel {
    private QETemplatePackage templatePackage;
    /**
     * Selection is left out of equals and hashCode, so toggling it does not change how an item
     * matches in collections.
     */
    private boolean selected;

    public final QETemplatePackage getTemplatePackage() {
        return this.templatePackage;
    }

    public TemplatePackageItem(QETemplatePackage templatePackage) {
        this.templatePackage = templatePackage;
    }

    /** The "all" group of a panel is the item without a package. */
    public final boolean isAllType() {
        return this.templatePackage == null;
    }

    public final boolean isSelected() {
        return this.selected;
    }

    public final void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int hashCode() {
        QETemplatePackage qETemplatePackage = this.templatePackage;
        // Hashes the package object itself; the item without a package falls back to BaseModel's
        // hash.
        return qETemplatePackage != null ? qETemplatePackage.hashCode() : super.hashCode();
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Requires an exact class match, so a subclass instance never equals a
        // TemplatePackageItem.
        if (obj == null || !Intrinsics.areEqual(getClass(), obj.getClass())) {
            return false;
        }
        TemplatePackageItem templatePackageItem = (TemplatePackageItem) obj;
        if (this.templatePackage == null || templatePackageItem.templatePackage == null) {
            return super.equals(obj);
        }
        QETemplatePackage qETemplatePackage = this.templatePackage;
        if (qETemplatePackage == null) {
            Intrinsics.throwNpe();
        }
        if (qETemplatePackage.groupCode == null) {
            return super.equals(obj);
        }
        qETemplatePackage = this.templatePackage;
        if (qETemplatePackage == null) {
            Intrinsics.throwNpe();
        }
        String groupCode = qETemplatePackage.groupCode;
        qETemplatePackage = templatePackageItem.templatePackage;
        if (qETemplatePackage == null) {
            Intrinsics.throwNpe();
        }
        // Returns false when the other package has no group code, since a non-null string never
        // equals null; groupCode "a" against "a" is equal whatever the selection.
        return groupCode.equals(qETemplatePackage.groupCode);
    }
}
