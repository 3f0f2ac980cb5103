/*
 * Declares a type annotation that is kept in class files but not visible through reflection at run
 * time; targetView is its one required value.
 */
package com.zaltatro.uilib.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a delegate class and names the delegate interface of the views it serves. Nothing reads
 * it at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface DelegateAnno {

    String targetView();
}
