/*
 * Builds the level-select screen for arcade or free mode: a title, a back button and a scrollable
 * grid of level buttons, three per row. The constructor reads the level count from
 * levels/config.json and loads each existing levels/levelN.json. From the saved career or free
 * points it works out a progress value for each button; that value also opens the single next
 * level. Clicking an unlocked button starts that level in this screen's mode, and Back returns to
 * mode selection; activate routes input to the stage.
 */
package com.dorravio.bubblestime.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.R;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.ui.LevelButton;
import com.dorravio.bubblestime.ui.TextButtonBubble;
import com.dorravio.bubblestime.utils.SaverSettings;

public class LevelScreen implements GameScreen {
	
	private boolean freeGame = false ;
	private BubblesTimeGame parent = null ;
	private Stage scene = null ;
	private SpriteBatch batch = null ;
	private ScrollPane list = null ;
	
	public LevelScreen (final BubblesTimeGame parent, boolean freeGame) {
		super() ;
		this.parent = parent ;
		this.freeGame = freeGame;
		int screen_width = Gdx.graphics.getWidth();
		int screen_height = Gdx.graphics.getHeight();
		// Sizes come from the window. At 720x1280: button_height is 128, margin 36, margin_lr 72
		// and button_width 576. level_block_size is (720-72)/3-30 = 186, so three rows fit in
		// 3*186+30 = 588 pixels.
		final float button_height = screen_height/10, 
				margin = screen_width/20, 
				margin_lr = margin*2, 
				button_width = screen_width-margin_lr*2, 
				level_block_size = (screen_width-margin*2)/3-30;

		batch = new SpriteBatch() ;
		scene = new Stage(new ExtendViewport(screen_width, screen_height), batch) ;
		// The animated background is added first, so every later actor draws over it.
		parent.createAnimationBkg(scene.getRoot());
		
		Label titleLabel = new Label(parent.getString(freeGame ? R.string.game_mode_free : R.string.game_mode_arcade), parent.getResources().getSkin()) ;
		titleLabel.setColor(Color.BLACK);
		titleLabel.setZIndex(100) ;
		titleLabel.setPosition(margin_lr, screen_height-button_height-button_height/2) ;
		titleLabel.setSize(button_width, button_height) ;
		titleLabel.setAlignment(Align.center);
		scene.addActor(titleLabel) ;

		TextButtonBubble bBack = new TextButtonBubble(parent.getString(R.string.button_back), parent.getResources().getSkin(), freeGame ? "red" : "active");
		bBack.setSize(button_width, button_height) ;
		bBack.setPosition(margin_lr, button_height*2+margin);
		bBack.addListener(new ClickListener(){
			@Override
			public void clicked(InputEvent event, float x, float y) {
				parent.getResources().playSFX("button", false);
				getParent().startSelectGameMode() ;
			}
		});
		scene.addActor(bBack);
		
		Table table = new Table() ;
		table.setClip(false);
		list = new ScrollPane(table, parent.getResources().getSkin());
		list.setClamp(false) ;
		list.setSize(screen_width, level_block_size*3+30) ;
		list.setPosition(margin-15, bBack.getY()+button_height+margin) ;
		
		FileHandle file;
		JsonValue level = null ;
		JsonValue config = new JsonReader().parse(Gdx.files.internal("levels/config.json")) ;
		if (!config.isNull()) {
			new SaverSettings() ;

			// c numbers the shown buttons from 1 and grows only for level files that load, so
			// labels stay consecutive when a file is skipped. next_unlock carries a passed level's
			// effect over to the next loaded level.
			int percents = 0, c = 1, min_points = 0, itm_line = 0, points = 0 ;
			boolean next_unlock = false ;

			final int count = config.getInt("count", 1) ;
			for (int l=0; l<count; l++)
			{
				final LevelButton bLevel;
				file = Gdx.files.internal("levels/level"+l+".json") ;

				if (file != null && file.exists()) {
					level = new JsonReader().parse(file) ;
					if (!level.isNull()) 						{
						percents = 0 ;

						try {
							// Any exception while reading the saved career points counts as 0.
							points = parent.statistic.carierPoints.get("level"+l).intValue() ;
						} catch (Exception e) {
							points = 0 ;
						}
						
						// With no points, only the first shown level or the one right after a
						// passed level gets percents 1. Clearing next_unlock keeps the opening to
						// that one level.
						if ((points <= 0 && c == 1) || (points <= 0 && next_unlock)) {
							percents = 1 ;
							next_unlock = false ;
						} else {
							min_points = level.getInt("min_points", 0) ;
							// Free mode multiplies the maximum by 10 and then measures the level's
							// free-mode points against it. For example, max_points 1000 and 2500
							// free points give 2500/10000, that is 25 percent.
							final int max_points = level.getInt("max_points", 0) * (freeGame ? 10 : 1);
							if (min_points >= 0 && max_points > 0) {
								if (points > min_points) {
									if (freeGame) {
										int npoints = 0 ;
										try {
											npoints = parent.statistic.freePoints.get("level"+l).intValue();
										} catch (Exception e) { }

										// a level passed in arcade mode counts as started in free mode
										if (npoints <= 0 && points > 0)
											npoints = 1 ;
										points = npoints ;
									}
									// Exactly 1 point shows as 1 percent. Otherwise the ratio is
									// truncated and forced into 0..100, so 300 of 1000 arcade
									// points gives 30.
									if (points == 1)
										percents = 1 ;
									else
										percents = (int)((float)points/max_points*100f) ;
									if (percents < 0)
										percents = -percents ;
									if (percents > 100)
										percents = 100 ;
									next_unlock = true ;
								} else if (next_unlock || c == 1) {
									percents = 1 ;
									next_unlock = false ;
								}
							}
						}
						
						String styleName = "level_easy";
						// Difficulty is split by thirds. With count 9, levels 0-2 are easy, 3-6
						// medium and 7-8 hard.
						if (l >= count/3) {
							if (l > (count*2)/3)
								styleName = "level_hard";
							else
								styleName = "level_medium";
						}
						
						bLevel = new LevelButton(String.valueOf(c), percents, parent.getResources().getSkin(), styleName) ;
						// The name holds the file index l while the label shows c, and the click
						// handler reads the index back from the name.
						bLevel.setName(String.valueOf(l));
						bLevel.addListener(new ClickListener() {
							@Override
							public void clicked(InputEvent event, float x, float y) {

								int index = -1;
								try {
									// Non-digits are stripped before parsing. A name with no
									// digits leaves index -1, and the click then goes to the main
									// menu.
									index = Integer.parseInt(event.getListenerActor().getName().replaceAll("[\\D]", ""));
								} catch (NumberFormatException e) { } 
								
								// The lock is checked at click time, so a locked button ignores
								// clicks and plays no sound.
								if (!bLevel.isLock()) {
									parent.getResources().playSFX("button", false);
									if (index >= 0)
										getParent().startGame(index, isFreeGame()) ;
									else
										getParent().startMainMenu() ;
								}
							}
						});
						
						table.add(bLevel).height(level_block_size).width(level_block_size).pad(5, 5, 5, 5).align(Align.center);
						bLevel.setSize(level_block_size, level_block_size) ;
						c++ ;

						// After three buttons the table starts a new row.
						itm_line++ ;
						if (itm_line > 2) {
							table.row() ;
							itm_line = 0 ;
						}
					}
				}
			}
		}
		scene.addActor(list) ;
	}
	
	public BubblesTimeGame getParent () { return parent ; }
	
	@Override
	public void activate() {
		Gdx.input.setInputProcessor(scene) ;
	}

	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if (batch != null && scene != null) {
			// Advances the stage by the global frame time, not by the delta argument.
			scene.act(Gdx.graphics.getDeltaTime());
			scene.draw() ;
		}
	}

	@Override
	public void resize(int width, int height) {
		// The true argument recentres the camera on the resized viewport.
		scene.getViewport().update(width, height, true) ;
	}

	@Override
	public void show() { }

	@Override
	public void hide() { }

	@Override
	public void pause() { }

	@Override
	public void resume() { }

	@Override
	public void dispose() {
		// The batch was handed to the Stage, which does not dispose a batch it did not create, so
		// it is released separately after the stage.
		if (list != null) {
			list.clear() ;
			list.remove() ;
			list = null ;
		}
		if (scene != null) {
			scene.dispose() ;
			scene = null ;
		}
		if (batch != null) {
			batch.dispose() ;
			batch = null ;
		}
	}

	public boolean isFreeGame() {
		return freeGame;
	}
}
