/*
 * Checks that the game's resources hold every named texture region, label and button style, the
 * scroll pane style, each font, each sound and both music tracks. Each assertion passes the
 * asked-for name as its message, so a failure names the missing asset.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertNotNull;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;

import org.junit.Test;

public class AssetsTest extends DeviceTest {

	@Test
	public void everyNamedRegionStyleFontAndSoundLoads() {
		GameResources resources = device.game().getResources();
		StringBuilder names = new StringBuilder("bkg1 bkg2 sun logo top_panel top_progress_line bottom_panel star star_null multi_b0"
			+ " act_one act_recolor act_bomb null0 null1 null2 null3 null null2i");
		// Each pass adds block_boom0 to block_boom8, plus each prefix with the index while the
		// index is below that prefix's count. The counts are cloud 5, the six colour "_b" prefixes
		// 6, timer 4, and lock and block 3. For example, i = 4 adds cloud4, red_b4 and the other
		// colour bubbles, but no lock, block or timer name.
		for (int i = 0; i < 9; i++) {
			names.append(" block_boom").append(i);
			for (String prefix : new String[] {"cloud", "red_b", "green_b", "blue_b", "yellow_b", "orange_b", "gray_b", "lock", "block", "timer"})
				if (i < (prefix.equals("cloud") ? 5 : prefix.endsWith("_b") ? 6 : prefix.equals("timer") ? 4 : 3))
					names.append(' ').append(prefix).append(i);
		}
		// Splitting on single spaces works because every append puts exactly one space before each
		// name.
		for (String name : names.toString().split(" "))
			assertNotNull(name, resources.region(name));

		Skin skin = resources.getSkin();
		for (String style : new String[] {"default", "white", "white_small", "small", "big"})
			assertNotNull(style, skin.get(style, Label.LabelStyle.class).font);
		for (String style : new String[] {"default", "active", "green", "red", "level_easy", "level_medium", "level_hard"}) {
			TextButton.TextButtonStyle button = skin.get(style, TextButton.TextButtonStyle.class);
			assertNotNull(style, button.up);
			assertNotNull(style, button.down);
		}
		assertNotNull(skin.get(ScrollPane.ScrollPaneStyle.class));
		for (String font : new String[] {"verysmall", "small", "normal", "big"})
			assertNotNull(font, resources.font(font));
		for (String sound : new String[] {"boom0", "boom1", "change", "unlock", "timer", "button"})
			assertNotNull(sound, resources.sfx(sound));
		assertNotNull(resources.music("loop_music0"));
		assertNotNull(resources.music("loop_music1"));
	}
}
