/*
 * Declares an empty final class with no fields or methods.
 */
package com.zalritia.app;

public final class OnXApplication_ComponentTreeDeps {
}
