/*
 * Exposes the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package th.telrilio.ishowapp;

public final class Manifest {

	public static final class permission {
		public static final String C2D_MESSAGE = "th.telrilio.ishowapp.permission.C2D_MESSAGE";

	}

}
