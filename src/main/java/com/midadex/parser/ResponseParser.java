/*
 * Declares an empty public class with no fields or methods.
 */
package com.midadex.parser;

public class ResponseParser {
}
