/*
 * Registers session managers under names and runs an operation with a chosen set of them open.
 * doInSession resolves the names, opens each manager in the order given, and runs the operation.
 * The finally block then closes every one, even if the operation throws. A name must be registered
 * before it is used.
 */
package no.altavia.commons.hibernate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import no.altavia.commons.lang.Validators;

/**
 * This class is used for managing multiple SessionManagers and providing the belonging session at the same time.
 */
public class MultiSessionManager {

    private final Map<String, SessionManager> sessionManagerIndex = new HashMap<String, SessionManager>();

    /**
     * The value returned by execute is discarded. All names are resolved before any manager opens,
     * so a failing lookup leaves none opened. A name passed twice opens and closes its manager
     * twice.
     */
    public void doInSession(SessionOperation sessionOperation, String... sessionManagerNames) {
        List<SessionManager> sessionManagers = getSessionManagers(sessionManagerNames);
        for (SessionManager sessionManager : sessionManagers) {
            sessionManager.open();
        }
        try {
            sessionOperation.execute();
        } finally {
            for (SessionManager sessionManager : sessionManagers) {
                sessionManager.close();
            }
        }
    }

    public void registerSessionManager(String sessionManagerName, SessionManager sessionManager) {
        Validators.ia.notEmpty(sessionManagerName, "SessionManagerName");
        Validators.ia.notNull(sessionManager, SessionManager.class);
        // A HashMap put, so registering an existing name replaces the earlier manager.
        sessionManagerIndex.put(sessionManagerName, sessionManager);
    }

    public static interface SessionOperation {
        Object execute();
    }

    private List<SessionManager> getSessionManagers(String... sessionManagerNames) {
        List<SessionManager> sessionManagers = new ArrayList<SessionManager>();
        for (String sessionManagerName : sessionManagerNames) {
            SessionManager sessionManager = sessionManagerIndex.get(sessionManagerName);
            Validators.ia.notNull(sessionManager, "SessionManager with name %s was not found", sessionManagerName);
            sessionManagers.add(sessionManager);
        }
        return sessionManagers;
    }

}
