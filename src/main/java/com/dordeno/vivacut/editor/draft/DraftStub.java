/*
 * A public class with no members; only the implicit default constructor exists.
 */
package com.dordeno.vivacut.editor.draft;

public class DraftStub {
}
