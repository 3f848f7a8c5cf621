/*
 * Declares a callback that receives the session manager, a member name, a description and a string
 * map.
 */
package com.midadex.secure;

import com.midadex.appsession.SessionManager;

import java.util.Map;

public interface SessionUpdater {
         void updateSession(
            SessionManager sessionManager,
            String memberName,
            String description,
            Map<String, String> CONSTRAINED_SUCCESS
    );
}
