/*
 * Holds the pro home's comments block as a list of immutable title-and-text pairs, set and read
 * through HomeSection's single data slot.
 */
package com.dordeno.vivacut.iap.home.section;

import java.util.List;

/**
 * Users' comments, each a title and its text.
 */
public class CommentSection extends HomeSection<List<CommentSection.CommentItem>> {

    public static class CommentItem {
        public final String title;
        public final String desc;

        public CommentItem(String title, String desc) {
            this.title = title;
            this.desc = desc;
        }
    }
}
