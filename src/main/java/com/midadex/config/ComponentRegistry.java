/*
 * Holds one shared instance of each helper in public static fields, created when the class is
 * first loaded, so callers reach these objects through the class instead of constructing their
 * own.
 */
package com.midadex.config;

import com.midadex.network.ConnectivityHelper;
import com.midadex.network.NetworkPlaceholder;
import com.midadex.parser.ResponseParser;
import com.midadex.utilities.ValidationUtils;

public class ComponentRegistry {
    public static ValidationUtils utilityHelper = new ValidationUtils();
    public static ResponseCodeActivity responseMessages = new ResponseCodeActivity();
    public static ConnectivityHelper NetworkChecker = new ConnectivityHelper();
    public static LookupHelper InputValidator = new LookupHelper(null);
    public static ResponseParser responseParser = new ResponseParser();
    public static NetworkPlaceholder networkHelper = new NetworkPlaceholder();

}
