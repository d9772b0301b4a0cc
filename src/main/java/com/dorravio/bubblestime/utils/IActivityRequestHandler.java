/*
 * A single callback that game code uses to ask its implementer to show or hide AdMob ads.
 */
package com.dorravio.bubblestime.utils;

public interface IActivityRequestHandler {
    void showAdMob(boolean show);
}
