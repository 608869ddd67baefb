/*
 * Holds a fixed set of filter template ids as long values. The static initializer fills five group
 * lists once, then concatenates them into the public allIds list in group order.
 * FilterStage.isTemplateAvailable checks a template id against allIds with contains, so neither
 * the split into groups nor the order within a group affects that lookup. Every list is static and
 * mutable, so any later change to allIds is seen by every availability check that follows.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import java.util.ArrayList;

public class FilterIdRegistry {
    private static ArrayList<Long> firstIds = new ArrayList<>();
    private static ArrayList<Long> secondIds = new ArrayList<>();
    private static ArrayList<Long> thirdIds = new ArrayList<>();
    private static ArrayList<Long> fourthIds = new ArrayList<>();
    private static ArrayList<Long> fifthIds = new ArrayList<>();
    /**
     * Filled only after all five groups are populated, giving 47 ids (7, 9, 10, 10 and 11 per
     * group). contains compares boxed Long values with equals, so a null id is never found here.
     */
    public static ArrayList<Long> allIds = new ArrayList<>();

    static {
        firstIds.add(288230376420147231L);
        firstIds.add(288230376420147232L);
        firstIds.add(288230376420147233L);
        firstIds.add(288230376420147234L);
        firstIds.add(288230376420147235L);
        firstIds.add(288230376420147236L);
        firstIds.add(288230376420147237L);

        secondIds.add(288230376420147238L);
        secondIds.add(288230376420147239L);
        secondIds.add(288230376420147240L);
        secondIds.add(288230376420147241L);
        secondIds.add(288230376420147242L);
        secondIds.add(288230376420147243L);
        secondIds.add(288230376420147244L);
        secondIds.add(288230376420147245L);
        secondIds.add(288230376420147246L);

        thirdIds.add(288230376420147247L);
        thirdIds.add(288230376420147248L);
        thirdIds.add(288230376420147249L);
        thirdIds.add(288230376420147250L);
        thirdIds.add(288230376420147251L);
        thirdIds.add(288230376420147252L);
        thirdIds.add(288230376420147253L);
        thirdIds.add(288230376420147254L);
        thirdIds.add(288230376420147255L);
        thirdIds.add(288230376420147256L);

        // Ids in this group and in the fifth are not in ascending order. Because lookups use
        // contains, this sequence only shows up when iterating over allIds.
        fourthIds.add(288230376420147257L);
        fourthIds.add(288230376420147264L);
        fourthIds.add(288230376420147265L);
        fourthIds.add(288230376420147266L);
        fourthIds.add(288230376420147258L);
        fourthIds.add(288230376420147259L);
        fourthIds.add(288230376420147260L);
        fourthIds.add(288230376420147261L);
        fourthIds.add(288230376420147262L);
        fourthIds.add(288230376420147263L);

        fifthIds.add(288230376420147226L);
        fifthIds.add(288230376420147227L);
        fifthIds.add(288230376420147228L);
        fifthIds.add(288230376420147229L);
        fifthIds.add(288230376420147230L);
        fifthIds.add(288230376420147220L);
        fifthIds.add(288230376420147221L);
        fifthIds.add(288230376420147222L);
        fifthIds.add(288230376420147223L);
        fifthIds.add(288230376420147224L);
        fifthIds.add(288230376420147225L);

        // Combined list of all filter template ids above
        allIds.addAll(firstIds);
        allIds.addAll(secondIds);
        allIds.addAll(thirdIds);
        allIds.addAll(fourthIds);
        allIds.addAll(fifthIds);

    }
}
