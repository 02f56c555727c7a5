package no.altavia.commons.net.http.httpclient4;

import java.util.concurrent.TimeUnit;

import no.altavia.commons.net.http.httpclient4.internal.ConnectionMonitor;

import org.apache.http.conn.ClientConnectionManager;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Daemon thread that, until {@link #shutdown()}, closes the expired connections of a connection
 * manager and those idle for longer than {@link #IDLE_TIMEOUT_SECONDS}, every
 * {@link #CHECK_INTERVAL_MILLISECONDS}.
 */
public class IdleConnectionMonitorThread extends Thread implements ConnectionMonitor {

    public static final long CHECK_INTERVAL_MILLISECONDS = 5000;
    public static final long IDLE_TIMEOUT_SECONDS = 30;

    private final Logger log = LoggerFactory.getLogger(getClass());
    private final ClientConnectionManager connMgr;
    private volatile boolean shutdown;

    public IdleConnectionMonitorThread(ClientConnectionManager connMgr) {
        super("IdleConnectionMonitor");
        this.connMgr = connMgr;
        setDaemon(true);
    }

    @Override
    public void run() {
        try {
            while (!shutdown) {
                synchronized (this) {
                    wait(CHECK_INTERVAL_MILLISECONDS);
                    if (shutdown) {
                        break;
                    }
                    connMgr.closeExpiredConnections();
                    connMgr.closeIdleConnections(IDLE_TIMEOUT_SECONDS, TimeUnit.SECONDS);
                }
            }
        } catch (InterruptedException e) {
            log.debug("Idle connection monitor interrupted, stopping.");
        }
    }

    /**
     * Stops the loop; the thread ends without waiting for the next check.
     */
    public void shutdown() {
        shutdown = true;
        synchronized (this) {
            notifyAll();
        }
    }
}
