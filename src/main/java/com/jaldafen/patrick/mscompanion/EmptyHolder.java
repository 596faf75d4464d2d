/*
 * Final class with no fields or methods; it carries no state.
 */
package com.jaldafen.patrick.mscompanion;

public final class EmptyHolder {
}
