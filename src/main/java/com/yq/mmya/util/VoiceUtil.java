package com.yq.mmya.util;

import com.yq.mmya.F;

import java.io.File;

/**
 * Files for recorded voices.
 */
public class VoiceUtil {

	public static boolean haveSdCard() {
		return FileUtils.isSdcardExist();
	}

	/** A new, not yet existing file for a recording, in F.USER_PIC_LOCAL. */
	public static File createVoiceFile() {
		File dir = new File(F.USER_PIC_LOCAL);
		dir.mkdirs();
		// The file itself is not created here; the millisecond stamp keeps successive names apart.
		return new File(dir, "voice_" + System.currentTimeMillis() + ".amr");
	}
}
