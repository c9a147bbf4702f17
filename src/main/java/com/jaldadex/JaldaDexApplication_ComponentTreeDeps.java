/*
 * Empty class with no members; its name ties it to the application's component tree.
 */
package com.jaldadex;

public final class JaldaDexApplication_ComponentTreeDeps {
}
