package com.lidroid.xutils.view.annotation.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Stand-in for xUtils 2's OnItemLongClick: marks a method(AdapterView<?>, View, int, long)
 * returning boolean that ViewUtils.inject calls from the item long click listener of the
 * AdapterView of the given id.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnItemLongClick {
	int value();
}
