/*
 * Draws one block cell from a texture region picked by an index, fades the block in, and switches
 * to damage frames when its owner is hit. It then plays a timed break animation and asks its owner
 * to remove it. BlockTableItem drives the state through incrementStdState and beginDestroy, and
 * act advances the animation once per frame.
 */
package com.dorravio.bubblestime;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorravio.bubblestime.utils.BubbleUtils;

public class Block extends Actor {

	private BlockTableItem parent = null;
	private TextureRegion region = null;
	/**
	 * The index starts at -2. Values up to 0 map to "block" + (index + 2), positive values map to
	 * "block_boom" + (index - 1), and past BLOCK_MAX_FRAME_ANIM no region is drawn.
	 */
	private int index = -2;
	private boolean destroying = false;
	private float opacity = 0;
	private float frame_duration = 1.0f / 18;
	
	public Block(BlockTableItem parent, boolean startVisible) {
		super();
		this.parent = parent;
		if(startVisible) {
			opacity = 1;
		}
		changeRegionFromIndex();
	}
	
	private void changeRegionFromIndex() {
		GameResources res = parent.getResources();
		if(res != null) {
			if(index <= 0) {
				int bl = index + 2;
				region = res.region("block" + bl);
			} else if(index > 0 && index <= BubbleUtils.BLOCK_MAX_FRAME_ANIM) {
				region = res.region("block_boom" + (index - 1));
			} else {
				region = null;
			}
		}
	}
	
	public void beginDestroy() {
		destroying = true;
	}
	
	public void incrementStdState() {
		// The index only climbs while negative, so damage can step the look from -2 to 0 at most
		// twice; the boom frames are reached only through act.
		if(index < 0) {
			index++;
			changeRegionFromIndex();
		}
	}
	
	public void act(float deltaTime) {
		
		if(destroying) {
			// Each time this countdown reaches zero, act advances the index by one frame and
			// resets the timer to 1/18 s, except on the last step.
			if(frame_duration > 0) {
				frame_duration -= deltaTime;
				if(frame_duration <= 0) {
					index++;
					changeRegionFromIndex();
					if(index > BubbleUtils.BLOCK_MAX_FRAME_ANIM) {
						// After the last boom frame the owner removes this actor and clears its
						// grid cell.
						parent.remove();
					} else {
						frame_duration = (1f / 18);
						setScaleX(getScaleX() + deltaTime * 6 * 2);
						setScaleY(getScaleY() + deltaTime * 6 * 2);
						opacity -= deltaTime * 2;
						if(opacity < 0) {
							opacity = 0;
						}
					}
				}
			}
		} else {
			if(opacity < 1) {
				opacity += deltaTime * 2;
				if(opacity > 1) opacity = 1;
			}
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		if(batch != null && region != null) {
			
			batch.setColor(1, 1, 1, opacity);
			batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		}
	}
}
