/*
 * Prepares a reusable socket for a request that has not failed and is not flagged compressed. It
 * opens a new socket only when none is connected, and otherwise reuses the stored host and port.
 */
package ctrip.business.transport;

public class LongConnection extends SocketConnection {

	public LongConnection() {
		lastActiveTime = System.currentTimeMillis();
	}

	@Override
	public void prepare(RequestContext context) {

		if (!context.isCompressed() && context.isNoFail()) {

			if (socket == null || socket.isClosed() || !socket.isConnected()) {
				// Opening a new socket restarts requestCount at zero.
				requestCount = 0;

				try {
					host = ServerSelector.getHost(context, null);
					port = ServerSelector.getPort(context, 0, true);
					context.setRequestUrl(host);
					context.setStatusCode(port);
					socket = ServerSelector.createSocket(host, port);

				} catch (Exception e) {
					// The failure is recorded on the context, and the timestamp and detail message
					// below are still updated.
					context.setFailType(FailType.CONNECTION_FAIL);
					context.setException(e);
				}

			} else {
				context.setRequestUrl(host);
				context.setStatusCode(port);
			}

			lastActiveTime = System.currentTimeMillis();
			context.setDetailMessage(String.format("%s|ip:%s+port%d", context.getDetailMessage(), context.getRequestUrl(), context.getStatusCode()));
		}
	}

}
