/*
 * A level-selection button that replaces TextButton drawing with its own. A percentage of zero
 * marks the level locked, and a locked button shows its background and a lock icon only. An
 * unlocked button shows a star filled to the percentage over an empty star, plus centred text that
 * turns white while pressed.
 */
package com.dorravio.bubblestime.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.Align;

public class LevelButton extends TextButtonBubble {
	
	private int percents=0;
	private boolean lock=false;
	private TextureRegion icon=null;
	private TextureRegion icon_bkg=null;

	public LevelButton(String text, int percents, Skin skin, String styleName) {
		super(text, skin, styleName);
		this.percents=percents;
		if(percents==0)
		{
			lock=true;
			icon=skin.getAtlas().findRegion("lock2");
		}
		else
		{
			lock=false;
			icon_bkg=skin.getAtlas().findRegion("star_null");
			// The star region is cropped to the percentage of its width, so 200 px at 45 gives 90
			// px. Drawing it at the same fraction of the icon width below shows part of the star
			// without stretching.
			TextureRegion star=skin.getAtlas().findRegion("star");
			if(star!=null)
				icon=new TextureRegion(star.getTexture(),star.getRegionX(),star.getRegionY(),
						(int)(star.getRegionWidth()*(percents/100f)),star.getRegionHeight());
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		if(batch!=null && isVisible())
		{
			if(!lock)
			{
				//draw base actor style
				if(isPressed())
					this.getStyle().down.draw(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight());
				else
					this.getStyle().up.draw(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight());
			}
			else
				this.getStyle().up.draw(batch, this.getX(), this.getY(), this.getWidth(), this.getHeight());
			//draw icon
			if(icon!=null && (percents>1 || lock))
			{
				if(icon_bkg!=null)
					batch.draw(icon_bkg, this.getX()+this.getWidth()*0.1f, this.getY()+this.getHeight()*0.1f, 
							this.getWidth()*0.8f, this.getHeight()*0.8f);
				batch.draw(icon, this.getX()+this.getWidth()*0.1f, this.getY()+this.getHeight()*0.1f, 
					this.getWidth()*0.8f*(lock?1f:(percents/100f)), this.getHeight()*0.8f);
			}
			//draw label
			if(this.getStyle().font!=null && !lock)
			{
				if(isPressed())
					this.getStyle().font.setColor(Color.WHITE);
				else
					this.getStyle().font.setColor(Color.DARK_GRAY);
				// The baseline sits at the vertical-centring offset plus 0.8 of the line height,
				// which places the text block near the middle.
				this.getStyle().font.draw(batch, this.getText(), this.getX(),
					this.getY()+(this.getHeight()-this.getStyle().font.getLineHeight())/2+
					this.getStyle().font.getLineHeight()*0.8f, 
					this.getWidth(), Align.center, true);
			}
		}
	}
	
	public boolean isLock()
	{
		return lock;
	}

}
