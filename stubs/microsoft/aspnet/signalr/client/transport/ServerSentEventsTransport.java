// Stand-in for the old ASP.NET SignalR Java client (not served here): signalr4j's server-sent events transport.
package microsoft.aspnet.signalr.client.transport;

import microsoft.aspnet.signalr.client.Logger;

public class ServerSentEventsTransport extends com.github.signalr4j.client.transport.ServerSentEventsTransport
        implements ClientTransport {
    public ServerSentEventsTransport(Logger logger) {
        super(logger);
    }
}
