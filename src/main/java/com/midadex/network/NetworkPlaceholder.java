/*
 * Declares an empty public class with no fields or methods.
 */
package com.midadex.network;

public class NetworkPlaceholder {
}
