// Device stand-in: the phone that hosts GameActivity under Robolectric. It starts the activity as
// Android does, drives libGDX's renderer from a GL thread of its own (no surface ever comes up
// here), feeds touches and keys to the GL view, and shows what the current screen displays as
// text: its texts and the atlas regions its actors draw, with centres in pixels, y down. Screen,
// GPU, touch screen, keys and audio are stand-ins; the game's code runs as it is.
package com.dorravio.bubblestime.device;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.dorravio.bubblestime.BubblesTimeGame;
import com.dorravio.bubblestime.GameActivity;
import com.dorravio.bubblestime.screen.BubblesGameScreen;
import com.dorravio.bubblestime.ui.LevelButton;
import com.dorravio.bubblestime.utils.BubbleBonus;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class Device {
	private ActivityController<GameActivity> controller;
	private GLThread glThread;
	private boolean resumed;

	/** Starts GameActivity on a new device and waits for its first screen. */
	public static Device launch() {
		// the device's audio: every media file plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		Device device = new Device();
		device.start();
		return device;
	}

	private void start() {
		controller = Robolectric.buildActivity(GameActivity.class).setup();
		resumed = true;
		glThread = new GLThread((AndroidGraphics)activity().getGraphics());
		glThread.start();
		long end = System.currentTimeMillis() + 20000;
		while (game().getScreen() == null) {
			check();
			if (System.currentTimeMillis() > end)
				throw new AssertionError("the game did not show a screen");
			pause(10);
		}
		sync();
	}

	public GameActivity activity() {
		return controller.get();
	}

	public BubblesTimeGame game() {
		return (BubblesTimeGame)activity().getApplicationListener();
	}

	public Screen currentScreen() {
		return closed() ? null : game().getScreen();
	}

	/** True once the app has finished itself and been destroyed. */
	public boolean closed() {
		return controller == null;
	}

	/** Runs the call on the GL thread, between frames, as the game's own code runs. */
	public <T> T onGL(Callable<T> call) {
		check();
		if (Thread.currentThread() == glThread || !resumed) {
			try {
				return call.call();
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		Object[] result = new Object[2];
		CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = call.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		long end = System.currentTimeMillis() + 20000;
		try {
			while (!done.await(5, TimeUnit.MILLISECONDS)) {
				idle();
				check();
				if (System.currentTimeMillis() > end)
					throw new AssertionError("the GL thread did not answer");
			}
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result[1] instanceof RuntimeException)
			throw (RuntimeException)result[1];
		if (result[1] instanceof Error)
			throw (Error)result[1];
		if (result[1] != null)
			throw new RuntimeException((Throwable)result[1]);
		@SuppressWarnings("unchecked")
		T value = (T)result[0];
		return value;
	}

	/** Lets two whole frames pass, so that queued input is handled and drawn. */
	public void sync() {
		if (!resumed)
			return;
		onGL(() -> null);
		onGL(() -> null);
		idle();
		finishIfAsked();
	}

	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the centre of the visible text; fails when the screen does not show it. */
	public void tap(String text) {
		float[] at = onGL(() -> find(text));
		if (at == null)
			throw new AssertionError("no \"" + text + "\" on the screen:\n" + screen());
		tap(at[0], at[1]);
	}

	public void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		for (int i = 1; i <= 4; i++)
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 4, y1 + (y2 - y1) * i / 4);
		touch(MotionEvent.ACTION_UP, x2, y2);
	}

	private void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
		sync();
	}

	/** The BACK key, pressed and released. */
	public void back() {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		sync();
	}

	public void waitSeconds(float seconds) {
		long end = System.currentTimeMillis() + (long)(seconds * 1000);
		while (System.currentTimeMillis() < end) {
			check();
			idle();
			pause(Math.min(20, Math.max(1, end - System.currentTimeMillis())));
		}
		sync();
	}

	/** The home key: the activity is paused and stopped. */
	public void leave() {
		if (closed() || !resumed)
			return;
		controller.pause().stop();
		resumed = false;
		idle();
	}

	/** Back to the app after leave(): the activity is started and resumed. */
	public void comeBack() {
		if (closed() || resumed)
			return;
		controller.restart().resume();
		resumed = true;
		sync();
	}

	/** The app is closed and GameActivity launched again on the same device. */
	public void restart() {
		close();
		start();
	}

	/** Closes the app as the user does, if it still runs: finished, paused, stopped, destroyed. */
	public void close() {
		if (closed())
			return;
		activity().finish();
		shutDown();
	}

	private void finishIfAsked() {
		if (!closed() && activity().isFinishing())
			shutDown();
	}

	private void shutDown() {
		if (resumed)
			controller.pause().stop();
		controller.destroy();
		glThread.finish();
		controller = null;
		resumed = false;
		idle();
		check();
	}

	/** What the current screen shows, one line an item. */
	public String screen() {
		idle();
		finishIfAsked();
		if (closed())
			return "app closed\n";
		StringBuilder out = new StringBuilder();
		out.append("screen: ").append(onGL(() -> {
			Screen screen = game().getScreen();
			return screen == null ? "none" : screen.getClass().getSimpleName();
		})).append('\n');
		out.append("ad banner: ").append(adBannerVisible() ? "shown" : "hidden").append('\n');
		out.append(onGL(this::describe).toString());
		return out.toString();
	}

	public boolean adBannerVisible() {
		idle();
		return ((View)field(activity(), "adView")).getVisibility() == View.VISIBLE;
	}

	private String describe() {
		StringBuilder out = new StringBuilder();
		Screen screen = game().getScreen();
		for (Stage stage : stages(screen))
			describe(stage, stage.getRoot(), out);
		if (screen instanceof BubblesGameScreen) {
			// the level intro and countdown that the game screen draws over its stage
			float delay = (Float)field(screen, "delayStart");
			if ((Boolean)field(screen, "start") && delay > 0)
				out.append('"').append(oneLine(((BubblesGameScreen)screen).showText + "\n" + ((int)delay + 1)))
					.append("\" ").append(Gdx.graphics.getWidth() / 2).append(',').append(Gdx.graphics.getHeight() / 2).append('\n');
		}
		return out.toString();
	}

	private void describe(Stage stage, Actor actor, StringBuilder out) {
		if (!actor.isVisible())
			return;
		String at = " " + centre(stage, actor) + "\n";
		if (actor instanceof TextButton) {
			boolean locked = actor instanceof LevelButton && ((LevelButton)actor).isLock();
			if (!locked)
				out.append('"').append(oneLine(((TextButton)actor).getText().toString())).append('"').append(at);
			// a level button draws its star only past 1 percent, and its lock always
			if (locked || !(actor instanceof LevelButton) || (Integer)field(actor, "percents") > 1)
				regions(actor, TextButton.class, stage, out);
		} else if (actor instanceof Label) {
			out.append('"').append(oneLine(((Label)actor).getText().toString())).append('"').append(at);
		} else if (actor instanceof Image) {
			if (((Image)actor).getDrawable() instanceof TextureRegionDrawable)
				out.append('[').append(name(((TextureRegionDrawable)((Image)actor).getDrawable()).getRegion())).append(']').append(at);
		} else if (actor instanceof Group) {
			for (Actor child : ((Group)actor).getChildren().begin())
				if (child != null)
					describe(stage, child, out);
			((Group)actor).getChildren().end();
		} else {
			regions(actor, Actor.class, stage, out);
			if (actor instanceof BubbleBonus) {
				int value = ((BubbleBonus)actor).getBubbleBonusValue();
				out.append('"').append(value > 0 ? "+" : "").append(value).append("%\"").append(at);
			}
		}
	}

	/** The atlas regions that an actor of the game's own keeps to draw. */
	private void regions(Actor actor, Class<?> base, Stage stage, StringBuilder out) {
		for (Class<?> type = actor.getClass(); type != base && type != null; type = type.getSuperclass())
			for (Field f : type.getDeclaredFields())
				if (TextureRegion.class.isAssignableFrom(f.getType())) {
					TextureRegion region = (TextureRegion)field(actor, f.getName());
					if (region != null)
						out.append('[').append(name(region)).append("] ").append(centre(stage, actor)).append('\n');
				}
	}

	private String name(TextureRegion region) {
		if (region instanceof AtlasRegion)
			return ((AtlasRegion)region).name;
		for (AtlasRegion r : game().getResources().getSkin().getAtlas().getRegions())
			if (r.getTexture() == region.getTexture() && r.getRegionX() == region.getRegionX() && r.getRegionY() == region.getRegionY())
				return r.name + (region.getRegionWidth() < r.getRegionWidth()
					? " " + Math.round(100f * region.getRegionWidth() / r.getRegionWidth()) + "%" : "");
		Texture texture = region.getTexture();
		if (texture.getTextureData() instanceof FileTextureData)
			return ((FileTextureData)texture.getTextureData()).getFileHandle().name();
		return "texture";
	}

	/** The centre of a visible actor showing the text, in pixels, y down; null when none does. */
	private float[] find(String text) {
		float[] found = null;
		for (Stage stage : stages(game().getScreen()))
			for (Actor actor : all(stage.getRoot(), new ArrayList<>())) {
				String shown = actor instanceof TextButton ? ((TextButton)actor).getText().toString()
					: actor instanceof Label ? ((Label)actor).getText().toString() : null;
				if (actor instanceof LevelButton && ((LevelButton)actor).isLock())
					shown = null;
				if (text.equals(shown)) {
					Vector2 c = centreOf(stage, actor);
					found = new float[] {c.x, c.y};
				}
			}
		return found;
	}

	private static List<Actor> all(Actor actor, List<Actor> list) {
		if (!actor.isVisible())
			return list;
		list.add(actor);
		if (actor instanceof Group && !(actor instanceof TextButton))
			for (Actor child : ((Group)actor).getChildren())
				all(child, list);
		return list;
	}

	private static List<Stage> stages(Screen screen) {
		List<Stage> stages = new ArrayList<>();
		if (screen != null)
			for (Field f : screen.getClass().getDeclaredFields())
				if (Stage.class.isAssignableFrom(f.getType()) && field(screen, f.getName()) != null)
					stages.add((Stage)field(screen, f.getName()));
		return stages;
	}

	private static String centre(Stage stage, Actor actor) {
		Vector2 c = centreOf(stage, actor);
		return Math.round(c.x) + "," + Math.round(c.y);
	}

	/** The actor's centre in pixels, y down. */
	private static Vector2 centreOf(Stage stage, Actor actor) {
		return stage.stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2)));
	}

	private static String oneLine(String text) {
		return text.replace("\r\n", " / ").replace("\n", " / ");
	}

	/** Reads a field of the object, declared in its class or a superclass. */
	public static Object field(Object object, String name) {
		for (Class<?> type = object.getClass(); type != null; type = type.getSuperclass())
			try {
				Field f = type.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(object);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		throw new IllegalArgumentException(name);
	}

	private View view() {
		return ((AndroidGraphics)activity().getGraphics()).getView();
	}

	/** Carries out what was posted to the main thread (ad messages, finish). */
	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void check() {
		if (glThread != null && glThread.failure != null)
			throw new AssertionError("the game failed on the GL thread", glThread.failure);
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/** What GLSurfaceView's GL thread does once a surface exists: one frame about every 16 ms. */
	private static final class GLThread extends Thread {
		private final AndroidGraphics graphics;
		private volatile boolean finished;
		volatile Throwable failure;

		GLThread(AndroidGraphics graphics) {
			super("stand-in GL thread");
			setDaemon(true);
			this.graphics = graphics;
		}

		@Override
		public void run() {
			try {
				javax.microedition.khronos.opengles.GL10 gl = (javax.microedition.khronos.opengles.GL10)StandInGL.create();
				graphics.onSurfaceCreated(gl, null);
				graphics.setGL20((GL20)gl);
				View view = graphics.getView();
				int width = view.getWidth() > 0 ? view.getWidth() : view.getResources().getDisplayMetrics().widthPixels;
				int height = view.getHeight() > 0 ? view.getHeight() : view.getResources().getDisplayMetrics().heightPixels;
				graphics.onSurfaceChanged(gl, width, height);
				while (!finished) {
					graphics.onDrawFrame(gl);
					Thread.sleep(16);
				}
			} catch (Throwable t) {
				failure = t;
				t.printStackTrace();
			}
		}

		void finish() {
			finished = true;
			try {
				join(5000);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
