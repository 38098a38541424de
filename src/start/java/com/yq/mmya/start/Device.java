package com.yq.mmya.start;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileOutputStream;
import java.io.IOException;

/** The device's sound under Robolectric, for the start and the tests: a media player and a recorder. */
public final class Device {

	/** The media player plays whatever it is given (the app's raw sounds, files, URLs), a second each. */
	public static void sounds() {
		// Every data source gets a default MediaInfo, so setting a source and preparing it succeed
		// for any sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
	}

	/** The recorder writes no sound: its output file gets a few placeholder bytes. */
	@Implements(MediaRecorder.class)
	public static class PlaceholderRecorder extends ShadowMediaRecorder {
		@Implementation
		protected void setOutputFile(String path) {
			// The shadow records the path first. The file then exists from the moment the app sets
			// it.
			super.setOutputFile(path);
			try (FileOutputStream out = new FileOutputStream(path)) {
				// The AMR magic "#!AMR\n" and two zero bytes, so a reader of the file finds the
				// AMR header.
				out.write(new byte[] {'#', '!', 'A', 'M', 'R', '\n', 0, 0});
			} catch (IOException e) {
				// A failed write fails the app's call, rather than leaving the app with no file.
				throw new IllegalStateException(e);
			}
		}
	}
}
