/*
 * Ties an IdleConnectionMonitorThread to a ClientConnectionManager. Constructing the object
 * creates the thread for that manager and starts it at once, so callers make no separate start
 * call.
 */
package no.altavia.commons.net.http.httpclient4.internal;

import no.altavia.commons.net.http.httpclient4.IdleConnectionMonitorThread;

import org.apache.http.conn.ClientConnectionManager;

public class IdleConnectionManager implements ConnectionMonitor {

    /**
     * Threaded monitor to close idle connections.
     */
    private IdleConnectionMonitorThread idleConnectionMonitorThread;
    
    public IdleConnectionManager(ClientConnectionManager connMgr) {
        // Idle connections cleanup 
        idleConnectionMonitorThread = new IdleConnectionMonitorThread(connMgr);
        idleConnectionMonitorThread.start();
    }

    /**
     * This only swaps the stored reference: the new thread is not started, and the one started by
     * the constructor is not stopped.
     */
    public void setIdleConnectionMonitorThread(IdleConnectionMonitorThread idleConnectionMonitorThread) {
        this.idleConnectionMonitorThread = idleConnectionMonitorThread;
    }

    public IdleConnectionMonitorThread getIdleConnectionMonitorThread() {
        return idleConnectionMonitorThread;
    }
}
