package cn.com.welvinor.mapptracker.util2;

/**
 * The class whose protection domain ProtectionDomainAction hands out: that of this package.
 */
final class DomainOwner {
	private DomainOwner() {
	}
}
