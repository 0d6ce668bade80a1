package hessian;

import java.io.Serializable;
import java.util.List;

/**
 * A category tag; _c holds its children (rows, then options).
 */
public class _C implements Serializable {
	private static final long serialVersionUID = 2853718095634780142L;

	public String _id;
	public String _n;
	public List<_C> _c;
}
