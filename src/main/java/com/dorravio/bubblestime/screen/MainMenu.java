/*
 * Builds the main menu: a logo scaled to the screen width, Start, Statistic and Exit buttons
 * stacked beneath it, and an optional second image below them. Start and Statistic hand control to
 * the game object's screen switches, and Exit quits the application; each plays a button sound
 * first. A null game leaves the stage and batch null, so render draws only a black clear and
 * activate and dispose do nothing.
 */
package com.dorravio.bubblestime.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.R;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.ui.TextButtonBubble;

public class MainMenu implements GameScreen {
	
	private BubblesTimeGame parent ;
    private Stage scene ;
    private SpriteBatch batch ;

    public MainMenu (BubblesTimeGame parent) {
    	super() ;
    	this.parent = null ;
    	this.scene = null ;
    	this.batch = null ;
    	if (parent != null) {
	    	this.parent = parent ;
	    	final int screen_width = Gdx.graphics.getWidth();
			final int screen_height = Gdx.graphics.getHeight();
			
			batch = new SpriteBatch () ;
			scene = new Stage(new ExtendViewport(screen_width, screen_height), batch) ;

			// At 720x1280, button_height is 128 (integer division), margin 36, margin_lr 72 and
			// button_width 576.
			final float button_height = screen_height/10,
						margin = screen_width/20,
						margin_lr = margin*2,
						button_width = screen_width-margin_lr*2;
			
			parent.createAnimationBkg(scene.getRoot());
			Image logo = new Image(parent.getResources().region("logo")) ;
			// The logo keeps its texture's aspect ratio: its width is the screen minus three
			// margins and its height is that width over logoK. For a 720 screen it is 612 wide.
			final float logoK = logo.getWidth()/logo.getHeight() ;
			logo.setSize(screen_width-margin*3, (screen_width-margin*3)/logoK) ;
			// Taking one and a half margins from each side centres the logo horizontally, and it
			// sits the same distance below the top.
			logo.setPosition(margin*1.5f, screen_height-logo.getHeight()-margin*1.5f) ;
			logo.setZIndex(10);
			scene.addActor(logo) ;
			
			TextButtonBubble bPlay = new TextButtonBubble(parent.getString(R.string.button_start_game), parent.getResources().getSkin()) ;
			TextButtonBubble bStatistic = new TextButtonBubble(parent.getString(R.string.button_statistic), parent.getResources().getSkin()) ;
			TextButtonBubble bExit = new TextButtonBubble(parent.getString(R.string.button_exit), parent.getResources().getSkin(), "active") ;
			
			// Each button's top edge sits half a margin below the element above it, so the stack
			// grows downward from the logo.
			bPlay.setPosition(margin_lr, logo.getY()-button_height-margin/2) ;
			bPlay.setSize(button_width, button_height) ;
			bPlay.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					getGame().getResources().playSFX("button", false);
					getGame().startSelectGameMode() ;
				}
			});
			
			bStatistic.setPosition(margin_lr, bPlay.getY()-button_height-margin/2) ;
			bStatistic.setSize(button_width, button_height) ;
			bStatistic.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					getGame().getResources().playSFX("button", false);
					getGame().startStatisticInfo() ;
				}
			});
			
			bExit.setPosition(margin_lr, bStatistic.getY()-button_height-margin/2) ;
			bExit.setSize(button_width, button_height) ;
			bExit.addListener(new ClickListener() {
				@Override
				public void clicked(InputEvent event, float x, float y) {
					getGame().getResources().playSFX("button", false);
					Gdx.app.exit();
				}
			});
			
			scene.addActor(bPlay);
			scene.addActor(bStatistic);
			scene.addActor(bExit);
			
			// The bdt region is optional. When present it is centred, 4.5 margins in from each
			// side of a width shortened by 9 margins. It sits below Exit by 1.3 of its own height
			// plus half a margin.
			TextureRegion bdt = parent.getResources().region("bdt") ;
			if (bdt != null) {
				Image bdt_logo = new Image(bdt) ;
				final float k = bdt_logo.getWidth()/bdt_logo.getHeight() ;
				bdt_logo.setSize(screen_width-margin*9, (screen_width-margin*9)/k) ;
				bdt_logo.setPosition(margin*4.5f, bExit.getY()-bdt_logo.getHeight()*1.3f-margin/2) ;
				scene.addActor(bdt_logo) ;
			}
    	}
    }
    
    public BubblesTimeGame getGame () {
    	return parent ;
    }

	@Override
	public void render(float deltaTimes) {
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		// The clear runs even without a stage, so a screen built without a game shows a plain
		// black frame.
		if (scene != null && batch != null) {
			scene.act(deltaTimes) ;
			scene.draw() ;
		}
	}

	@Override
	public void resize(int w, int h) {
	}

	@Override
	public void show() {	
	}

	@Override
	public void hide() {	
	}

	@Override
	public void pause() {	
	}

	@Override
	public void resume() {	
	}

	@Override
	public void dispose() {
		// The actors are cleared before the stage is disposed. The batch was passed into the
		// stage, so it is disposed on its own.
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

	@Override
	public void activate() {
		if (scene != null)
			Gdx.input.setInputProcessor(scene);
	}
}
