/*
 * A plain data holder for one social-sharing channel's configuration: its code, name, intent
 * settings, ordering, page type, country and display text.
 */
package com.dordeno.vivacut.editor.api.model;

public class SnsConfigResult {
        public String snscode;
        public String snsname;
        public int isintent;
        public String intentparam;
        public int ismain;
        public int orderno;
        public int pagetype;
        public String countrycode;
        public String title;
        public String desc;
        public String snslogo;
}
