/*
 * An _A under its own serialVersionUID, adding no fields or behaviour.
 */
package hessian;

public class RecommendAlbum extends _A {
	private static final long serialVersionUID = -5902817762043367011L;
}
