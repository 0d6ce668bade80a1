package hessian;

import java.io.Serializable;

/**
 * Order status of the carrier free-data service.
 */
public class AgentObject implements Serializable {
	private static final long serialVersionUID = 6120745903126682035L;

	public String channel_id;
	public String is_order;
	public String isuse;
}
