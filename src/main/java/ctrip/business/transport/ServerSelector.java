/*
 * Chooses which server host and port a socket request goes to, and opens the socket. One shared
 * instance keeps score tables for hosts and ports, guarded by one lock; hosts start at 0 and ports
 * at 10000. refresh re-seeds the tables and pings every host on a background thread to score it by
 * latency, and decayScore lowers the scores of a given host and port. In production, getHost and
 * getPort pick the highest-scored candidate other than an excluded one, falling back to configured
 * defaults; other environments take per-service settings from the config. createSocket connects
 * with the configured timeouts and logs a success or failure metric.
 */
package ctrip.business.transport;

import ctrip.foundation.ping.PingTester;
import ctrip.foundation.util.NetworkUtils;
import ctrip.foundation.util.ThrowableUtils;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ServerSelector
{

    /**
     * Time of the last accepted refresh in milliseconds; 0 lets the first refresh run at once.
     */
    private long lastRefreshTime = 0;
    private final Object lock = new Object();
    /**
     * Maps a host to its score, where higher is better; ping results and decayScore write here,
     * and getHost reads it under the lock.
     */
    private HashMap<String, Integer> hostScores = new HashMap<String, Integer>();
    private HashMap<Integer, Integer> portScores = new HashMap<Integer, Integer>();
    private volatile static ServerSelector instance = null;
		
    private ServerSelector()
    {
        initScores();
    }

    /**
     * Puts reset values for every configured host and port but never removes entries, so a host
     * dropped from the config keeps its old score.
     */
    private void initScores()
    {
        synchronized (this.lock)
        {
            for (String host : ServiceConfig.getInstance().getProvider().getAllHosts())
            {
                this.hostScores.put(host, 0);
            }

            for (Integer port : ServiceConfig.getInstance().getProvider().getPorts())
            {
                this.portScores.put(port, 10000);
            }
        }
    }

    public void refresh()
    {
        // Re-scores the hosts by ping latency at most once every 30 seconds
        if(System.currentTimeMillis() - lastRefreshTime < 30 * 1000)
        {
            return;
        }
        // The time is stored before pinging, so a refresh whose pings are still running also
        // blocks another one for 30 seconds.
        lastRefreshTime = System.currentTimeMillis();
        initScores();
        new Thread(new Runnable()
        {
            public void run()
            {
                class PingListenerImpl implements PingTester.PingListener
                {
                    public void onPingResult(String host, float latence)
                    {
                        // A positive latency maps to 10000 minus it, rounded and floored at 0; for
                        // example, 35.4 gives 9965 and 12000 gives 0. Zero or negative latency
                        // scores -100, below any host that answered.
                        setHostScore(host, latence > 0 ? Math.max(0, Math.round(10000 - latence)) : -100);
                    }
                }
                for (String host : ServiceConfig.getInstance().getProvider().getAllHosts())
                {
                    // One tester is created per host and scores arrive through the listener, so
                    // the tables may be read while results are still coming in.
                    new PingTester(new PingListenerImpl()).ping(host);
                }
            }

        }).start();
    }

    /**
     * Halves a positive score, doubles a negative one and turns 0 into -100; for example, a port
     * goes 10000, 5000, 2500 and an unpinged host goes 0, -100, -200. An unknown host still lets
     * the port decay, but a null or empty host returns before the port is touched.
     */
    public static void decayScore(String hostIP, int port)
    {
        if(hostIP == null || hostIP.length() == 0)
            return;
        ServerSelector selector = ServerSelector.getInstance();
        synchronized (selector.lock)
        {
            if (selector.hostScores.containsKey(hostIP)) 
            {
                int score = selector.hostScores.get(hostIP);
                if (score > 0)
                    score /= 2;
                else if (score < 0)
                    score *= 2;
                else
                    score = -100;
                // setHostScore takes the same lock again, which Java allows because monitors are
                // reentrant.
                setHostScore(hostIP, score);
            }

            if (selector.portScores.containsKey(Integer.valueOf(port)))
            {
                int score = selector.portScores.get(Integer.valueOf(port));
                if (score > 0)
                    score /= 2;
                else if (score < 0)
                    score *= 2;
                else
                    score = -100;
                setPortScore(port, score);
            }
        }
    }

    public static ServerSelector getInstance()
    {
        // Double-checked creation: the volatile field lets the unlocked first check see a fully
        // built instance, and the second check under the lock stops two threads from both
        // constructing one.
        if (instance == null)
            synchronized (TaskRegistry.class)
            {
                if (instance == null)
                    instance = new ServerSelector();
            }
        return instance;
    }

    /**
     * Opens a TCP socket to ip and port, using the send timeout for connecting and the read
     * timeout for later reads. It logs the elapsed seconds with network type, server address and
     * any stack trace; for example, 250 ms is logged as 0.25.
     */
    public static Socket createSocket(String ip, int port)
        throws IOException
    {
        long beginTime = System.currentTimeMillis();
        String desc = NetworkUtils.getNetworkTypeName();
        HashMap<String, String> tags = new HashMap<String, String>();
        tags.put("networkInfo", desc);
        tags.put("serverIP", ip);
        tags.put("serverPort", String.valueOf(port));
        Socket socket = null;
        try
        {
            socket = new Socket();
            InetAddress ia = InetAddress.getByName(ip);
            socket.connect(new InetSocketAddress(ia, port), ServiceConfig.getSendTimeout());
            socket.setSoTimeout(ServiceConfig.getReadTimeout());
            socket.setTcpNoDelay(true);
            socket.setSoLinger(false, 0);
            socket.setKeepAlive(true);
            double cost = (float)(System.currentTimeMillis() - beginTime) / 1000F;
            tags.put("exception", "");
            NetLog.logMetric("o_connection_success", Double.valueOf(cost), tags);
            
            return socket;

        } catch (IOException e) {
        	
        	
            double cost = (float)(System.currentTimeMillis() - beginTime) / 1000F;
            tags.put("exception", ThrowableUtils.getStackTraceText(e));
            NetLog.logMetric("o_connection_fail", Double.valueOf(cost), tags);
            NetLog.errorLog("socket_factory", "获取连接失败：" + e);
            // The socket is closed before the original IOException is rethrown, so the failed
            // socket is not left open; an error while closing is only logged.
            if (socket != null)
                try
                {
                    socket.close();
                }
                catch (IOException e1)
                {
                    NetLog.errorLog("socket_factory", "关闭连接失败：" + e1);
                }
            throw e;
        }
       
    }

    public static void setPortScore(int port, int score)
    {
        ServerSelector selector = ServerSelector.getInstance();
        synchronized (selector.lock)
        {
            selector.portScores.put(Integer.valueOf(port), score);
        }
    }

    public static void setHostScore(String host, int score)
    {
        ServerSelector selector = ServerSelector.getInstance();
        synchronized (selector.lock)
        {
            selector.hostScores.put(host, score);
        }
    }

    /**
     * In production, the first try uses the primary port. A retry picks the best-scored candidate
     * other than excludedPort, where 0 excludes nothing, and keeps the fallback port if no
     * candidate is scored. Other environments take the port for the request's service code, and ctx is
     * used only there.
     */
    public static int getPort(RequestContext ctx, int excludedPort, boolean firstTry)
    {
        ServiceConfig.EnvType envType = ServiceConfig.getInstance().getProvider().getEnvType();
        if (envType == ServiceConfig.EnvType.ENV_TYPE_PRODUCT)
        {
            int port = 0;
            if (firstTry)
            {
                port = ServiceConfig.getInstance().getProvider().getDefaultPort();
            } else
            {
                // The retry port stays the result when no candidate other than the excluded one
                // has a score.
                port = ServiceConfig.getInstance().getProvider().getRetryPort();
                synchronized (ServerSelector.getInstance().lock)
                {
                    // Picks the best-scored port other than the excluded one
                    List<Integer> candidates = ServiceConfig.getInstance().getProvider().getPorts();
                    int bestScore = Integer.MIN_VALUE;
                    Iterator iterator = candidates.iterator();
                    do
                    {
                        if (!iterator.hasNext())
                            break;
                        Integer p = (Integer)iterator.next();
                        if ((excludedPort == 0 || excludedPort != p.intValue()) && ServerSelector.getInstance().portScores.containsKey(p))
                        {
                            int score = ServerSelector.getInstance().portScores.get(p).intValue();
                            // Strictly greater, so among equal scores the first candidate in list
                            // order wins; for example, ports 443 at 10000 and 8080 at 5000 with
                            // 443 excluded give 8080.
                            if (score > bestScore)
                            {
                                port = p.intValue();
                                bestScore = score;
                            }
                        }
                    } while (true);
                }
            }
            // A configured default or retry port of 0 becomes 443.
            if (port == 0)
                port = 443;
            return port;
        }
        if (envType == ServiceConfig.EnvType.ENV_TYPE_TEST)
            return ServiceConfig.getInstance().getProvider().getTestPort(ctx.getServiceCode());
        else
            return ServiceConfig.getInstance().getProvider().getSpecialPort(ctx.getServiceCode());
    }

    public static String getHost(RequestContext ctx, String excludedHost)
    {
        ServiceConfig.EnvType envType = ServiceConfig.getInstance().getProvider().getEnvType();
        if (envType == ServiceConfig.EnvType.ENV_TYPE_PRODUCT)
        {
            // The default host stays the result when no candidate other than the excluded one has
            // a score.
            String host = ServiceConfig.getInstance().getProvider().getDefaultHost();
            ServerSelector selector = ServerSelector.getInstance();
            synchronized (selector.lock)
            {
                // Picks the best-scored host other than the excluded one
                List<String> candidates = ServiceConfig.getInstance().getProvider().getHosts(ctx.getServiceCode());
                int bestScore = Integer.MIN_VALUE;
                Iterator iterator = candidates.iterator();
                do
                {
                    if (!iterator.hasNext())
                        break;
                    String r = (String)iterator.next();
                    // The excluded host is compared ignoring case, and only hosts already in the
                    // score table can be picked; as with ports, the first of equal scores wins.
                    if ((excludedHost == null || !excludedHost.equalsIgnoreCase(r)) && ServerSelector.getInstance().hostScores.containsKey(r))
                    {
                        int score = ServerSelector.getInstance().hostScores.get(r).intValue();
                        if (score > bestScore)
                        {
                            host = r;
                            bestScore = score;
                        }
                    }
                } while (true);
            }
            // A missing or empty result is replaced with a fixed address.
            return (host == null || host.length() == 0) ? "203.0.113.10" : host;
        }
        if (envType == ServiceConfig.EnvType.ENV_TYPE_TEST)
            return ServiceConfig.getInstance().getProvider().getTestHost(ctx.getServiceCode());
        else
            return ServiceConfig.getInstance().getProvider().getSpecialHost(ctx.getServiceCode());
    }


}
