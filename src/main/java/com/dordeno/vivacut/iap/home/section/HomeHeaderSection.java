/*
 * Holds the pro home header as one immutable title-and-text pair in HomeSection's data slot, not a
 * list like the other sections.
 */
package com.dordeno.vivacut.iap.home.section;

/**
 * The page title and its description.
 */
public class HomeHeaderSection extends HomeSection<HomeHeaderSection.HeaderItem> {

    public static class HeaderItem {
        public final String title;
        public final String desc;

        public HeaderItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }
}
