/*
 * Animates a clock icon from the parent screen's texture regions. After each short pause it tilts
 * the icon up to 45 degrees, then snaps back upright on the next of four frames, looping. It stops
 * while the actor is hidden or the parent is in free-game mode.
 */
package com.dorravio.bubblestime.anims;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorravio.bubblestime.screen.BubblesGameScreen;

public class AnimateClockActor extends Actor {
	
	private static int frames_count = 4 ;
	private static int rotation_speed = 50 ;
	
	private BubblesGameScreen parent = null ;
	private TextureRegion region = null ;
	private String prefix = "timer" ;
	private int frame_index = 0 ;
	private float delay = 0.25f ;
	
	public AnimateClockActor (BubblesGameScreen parent) {
		super() ;
		this.parent = parent ;
		updateRegion() ;
 	}
	/**
	 * Picks the region named prefix plus frame index, timer0 to timer3. With a null parent the
	 * region stays null and draw skips.
	 */
	private void updateRegion() {
		if (parent != null)
			region = parent.getResources().region(prefix+frame_index);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (batch != null)
			if (region != null)
				if ( isVisible() ) {
					batch.setColor(Color.WHITE) ;
					batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
							   getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
				}
	}
	
	@Override
	public void act(float delta) {
		if (isVisible() && parent != null && !parent.isFreeGame()) {
			if (delay <= 0.0f) {
				setRotation(getRotation()+rotation_speed*delta) ;
				// At 50 degrees per second the tilt reaches 45 in about 0.9 s, so with the 0.25 s
				// pause each frame shows for about 1.15 s. Frame 3 wraps to 0.
				if (getRotation() >= 45) {
					frame_index++ ;
					if (frame_index >= frames_count)
						frame_index = 0 ;
					updateRegion() ;
					setRotation(0) ;
					delay = 0.25f ;
				}
			} else
				delay -= delta ;
		}
	}
}
