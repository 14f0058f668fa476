/*
 * Adapts AsyncTimeout to a socket: when the timeout fires, the socket is closed, and timeouts are
 * reported as SocketTimeoutException chained to any given cause.
 */
package app.video;

import java.io.IOException;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.logging.Level;

public final class SocketTimeout extends AsyncTimeout {
	public final Socket socket;

	public SocketTimeout(Socket socket) {
		this.socket = socket;
	}

	@Override
	public final IOException newTimeoutException(IOException cause) {
		SocketTimeoutException timeout = new SocketTimeoutException("timeout");
		if (cause != null) {
			timeout.initCause(cause);
		}
		return timeout;
	}

	@Override
	public final void timedOut() {
		try {
			// Closing the socket makes a read or write blocked on it fail, which ends the
			// timed-out operation; close failures are only logged.
			this.socket.close();
		} catch (Exception e) {
			TimeoutLog.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
		} catch (AssertionError e) {
			// Only expected assertion errors are logged; any other is rethrown.
			if (!JsonHelper.isExpectedError(e)) {
				throw e;
			}
			TimeoutLog.logger.log(Level.WARNING, "Failed to close timed out socket " + this.socket, e);
		}
	}
}
