/*
 * Defines a single permission name string as a constant, nested under a permission class.
 */
package com.ellevia.beautiful.mood;

public final class Manifest {
    public final static class permission {
        public static final String JPUSH_MESSAGE="com.qp365.project.permission.JPUSH_MESSAGE";
    }
}
