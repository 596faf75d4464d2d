/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jaldafen.patrick.mscompanion.drawer;

class ListItemMarker {
}
