package com.dorravio.bubblestime;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
