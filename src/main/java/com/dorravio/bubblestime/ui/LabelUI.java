/*
 * Draws one text string with a BitmapFont inside a fixed rectangle and records whether it has been
 * touched. Position and size come from a RectF. Until the first touch, draw tints the text with
 * the actor colour; after it, the text is white. The text is centred vertically.
 */
package com.dorravio.bubblestime.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.utils.RectF;

public class LabelUI extends Actor {
	
	private GameScreen parent=null;
	/**
	 * Set on the first touch-down; no shown code resets it.
	 */
	private boolean press=false;
	private int id=0;
	private String text="";
	private BitmapFont font=null;
	private int alignment=Align.center;
	
	public LabelUI(GameScreen parentScreen,int id,RectF rect,
			BitmapFont font,String text,final Color color)
	{
		this.parent=parentScreen;
		this.id=id;
		setPosition(rect.x,rect.y);
		setSize(rect.w,rect.h);
		setColor(color);
		this.text=text;
		this.font=font;
		
		this.addListener(new InputListener()
		{
			@Override
			public boolean touchDown(InputEvent event, float x, float y,
					int pointer, int button) {
				press=true;
				// The default InputListener returns false here, so the label does not claim the
				// touch, and later events of that gesture are not sent to this listener.
				return super.touchDown(event, x, y, pointer, button);
			}
		});
	}
	
	public void setTextAlignment(int align)
	{
		alignment=align;
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha)
	{
		if(isVisible())
		{
			batch.setColor(1,1,1,parentAlpha);
			if(font!=null)
			{
				if(press)
					font.setColor(1.0f, 1.0f, 1.0f, parentAlpha);
				else
					font.setColor(getColor());
				// The baseline is placed so one line is centred: height 100 and lineHeight 40 put
				// it at y+70. Text wraps within the width.
				font.draw(batch, text, getX(),
						getY()+getHeight()-(getHeight()-font.getLineHeight())/2, 
						getWidth(),alignment,true);
			}
			super.draw(batch, parentAlpha);
		}
	}
	
	public void setText(String text)
	{
		this.text=text;
	}
	
	public String getText()
	{
		return text;
	}
	
	public int getID()
	{
		return id;
	}
	
	public boolean isPressed()
	{
		return press;
	}
}
