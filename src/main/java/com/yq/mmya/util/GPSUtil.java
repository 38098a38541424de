package com.yq.mmya.util;

import java.util.Locale;

/**
 * Distances between two points on the earth.
 */
public class GPSUtil {

	private static final double EARTH_RADIUS = 6371000; // metres

	/** Great-circle distance in metres between (lat1, lon1) and (lat2, lon2), in degrees. */
	public static double computeDistance(double lat1, double lon1, double lat2, double lon2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		// Haversine formula. Math.min(1, …) stops rounding from pushing asin's argument above 1
		// (which gives NaN) for nearly opposite points.
		return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** "850m" below one kilometre, else "3.2km". */
	public static String getDistanceStr(double metres) {
		if (metres < 1000) {
			// The cast truncates, so 999.9 shows "999m".
			return (int) metres + "m";
		}
		return String.format(Locale.CHINA, "%.1fkm", metres / 1000);
	}
}
