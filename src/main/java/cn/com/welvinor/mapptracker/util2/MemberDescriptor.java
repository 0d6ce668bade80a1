/*
 * Pairs a reflected method with an optional field under a name, and orders descriptors by that
 * name. Annotations are looked up on the method first, then on the field.
 */
package cn.com.welvinor.mapptracker.util2;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class MemberDescriptor implements Comparable {
	private final Field field;
	private final Method method;
	private final String name;

	public MemberDescriptor(String name, Method method, Field field) {
		this.name = name;
		this.method = method;
		this.field = field;
		// The method is dereferenced here, so it must be non-null; a null field is allowed.
		if (method.getParameterTypes().length == 1) {
			method.getParameterTypes();
			method.getGenericParameterTypes();
		} else {
			method.getReturnType();
			method.getGenericReturnType();
		}
	}

	public final String getName() {
		return this.name;
	}

	public final <T extends Annotation> T getAnnotation(Class<T> cls) {
		T t = this.method.getAnnotation(cls);
		// The field is consulted only when the method lacks the annotation and a field exists.
		return (t != null || this.field == null) ? t : this.field.getAnnotation(cls);
	}

	public final Method getMethod() {
		return this.method;
	}

	public final Field getField() {
		return this.field;
	}

	@Override
	public final int compareTo(Object obj) {
		// Comparing with anything other than a MemberDescriptor throws ClassCastException; equal
		// names give 0.
		return this.name.compareTo(((MemberDescriptor) obj).name);
	}
}
