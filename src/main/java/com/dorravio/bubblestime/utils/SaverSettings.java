/*
 * Wraps the libGDX preferences store named BubblesTimeSaver for string settings and offers an MD5
 * hex helper. SaveStringValue and RemoveStringValue only stage changes until AcceptChages flushes
 * them; SaveStringAccept writes and flushes in one call.
 */
package com.dorravio.bubblestime.utils;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SaverSettings {
	public static String PREF_NAME = "BubblesTimeSaver";
	public static String NONE_VALUE = "none";
	
	private Preferences prefs;

	public SaverSettings() {
		InitSaver();
	}

	private void InitSaver() {		
		// Gdx.app must exist, so an instance can only be built once the libGDX application is
		// running.
		prefs = Gdx.app.getPreferences(PREF_NAME);
	}

	public void SaveStringValue(String key, String value) {		
		prefs.putString(key, value);
	}

	public void SaveStringAccept(String key, String value) {
		prefs.putString(key, value);
		AcceptChages();
	}

	public void RemoveStringValue(String key) {
		prefs.remove(key);
	}

	/**
	 * A missing key returns "none", not null.
	 */
	public String getStringValue(String key) {
		return prefs.getString(key, NONE_VALUE);
	}

	/**
	 * Returns 32 lowercase hex digits over the bytes in the platform default charset; if MD5 is
	 * unavailable, it prints the stack trace and returns "".
	 */
	public static String md5 (String s) {
		String hash = "";
		try
		{
			MessageDigest m=MessageDigest.getInstance("MD5");
			m.update(s.getBytes());
			byte[] digest = m.digest();
			StringBuffer hexStrBuff = new StringBuffer();
			for (int i = 0; i < digest.length; i++) {
				// Masking with 0xFF stops a negative byte from sign-extending, so -1 becomes "ff",
				// and each byte takes two digits, so 10 becomes "0a".
				hexStrBuff.append(String.format("%02x", 0xFF & digest[i]));
			}
			hash = hexStrBuff.toString();
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return hash;
	}

    public void AcceptChages() {
        if (prefs != null)
            prefs.flush();
    }
}
