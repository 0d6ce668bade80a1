package org.velreren.android.corejar.model;

/**
 * Reply of the register request.
 */
public class Register {
	public String code;
	public String url;

	public boolean ifSuccess() {
		return "A00000".equals(code);
	}

	/** the account already exists */
	public boolean hasRegister() {
		return "P00105".equals(code);
	}
}
