/*
 * Opens a fresh socket for a request and closes it once the base execute returns. Host and port
 * are chosen anew on the first attempt, or from the previous ones on a retry.
 */
package ctrip.business.transport;

import java.io.IOException;

public class ShortConnection extends SocketConnection {

	public ShortConnection() {
		lastActiveTime = System.currentTimeMillis();
	}

	@Override
	public void execute(RequestContext context) {
		// close follows execute, so the socket is not kept for a later request.
		super.execute(context);
		this.close();
	}


	@Override
	public void prepare(RequestContext context) {

		if (!context.isCompressed() && context.isNoFail()) {

			requestCount = 0;

			try { //创建socket

				// On a retry, the previous host and port are passed to ServerSelector; the first
				// attempt passes null and 0.
				if (context.isRetried()) {
					host = ServerSelector.getHost(context, host);
					port = ServerSelector.getPort(context, port, false);
					context.setRequestUrl(host);
					context.setStatusCode(port);
				}else {
					host = ServerSelector.getHost(context, null);
					port = ServerSelector.getPort(context, 0, false);
					context.setRequestUrl(host);
					context.setStatusCode(port);
				}

				socket = ServerSelector.createSocket(host, port);

			} catch (IOException e) {
				context.setFailType(FailType.CONNECTION_FAIL);
				context.setException(e);
			}

			lastActiveTime = System.currentTimeMillis();
			context.setDetailMessage(String.format("%s|ip:%s+port%d", context.getDetailMessage(), context.getRequestUrl(), context.getStatusCode()));
		}

	}

}
