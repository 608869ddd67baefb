/*
 * Builds the overlay catalogue from twelve consecutive template ids, resolving each id to a path
 * through TemplateService. getOverlayItems sets the VIP and unlock flags that OverlayAdapter reads
 * for its badges. The two path lists mirror those flags: getPresetPaths returns the paths of the
 * four VIP items, and getRestrictedPaths returns those of the two items that also need unlocking.
 * Each call queries TemplateService again and returns a new list.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.overlay;

import com.dordeno.mobile.platform.template.TemplateService;

import java.util.ArrayList;
import java.util.List;

public class OverlayDataSource {

    /**
     * Display order differs from id order: ids ending 251 and 252 come first, then 241 to 243,
     * then 246 and 248, then 244, 245, 247, 249 and 250.
     */
    public static List<OverlayItem> getOverlayItems() {
        List<OverlayItem> items = new ArrayList<>();
        String pathNone = TemplateService.getInstance().getTemplatePath(5404319552845578241L);
        String pathGlow = TemplateService.getInstance().getTemplatePath(5404319552845578242L);
        String path3 = TemplateService.getInstance().getTemplatePath(5404319552845578243L);
        String pathTrace = TemplateService.getInstance().getTemplatePath(5404319552845578244L);
        String pathGlare = TemplateService.getInstance().getTemplatePath(5404319552845578245L);
        String path6 = TemplateService.getInstance().getTemplatePath(5404319552845578246L);
        String path7 = TemplateService.getInstance().getTemplatePath(5404319552845578247L);
        String path8 = TemplateService.getInstance().getTemplatePath(5404319552845578248L);
        String pathDusty = TemplateService.getInstance().getTemplatePath(5404319552845578249L);
        String pathLight = TemplateService.getInstance().getTemplatePath(5404319552845578250L);
        String path11 = TemplateService.getInstance().getTemplatePath(5404319552845578251L);
        String path12 = TemplateService.getInstance().getTemplatePath(5404319552845578252L);
        OverlayItem noneItem = new OverlayItem(pathNone, 5404319552845578241L);
        OverlayItem glowItem = new OverlayItem(pathGlow, 5404319552845578242L);
        OverlayItem item3 = new OverlayItem(path3, 5404319552845578243L);
        OverlayItem traceItem = new OverlayItem(pathTrace, 5404319552845578244L);
        OverlayItem glareItem = new OverlayItem(pathGlare, 5404319552845578245L);
        OverlayItem item6 = new OverlayItem(path6, 5404319552845578246L);
        OverlayItem item7 = new OverlayItem(path7, 5404319552845578247L);
        OverlayItem item8 = new OverlayItem(path8, 5404319552845578248L);
        OverlayItem dustyItem = new OverlayItem(pathDusty, 5404319552845578249L);
        OverlayItem lightItem = new OverlayItem(pathLight, 5404319552845578250L);
        OverlayItem item11 = new OverlayItem(path11, 5404319552845578251L);
        OverlayItem item12 = new OverlayItem(path12, 5404319552845578252L);
        // Four items need VIP, and two of them, item6 and item8, also need unlocking. That lets
        // OverlayAdapter drop their VIP badge once share unlocking applies.
        glowItem.needsVip = true;
        item6.needsVip = true;
        item6.needsUnlock = true;
        item7.needsVip = true;
        item8.needsVip = true;
        item8.needsUnlock = true;
        items.add(item11);
        items.add(item12);
        items.add(noneItem);
        items.add(glowItem);
        items.add(item3);
        items.add(item6);
        items.add(item8);
        items.add(traceItem);
        items.add(glareItem);
        items.add(item7);
        items.add(dustyItem);
        items.add(lightItem);
        return items;
    }

    /**
     * Ordered 242, 246, 248, 247, which is not their order in getOverlayItems.
     */
    public static List<String> getPresetPaths() {
        List<String> paths = new ArrayList<>();
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578242L));
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578246L));
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578248L));
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578247L));
        return paths;
    }

    /**
     * Matches exactly the items flagged needsUnlock in getOverlayItems.
     */
    public static List<String> getRestrictedPaths() {
        List<String> paths = new ArrayList<>();
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578246L));
        paths.add(TemplateService.getInstance().getTemplatePath(5404319552845578248L));
        return paths;
    }

}
