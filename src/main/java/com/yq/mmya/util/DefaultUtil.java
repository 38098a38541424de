package com.yq.mmya.util;

import com.yq.mmya.R;

/**
 * Dice pictures by face value 1-6 (0 for any other value). The app has one picture per face
 * (dice_1 .. dice_6), so the plain, grey (under the "already bet" mark), special (winning die)
 * and animation-end variants all use it.
 */
public class DefaultUtil {

	/**
	 * The index is face − 1, so this array must stay in face order 1..6.
	 */
	private static final int[] DICE = { R.drawable.dice_1, R.drawable.dice_2, R.drawable.dice_3,
			R.drawable.dice_4, R.drawable.dice_5, R.drawable.dice_6 };

	public static int getImageDice(int face) {
		// A face outside 1-6 yields 0 instead of throwing, and callers get that 0 as the resource
		// id.
		return face >= 1 && face <= DICE.length ? DICE[face - 1] : 0;
	}

	public static int getImageDiceGray(int face) {
		return getImageDice(face);
	}

	public static int getSpecialImageDice(int face) {
		return getImageDice(face);
	}

	public static int getAnimationImageDice(int face) {
		return getImageDice(face);
	}

	public static int getSpecialAnimationImageDice(int face) {
		return getImageDice(face);
	}
}
