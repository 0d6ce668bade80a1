package hessian;

import java.io.Serializable;

/**
 * One rate (resource) of an episode. Stored as part of a serialized list, so keep serialVersionUID.
 */
public class _R implements Serializable {
	private static final long serialVersionUID = -4168303475938862513L;

	public int r_t = -1;
	public String url;
	public String vid;
	public String _v;
	public String ad_str;
}
