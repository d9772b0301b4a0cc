/*
 * Shared constants for the bubble game, plus mappings between bubble colors, bonus types, their
 * integer indexes and the color names used to build texture region names. Colors and indexes
 * round-trip for the seven real colors, 0 to 6; the None color has no index.
 */
package com.dorravio.bubblestime.utils;

public class BubbleUtils {
    public static final int COUNT_BONUSES = 3;
    /**
     * Matches the seven colors other than None, at indexes 0 to 6.
     */
    public static final int COUNT_COLORS = 7;
    public static final boolean BUBBLE_BLOCK_CLICK = false;

    public static final int BUBBLE_MAX_FRAME_ANIM = 6, BUBBLE_MAX_FRAME_LOCK = 3, BLOCK_MAX_FRAME_ANIM = 9;

    public static final float BUBBLE_SPEED_SHOW = 2, BUBBLE_SPEED_UPSHOW = 4;

    /**
     * Equals 0.02; the lock frame duration below equals 0.05.
     */
    public static final float BUBBLE_FRAME_ANIM_DURATION = 1f / 50f;

    public static final float BUBBLE_FRAME_LOCK_DURATION = 1f / 20f;

    public static final float BUBBLE_SPEED_SCALE = 6;

    /**
     * 500 / 4 evaluates to 125, and the multiplier below to 2.25.
     */
    public static final float BUBBLE_G_STANDART_VALUE = 500 / 4f;

    public static final float BUBBLE_G_MULTIPLY = 1.5f * 1.5f;

    /**
     * Equals 0.175.
     */
    public static final float BUBBLE_SHOW_DELAY = 7f / 40f;

    public static final int TABLEITEM_NULL = 0;
    public static final int TABLEITEM_BUBBLE = 10;
    public static final int TABLEITEM_BLOCK = 60;

    public static String bubbleColorName(int colorIndex) {
        return bubbleColorName(getBubbleColorTypeFromIndex(colorIndex));
    }

    /**
     * Returns "" for None or null, since no branch matches; every other color maps to its
     * lowercase name, which BubbleBonus joins with "_b0" to make a region name.
     */
    public static String bubbleColorName(BubbleColorType colorType) {
        return  (colorType == BubbleColorType.Red)? "red" :
                (colorType == BubbleColorType.Green)? "green" :
                        (colorType == BubbleColorType.Blue)? "blue" :
                                (colorType == BubbleColorType.Yellow)? "yellow" :
                                        (colorType == BubbleColorType.Orange)? "orange" :
                                                (colorType == BubbleColorType.Gray)? "gray" :
                                                        (colorType == BubbleColorType.Multi)? "multi" :
                                                                "";
    }

    /**
     * Inverse of getBubbleColorTypeFromIndex for the real colors; None gives -1.
     */
    public static int getIndexBubbleColorType(BubbleColorType colorType) {
        return (colorType == BubbleColorType.Red)? 0 :
                (colorType == BubbleColorType.Green)? 1 :
                        (colorType == BubbleColorType.Blue)? 2 :
                                (colorType == BubbleColorType.Yellow)? 3 :
                                        (colorType == BubbleColorType.Orange)? 4 :
                                                (colorType == BubbleColorType.Gray)? 5 :
                                                        (colorType == BubbleColorType.Multi)? 6 :
                                                                -1;
    }

    /**
     * Any index outside 1..6, including 0, -1 and 7, gives Red, so feeding it the -1 that None
     * maps to yields Red rather than None.
     */
    public static BubbleColorType getBubbleColorTypeFromIndex(int colorIndex) {
        return (colorIndex == 1)? BubbleColorType.Green :
                (colorIndex == 2)? BubbleColorType.Blue :
                        (colorIndex == 3)? BubbleColorType.Yellow :
                                (colorIndex == 4)? BubbleColorType.Orange :
                                        (colorIndex == 5)? BubbleColorType.Gray :
                                                (colorIndex == 6)? BubbleColorType.Multi :
                                                        BubbleColorType.Red;
    }

    /**
     * Only 1 to 3 map to real bonuses; every other index gives None, and AddTime has no index.
     */
    public static BubbleBonusType getBonusTypeFromIndex(int bonusIndex) {
        return (bonusIndex == 1)? BubbleBonusType.SingleShot :
                (bonusIndex == 2)? BubbleBonusType.Recolor :
                        (bonusIndex == 3)? BubbleBonusType.ColorBomb :
                                BubbleBonusType.None;

    }

    public static enum BubbleColorType {
        None, Red, Green, Blue, Yellow, Orange, Gray, Multi
    }

    public static enum BubbleBonusType {
        None, SingleShot, Recolor, ColorBomb, AddTime
    }
}
