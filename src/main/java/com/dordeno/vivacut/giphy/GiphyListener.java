/*
 * A listener type with no methods, handed to GiphyManager's constructor.
 */
package com.dordeno.vivacut.giphy;

public interface GiphyListener {
}
