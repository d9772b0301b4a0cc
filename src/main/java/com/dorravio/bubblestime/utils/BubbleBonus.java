/*
 * Shows a timed bonus bubble as a scene2d actor: a colored bubble with an optional bonus icon, a
 * dark sector for the time left, and a signed percent label below it. The constructor places the
 * actor and calls reconfigure. reconfigure rolls a new color and percent value and, while grants
 * remain, a bonus type whose icon comes from the parent screen's resources. act counts down only
 * while the parent screen is not paused, and rerolls when time runs out. The getters expose the
 * current roll to the game screen.
 */
package com.dorravio.bubblestime.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dorravio.bubblestime.screen.BubblesGameScreen;

import java.util.Random;

public class BubbleBonus extends Actor {
    /**
     * One roll lasts this many seconds, since act subtracts the frame delta from duration; it also
     * scales the sector, where a full 10 gives 360 degrees.
     */
    public static final float MAX_DURATION = 10f;

    private BubblesGameScreen parent = null;
    /**
     * Remaining bonus grants; reconfigure spends one only when a bonus icon region is found, and
     * at 0 every later roll has no bonus.
     */
    private int bonuses = 0;
    private float duration = MAX_DURATION;
    private TextureRegion frameBubble = null, frameBonus = null;
    private BitmapFont font = null;
    private ShapeRenderer renderer = null;

    private int bubbleBonus = 0;
    private BubbleUtils.BubbleColorType colorBubble = BubbleUtils.BubbleColorType.Blue;
    private BubbleUtils.BubbleBonusType typeBonus = BubbleUtils.BubbleBonusType.None;

    private int minBubblessAccess = 0;

    /**
     * reconfigure runs last so the first roll is ready before drawing; with a null gameScreen it
     * does nothing and no frames are set.
     */
    public BubbleBonus(BubblesGameScreen gameScreen, RectF rect, BitmapFont font, int countBonuses) {
        parent = gameScreen;
        bonuses = countBonuses;
        this.font = font;
        renderer = new ShapeRenderer();

        setPosition(rect.x, rect.y);
        setSize(rect.width(), rect.height());

        reconfigure();
    }

    public void reconfigure() {
        if (parent != null) {
            Random rand = new Random();

            // Pick a color different from the current one
            BubbleUtils.BubbleColorType colorBubble1 = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
            // nextInt(6) covers indexes 0 to 5, Red through Gray, so Multi is never picked; five
            // other colors remain, so the loop soon ends.
            while (colorBubble == colorBubble1)
                colorBubble1 = BubbleUtils.getBubbleColorTypeFromIndex(rand.nextInt(6));
            colorBubble = colorBubble1;

            // 40 plus 0..39 gives 40 to 79, and the coin flip makes it negative half the time, so
            // values fall in -79..-40 or 40..79.
            bubbleBonus = 40 + rand.nextInt(40);
            if (rand.nextBoolean())
                bubbleBonus = -bubbleBonus;

            // The region name is the color name plus "_b0", for example "blue_b0" for Blue.
            frameBubble = parent.getResources().region(BubbleUtils.bubbleColorName(colorBubble)+"_b0");

            if (bonuses > 0) {
                // Pick a bonus type different from the current one
                BubbleUtils.BubbleBonusType typeBonus1 = BubbleUtils.getBonusTypeFromIndex(rand.nextInt(4));
                // Indexes 0 to 3 map to None, SingleShot, Recolor and ColorBomb, so AddTime never
                // comes up; because each roll must differ from the last, None follows only a real
                // bonus.
                while (typeBonus == typeBonus1)
                    typeBonus1 = BubbleUtils.getBonusTypeFromIndex(rand.nextInt(4));
                typeBonus = typeBonus1;

                switch (typeBonus) {
                    case None: {
                        if (frameBonus != null)
                            frameBonus = null;
                    } break;
                    case SingleShot: {
                        minBubblessAccess = 1;
                        frameBonus = parent.getResources().region("act_one");
                        // A missing region downgrades the roll to None without spending a grant.
                        if (frameBonus == null)
                            typeBonus = BubbleUtils.BubbleBonusType.None;
                        else
                            bonuses--;
                    } break;
                    case Recolor: {
                        // 2 plus 0..2 gives 2 to 4.
                        minBubblessAccess = 2 + rand.nextInt(3);
                        frameBonus = parent.getResources().region("act_recolor");
                        if (frameBonus == null)
                            typeBonus = BubbleUtils.BubbleBonusType.None;
                        else
                            bonuses--;
                    } break;
                    case ColorBomb: {
                        minBubblessAccess = 1;
                        frameBonus = parent.getResources().region("act_bomb");
                        if (frameBonus == null)
                            typeBonus = BubbleUtils.BubbleBonusType.None;
                        else
                            bonuses--;
                    } break;
                    case AddTime:
                        break;
                }
            } else {
                // With no grants left, the type and icon are cleared so only the bubble is drawn.
                if (typeBonus != BubbleUtils.BubbleBonusType.None)
                    typeBonus = BubbleUtils.BubbleBonusType.None;
                if (frameBonus != null)
                    frameBonus = null;
            }
        }
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (batch != null) {
            batch.setColor(Color.WHITE);
            if (frameBubble != null)
                batch.draw(frameBubble, getX(), getY(), getWidth(), getHeight());
            if (frameBonus != null)
                batch.draw(frameBonus, getX(), getY(), getWidth(), getHeight());
            // The batch must end before ShapeRenderer begins and is begun again before the label;
            // this relies on the caller having begun it, as Stage.draw does.
            batch.end();

            // Blending lets the 0.35 alpha of the sector and the label background show the bubble
            // through.
            Gdx.gl.glEnable(GL20.GL_BLEND);
            renderer.begin(ShapeRenderer.ShapeType.Filled);

            // Remaining-time sector and label background
            renderer.setColor(0,0,0, 0.35f);
            // The sweep is the share of time left: with duration 2.5 the sector covers 90 degrees,
            // starting at 0 degrees.
            renderer.arc(getX() + getWidth()/2f, getY() + getHeight()/2f, getWidth()/2f, 0, (duration/MAX_DURATION)*360f);
            renderer.setColor(1,1,1, 0.35f);
            renderer.ellipse(getX() + getWidth() * 0.2f, getY() - font.getLineHeight() * 0.7f, getWidth() *0.6f, font.getLineHeight() * 1.18f);

            renderer.end();
            Gdx.gl.glDisable(GL20.GL_BLEND);

            batch.begin();

            if (font != null) {
                font.setColor(Color.BLACK);
                // Negative values carry their own minus sign, so only positives get a plus: 55
                // shows "+55%" and -55 shows "-55%".
                font.draw(batch, ((bubbleBonus > 0)? "+" : "") +
                        bubbleBonus + "%", getX(), getY() + font.getLineHeight() - getHeight() * 0.225f,
                        getWidth(), Align.center, true);
            }
        }
    }

    @Override
    public void act(float delta) {
        if (parent != null && !parent.isPause()) {
            duration -= delta;
            // Once time reaches zero the actor rerolls and restarts at the full 10 seconds,
            // dropping any overshoot.
            if (duration <= 0) {
                reconfigure();
                duration = MAX_DURATION;
            }
        }
    }

    public void dispose() {
        // Nulling the renderer makes a second dispose call do nothing.
        if (renderer != null) {
            renderer.dispose();
            renderer = null;
        }
    }

    public BubbleUtils.BubbleBonusType getTypeBonus() { return typeBonus; }
    public BubbleUtils.BubbleColorType getColorBubbleBonus() { return colorBubble; }
    public int getBubbleBonusValue() { return bubbleBonus; }
}
