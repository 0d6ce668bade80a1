package hessian;

import java.io.Serializable;

/**
 * Free-data play address: code A00000 means url is usable.
 */
public class Tv implements Serializable {
	private static final long serialVersionUID = -7351250932740911806L;

	public String code;
	public String url;
}
