/*
 * Checks that the player's name comes from the first Google account and that statistics are saved
 * under it across a restart.
 */
package com.dorravio.bubblestime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PlayerProgressTest extends DeviceTest {

	@Override
	protected void beforeLaunch() {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("alex.smith@example.com", "com.google"));
		shadowOf(accounts).addAccount(new Account("other@example.com", "com.google"));
	}

	@Test
	public void theFirstAccountNamesThePlayerAndProgressSurvivesARestart() {
		// The part of the first account before the @ becomes the name.
		assertEquals("alex.smith", device.game().getUserName());
		play("Free", 1);
		assertTrue(shown().contains("\"alex.smith\""));
		device.back();
		device.tap("Menu");

		device.restart();
		// Progress is stored under a key ending in the player's name, not under User.
		assertTrue(prefs().contains("local_statistic_alex.smith"));
		assertFalse(prefs().contains("local_statistic_User"));
		device.tap("Statistic");
		assertTrue(shown().contains("\"Games played: 1\""));
	}
}
