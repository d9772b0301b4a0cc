/*
 * Loads the shared atlas, fonts, sounds and music once in create, choosing a font set from the
 * screen height, and takes a player name from the first Google account to use as the storage key
 * for statistics. create then converts older per-level star entries into the statistic maps before
 * opening the main menu. Each start method disposes and clears every screen field, then builds,
 * sets and activates one new screen, so only one of them is alive at a time. dispose writes the
 * statistics back as JSON under the same player key and then frees the resources.
 * createAnimationBkg adds looping animated background actors to a given group.
 */
package com.dorravio.bubblestime;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.screen.LevelScreen;
import com.dorravio.bubblestime.screen.MainMenu;
import com.dorravio.bubblestime.screen.SelectGameMode;
import com.dorravio.bubblestime.screen.StatisticScreen;
import com.dorravio.bubblestime.utils.IActivityRequestHandler;
import com.dorravio.bubblestime.utils.SaverSettings;
import com.dorravio.bubblestime.utils.StatisticPlayer;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/*
 * Here we will use the main game class
 * Screen Manager.
 * It is - The main game. Here are loaded exclusive
 * resources and managed the launch screens.
 */
public class BubblesTimeGame extends Game{
	/**
	 * Filled from saved JSON and by the conversion in create, then written back in dispose.
	 * dispose sets it to null afterwards, so reading it after dispose gives null.
	 */
	public StatisticPlayer statistic = new StatisticPlayer();//игровая статистика
	
	/**
	 * Android context used for the account lookup and for string resources. While it is null,
	 * getString returns an empty string and createAnimationBkg adds nothing.
	 */
	private AndroidApplication parent = null;
	private IActivityRequestHandler iActivityRequestHandler;
	private GameResources resources = null;
	/**
	 * Forms part of the storage key local_statistic_<name>. This default stays when no account is
	 * found, while any exception during the lookup sets the lowercase "user", which is a separate
	 * key.
	 */
	private String userName = "User";
	/**
	 * After any start method returns, at most one of these five screen fields is non-null.
	 */
	private MainMenu startMenu = null;
	private BubblesGameScreen gameScreen = null;
	private LevelScreen levelScreen = null;
	private StatisticScreen statisticScreen = null;
	private SelectGameMode selectGameMode = null;
	
	public BubblesTimeGame(AndroidApplication parent, IActivityRequestHandler iActivityRequestHandler){
		super();
		this.parent = parent;
		this.iActivityRequestHandler=iActivityRequestHandler;
	}
	
	@Override
	public void create() {
		// загружаем все, что будет нужно для игры.
		iActivityRequestHandler.showAdMob(true);
		
        resources = new GameResources("config/atlas.atlas");
        
        //тут будем пытаться определить размер экрана чтобы использоваться разны шрифты
        String font_set = "fonts_big";
        // Heights map to font folders like this: 480 gives fonts_small, 800 gives fonts_mini, 1280
        // gives fonts_normal, and anything above 1440, such as 1600, keeps fonts_big.
        int scr_height = Gdx.graphics.getHeight();
		if (scr_height<=560) {font_set = "fonts_small";}
		else if (scr_height>560 && scr_height<=1024) {font_set = "fonts_mini";}
		else if (scr_height>1024 && scr_height<=1440) {font_set = "fonts_normal";}

        // The four fonts are registered under the same keys whichever folder was chosen, so only
        // their files change from device to device.
        resources.addFont("verysmall", "fonts/"+font_set+"/verysmall.fnt");
		resources.addFont("small", "fonts/"+font_set+"/small.fnt");
		resources.addFont("normal", "fonts/"+font_set+"/normal.fnt");
		resources.addFont("big", "fonts/"+font_set+"/big.fnt");
		resources.configureSkin("config/skin.skin");
		resources.addSFX("boom0", "sfx/boom0.mp3");
		resources.addSFX("boom1", "sfx/boom1.mp3");
		resources.addSFX("change", "sfx/change.mp3");
		resources.addSFX("unlock", "sfx/unlock.mp3");
		resources.addSFX("timer", "sfx/timer.mp3");
		resources.addSFX("button", "sfx/button.mp3");
		resources.addMusic("loop_music0", "sfx/loop_music0.mp3");
		resources.addMusic("loop_music1", "sfx/loop_music1.mp3");
		//проверяем наличие акселерометра
		Gdx.input.isPeripheralAvailable(Input.Peripheral.Accelerometer);
		
		// Keeps the Android back key from closing the app directly and leaves it for the game to
		// handle.
		Gdx.input.setCatchBackKey(true);
		
		//определяем имя игрока
		try{
			AccountManager manager = AccountManager.get(parent); 
		    // Only accounts of type com.google are read, and only the first one's name is used.
		    Account[] accounts = manager.getAccountsByType("com.google"); 
		    List<String> possibleEmails = new LinkedList<String>();
	
		    for (Account account : accounts) {
		      possibleEmails.add(account.name);
		    }
	
		    if(!possibleEmails.isEmpty() && possibleEmails.get(0) != null){
		        String email = possibleEmails.get(0);
		        // The name becomes the text before the first '@'. The length check covers split
		        // returning an empty array, as it does for a name of just '@'.
		        String[] parts = email.split("@");
	
		        if(parts.length > 0 && parts[0] != null)
		        	userName = parts[0];
		    }
		}
	    catch(Exception e){
	    	userName = "user";
	    }
		
		SaverSettings reader = new SaverSettings();
		//читаем статистику игрока
		String json_statistic = reader.getStringValue("local_statistic_"+userName);
		if(!json_statistic.contentEquals("none") && !json_statistic.isEmpty())
			statistic.loadFromJson(json_statistic);
		
		//проверяем версию сохранения;
		String user_version = reader.getStringValue("v23");
		// A missing marker reads as "none"; any other stored marker longer than 3 characters
		// counts as already converted. The marker written below has the "yyyy/MM/dd HH:mm:ss"
		// format, 19 characters, so the conversion runs at most once after it succeeds.
		if(user_version.length()<=3 || user_version.contentEquals(SaverSettings.NONE_VALUE)){
			//у нас старая версия сохранений. переносим статистику в новый вид
			for(int i=0;i<20;i++){
				try{
					//уровень в карьере
					String lvl_name = "lstv"+i+"ccr";
					String stars_number = reader.getStringValue(lvl_name);
					stars_number = stars_number.replaceAll("[\\D]", "");
					// A missing or non-numeric value leaves an empty string here, so parseInt
					// throws and the catch logs it. The old keys for that slot are then not
					// removed.
					int stars = Integer.parseInt(stars_number);
					// Only a positive count replaces the entry for that level; zero leaves
					// whatever the loaded JSON holds.
					if(stars>0){
						statistic.carierPoints.remove("level"+i);
						statistic.carierPoints.put("level"+i, stars);
					}
					//убираем старые сохранения
					reader.RemoveStringValue("lstv"+i+"ccr");
					reader.RemoveStringValue("lstv"+i+"mmm");
				} catch (Exception e) {System.out.println("Error load level statistic: " + e.getMessage()); }
				// The free-mode slot has its own try, so a failure in the career slot does not
				// skip it.
				try{
					//уровень в свободном режиме
					String lvl_name = "freelstv"+i+"ccr";
					String stars_number = reader.getStringValue(lvl_name);
					stars_number = stars_number.replaceAll("[\\D]", "");
					int stars = Integer.parseInt(stars_number);
					if(stars>0){
						statistic.freePoints.remove("level"+i);
						statistic.freePoints.put("level"+i, stars);  
					}
					//убираем старые сохранения
					reader.RemoveStringValue("freelstv"+i+"ccr");
					reader.RemoveStringValue("freelstv"+i+"mmm");
				} catch (Exception e) {System.out.println("Error load level statistic: " + e.getMessage()); }
			}
			//помечаем пользователя с новой версией данных чтобы больше не конвертировать
			reader.AcceptChages();
			DateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
			Date date = new Date();
			reader.SaveStringAccept("v23", dateFormat.format(date));
		}
		
		// Opened last, once statistics are loaded and converted.
		startMainMenu();
	}
	
	public void setiActivityRequestHandler(IActivityRequestHandler iActivityRequestHandler) {
		this.iActivityRequestHandler = iActivityRequestHandler;
	}

	public IActivityRequestHandler getiActivityRequestHandler() {
		return iActivityRequestHandler;
	}
	
	/**
	 * Disposes every existing screen, including an earlier statistics screen, before creating a
	 * fresh one. activate is called after setScreen, on the screen that is now current.
	 */
	public void startStatisticInfo(){
		if(selectGameMode!=null){
			selectGameMode.dispose();
			selectGameMode=null;
		}
		if(startMenu!=null){
			startMenu.dispose();
			startMenu=null;
		}
		if(gameScreen!=null){
			gameScreen.dispose();
			gameScreen=null;
		}
		if(levelScreen!=null){
			levelScreen.dispose();
			levelScreen=null;
		}
		if(statisticScreen!=null){
			statisticScreen.dispose();
			statisticScreen=null;
		}
		statisticScreen = new StatisticScreen(this);
		setScreen(statisticScreen);
		statisticScreen.activate();
	}
	
	public void startLevelChecker(boolean freeGame){
		if(selectGameMode!=null){
			selectGameMode.dispose();
			selectGameMode=null;
		}
		if(startMenu!=null){
			startMenu.dispose();
			startMenu=null;
		}
		if(gameScreen!=null){
			gameScreen.dispose();
			gameScreen=null;
		}
		if(statisticScreen!=null){
			statisticScreen.dispose();
			statisticScreen=null;
		}
		if(levelScreen!=null){
			levelScreen.dispose();
			levelScreen=null;
		}
		// freeGame is handed on to the level screen unchanged, just as startGame hands it to the
		// game screen.
		levelScreen = new LevelScreen(this, freeGame);
		setScreen(levelScreen);
		levelScreen.activate();
	}
	
	public void startGame(int level, boolean freeGame){
		if(selectGameMode!=null){
			selectGameMode.dispose();
			selectGameMode=null;
		}
		if(startMenu!=null){
			startMenu.dispose();
			startMenu=null;
		}
		if(statisticScreen!=null){
			statisticScreen.dispose();
			statisticScreen=null;
		}
		if(levelScreen!=null){
			levelScreen.dispose();
			levelScreen=null;
		}
		// Ads are hidden only for gameplay; the statistics and level screens leave ad visibility
		// as it was.
		iActivityRequestHandler.showAdMob(false);
		if(gameScreen!=null){
			gameScreen.dispose();
			gameScreen=null;
		}
		gameScreen = new BubblesGameScreen(this, level, freeGame);
		setScreen(gameScreen);
		gameScreen.activate();
	}
	
	public void startSelectGameMode(){
		if(startMenu!=null){
			startMenu.dispose();
			startMenu=null;
		}
		if(gameScreen!=null){
			gameScreen.dispose();
			gameScreen=null;
		}
		if(statisticScreen!=null){
			statisticScreen.dispose();
			statisticScreen=null;
		}
		if(levelScreen!=null){
			levelScreen.dispose();
			levelScreen=null;
		}
		iActivityRequestHandler.showAdMob(true);
		if(selectGameMode!=null){
			selectGameMode.dispose();
			selectGameMode=null;
		}
		selectGameMode = new SelectGameMode(this);
		setScreen(selectGameMode);
		selectGameMode.activate();
	}
	
	public void startMainMenu(){
		if(selectGameMode!=null){
			selectGameMode.dispose();
			selectGameMode=null;
		}
		if(gameScreen!=null){
			gameScreen.dispose();
			gameScreen=null;
		}
		if(statisticScreen!=null){
			statisticScreen.dispose();
			statisticScreen=null;
		}
		if(levelScreen!=null){
			levelScreen.dispose();
			levelScreen=null;
		}
		iActivityRequestHandler.showAdMob(true);
		if(startMenu!=null){
			startMenu.dispose();
			startMenu=null;
		}
		startMenu = new MainMenu(this);
		setScreen(startMenu);
		startMenu.activate();
	}
	
	/**
	 * Statistics are saved before anything is released. Both fields are then set to null, so a
	 * second call neither saves again nor disposes the resources twice.
	 */
	@Override
	public void dispose() {
		//сохраняем статистику пользователя перед закрытием
		if(statistic!=null){
			SaverSettings reader = new SaverSettings();
			reader.SaveStringValue("local_statistic_"+userName, statistic.saveToJson());
			reader.AcceptChages();
		}
		statistic = null;
		if(resources!=null){
			resources.dispose();
			resources = null;
		}
		super.dispose();
	}
	
	public String getUserName(){ return userName; }
	
	public GameResources getResources(){
		return resources;
	}
	
	public String getString(int resource_id){
		return parent!=null ? parent.getString(resource_id) : "";
	}
	
	/**
	 * Does nothing unless both the group and parent are set. Every movement loop below adds up to
	 * zero offset, so the sun and clouds sway around their start points without drifting.
	 */
	public void createAnimationBkg(Group scene){
		if(scene!=null && parent!=null){
			
			//тут добавляем к сцене картинку фона
			Image bkg1 = new Image(getResources().region("bkg1"));
			// Both background images are squares 2.2 times the screen height, centred
			// horizontally, with their bottom at minus the height. For a height of 800 that gives
			// 1760 pixels, so the rotation centre sits at y = 80, near the bottom edge.
			bkg1.setSize(Gdx.graphics.getHeight()*2.2f, Gdx.graphics.getHeight()*2.2f);
			bkg1.setOrigin(bkg1.getWidth()/2.0f, bkg1.getHeight()/2.0f);
			bkg1.setPosition(-(bkg1.getWidth()-Gdx.graphics.getWidth())/2.0f, -Gdx.graphics.getHeight());
			// bkg1 turns 10 degrees every 2 seconds, which is 5 degrees per second. bkg2 below
			// turns the other way at 10 degrees per second.
			bkg1.addAction(Actions.forever(Actions.rotateBy(10, 2.0f)));
			bkg1.setZIndex(0);
			scene.addActor(bkg1);
			
			Image bkg2 = new Image(getResources().region("bkg2"));
			bkg2.setSize(Gdx.graphics.getHeight()*2.2f, Gdx.graphics.getHeight()*2.2f);
			// Uses bkg1's size for origin and position; it equals bkg2's size.
			bkg2.setOrigin(bkg1.getWidth()/2.0f, bkg1.getHeight()/2.0f);
			bkg2.setPosition(-(bkg1.getWidth()-Gdx.graphics.getWidth())/2.0f, -Gdx.graphics.getHeight());
			bkg2.addAction(Actions.forever(Actions.rotateBy(-10, 1.0f)));
			bkg2.setZIndex(1);
			scene.addActor(bkg2);
			
			//добавим солнышко
			Image sun = new Image(getResources().region("sun"));
			// The sun is 90 percent of the screen width and centred, with 48 percent of its height
			// below the bottom edge.
			sun.setSize(Gdx.graphics.getWidth()*0.9f, Gdx.graphics.getWidth()*0.9f);
			sun.setPosition((Gdx.graphics.getWidth()-sun.getWidth())/2.0f, -sun.getHeight()*0.48f);
			
			// Each cloud is 40 percent of the sun's width, which is 36 percent of the screen
			// width. On a screen 480 wide that gives 172.8 by 86.4.
			float cloud_size = sun.getWidth()*0.4f;
			// The four steps sum to zero: (-15,15)+(15,-15)+(15,15)+(-15,-15). The sun therefore
			// returns to its start every 6.6 seconds.
			sun.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(-15, 15, 1.5f), 
					Actions.moveBy(15, -15, 1.8f),
					Actions.moveBy(15, 15, 1.5f), 
					Actions.moveBy(-15, -15, 1.8f))));
			sun.setZIndex(2);
			scene.addActor(sun);
			
			//добавляяем облачек
			Image cloud1 = new Image(getResources().region("cloud1"));
			cloud1.setSize(cloud_size, cloud_size/2.0f);
			cloud1.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			cloud1.setPosition(-10, -cloud1.getHeight()*0.35f);
			cloud1.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(-10, -10, 1.7f), 
					Actions.moveBy(10, 10, 2.1f),
					Actions.moveBy(-10, 10, 1.4f), 
					Actions.moveBy(10, -10, 2.2f))));
			
			Image cloud2 = new Image(getResources().region("cloud0"));
			cloud2.setSize(cloud_size, cloud_size/2.0f);
			cloud2.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			cloud2.setPosition((Gdx.graphics.getWidth()-cloud2.getWidth())/2.0f, -cloud2.getHeight()*0.2f);
			cloud2.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(-10, 10, 1.74f), 
					Actions.moveBy(10, -10, 2.21f),
					Actions.moveBy(10, 10, 1.56f), 
					Actions.moveBy(-10, -10, 2.0f))));
			
			Image cloud3 = new Image(getResources().region("cloud3"));
			cloud3.setSize(cloud_size, cloud_size/2.0f);
			cloud3.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			// cloud3's x is 1.025 times the width minus one cloud width, which places it near the
			// right edge, opposite cloud1 near the left.
			cloud3.setPosition(Gdx.graphics.getWidth()*1.025f-cloud2.getWidth(), -cloud2.getHeight()*0.32f);
			cloud3.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(10, -10, 1.74f), 
					Actions.moveBy(-10, 10, 2.21f),
					Actions.moveBy(-10, -10, 1.56f), 
					Actions.moveBy(10, 10, 2.0f))));
			
			Image cloud4 = new Image(getResources().region("cloud2"));
			cloud4.setSize(cloud_size, cloud_size/2.0f);
			cloud4.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			cloud4.setPosition((cloud2.getWidth()/2.0f), (cloud2.getHeight()*0.1f));
			cloud4.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(-10, 10, 1.74f), 
					Actions.moveBy(10, -10, 2.21f),
					Actions.moveBy(10, 10, 1.56f), 
					Actions.moveBy(-10, -10, 2.0f))));
			
			Image cloud5 = new Image(getResources().region("cloud2"));
			cloud5.setSize(cloud_size, cloud_size/2.0f);
			cloud5.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			cloud5.setPosition(Gdx.graphics.getWidth()*1.025f-cloud2.getWidth()*1.1f, (cloud2.getHeight()*0.05f));
			cloud5.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(10, -10, 1.74f), 
					Actions.moveBy(-10, 10, 2.21f),
					Actions.moveBy(-10, -10, 1.56f), 
					Actions.moveBy(10, 10, 2.0f))));
			
			Image cloud6 = new Image(getResources().region("cloud4"));
			cloud6.setSize(cloud_size, cloud_size/2.0f);
			cloud6.setOrigin(cloud1.getWidth()/2.0f, cloud1.getHeight()/2.0f);
			cloud6.setPosition(Gdx.graphics.getWidth()*1.025f-cloud2.getWidth(), -cloud2.getHeight()*0.32f);
			cloud6.addAction(Actions.forever(Actions.sequence(
					Actions.moveBy(10, -10, 1.74f), 
					Actions.moveBy(-10, 10, 2.21f),
					Actions.moveBy(-10, -10, 1.56f), 
					Actions.moveBy(10, 10, 2.0f))));
			
			// Draw order follows the order of the addActor calls, so cloud3 is drawn first and
			// cloud5 on top.
			scene.addActor(cloud3);
			scene.addActor(cloud1);
			scene.addActor(cloud4);
			scene.addActor(cloud2);
			scene.addActor(cloud5); 
		}
	}

}
