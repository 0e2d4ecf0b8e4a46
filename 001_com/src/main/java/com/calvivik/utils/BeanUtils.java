/*
 * Compares two entities through CompareObjectUtils and copies field values from one object to
 * another by reflection.
 */
package com.calvivik.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 实体对象的比较与复制。
 */
public class BeanUtils {

	/** 两个实体的各字段是否相同（见 CompareObjectUtils.compareObject）。 */
	public static boolean domainEquals(Object o1, Object o2) {
		return CompareObjectUtils.compareObject(o1, o2);
	}

	/** 把 source 的各字段（含父类的，静态和 final 的除外）复制到同类或子类的 target。 */
	public static void copyProperties(Object source, Object target) throws IllegalAccessException {
		for (Class<?> c = source.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
			// Only the hierarchy levels that the target inherits are copied; e.g. a subclass
			// source copied into a parent-class target copies just the parent's fields.
			if (!c.isInstance(target)) {
				continue;
			}
			for (Field field : c.getDeclaredFields()) {
				int mod = field.getModifiers();
				if (Modifier.isStatic(mod) || Modifier.isFinal(mod)) {
					continue;
				}
				field.setAccessible(true);
				field.set(target, field.get(source));
			}
		}
	}
}
