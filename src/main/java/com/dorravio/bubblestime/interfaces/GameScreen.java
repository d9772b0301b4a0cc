/*
 * A libGDX Screen plus activate, which each screen here uses to take input.
 */
package com.dorravio.bubblestime.interfaces;

import com.badlogic.gdx.Screen;

public interface GameScreen extends Screen {

	public void activate() ;
}
