/*
 * A text button whose scale changes actually resize it around its centre, driving a
 * squash-and-spring animation. setSize records the base size. The setScale overrides, which
 * scaleTo actions also call, compute width and height from that base and shift the position to
 * keep the centre fixed. The listener queues scale sequences on enter while pressed and on every
 * exit. act restores scale 1 once no action is queued and a blocking timer has run out.
 */
package com.dorravio.bubblestime.ui;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class TextButtonBubble extends TextButton {
	
	/**
	 * Set only through setSize. Field initializers run after the superclass constructor, so both
	 * are zero until the caller sets a size.
	 */
	private float mainWidth=0f;
	private float mainHeight=0f;
	/**
	 * Seconds during which act must not restore the size; act counts it down to zero.
	 */
	private float blockedDelay=0f;

	public TextButtonBubble(String text, Skin skin) {
		super(text, skin);
		addBubbleListener();
	}

	public TextButtonBubble(String text, Skin skin, String styleName) {
		super(text, skin, styleName);
		addBubbleListener();
	}

	public TextButtonBubble(String text, TextButtonStyle style) {
		super(text, style);
		addBubbleListener();
	}
	
	private void addBubbleListener()
	{
		this.setScale(1.0f);
		this.addListener(new ClickListener()
		{
			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) 
			{
				super.enter(event, x, y, pointer, fromActor);
				//to do bubble act
				if(getThis().getActions().size<=1 && isPressed())
				{
					blockedDelay=(getThis().getActions().size+1)*0.3f;
					getThis().addAction(sequence(
							delay(getThis().getActions().size*0.3f),
							scaleTo(0.92f,0.92f,0.08f),
							scaleTo(0.95f,0.95f,0.07f),
							scaleTo(0.92f,0.92f,0.06f),
							scaleTo(0.94f,0.94f,0.05f),
							scaleTo(0.90f,0.90f,0.04f)));
				}
			}
			
			@Override
			public void exit (InputEvent event, float x, float y, int pointer, Actor toActor)
			{
				super.exit(event, x, y, pointer, toActor);
				//to do bubble act
				if(getThis().getActions().size<=1)
				{
					blockedDelay=(getThis().getActions().size+2)*0.3f;
					getThis().addAction(sequence(
							delay(getThis().getActions().size*0.3f),
							scaleTo(1.03f,1.03f,0.1f),
							scaleTo(1.0f,1.0f,0.1f),
							scaleTo(1.02f,1.02f,0.05f),
							scaleTo(1.0f,1.0f,0.05f)));
				}
			}
		});
	}
	
	//private method getThis
	private TextButtonBubble getThis()
	{
		return this;
	}
	
	@Override
	public void setSize(float width,float height)
	{
		//check main sizes
		mainWidth=width;
		mainHeight=height;
		//call base method
		super.setSize(width, height);
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		//check if not acted Scale and Size
		if(this.getActions().size<=0)
		{
			if(!isPressed() && blockedDelay<=0f)
			{
				// Either dimension being off its base size triggers setScale(1.0f), which restores
				// both.
				if(getWidth()!=mainWidth)
					setScale(1.0f);
				if(getHeight()!=mainHeight)
					setScale(1.0f);
			}
		}
		if(blockedDelay>0)
		{
			blockedDelay-=delta;
			if(blockedDelay<0)
				blockedDelay=0;
		}
	}
	
	@Override
	public void setScale (float scaleXY)
	{
		this.setScaleX(scaleXY);
		this.setScaleY(scaleXY);
	}
	
	@Override
	public void setScale (float scaleX,float scaleY)
	{
		this.setScaleX(scaleX);
		this.setScaleY(scaleY);
	}
	
	@Override
	public void setScaleX (float scaleX)
	{
		// Width scales from the base size, and x moves by half the change. A base and current
		// width of 200 at scale 0.9 gives 180 and moves x right by 10.
		float newWidth=mainWidth*scaleX;
		setX(getX()+(getWidth()-newWidth)/2);
		setWidth(newWidth);
		super.setScaleX(scaleX);
	}
	
	@Override
	public void setScaleY (float scaleY)
	{
		float newHeight=mainHeight*scaleY;
		setY(getY()+(getHeight()-newHeight)/2);
		setHeight(newHeight);
		super.setScaleY(scaleY);
	}

}
