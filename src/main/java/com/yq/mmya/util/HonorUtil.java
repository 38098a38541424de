package com.yq.mmya.util;

/**
 * A family's honour value is a set of bits, one per rank title it holds. Bit 0 (value 1): first
 * place in the weekly contribution rank.
 */
public class HonorUtil {

	public static final long H_WEEK_1 = 1L << 0;

	public static boolean isWeek_1(long honor) {
		// Tests only bit 0; all other bits are ignored.
		return (honor & H_WEEK_1) != 0;
	}
}
