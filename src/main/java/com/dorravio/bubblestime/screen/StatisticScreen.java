/*
 * Builds the local statistics screen. The constructor lays out a title, a scrollable table of
 * counters and per-level scores read from parent.statistic, and reset and back buttons, all sized
 * from the screen size at construction time. The game must call activate so the stage receives
 * input, then call render each frame to act and draw it. The reset button wipes the saved
 * statistic and per-level keys through SaverSettings, and both buttons return to the main menu.
 * After dispose releases the stage and batch, render only clears the screen.
 */
package com.dorravio.bubblestime.screen;

import com.badlogic.gdx.Gdx;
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
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.R;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.ui.TextButtonBubble;
import com.dorravio.bubblestime.utils.SaverSettings;

public class StatisticScreen implements GameScreen {
	
	/**
	 * Supplies strings, skin, statistics, user name and screen switching; the click listeners read
	 * it after construction.
	 */
	private BubblesTimeGame parent=null;
	/**
	 * Handed to the stage, which does not own a batch it is given, so dispose frees it separately.
	 */
	private SpriteBatch batch=null;
	private Stage scene=null;
	
	public StatisticScreen(final BubblesTimeGame parent)
	{
		this.parent=parent;
		batch=new SpriteBatch();
		scene=new Stage(new ExtendViewport(Gdx.graphics.getWidth(),Gdx.graphics.getHeight()),batch);
		final int screen_width=Gdx.graphics.getWidth();
		final int screen_height=Gdx.graphics.getHeight();
		// Layout comes from the screen size using integer division before widening to float. On
		// 1080x1920 this gives button_height 192, margin 54, margin_lr 108, button_width 864 and
		// label_width 972.
		float button_height=screen_height/10;
		float margin=screen_width/20;
		float margin_lr=margin*2;
		float button_width=screen_width-margin_lr*2;
		float label_width=screen_width-margin*2;
		//draw background
		parent.createAnimationBkg(scene.getRoot());
		
		Label titleLabel=new Label(parent.getString(R.string.local_statistic),parent.getResources().getSkin());
		titleLabel.setColor(Color.BLACK);
		titleLabel.setZIndex(100);
		// The title sits one and a half button heights below the top: 1920-192-96 = 1632 in the
		// 1080x1920 example.
		titleLabel.setPosition(margin, screen_height-button_height-button_height/2);
		titleLabel.setSize(label_width, button_height);
		titleLabel.setAlignment(Align.center);
		scene.addActor(titleLabel);
		
		Table table=new Table();
		table.setClip(false);
		ScrollPane list=new ScrollPane(table,parent.getResources().getSkin());
		// Without clamping, the pane can be dragged past its ends and then springs back.
		list.setClamp(false);

		// The pane takes what is left after four button heights and a margin (1920-768-54 = 1098)
		// and ends one margin below the title, at y 480 in the example.
		list.setSize(screen_width, screen_height-button_height*4-margin);
		list.setPosition(0,titleLabel.getY()-list.getHeight()-margin);
		{//game count
			Label gameCountLabel=new Label(parent.getString(R.string.play_game_count)+
					": "+parent.statistic.playCount,parent.getResources().getSkin(),"small");
			gameCountLabel.setSize(label_width, button_height*0.55f);
			gameCountLabel.setAlignment(Align.left);
			table.add(gameCountLabel).height(gameCountLabel.getHeight()).width(button_width).pad(0,margin,0,margin);
			table.row();
		}
		{//best result
			Label bestResultLabel=new Label(parent.getString(R.string.best_result)+
					": "+parent.statistic.bestPointsCount,parent.getResources().getSkin(),"small");
			bestResultLabel.setSize(label_width, button_height*0.55f);
			bestResultLabel.setAlignment(Align.left);
			table.add(bestResultLabel).height(bestResultLabel.getHeight()).width(button_width).pad(0,margin,0,margin);
			table.row();
		}
		{//bomb unlock count
			Label bombUnlockLabel=new Label(parent.getString(R.string.bomb_unlock)+
					": "+parent.statistic.bombUnlockCount,parent.getResources().getSkin(),"small");
			bombUnlockLabel.setSize(label_width, button_height*0.55f);
			bombUnlockLabel.setAlignment(Align.left);
			table.add(bombUnlockLabel).height(bombUnlockLabel.getHeight()).width(button_width).pad(0,margin,0,margin);
			table.row();
		}
		{//levels unlock count
			Label levelsUnlockLabel=new Label(parent.getString(
					R.string.levels_unlock)+": "+parent.statistic.levelUnlock,parent.getResources().getSkin(),"small");
			levelsUnlockLabel.setSize(label_width, button_height*0.55f);
			levelsUnlockLabel.setAlignment(Align.left);
			table.add(levelsUnlockLabel).height(levelsUnlockLabel.getHeight()).width(button_width).pad(0,margin,0,margin);
			table.row();
		}
		{//points in career
			// The header and rows are added only when arcade scores exist; rows follow the map's
			// key iteration order.
			if(parent.statistic.carierPoints.size()>0)
			{
				Label carierTitle=new Label(parent.getString(R.string.game_mode_arcade),parent.getResources().getSkin(),"default");
				carierTitle.setSize(label_width, button_height*0.7f);
				carierTitle.setAlignment(Align.center);
				carierTitle.setColor(Color.DARK_GRAY);
				table.add(carierTitle).height(carierTitle.getHeight()).width(button_width).pad(0,margin,0,margin);
				table.row();
				for(String c_l:parent.statistic.carierPoints.keySet())
				{
					// Non-digit characters are stripped from the key and the number is shown
					// one-based, so a key containing 4 reads as level 5. A key with no digits
					// leaves an empty string, and parseInt throws NumberFormatException.
					int index=Integer.parseInt(c_l.replaceAll("[\\D]",""))+1;
					Label c_level=new Label(parent.getString(R.string.level)+" "+index+
							": "+parent.statistic.carierPoints.get(c_l),parent.getResources().getSkin(),"small");
					c_level.setSize(button_width, button_height*0.55f);
					c_level.setAlignment(Align.left);
					table.add(c_level).height(c_level.getHeight()).width(button_width).pad(0,margin,0,margin);
					table.row();
				}
			}
		}
		//points in free
		if(parent.statistic.freePoints.size()>0)
		{
			Label freeTitle=new Label(parent.getString(R.string.game_mode_free),parent.getResources().getSkin(),"default");
			freeTitle.setSize(label_width, button_height*0.7f);
			freeTitle.setAlignment(Align.center);
			freeTitle.setColor(Color.DARK_GRAY);
			table.add(freeTitle).height(freeTitle.getHeight()).width(button_width).pad(0,margin,0,margin);
			table.row();
			for(String f_l:parent.statistic.freePoints.keySet())
			{
				// Uses the same one-based numbering as the arcade rows.
				int index=Integer.parseInt(f_l.replaceAll("[\\D]",""))+1;
				Label f_level=new Label(parent.getString(R.string.level)+" "+index+
						": "+parent.statistic.freePoints.get(f_l),parent.getResources().getSkin(),"small");
				f_level.setSize(button_width, button_height*0.55f);
				f_level.setAlignment(Align.left);
				table.add(f_level).height(f_level.getHeight()).width(button_width).pad(0,margin,0,margin);
				table.row();
			}
		}
		//reset statistic button
		TextButtonBubble resetButton=new TextButtonBubble(parent.getString(R.string.button_reset),parent.getResources().getSkin());
		// The button is created hidden, so the back button placement below skips its row.
		resetButton.setVisible(false);
		resetButton.setZIndex(200);
		resetButton.setPosition(margin_lr, list.getY()-margin-button_height);
		resetButton.setSize(button_width, button_height);
		scene.addActor(resetButton);
		resetButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(parent!=null)
				{
					parent.getResources().playSFX("button", false);
					//clear statistic
					SaverSettings settings=new SaverSettings();
					// Overwrites only this user's statistic entry with whatever clear returns; the
					// per-level keys below carry no user name.
					settings.SaveStringValue("local_statistic_"+parent.getUserName(), parent.statistic.clear());
					//clear levels data
					for(int i=0;i<100;i++)
					{
						settings.RemoveStringValue("lstv"+i+"ccr");
						settings.RemoveStringValue("lstv"+i+"mmm");
					}
					//remove show help flag
					settings.RemoveStringValue("show_help");
					//remove show help title flag
					settings.RemoveStringValue("show_help_0_1");
					//accept changes in settings
					settings.AcceptChages();
					//start main menu screen
					parent.startMainMenu();
				}
			}
		});
		//create back button
		TextButtonBubble backButton=new TextButtonBubble(
				parent.getString(R.string.button_back),parent.getResources().getSkin(),"active");
		backButton.setZIndex(201);
		// With the reset button hidden, the back button takes the slot one margin below the list,
		// at y 234 in the example. A visible reset button would push it one row lower.
		if(resetButton.isVisible())
			backButton.setPosition(margin_lr, resetButton.getY()-margin-button_height);
		else
			backButton.setPosition(margin_lr, list.getY()-margin-button_height);
		backButton.setSize(button_width, button_height);
		scene.addActor(backButton);
		backButton.addListener(new ClickListener()
		{
			@Override
			public void clicked(InputEvent event, float x, float y) {
				if(parent!=null)
				{
					parent.getResources().playSFX("button", false);
					parent.startMainMenu();
				}
			}
		});
		
		// The pane is added last, so it is drawn above the other actors and hit-tested before
		// them.
		scene.addActor(list);
	}
	@Override
	public void render(float delta) {
		// Clears to black every frame, even after dispose has nulled the stage and batch.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		
		if(batch!=null&&scene!=null)
		{
			// act runs before draw so button scale animations advance before the frame is drawn.
			scene.act(delta);
			scene.draw();
		}
	}

	@Override
	public void activate() {
		//assign input processor
		if(scene!=null)
			Gdx.input.setInputProcessor(scene);
	}

	@Override
	public void resize(int width, int height) {
		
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
	public void dispose() 
	{
		if(scene!=null)
		{
			// Actors and their listeners are removed before the stage is disposed.
			scene.clear();
			scene.dispose();
			scene=null;
		}
		if(batch!=null)
		{
	    	batch.dispose();
	    	batch=null;
		}
	}

}
