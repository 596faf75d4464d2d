package com.jaldafen.patrick.mscompanion.utils;

/**
 * The same press feedback for a view that searches on click. Returns false, so the click still
 * fires.
 */
final class SearchClickTouchListener extends SearchTouchListener {
}
