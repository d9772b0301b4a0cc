/*
 * Shows the game-mode screen: a title, Arcade and Free buttons that open the level list in the
 * matching mode, and a Back button to the main menu, each playing a button sound first. Drawing
 * depends on pauseScreen, which starts true and is cleared only by show or resume, so nothing
 * renders until the screen is shown. Hide, pause and dispose set it again. A null game leaves the
 * stage null, and activate then does nothing.
 */
package com.dorravio.bubblestime.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.R;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.ui.TextButtonBubble;

public class SelectGameMode implements GameScreen {
	
	/**
	 * Package-private and readable through isPauseScreen. When true, render skips both clearing
	 * and drawing.
	 */
	boolean pauseScreen = true ;
	private BubblesTimeGame parent = null ;
	private SpriteBatch batch = null ;
	private Stage scene = null ;
	
	public SelectGameMode(final BubblesTimeGame parent) {
		super() ;
		this.parent = parent ;
		if (parent != null) {
			batch = new SpriteBatch() ;
			scene = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), batch) ;
			final int screen_width = Gdx.graphics.getWidth(), screen_height = Gdx.graphics.getHeight();
			// Uses the same layout arithmetic as the other menus: at 720x1280, buttons are 576 by
			// 128 with a 36-pixel margin.
			final float button_height = screen_height/10,
						margin = screen_width/20,
						margin_lr = margin*2,
						button_width = screen_width-margin_lr*2;
			
			parent.createAnimationBkg(scene.getRoot());
			
		    Label titleLabel = new Label(parent.getString(R.string.game_mode), parent.getResources().getSkin()) ;
			titleLabel.setColor(Color.BLACK);
			titleLabel.setZIndex(100) ;
			titleLabel.setPosition(margin_lr, screen_height-button_height-button_height/2) ;
			titleLabel.setSize(button_width, button_height) ;
			titleLabel.setAlignment(Align.center);
			scene.addActor(titleLabel) ;
			
			TextButtonBubble arcade = new TextButtonBubble(parent.getString(R.string.game_mode_arcade), parent.getResources().getSkin()) ;
			arcade.setSize(button_width, button_height) ;
			// Each mode button sits one margin plus one button height below the element above it.
			arcade.setPosition(margin_lr, titleLabel.getY()-margin-button_height);
			arcade.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (parent != null) {
						parent.getResources().playSFX("button", false);
						// Passing false selects arcade; the Free button passes true.
						parent.startLevelChecker(false) ;
					}
				}
			});
			scene.addActor(arcade) ;
			
			TextButtonBubble free = new TextButtonBubble(parent.getString(R.string.game_mode_free), parent.getResources().getSkin()) ;
			free.setSize(button_width, button_height) ;
			free.setPosition(margin_lr, arcade.getY()-margin-button_height);
			free.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (parent != null) {
						parent.getResources().playSFX("button", false);
						parent.startLevelChecker(true) ;
					}
				}
			});
			scene.addActor(free) ;

			TextButtonBubble back = new TextButtonBubble(parent.getString(R.string.button_back), parent.getResources().getSkin(), "active");
			back.setSize(button_width, button_height) ;
			// Back is offset by two button heights, leaving an empty slot between it and the Free
			// button.
			back.setPosition(margin_lr, free.getY()-margin-button_height*2);
			back.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if (parent != null) {
						parent.getResources().playSFX("button", false);
						parent.startMainMenu() ;
					}
				}
			});
			scene.addActor(back);
		}
	}
	
	@Override
	public void activate() {
		if (scene != null)
			Gdx.input.setInputProcessor(scene) ;
	}

	@Override
	public void render(float delta) {
		if (!pauseScreen && batch != null && scene != null) {
			// The clear is also inside the check, so nothing is cleared while the screen is paused
			// or hidden.
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
			scene.act(Gdx.graphics.getDeltaTime()) ;
			scene.draw() ;
		}
	}

	@Override
	public void resize(int width, int height) { }

	@Override
	public void show() { pauseScreen = false ; }

	@Override
	public void hide() { pauseScreen = true ; }

	@Override
	public void pause() { pauseScreen = true ; }

	@Override
	public void resume() { pauseScreen = false ; }

	@Override
	public void dispose() { 
		pauseScreen = true ; 
		// Actors are cleared before the stage is disposed. The batch was passed into the stage, so
		// it is disposed separately.
		if (scene != null) {
			scene.clear();
			scene.dispose();
			scene = null;
		}
		if (batch != null) {
			batch.dispose();
			batch = null;
		}
	}

	public boolean isPauseScreen() {
		return pauseScreen;
	}

}
