/*
 * A subclass of _T that adds only its own serialVersionUID.
 */
package hessian;

public class VideoInfo extends _T {
	private static final long serialVersionUID = 8537920187412339652L;
}
