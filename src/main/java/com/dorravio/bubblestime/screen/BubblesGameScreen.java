/*
 * Runs one level of the bubble game. The constructor builds the heads-up display on the scene
 * stage, creates the GameTable for the level, and passes this screen to the table, bonus and clock
 * actors. Each frame, render calls act to advance the intro countdown and the arcade clock, draws
 * the scene and its progress bars, and then draws the current overlay. The pause, help and result
 * overlays are each built fresh on the second stage, form. The flags pause, start, end and
 * delayStart decide what acts, which stage receives input and whether music plays. Public methods
 * such as apendUserPoint and incrBombUnlock feed score and bomb counts into the saved statistics
 * when the round ends.
 */
package com.dorravio.bubblestime.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;
import com.badlogic.gdx.utils.viewport.ExtendViewport;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.GameResources;
import com.dorravio.bubblestime.GameTable;
import com.dorravio.bubblestime.R;
import com.dorravio.bubblestime.anims.AnimateClockActor;
import com.dorravio.bubblestime.interfaces.GameScreen;
import com.dorravio.bubblestime.ui.TextButtonBubble;
import com.dorravio.bubblestime.utils.BubbleBonus;
import com.dorravio.bubblestime.utils.BubbleUtils;
import com.dorravio.bubblestime.utils.RectF;
import com.dorravio.bubblestime.utils.SaverSettings;

public class BubblesGameScreen implements GameScreen
{
	/**
	 * True selects free mode: there is no timer, score targets are ten times the level maximum,
	 * and the round ends on score instead of time.
	 */
	private boolean freeGame = false;
	private int currentLevel = 0;
	/**
	 * Seconds of intro countdown. It only counts down while start is true, and until it reaches 0
	 * the scene does not act and neither the back key nor the clock can pause.
	 */
	private float delayStart = 3f;
	/**
	 * While paused and positive, act counts this down and opens the main menu when it crosses 0.
	 */
	private float delayExit = 0f;
	/**
	 * Height and vertical offset of the dark intro box, computed in the constructor from the
	 * wrapped intro text.
	 */
	public float showTextHeight = 0;
	public float showTextOffsetY = 0;
	public String showText = "";
	public BitmapFont fontShowText = null;
	/**
	 * Set by beginEndGame so that a round ends only once.
	 */
	private boolean end = false;
	/**
	 * True while any overlay on form is up: pause, help or result. activate reads it to choose the
	 * stage that receives input and whether music plays.
	 */
	private boolean pause = false;
	/**
	 * Stays false while the first-start help is shown; the help's resume button sets it, which
	 * lets the countdown begin.
	 */
	private boolean start = false;
	private BubblesTimeGame parent = null;
	/**
	 * scene holds the background, panels, labels, stars and bonus. form holds whichever overlay is
	 * current and is rebuilt for each one. Both stages draw through the shared batch.
	 */
	private Stage scene = null;
	private Stage form = null;
	/**
	 * Holds the floating score and time labels. Its child count also staggers the start of new
	 * labels.
	 */
	private Group messages = null;
	private Texture bkg_other = null;
	private SpriteBatch batch = null;
	private ShapeRenderer renderer = null;
	private GameTable table = null;
	/**
	 * Twice the bottom panel height at first. The constructor grows it by 10% after placing the
	 * bonus box, so later users also leave room for the progress line.
	 */
	private float topPanelHeight = 0;
	private float bottomPanelHeight = 0;
	private float margin = 10;
	private float margin_lr = 10;
	private float button_height = 10;
	private float button_width = 10;
	private Music background_music = null;
	public Label userNameLabel = null;
	public Label roundTimeLabel = null;
	public Label userPointLabel = null;
	public Image topLine = null;
	public Image topFullLine = null;
	public Image bottomFullTimeLine = null;
	/**
	 * Three stars that apendUserPoint reveals as the score passes the minimum, 65% and 95% of the
	 * level target.
	 */
	public Image[] miniStars = new Image[3]; 
	private Texture help = null;
	/**
	 * 60 in arcade mode and 0 in free mode. render divides by it for the time bar only in arcade
	 * mode.
	 */
	public float roundTimeMax = 60f;
	/**
	 * Incremented by incrBombUnlock and added to the bombUnlockCount statistic at round end.
	 */
	private int bombUnlock = 0;
	private int userPoints = 0;
	private float roundTime = 60;
	private BubbleBonus bonus = null;
	/**
	 * Latches once the six-second warning has played, so it fires only once per round.
	 */
	public boolean start_timer = false;
	
	/**
	 * parent is used without a null check from the top panel onward, so it must be non-null. level
	 * indexes the level file and picks the music track.
	 */
	public BubblesGameScreen(final BubblesTimeGame parent, final int level, final boolean freeGame)
	{
		this.freeGame = freeGame;
		this.start_timer = false;
		this.parent = parent;
		this.currentLevel = level;
		this.batch = new SpriteBatch();
		this.renderer = new ShapeRenderer();
		if(parent != null)
		{
			this.showText = parent.getString(R.string.base_show_text);		
		}
		final int screen_width = Gdx.graphics.getWidth();
		final int screen_height = Gdx.graphics.getHeight();
		// Layout comes from the screen size. Example at 1080x1920: bottom panel 1920/11 ≈ 174.5,
		// top panel 349, button height 192 (the division is done on integers), margin 54, side
		// margin 108, button width 1080 − 216 = 864.
		this.bottomPanelHeight = screen_height / 11f;
		this.topPanelHeight = this.bottomPanelHeight * 2f;
		this.button_height = screen_height / 10;
		this.margin = screen_width / 20;
		this.margin_lr = this.margin * 2f;
		this.button_width = screen_width - this.margin_lr * 2f;
		// Both stages use an ExtendViewport of the screen size and share batch, so one batch
		// serves the game and every overlay.
		this.scene = new Stage(new ExtendViewport(screen_width, screen_height), this.batch);
		this.scene.getRoot().setZIndex(0);
		this.form = new Stage(new ExtendViewport(screen_width, screen_height), this.batch);
		this.form.getRoot().setZIndex(0);
		Group background = new Group();
		// The background group is added first so whatever goes into it later draws beneath all
		// panels and labels.
		this.scene.addActor(background);
		//load background music
		this.background_music = this.getResources().music("loop_music" + (level % 2));
		//create top panel
		Image topPanel = new Image(parent.getResources().region("top_panel"));
		topPanel.setPosition(this.topPanelHeight * 0.45f, screen_height - this.topPanelHeight);
		topPanel.setSize(screen_width - this.topPanelHeight * 0.45f, this.topPanelHeight);
		topPanel.setZIndex(2000);
		// topLine is the full-width track of the score bar just below the top panel. topFullLine
		// is its fill, which starts at width 0; render sets its width and colour every frame.
		this.topLine = new Image(parent.getResources().region("top_progress_line"));
		this.topLine.setPosition(0, screen_height - this.topPanelHeight * 1.1f);
		this.topLine.setSize(screen_width, this.topPanelHeight * 0.1f);
		this.topLine.setZIndex(2010);
		this.topFullLine = new Image(parent.getResources().region("top_progress_line"));
		this.topFullLine.setPosition(0, screen_height - this.topPanelHeight * 1.1f);
		this.topFullLine.setSize(0, this.topPanelHeight * 0.1f);
		this.topFullLine.setZIndex(2009);
		//create bottom panel
		Image bottomPanel = new Image(parent.getResources().region("bottom_panel"));
		bottomPanel.setPosition(0, 0);
		bottomPanel.setSize(screen_width, this.bottomPanelHeight);
		bottomPanel.setZIndex(2000);
		// The bottom panel art is reused as the time bar. In arcade mode it starts
		// half-transparent green, and render then sets its width and colour from the remaining
		// time.
		this.bottomFullTimeLine = new Image(parent.getResources().region("bottom_panel"));
		this.bottomFullTimeLine.setPosition(0, 0);
		this.bottomFullTimeLine.setSize(screen_width, this.bottomPanelHeight);
		this.bottomFullTimeLine.setZIndex(1999);
		if(!freeGame)
		{
			this.bottomFullTimeLine.setColor(0.0f, 1.0f, 0.0f, 0.5f);
		}
		this.scene.addActor(topPanel);
		this.scene.addActor(this.topLine);
		this.scene.addActor(this.topFullLine);
		this.scene.addActor(bottomPanel);
		this.scene.addActor(this.bottomFullTimeLine);
		//stars
		//0
		this.miniStars[0] = new Image(this.getResources().region("star"));
		// The three stars grow from left to right (3, 3.4 and 4 times the line height) and swing
		// further (±10, ±20 and ±30 degrees). Their origin is set at the centre so they rotate in
		// place. They stay hidden until apendUserPoint shows them.
		this.miniStars[0].setSize(this.topLine.getHeight() * 3.0f, this.topLine.getHeight() * 3.0f);
		this.miniStars[0].setPosition(this.margin, this.topLine.getY() - this.topLine.getHeight() * 0.85f);
		this.miniStars[0].setOrigin(this.miniStars[0].getWidth() / 2f, this.miniStars[0].getHeight() / 2f);
		this.miniStars[0].addAction(Actions.forever(Actions.sequence(
						Actions.rotateTo(10.0f, 1.0f),
						Actions.delay(0.2f),
						Actions.rotateTo(-10.0f, 1.0f))));
		this.miniStars[0].setVisible(false);
		//1 
		this.miniStars[1] = new Image(this.getResources().region("star"));
		this.miniStars[1].setSize(this.topLine.getHeight() * 3.4f, this.topLine.getHeight() * 3.4f);
		this.miniStars[1].setPosition(screen_width / 2 - this.miniStars[1].getHeight() / 2f, this.topLine.getY() - this.topLine.getHeight());
		this.miniStars[1].setOrigin(this.miniStars[1].getWidth() / 2f, this.miniStars[1].getHeight() / 2f);
		this.miniStars[1].addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(20.0f, 1.5f),
				Actions.delay(0.3f),
				Actions.rotateTo(-20.0f, 1.5f))));
		this.miniStars[1].setVisible(false);
		//2
		this.miniStars[2] = new Image(this.getResources().region("star"));
		this.miniStars[2].setSize(this.topLine.getHeight() * 4.0f, this.topLine.getHeight() * 4.0f);
		this.miniStars[2].setOrigin(this.miniStars[2].getWidth() / 2f, this.miniStars[2].getHeight() / 2f);
		this.miniStars[2].setPosition(screen_width - this.miniStars[1].getHeight() - this.margin, this.topLine.getY() - this.topLine.getHeight() * 1.5f);
		this.miniStars[2].addAction(Actions.forever(Actions.sequence(
				Actions.rotateTo(30.0f, 2.0f),
				Actions.delay(0.5f),
				Actions.rotateTo(-30.0f, 2.0f))));
		this.miniStars[2].setVisible(false);
		
		this.scene.addActor(this.miniStars[0]);
		this.scene.addActor(this.miniStars[1]);
		this.scene.addActor(this.miniStars[2]);
		
		// The bonus box is a square in the top-left corner of the top panel. Its side is the panel
		// height minus two margins, and it uses the very small font.
		this.bonus = new BubbleBonus(this, 
				new RectF(this.margin, 
						screen_height - this.topPanelHeight  + this.margin, 
						this.topPanelHeight - this.margin * 2f,
						this.topPanelHeight - this.margin * 2f),
				this.getResources().font("verysmall"),
				10);
		this.scene.addActor(this.bonus);
		// This is grown after the bonus box so the box fits the panel itself. The table height
		// below and getTopPanelHeight then also exclude the 10% progress-line strip.
		this.topPanelHeight += this.topPanelHeight * 0.1f;
		//add table actor
		this.table = new GameTable(this,
				"levels/level" + level + ".json",
				screen_width,
				screen_height - (this.topPanelHeight + this.bottomPanelHeight),
				this.bottomPanelHeight);
		// A level may name its own background image under levels/. Without one, parent builds an
		// animated background into the background group.
		if(!this.table.getBackgroundFile().isEmpty())
		{
			this.bkg_other = new Texture("levels/" + this.table.getBackgroundFile());
			if(this.bkg_other != null)
			{				
				Image bkg = new Image(this.bkg_other);
				bkg.setSize(screen_width, screen_height);
				bkg.setPosition(0, 0);
				background.addActor(bkg);				
			}
			else
			{
				parent.createAnimationBkg(background);				
			}
		}
		else
		{
			parent.createAnimationBkg(background);
		}
		//add labels
		this.roundTimeLabel = new Label("60", this.getResources().getSkin(), "white");
		this.roundTimeLabel.setAlignment(Align.center);
		this.roundTimeLabel.setSize(screen_width, this.bottomPanelHeight);
		this.roundTimeLabel.setPosition(0, -this.bottomPanelHeight / 10f);
		this.scene.addActor(this.roundTimeLabel);
		this.userNameLabel = new Label(parent.getUserName(), this.getResources().getSkin(), "white_small");
		this.userNameLabel.setAlignment(Align.right);
		this.userNameLabel.setSize(screen_width / 2 + 10, parent.getResources().font("small").getLineHeight());
		this.userNameLabel.setPosition(screen_width / 2 - 15, screen_height - topPanel.getHeight() + 10f);
		// The user name colour depends on whether the level's own background image is in use.
		if(this.bkg_other == null)
		{
			this.userNameLabel.setColor(0.2f, 0.4f, 0.6f, 1.0f);
		}
		else
		{
			this.userNameLabel.setColor(0.1f, 0.2f, 0.03f, 1.0f);
		}
		
		this.scene.addActor(this.userNameLabel);
		// The score starts as six zeros. apendUserPoint keeps the same zero-padded width.
		this.userPointLabel = new Label("000000", this.getResources().getSkin(), "big");
		this.userPointLabel.setAlignment(Align.right);
		this.userPointLabel.setSize(screen_width / 2 + 25, parent.getResources().font("big").getLineHeight() + 5f);
		this.userPointLabel.setPosition(screen_width / 2 - 30, screen_height - this.userPointLabel.getHeight() - 5f);
		this.userPointLabel.setColor(Color.DARK_GRAY);
		this.scene.addActor(this.userPointLabel);
		//add messages group
		this.messages = new Group();
		this.scene.addActor(this.messages);
		//back key opens the pause menu
		this.scene.addListener(new InputListener()
		{			
			public boolean keyUp(InputEvent event, int keycode)
			{
				return keycode != Input.Keys.BACK;
			}
			
			public boolean keyDown(InputEvent event, int keycode) 
			{
				if(keycode == Input.Keys.BACK)
				{
					if(!pause && start && delayStart <= 0)
					{
						parent.getResources().playSFX("button", false);
						beginPause();						
					}
				}
				else
				{
					return true;
				}
				return false;
			}
		});
		//setup input
		this.activate(); //activate input
		//complete data
		this.bombUnlock = 0;
		this.userPoints = 0;
		//set background music volume
		if(this.background_music != null)
		{
			this.background_music.setVolume(0.6f);
		}
		//add clock image
		AnimateClockActor clock = new AnimateClockActor(this);
		clock.setPosition(this.margin / 2, this.margin / 2);
		clock.setSize(this.bottomPanelHeight - this.margin, this.bottomPanelHeight - this.margin);
		clock.setOrigin(clock.getWidth() / 2f, clock.getHeight() / 2f);
		this.scene.addActor(clock);
		clock.addListener(new ClickListener()
		{
			public void clicked(InputEvent event, float x, float y)
			{
				if(delayStart <= 0)
				{
					parent.getResources().playSFX("button", false);
					beginPause();
				}
			}
		});
		//show help on first start
		boolean help = false;
		SaverSettings settings = new SaverSettings();
		if(settings != null)
		{
			if(!settings.getStringValue("show_help_0_1").contentEquals("yes"))
			{
				help = true;
				settings.SaveStringAccept("show_help_0_1", "yes");
				this.beginShowHelp();
			}
		}
		// Without help the game starts at once. The showAdMob(true) call here is undone by act
		// when the arcade countdown ends. In free mode it stays on, and on the help path it is
		// turned on again only in free mode.
		if(!help)
		{
			this.start = true;
			parent.getiActivityRequestHandler().showAdMob(true);
		}
		else
		{
			if(freeGame)
			{
				parent.getiActivityRequestHandler().showAdMob(true);
			}
		}
		//level intro text
		this.showText = parent.getString(R.string.level) + " \u2116" + (level + 1) + "\r\n\r\n" + this.showText;
		this.fontShowText = this.getResources().font("small");
		final float margin = this.margin;
		if(fontShowText != null)
		{
			// Box height is the text wrapped to the screen width, plus two margins, plus one line
			// for the countdown digit that render appends. The offset centres the box vertically.
			this.showTextHeight = new GlyphLayout(fontShowText, this.showText, Color.WHITE, screen_width, Align.left, true).height + (margin * 2f) + fontShowText.getLineHeight();
			this.showTextOffsetY= (screen_height - this.showTextHeight) / 2f; 
		}
		// Free mode gets zero time and a dashed label. Arcade starts with the full roundTimeMax,
		// shown whole as "60".
		if(freeGame)
		{
			this.roundTimeMax = 0;
			this.roundTime = 0;
		}
		else
		{
			this.roundTime = this.roundTimeMax;
		}
		if(this.roundTimeLabel != null && parent != null)
		{
			if(freeGame)
			{
				this.roundTimeLabel.setText("- - -");				
			}
			else
			{
				this.roundTimeLabel.setText((int)this.roundTime + " " + parent.getString(R.string.seconds));
			}
		}
	}

	/**
	 * Every change of pause is followed by a call here. Unpaused, the scene receives input and the
	 * music loops. Paused, the music pauses and form receives input.
	 */
	public void activate()
	{
		if(!this.pause)
		{
			if(this.scene != null)
				Gdx.input.setInputProcessor(this.scene);
			if(this.background_music != null)
			{
				this.background_music.setLooping(true);
				this.background_music.play();
			}
		}
		else
		{
			if(this.background_music != null)
			{
				this.background_music.pause();
			}
			if(this.form != null)
				Gdx.input.setInputProcessor(this.form);
		}
	}
	
	/**
	 * Per frame: clear, advance the clock through act, draw scene, then resize the bars. Bar sizes
	 * set after the draw appear on the next frame. scene acts only while running, so the table and
	 * HUD animations freeze during the countdown, the pause and the result screen. The countdown
	 * box is drawn over the scene, and an overlay dims the whole screen before form is drawn.
	 */
	@Override
	public void render(float delta) 
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		if(this.batch != null && this.renderer != null)
		{
			this.act(delta);
			if(this.scene != null)
			{				
				this.scene.draw();
				if(!this.freeGame && this.bottomFullTimeLine != null)
				{
					// Only the arcade mode draws this bar, since the free mode sets roundTimeMax
					// to 0. Example: 30 of 60 s gives ratio 0.5, the mixed colour (0.5, 0.5, 0) and
					// half the stage width. Time bonuses can push roundTime past roundTimeMax,
					// making ratio exceed 1.
					float ratio = this.roundTime / this.roundTimeMax;
					// Below 0.25 the bar is pure red, shaded by the ratio. Example: 0.1 gives
					// (0.9, 0, 0). From 0.7 up it is pure green at brightness ratio.
					if(ratio >= 0.7)
					{
						this.bottomFullTimeLine.setColor(0.0f, ratio, 0.0f, 1.0f);						
					}
					else if(ratio >= 0.25)
					{
						this.bottomFullTimeLine.setColor(1.0f - ratio, ratio, 0.0f, 1.0f);												
					}
					else
					{
						this.bottomFullTimeLine.setColor(1.0f - ratio, 0.0f, 0.0f, 1.0f);
					}
					this.bottomFullTimeLine.setWidth(this.scene.getWidth() * ratio);
				}
				if(this.table != null && this.topLine != null && this.topFullLine != null)
				{
					// The fill is the score as a fraction of the level maximum, ten times larger
					// in free mode. Example: max 1000 in arcade with 400 points gives 0.4 of the
					// width. It is red until the level minimum is reached and yellow after that.
					float ratio = this.userPoints / ((float)this.table.getMaxAccessPoints() * (freeGame ? 10 : 1));
					if(this.userPoints >= this.table.getMinAccessPoints())
					{
						this.topFullLine.setColor(1.0f, 1.0f, 0.0f, 1.0f);
					}
					else
					{
						this.topFullLine.setColor(1.0f, 0.0f, 0.0f, 1.0f);
					}
					this.topFullLine.setWidth(this.scene.getWidth() * ratio);
				}
				if(!this.pause && this.start && this.delayStart <= 0f)
					this.scene.act(delta);
				// The countdown shows the integer part plus 1. Example: delayStart 2.4 shows "3",
				// and 0.5 shows "1".
				if(this.start && this.delayStart > 0f)
				{						
					// Blending is on only around the filled rectangle so its 0.85 alpha darkens
					// the scene instead of covering it.
					Gdx.gl.glEnable(GL20.GL_BLEND);
					this.renderer.begin(ShapeRenderer.ShapeType.Filled);
					this.renderer.setColor(0, 0, 0, 0.85f);
					this.renderer.rect(0, this.showTextOffsetY, this.scene.getWidth(), this.showTextHeight);
					this.renderer.end();
					Gdx.gl.glDisable(GL20.GL_BLEND);
					if(this.fontShowText != null)
					{
						this.batch.begin();
						this.batch.setColor(Color.WHITE);
						this.fontShowText.draw(this.batch, this.showText + "\r\n" + ((int)this.delayStart + 1), 0, this.showTextOffsetY - this.margin + this.showTextHeight, this.scene.getWidth(), Align.center, true);
						this.batch.end();
					}
				}
			}
			// form acts only while paused. Its delayed button tasks on the result screen therefore
			// run only while the overlay is shown.
			if(this.form != null && this.pause)
			{
				if(this.pause)
					this.form.act(delta);
				if(this.renderer != null)
				{
					Gdx.gl.glEnable(GL20.GL_BLEND);
					this.renderer.begin(ShapeRenderer.ShapeType.Filled);
					this.renderer.setColor(0, 0, 0, 0.85f);
					this.renderer.rect(0, 0, this.form.getWidth(), this.form.getHeight());
					this.renderer.end();
					Gdx.gl.glDisable(GL20.GL_BLEND);					
				}
				this.form.draw();
				
			}
		}
	}
	
	/**
	 * Nothing advances until start is true. delayStart runs down first; after that, each unpaused
	 * frame spends arcade time, and a paused frame may run the delayExit countdown.
	 */
	public void act(float delta) 
	{
		if(start)
		{
			if(this.delayStart <= 0f)
			{
				if(!this.pause)
				{
					// This condition reduces to arcade mode with time remaining. Free mode never
					// spends time here.
					if((this.roundTime > 0 || freeGame) && !freeGame)
					{
						this.roundTime -= delta;
						if(this.roundTime <= 0)
						{
							this.getResources().playSFX("change", false);
							this.beginEndGame();
						}							
						else if(!start_timer && ((int)this.roundTime) == 6)
						{	
							if(this.background_music != null)
								this.background_music.setVolume(this.background_music.getVolume() / 1.25f);
							this.getResources().playSFX("timer", false);
							start_timer = true;
						}
						this.updateRoundTimeLabel();
					}
				}
				else
				{
					if(this.delayExit > 0)
					{
						this.delayExit -= delta;
						if(this.delayExit <= 0)
						{
							if(this.parent != null)
							{
								this.parent.startMainMenu();
							}
						}
					}
				}
			}
			else
			{
				this.delayStart -= delta;
				// When the countdown ends in arcade mode, the showAdMob(true) call made at start
				// is switched off.
				if(this.delayStart <= 0 && this.parent != null)
				{
					if(!this.freeGame)
					{
						this.parent.getiActivityRequestHandler().showAdMob(false);
					}
				}
			}
		}
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void show() 
	{
		
	}

	/**
	 * When the screen is hidden, a pause overlay appears. This is skipped if any overlay is
	 * already up, so the help or result screen is not replaced.
	 */
	@Override
	public void hide() 
	{
		if(!this.pause)
		{
			beginPause();
		}
	}

	/**
	 * Pausing the app pauses the game in the same way, with the same rule that an existing overlay
	 * is kept.
	 */
	@Override
	public void pause() 
	{
		if(!this.pause)
		{
			beginPause();
		}
	}

	@Override
	public void resume() 
	{
		
	}

	@Override
	public void dispose() 
	{
		// Actors are removed and labels cleared before the stages go. The bonus is both disposed
		// and detached from the scene.
		if(this.bkg_other != null)
		{
			this.bkg_other.dispose();
			this.bkg_other = null;
		}
		if(this.miniStars != null)
		{
			if(this.miniStars[0] != null)
			{
				this.miniStars[0].remove();
				this.miniStars[0] = null;
			}
			if(this.miniStars[1] != null)
			{
				this.miniStars[1].remove();
				this.miniStars[1] = null;
			}
			if(this.miniStars[2] != null)
			{
				this.miniStars[2].remove();
				this.miniStars[2] = null;
			}
			this.miniStars = null;
		}
		if(this.topLine != null)
		{
			this.topLine.remove();
			this.topLine = null;
		}
		if(this.topFullLine != null)
		{
			this.topFullLine.remove();
			this.topFullLine = null;
		}
		if(this.bottomFullTimeLine != null)
		{
			this.bottomFullTimeLine.remove();
			this.bottomFullTimeLine = null;
		}
		if(this.bonus != null)
		{
			this.bonus.dispose();
			this.bonus.remove();
			this.bonus = null;
		}
		if(this.messages != null)
		{
			this.messages.clear();
			this.messages.remove();
			this.messages = null;
		}
		if(this.roundTimeLabel != null)
		{
			this.roundTimeLabel.clear();
			this.roundTimeLabel = null;
		}
		if(this.userPointLabel != null)
		{
			this.userPointLabel.clear();
			this.userPointLabel = null;
		}
		if(this.userNameLabel != null)
		{
			this.userNameLabel.clear();
			this.userNameLabel = null;
		}
		// The overlay stage and help texture are released before the table and scene. This also
		// nulls help, so the later help check finds nothing.
		this.disposePauseItems();
		if(this.table != null)
		{
			this.table.dispose();
			this.table = null;
		}
		if(this.scene != null)
		{
			this.scene.clear();
			this.scene.dispose();
			this.scene = null;
		}
		if(this.background_music != null)
		{
			this.background_music.stop();
			this.background_music = null;
		}
		if(this.help != null)
		{
			this.help.dispose();
			this.help = null;
		}
		// Both stages were built with this batch. A Stage given a batch does not own it, so it is
		// disposed here after the stages.
		if(this.batch != null)
		{
			this.batch.dispose();
			this.batch = null;
		}
		if(this.renderer != null)
		{
			this.renderer.dispose();
			this.renderer = null;
		}
	}
	
	/**
	 * Releases the current overlay stage and the help texture. Every overlay builder calls this
	 * first so the previous form is freed before a new one is made.
	 */
	public void disposePauseItems()
	{
		if(this.form != null)
		{
			this.form.clear();
			this.form.dispose();
			this.form = null;
		}
		if(this.help != null)
		{
			this.help.dispose();
			this.help = null;
		}
	}
	
	/**
	 * In arcade mode this turns showAdMob on while paused; endPause turns it off again.
	 */
	public void beginPause()
	{
		if(!freeGame)
			this.parent.getiActivityRequestHandler().showAdMob(true);
		this.disposePauseItems();
		this.pause = true;
		// A new form is built for each pause. The title label is two buttons tall at the top, and
		// each button sits one margin below the one above.
		this.form = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), this.batch);
		Label pause = new Label("<" +
				parent.getString(freeGame ? R.string.game_mode_free : R.string.game_mode_arcade) +
				">\r\n" + 
				parent.getString(R.string.label_pause),
				this.getResources().getSkin(),
				"white");
		pause.setSize(this.button_width, this.button_height * 2f);
		pause.setPosition(this.margin_lr, this.form.getHeight() - pause.getHeight() - this.margin);
		pause.setAlignment(Align.center);
		this.form.addActor(pause);
		//menu
		TextButtonBubble bResume = new TextButtonBubble(this.parent.getString(R.string.button_resume), this.getResources().getSkin());
		bResume.setSize(this.button_width, this.button_height);
		bResume.setPosition(this.margin_lr, pause.getY() - this.button_height - this.margin);
		bResume.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					parent.getResources().playSFX("button", false);
					endPause();
				}
			});
		this.form.addActor(bResume);
		TextButtonBubble bToMenu = new TextButtonBubble(this.parent.getString(R.string.button_menu), this.getResources().getSkin(), "active");
		bToMenu.setSize(this.button_width, this.button_height);
		bToMenu.setPosition(this.margin_lr, bResume.getY() - this.button_height - this.margin);
		bToMenu.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					if(parent != null)
					{
						parent.getResources().playSFX("button", false);
						// Leaving to the menu from free mode counts a play and keeps the best free
						// score for the level when it beats the stored one and reaches the
						// minimum. Arcade mode records nothing on this path.
						if(freeGame && parent.statistic != null)
						{
							parent.statistic.playCount++;
							SaverSettings reader = new SaverSettings();
							int points = 0;
							try
							{
								// Any exception from the lookup counts as a stored score of 0.
								points = parent.statistic.freePoints.get("level" + currentLevel);
							} 
							catch(Exception ex)
							{
								points = 0;
							}
							if(userPoints > points && userPoints >= table.getMinAccessPoints())
							{
								points = userPoints;
								// The old entry is removed and then the new score is put for the
								// same level key.
								parent.statistic.freePoints.remove("level" + currentLevel);
								parent.statistic.freePoints.put("level" + currentLevel, points);
							}
							reader.SaveStringValue("local_statistic_" + parent.getUserName(), parent.statistic.saveToJson());
						}
						// Stops the warning timer sound, which may still be playing, before
						// leaving.
						parent.getResources().stopSFX("timer");
						parent.startMainMenu();
					}
				}
			});
		this.form.addActor(bToMenu);
		//setup input
		this.activate();
	}
	
	/**
	 * In arcade mode the banner is hidden again; in free mode it stays on. The overlay is freed
	 * and pause cleared before activate, so input goes back to scene and the music resumes.
	 */
	public void endPause()
	{
		if(!this.freeGame)
			this.parent.getiActivityRequestHandler().showAdMob(false);
		else
			this.parent.getiActivityRequestHandler().showAdMob(true);
		this.disposePauseItems();
		this.pause = false;
		this.activate();
	}
	
	/**
	 * Shows the result overlay with stars and delayed buttons and updates the saved statistics.
	 * pause stays true, so the scene stops acting. A round ends once: a later call, as from the rest
	 * of the move that ended it, changes nothing.
	 */
	public void beginEndGame()
	{
		if(this.end)
			return;
		if(!this.freeGame)
			this.parent.getiActivityRequestHandler().showAdMob(true);
		this.pause = true;
		this.end = true;
		this.disposePauseItems();
		// Result overlay layout: the label is three buttons tall at the top, the star row sits
		// under it, and the buttons stack beneath.
		this.form = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), this.batch);
		Label resultLabel = new Label("<" +
				parent.getString(freeGame ? R.string.game_mode_free : R.string.game_mode_arcade) +
				">\r\n" +
				(freeGame ? parent.getString(R.string.label_gameover) : parent.getString(R.string.label_timeout)) +
				"\r\n" +
				parent.getString(R.string.points) + " " +
				this.userPointLabel.getText(),
				this.getResources().getSkin(),
				"white");
		resultLabel.setSize(this.button_width, this.button_height * 3f);
		resultLabel.setPosition(this.margin_lr, this.form.getHeight() - this.button_height * 3f - this.margin);
		resultLabel.setAlignment(Align.center, Align.center);
		this.form.addActor(resultLabel);
		final float[] last_y = new float[] {resultLabel.getY()};
		//menu
		//add star
		Image star1 = new Image(this.getResources().region("star_null"));
		Image star2 = new Image(this.getResources().region("star_null"));
		Image star3 = new Image(this.getResources().region("star_null"));
		Image star1f = null;
		Image star2f = null;
		Image star3f = null;
		int percents = 0;
		//calc percent
		if(this.table.getMaxAccessPoints() != 0)
		{
			percents = (int)((this.userPoints - this.table.getMinAccessPoints()) / ((this.freeGame ? 10 : 1) * (float)this.table.getMaxAccessPoints() - this.table.getMinAccessPoints()) * 100.0f);
			if(percents > 100)percents = 100;
			else if(percents <= 0) percents = 1;
		}
		// button_width is the screen width minus two side margins, so offsetX equals (screen width
		// − 3 × button height) / 2, centring three star slots. Example: 1080 wide with a 192
		// button height gives 252. mrg is 0.2 of the button height; the 1.4-times middle star is
		// shifted left and down by it to stay centred on its slot.
		final float offsetX = (this.button_width - this.button_height * 3f + this.margin_lr * 2f) / 2f;
		final float mrg = (this.button_height * 1.4f - this.button_height) / 2f;
		//create stars
		final TextureRegion star = this.parent.getResources().region("star");
		// A partial star is cut as a new region of the same texture. It starts at the star's
		// corner and keeps only the left fraction of its width, so the star fills from left to
		// right.
		final Texture atlas = this.parent.getResources().region("star").getTexture();
		// Each star covers a third of percents. 1..33 partly fills the first star, by percents /
		// 33 of the region width. 34..66 fills the first and partly fills the second, by
		// (percents - 33) / 33. 67..100 fills two and partly fills the third, by (percents - 66)
		// / 34. Example: 50 percent cuts the second star to about 0.52 of its width.
		if(percents > 0 && percents <= 33)
		{
			star1f = new Image(new TextureRegion(atlas, 
					star.getRegionX(),
					star.getRegionY(),
					(int)(star.getRegionWidth() * (percents / 33f)),
					star.getRegionHeight()));
			star1f.setSize(this.button_height * (percents / 33f), this.button_height); 
		}
		else if(percents > 0 && percents <= 66)
		{
			// A slot that is fully filled drops its empty star image. Filled images take the same
			// position as the empty ones and cover them.
			star1 = null;						
			star1f = new Image(star);
			star1f.setSize(this.button_height, this.button_height);
			star2f = new Image(new TextureRegion(atlas, 
					star.getRegionX(),
					star.getRegionY(),
					(int)(star.getRegionWidth() * ((percents - 33) / 33f)),
					star.getRegionHeight()));
			star2f.setSize(this.button_height * 1.4f * ((percents - 33) / 33f), this.button_height * 1.4f);
		}
		else if(percents > 0 && percents <= 100)
		{
			star1 = null;
			star2 = null;
			// At 100 percent the third empty star is dropped too, since the third fill is then
			// full width.
			if(percents >= 100)
				star3 = null;
			star1f = new Image(star);
			star1f.setSize(this.button_height, this.button_height);
			star2f = new Image(star);
			star2f.setSize(this.button_height * 1.4f, this.button_height * 1.4f);
			star3f = new Image(new TextureRegion(atlas, 
					star.getRegionX(),
					star.getRegionY(),
					(int)(star.getRegionWidth() * ((percents - 66) / 34f)),
					star.getRegionHeight()));
			star3f.setSize(this.button_height * ((percents - 66) / 34f), this.button_height);
		}
		if(star1 != null)
		{			
			star1.setSize(this.button_height, this.button_height);
			star1.setOrigin(this.button_height / 2f, this.button_height / 2f);
			star1.setPosition(offsetX, last_y[0] - this.button_height);			
			// Each star loops a small squash-and-stretch pulse. The start delays of 0.05, 0.15 and
			// 0.1 s keep the three slots out of step.
			star1.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.05f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
		if(star1f != null)
		{						
			star1f.setOrigin(this.button_height / 2f, this.button_height / 2f);
			star1f.setPosition(offsetX, last_y[0] - this.button_height);			
			star1f.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.05f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
		if(star2 != null)
		{						
			star2.setSize(this.button_height * 1.4f, this.button_height * 1.4f);
			star2.setOrigin(this.button_height * 1.4f / 2f, this.button_height * 1.4f/ 2f);
			star2.setPosition(this.button_height + offsetX - mrg, last_y[0] - this.button_height - mrg);			
			star2.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.15f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
		if(star2f != null)
		{						
			star2f.setOrigin(this.button_height * 1.4f / 2f, this.button_height * 1.4f/ 2f);
			star2f.setPosition(this.button_height + offsetX - mrg, last_y[0] - this.button_height - mrg);			
			star2f.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.15f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
		if(star3 != null)
		{						
			star3.setSize(this.button_height, this.button_height);
			star3.setOrigin(this.button_height / 2f, this.button_height / 2f);
			star3.setPosition(this.button_height * 2f + offsetX, last_y[0] - this.button_height);			
			star3.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.1f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
		if(star3f != null)
		{						
			star3f.setOrigin(this.button_height, this.button_height);
			star3f.setPosition(this.button_height * 2f + offsetX, last_y[0] - this.button_height);			
			star3f.addAction(Actions.forever(Actions.sequence( 
					Actions.delay(0.1f),
					Actions.scaleBy(0.1f, 0.0f, 0.33f),
					Actions.scaleBy(-0.1f, 0.1f, 0.33f),
					Actions.scaleBy(0.0f, -0.1f, 0.33f))));
		}
				
		// Filled images are added after their empty ones so they draw on top. The middle slot is
		// added last so the larger star overlaps its neighbours.
		if(star1 != null)
			this.form.addActor(star1);
		if(star1f != null)
			this.form.addActor(star1f);
		if(star3 != null)
			this.form.addActor(star3);
		if(star3f != null)
			this.form.addActor(star3f);
		if(star2 != null)
			this.form.addActor(star2);
		if(star2f != null)
			this.form.addActor(star2f);
		
		// Either star1 or star1f always exists, so last_y moves down to the star row before the
		// buttons are placed.
		if(star1 != null)
			last_y[0] = star1.getY();
		else if(star1f != null)
			last_y[0] = star1f.getY();
		
		// Delayed actions of the overlay run on the render thread as it acts, and go with it. The
		// 1, 1.1 and 1.2 s delays add the buttons in order: try again, next level, then menu. Each
		// task places its button below last_y, as written by the previous one. last_y is a
		// one-element array so that the anonymous tasks can update it.
		this.form.addAction(Actions.delay(1f, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				TextButtonBubble bTryAgain = new TextButtonBubble( 
						parent.getString(R.string.button_again), 
						getResources().getSkin());
				bTryAgain.setSize(button_width, button_height);
				bTryAgain.setPosition(margin_lr, last_y[0] - button_height - margin);
				bTryAgain.addListener(new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y)
						{
							if(parent != null)
							{
								parent.getResources().playSFX("button", false);
								parent.startGame(currentLevel, freeGame);
							}
						}
					});
				form.addActor(bTryAgain);
				last_y[0] = bTryAgain.getY();
			}
		})));
		
		if(!freeGame)
		{
			// The next-level choice exists only in arcade mode, and only after the level minimum
			// is reached.
			if(this.userPoints >= this.table.getMinAccessPoints())
			{
				JsonReader inputJson = new JsonReader(); 
				// levels/config.json gives the level count under "count", with 0 if it is absent.
				// If there is a further level, a button for it is added; on the last level the
				// result label reads game over instead of timeout.
				final JsonValue config = inputJson.parse(Gdx.files.internal( "levels/config.json"));
				if(!config.isNull())
				{
					if(this.currentLevel + 1 < config.getInt("count", 0))
					{
						//add "next level" button
						
						this.form.addAction(Actions.delay(1.1f, Actions.run(new Runnable()
						{
							@Override
							public void run()
							{
								TextButtonBubble bNextLevel = new TextButtonBubble( 
										parent.getString(R.string.button_nextlevel), 
										getResources().getSkin(),
										"green");
								bNextLevel.setSize(button_width, button_height);
								bNextLevel.setPosition(margin_lr, last_y[0] - button_height - margin);
								bNextLevel.addListener(new ClickListener()
									{
										public void clicked(InputEvent event, float x, float y)
										{
											if(parent != null)
											{
												parent.getResources().playSFX("button", false);
												parent.startGame(currentLevel + 1, freeGame);
											}
										}
									});
								form.addActor(bNextLevel);
								last_y[0] = bNextLevel.getY();
							}
						})));
					}
					else 
					{
						resultLabel.setText("<" +
								parent.getString(freeGame ? R.string.game_mode_free : R.string.game_mode_arcade) +
								">\r\n" +
								parent.getString(R.string.label_gameover) +
								"\r\n" +
								parent.getString(R.string.points) + " " +
								this.userPointLabel.getText());
					}
				}
			}
		}
		// Every finished round adds one play and the bombs unlocked, and raises the best score. It
		// then updates the per-level best in the map for the current mode.
		if(this.parent.statistic != null)
		{
			this.parent.statistic.playCount++;
			this.parent.statistic.bombUnlockCount += this.bombUnlock;
			if(this.parent.statistic.bestPointsCount < this.userPoints)
			{
				this.parent.statistic.bestPointsCount = this.userPoints;
			}
			SaverSettings reader = new SaverSettings();
			int points;
			try
			{
				if(this.freeGame)
				{
					points = this.parent.statistic.freePoints.get("level" + this.currentLevel);
				}
				else
				{
					points = this.parent.statistic.carierPoints.get("level" + this.currentLevel);
				}
			} 
			catch(Exception ex)
			{
				points = 0;
			}
			// A level counts as newly unlocked when it has no positive stored score and this round
			// reached the minimum. This means only the first pass of a level is counted.
			if(points <= 0 && userPoints >= table.getMinAccessPoints())
			{
				this.parent.statistic.levelUnlock++;
			}
			if(userPoints > points && userPoints >= table.getMinAccessPoints())
			{
				points = userPoints;
				if(this.freeGame)
				{
					this.parent.statistic.freePoints.remove("level" + this.currentLevel);
					this.parent.statistic.freePoints.put("level" + this.currentLevel, points);
				}
				else
				{
					this.parent.statistic.carierPoints.remove("level" + this.currentLevel);
					this.parent.statistic.carierPoints.put("level" + this.currentLevel, points);
				}
			}
			// All statistics are saved as one JSON string under a key made from the user name.
			reader.SaveStringValue("local_statistic_" + this.parent.getUserName(), this.parent.statistic.saveToJson());
		}
		
		// The menu button comes last, at 1.2 s, below whichever buttons were added before it. It
		// stops the warning timer sound before leaving.
		this.form.addAction(Actions.delay(1.2f, Actions.run(new Runnable()
		{
			@Override
			public void run()
			{
				TextButtonBubble bToMenu = new TextButtonBubble( 
						parent.getString(R.string.button_menu), 
						getResources().getSkin(),
						"active");
				bToMenu.setSize(button_width, button_height);
				bToMenu.setPosition(margin_lr, last_y[0] - button_height - margin);
				bToMenu.addListener(new ClickListener()
					{
						public void clicked(InputEvent event, float x, float y)
						{
							if(parent != null)
							{
								parent.getResources().playSFX("button", false);
								parent.getResources().stopSFX("timer");
								parent.startMainMenu();
							}
						}
					});
				form.addActor(bToMenu);
			}
		})));
		//setup input
		this.activate();
	}
	
	public void beginShowHelp()
	{		
		// Help replaces any overlay, turns showAdMob off and sets pause, so activate routes input
		// to the help form and pauses the music.
		this.parent.getiActivityRequestHandler().showAdMob(false);
		this.pause = true;
		this.disposePauseItems();
		this.form = new Stage(new ExtendViewport(Gdx.graphics.getWidth(), Gdx.graphics.getHeight()), this.batch);
		// The help image file name comes from a string resource and is loaded from under config/.
		this.help = new Texture("config/" + this.parent.getString(R.string.help_file));
		if(help != null)
		{
			help.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
			// Texture regions measure y from the top. The body is everything except the bottom 100
			// pixels, and the footer is those 100 pixels. Each is scaled to the form width with
			// its aspect kept. Example: a 1000x1600 image on a 1080-wide form gives a 1080x1620
			// body and a 1080x108 footer.
			Image img = new Image(new TextureRegion(help, 0, 0, help.getWidth(), help.getHeight() - 100));
			float k = img.getWidth() / img.getHeight();
			img.setSize(this.form.getWidth(), this.form.getWidth() / k);
			img.setPosition(0, this.form.getHeight() - img.getHeight());
			this.form.addActor(img);
			Image footer = new Image(new TextureRegion(help, 0, help.getHeight() - 100, help.getWidth(), 100));
			k = footer.getWidth() / footer.getHeight();
			footer.setSize(this.form.getWidth(), this.form.getWidth() / k);
			footer.setPosition(0, 0);
			this.form.addActor(footer);
		}
		//add button "resume"
		TextButtonBubble bResume = new TextButtonBubble(this.parent.getString(R.string.button_resume), this.getResources().getSkin());
		bResume.setSize(this.button_width, this.button_height);
		// The resume button sits one margin above the bottom panel height, on top of the footer
		// image.
		bResume.setPosition(this.margin_lr, this.bottomPanelHeight + this.margin);
		bResume.addListener(new ClickListener()
			{
				public void clicked(InputEvent event, float x, float y)
				{
					parent.getResources().playSFX("button", false);
					// endPause clears the overlay and pause first. Setting start afterwards lets
					// the intro countdown begin; on the first-start path the constructor had left
					// start false.
					endPause();
					start = true;
				}
			});
		this.form.addActor(bResume);		
		this.activate();
	}
	
	/**
	 * Adds point to the score whatever its sign. Only a positive point reveals stars, spawns
	 * floating labels and may grant time. The score label is always refreshed, and in free mode
	 * the round may end here.
	 */
	public void apendUserPoint(final int point, final float x, final float y, boolean bonus)
	{
		this.userPoints += point;
		if(point > 0)
		{
			if(this.table != null)
			{
				// The first star appears once the score reaches the level minimum.
				if(this.userPoints >= this.table.getMinAccessPoints() && this.miniStars != null && this.miniStars[0] != null)
				{
					if(!this.miniStars[0].isVisible())
					{
						this.miniStars[0].setVisible(true);
					}
				}
				// Star 2 shows at 95 percent and star 1 at 65 percent of the maximum, tenfold in
				// the free mode. Each is checked on its own, so a single gain past 95 percent
				// shows both.
				if(this.userPoints >= (this.freeGame ? 10 : 1) * this.table.getMaxAccessPoints() * 0.95f && this.miniStars != null && this.miniStars[2] != null)
				{
					if(!this.miniStars[2].isVisible())
					{
						this.miniStars[2].setVisible(true);
					}				
				}
				if(this.userPoints >= (this.freeGame ? 10 : 1) * this.table.getMaxAccessPoints() * 0.65f && this.miniStars != null && this.miniStars[1] != null)
				{
					if(!this.miniStars[1].isVisible())
					{
						this.miniStars[1].setVisible(true);
					}				
				}
			}
			if(this.messages != null)
			{
				final Label message = new Label((point > 0 ? "+" : "-") +
					String.valueOf(point), this.getResources().getSkin(), "white");
				// The label starts a little left of x and is clamped inside the scene. Example: x
				// = 10 with a label 70 wide gives 10 − 20 = −10, which is clamped to 0.
				float f = x - message.getWidth() / 3.5f;
				if(f < 0f)
					f = 0f;
				if(message.getWidth() + f > this.scene.getWidth())
				{
					f = this.scene.getWidth() - message.getWidth();
				}
				message.setPosition(f, message.getHeight() + y);
				if(bonus)
				{
					message.setColor(1f, 1f, 0f, 1f);
				}
				message.addAction(Actions.sequence( 
						Actions.delay(this.messages.getChildren().size % 2 == 0 ? 0.0f : 0.05f),
						Actions.moveTo(f, this.scene.getHeight() - this.getTopPanelHeight() - message.getHeight(), 0.5f), 
						Actions.run(new Runnable()
							{
								public void run() 
								{
									if(messages != null)
									{
										messages.removeActor(message);
										message.remove();
									}
								}
							})
						));
				this.messages.addActor(message);
				// Each whole 100 points of a single gain adds 5 seconds in arcade mode, using
				// integer division. Example: 250 gives 2 × 5 = 10 seconds, while 99 gives none.
				if(point >= 100 && !this.freeGame)
				{
					this.roundTime += point / 100 * 5;
					this.updateRoundTimeLabel();
					final Label messagetime = new Label("+" +
							String.valueOf(point / 100 * 5) + " " + this.parent.getString(R.string.seconds), this.getResources().getSkin(), "white");
					// The time label is offset from the score label's already clamped x and
					// clamped again. It flies down to the top edge of the bottom panel, where the
					// time is shown.
					float f1 = f - messagetime.getWidth() / 3.5f;
					if(f1 < 0f)
						f1 = 0f;
					if(messagetime.getWidth() + f1 > this.scene.getWidth())
					{
						f1 = this.scene.getWidth() - messagetime.getWidth();
					}
					messagetime.setPosition(f1, messagetime.getHeight() + y);
					messagetime.setColor(0.55f, 0.55f, 0.55f, 1.0f);					
					messagetime.addAction(Actions.sequence( 
							Actions.delay(this.messages.getChildren().size % 2 == 0 ? 0.0f : 0.05f),
							Actions.moveTo(f1, this.bottomPanelHeight, 0.5f), 
							Actions.run(new Runnable()
								{
									public void run() 
									{
										if(messages != null)
										{
											messages.removeActor(messagetime);
											messagetime.remove();
										}
									}
								})
							));
					this.messages.addActor(messagetime);
				}
			}
		}
		if(this.userPointLabel != null)
		{
			// Pads to six digits. Example: 42 becomes "000042". Scores of seven or more digits are
			// shown as they are.
			String pnt = String.valueOf(this.userPoints);
			int padding = 6 - pnt.length();
			for(int i = 0; i < padding; i++)
			{
				pnt = "0" + pnt;
			}
			this.userPointLabel.setText(pnt);
		}
		// The free mode has no timer and ends once the score passes 1.2 times its tenfold level
		// maximum. Example: with max 1000 it ends above 12000.
		if(this.table != null && this.freeGame && this.userPoints > this.table.getMaxAccessPoints() * 10 * 1.2f)
		{
			this.beginEndGame();
		}
	}

	/**
	 * Returns 0 when there is no bonus actor. The colour and type getters below fall back to None
	 * in the same way.
	 */
	public int getBonusValue() 
	{
		return this.bonus != null ? this.bonus.getBubbleBonusValue() : 0;
	}
	
	public BubbleUtils.BubbleColorType getBonusColor()
	{
		return this.bonus != null ? this.bonus.getColorBubbleBonus() : BubbleUtils.BubbleColorType.None;
	}
	
	public void updateRoundTimeLabel()
	{
		if(this.roundTimeLabel != null && this.parent != null)
		{
			if(this.freeGame)
			{
				this.roundTimeLabel.setText("- - -");				
			}
			else
			{
				// Integer addition happens before the string concatenation, so this shows the
				// integer part plus 1. Example: 59.2 shows "60", and 0.3 shows "1".
				this.roundTimeLabel.setText((int)this.roundTime + 1 + " " + this.parent.getString(R.string.seconds));
			}
		}
	}
	
	public GameResources getResources()
	{
		// Returns null without a parent, so callers that chain on the result need parent set.
		return this.parent != null ? this.parent.getResources() : null;
	}

	public boolean isPause() 
	{
		return pause;
	}
	
	public void setBackgroundMusic(Music bkg)
	{
		// A null argument is ignored, so the current track is kept.
		if(bkg != null)
		{
			this.background_music = bkg;
		}
	}

	public boolean isStart()
	{
		// True only after start is set and the intro countdown has run out.
		return this.delayStart <= 0 && this.start;
	}
	
	public void incrBombUnlock()
	{
		this.bombUnlock++;
	}
	
	public String getString(int resId)
	{
		// Returns an empty string when there is no parent.
		return this.parent != null ? this.parent.getString(resId) : "";
	}

	public Stage getScene()
	{
		return scene;
	}
	
	public BubbleUtils.BubbleBonusType getBonusType()
	{
		return this.bonus != null ? this.bonus.getTypeBonus() : BubbleUtils.BubbleBonusType.None;
	}

	public boolean isFreeGame()
	{
		return freeGame;
	}

	/**
	 * Returns the top panel height after the 10% growth in the constructor, so it includes the
	 * progress-line strip. apendUserPoint uses it as the upper target of floating labels.
	 */
	public float getTopPanelHeight() {
		return topPanelHeight;
	}
}
