/*
 * Receives Sound's state codes and its playback duration and position in milliseconds.
 */
package com.calvivik.graph.component;

public interface SoundStateListener {
	public void change(int state);
	public void setProgress(int totle, int current);
}
