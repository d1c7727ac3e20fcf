/*
 * Holds one permission name as a string constant.
 */
package hu.brivefen.mybudapest;

public final class Manifest {
	public static final class permission {
		public static final String MAPS_RECEIVE="hu.brivefen.medicalpoint.permission.MAPS_RECEIVE";
	}
}
