/*
 * Lifecycle-style callbacks that each return a boolean. Every callback except onDestroy takes
 * variable arguments.
 */
package org.velreren.android.commonphonepad;

public interface IQiyi {
	boolean onCreate(Object... target);

	boolean onResume(Object... target);

	boolean onPause(Object... target);

	boolean onDestroy();

	boolean onDraw(Object... target);

}
