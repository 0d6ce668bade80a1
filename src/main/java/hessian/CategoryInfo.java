/*
 * Serializable type with no fields of its own beyond a fixed serialVersionUID.
 */
package hessian;

import java.io.Serializable;

public class CategoryInfo implements Serializable {
	private static final long serialVersionUID = -2470893615503288794L;
}
