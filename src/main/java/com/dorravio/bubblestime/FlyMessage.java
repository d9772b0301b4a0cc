package com.dorravio.bubblestime;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;

/*
 * Этот объект отображает
 * летящее вверх сообщение.
 * Он рисует себя и меняет свое
 * местоположение в зависимости от игрового времени.
 */
public class FlyMessage extends Actor{
	/**
	 * Base upward speed in pixels per second, multiplied by elapsed time in act().
	 */
	public static final float FLY_SPEED = 150.0f;
	
	//private vars
	private BitmapFont font = null;
	private float stopY = 0.0f;
	
	//the rest
	private String text = "";
	/**
	 * Starting at 1 gives an initial speed of FLY_SPEED; speed then grows linearly, e.g. 300 px/s
	 * after one second.
	 */
	private float elapsed = 1.0f;

	public FlyMessage(BitmapFont font, String text, float x, float y, float max_x, float min_y) {
		super();
		this.font = font;
		this.text = text;
		
		//определимся с отступами чтобы сообщение было полностью видно
		float message_width = new GlyphLayout(font, text).width;
		// Centre on x, then clamp into [0, max_x]. A message wider than max_x ends up with a
		// negative x.
		float set_x = (x-message_width/2.0f);
		if(set_x<0) set_x = 0;
		if((set_x+message_width)>max_x) set_x = max_x - message_width;
		
		stopY = min_y;
		
		setPosition(set_x, y);
		setColor(Color.WHITE);
	}
	
	@Override
	public void draw (Batch batch, float parentAlpha) {
		if(isVisible() && font!=null){
			font.setColor(getColor());
			font.draw(batch, text, getX(), getY());
		}
	}

	@Override
	public void act (float dt) {
		if(isVisible()){
			elapsed+=dt;
			setY(getY()+FLY_SPEED*elapsed*dt);//по х не перемещаемся, только вверх
			// min_y is the height at which the message leaves the stage.
			if( getY() >= stopY ){//дошли до предела
				setVisible(false);
				remove();//убираем этот объект как бесполезный
			}
		}		
	}

	
	
}
