/*
 * Hosts the game view in a full-screen RelativeLayout with a banner ad pinned to the bottom right
 * over it. It also serves as the game's IActivityRequestHandler, so the game can show or hide that
 * banner. Analytics tracking starts and stops with the activity's onStart and onStop.
 */
package com.dorravio.bubblestime;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.dorravio.bubblestime.utils.IActivityRequestHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;

public class GameActivity extends AndroidApplication implements IActivityRequestHandler{
	protected AdView adView;//для показа рекламы
	//параметры рекламы
	private String ADMOBEID = "YOUR_ADMOB_UNIT_ID";
	private String TEST_DEVICE_ID = "YOUR_TEST_DEVICE_ID";
	private boolean debug = false; // Так мы будем проверять работу с сервисом при помощи тестовых рекламных баннеров
	
	//меняем видимость рекламы по сообщению: 0 - скрыть, 1 - показать
	protected Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			if (msg.what == 0) { adView.setVisibility(View.GONE); }
	        if(msg.what == 1) {
	        	adView.setVisibility(View.VISIBLE);
                adView.loadAd(new AdRequest());
			}
		}
	};
	
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();
		cfg.useAccelerometer = true;
		cfg.useCompass = true;
		cfg.useWakelock = true;
		RelativeLayout layout = new RelativeLayout(this);//создаём окно под всё отображение игры
		/* настраиваем полноэкранное отображение */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN );
		this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		// The activity acts as both the context and the ad handler; the setter repeats the handler
		// already passed to the constructor.
		BubblesTimeGame bubblesTimeGame = new BubblesTimeGame(this, this);
		bubblesTimeGame.setiActivityRequestHandler(this);
		View gameView = initializeForView(bubblesTimeGame, cfg);
		
		//загружаем рекламу
		adView = new AdView(this, AdSize.BANNER, ADMOBEID);
		AdRequest adRequest = new AdRequest();
		
		// Test device ids are added only when debug is true.
		if (debug) {
            adRequest.addTestDevice(TEST_DEVICE_ID);//тестовое устройство
            adRequest.addTestDevice("YOUR_SECOND_TEST_DEVICE_ID");//второе тестовое устройство
	    }

		adView.loadAd(adRequest);
		
		// The game view is added first, so the banner added after it is drawn on top.
		layout.addView(gameView);
		RelativeLayout.LayoutParams adParams =
		        new RelativeLayout.LayoutParams(
		            RelativeLayout.LayoutParams.WRAP_CONTENT,
		            RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		adParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		layout.addView(adView, adParams);
		setContentView(layout);
	}

	@Override
	public void showAdMob(boolean active) {
		// Posts a message instead of touching the view directly: true maps to message 1 and false
		// to 0.
		handler.sendEmptyMessage(active ? 1 : 0 );
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// запускаем отслеживание Google Analytics
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// останавливаем отслеживание Google Analytics
		EasyTracker.getInstance(this).activityStop(this);
	}
	
}
