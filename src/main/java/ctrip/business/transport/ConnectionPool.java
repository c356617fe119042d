/*
 * Hands out at most two LongConnections, reusing an idle one or opening a new one, and marks it
 * running. An idle connection unused for longer than the connect timeout is closed and dropped
 * instead. Callers give connections back through updateState, where the remove state takes one out
 * of the pool and closes it.
 */
package ctrip.business.transport;

import android.annotation.SuppressLint;

import java.util.ArrayList;

@SuppressLint("UseValueOf")
public class ConnectionPool {

    private ArrayList<LongConnection> connections = new ArrayList<LongConnection>();
    private final int maxSize = 2;

    public ConnectionPool() {
    }

    private synchronized LongConnection findIdleConnection() {

        LongConnection matchedConn = null;

        for (LongConnection conn : this.connections) {

            // Only the first idle connection is checked; if it is stale, a new one is made rather
            // than trying another idle one.
            if (conn.getState() == ConnectionState.idle) {
                matchedConn = conn;
                break;
            }

        }

        // With a timeout of 15000 and last activity 20000 ms ago, delta 20000 exceeds it, so the
        // connection is closed; at exactly 15000 it still counts as alive.
        if (matchedConn != null && !isAlive(matchedConn)) {

            this.connections.remove(matchedConn);
            matchedConn.close();

            matchedConn = null;
        }

        // Null when no idle connection was found and both slots are taken.
        if (matchedConn == null && this.connections.size() < this.maxSize) {
            matchedConn = new LongConnection();
            this.connections.add(matchedConn);
        }

        if (matchedConn != null) {
            matchedConn.setState(ConnectionState.running);
        }

        return matchedConn;
    }

    private boolean isAlive(LongConnection conn) {

        if (conn == null) {
            return false;
        }

        long timeout = ServiceConfig.getConnectTimeout();
        long delta = System.currentTimeMillis() - conn.getLastActiveTime();

        return delta <= timeout;
    }
    
    public synchronized LongConnection acquire(RequestContext ctx) {
        LongConnection matchedConn = null;

        try {
            // Compressed requests always get null, with no fail type set.
            if (!ctx.isCompressed()) {
                synchronized (this) {
                    matchedConn = this.findIdleConnection();
                }
            }

            if (matchedConn != null) {
            	matchedConn.setState(ConnectionState.running);
            } else {
            	matchedConn = null;
            }
        } catch (Exception e) {
            // On an exception the result is null and the context records why.
            ctx.setFailType(FailType.GET_CONNECTION_FAIL);
            ctx.setException(e);
        }

        return matchedConn;
    }
    
    
    public synchronized void updateState(LongConnection conn, ConnectionState state)
    {
        if (conn != null) {
            try {
                conn.setState(state);
                if (state == ConnectionState.remove) {
                    this.connections.remove(conn);
                    conn.close();
                }
            } catch (Exception e) {

            }
        }
    }
}
