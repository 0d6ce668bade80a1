/*
 * Privileged action that returns the protection domain of the DomainOwner class.
 */
package cn.com.welvinor.mapptracker.util2;

import java.security.PrivilegedAction;

final class ProtectionDomainAction implements PrivilegedAction<Object> {
	@Override
	public final Object run() {
		return DomainOwner.class.getProtectionDomain();
	}
}
