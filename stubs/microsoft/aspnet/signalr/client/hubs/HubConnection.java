// Stand-in for the old ASP.NET SignalR Java client (not served here): a hub connection run by signalr4j's HubConnection.
package microsoft.aspnet.signalr.client.hubs;

import microsoft.aspnet.signalr.client.ConnectionState;
import microsoft.aspnet.signalr.client.ErrorCallback;
import microsoft.aspnet.signalr.client.Logger;
import microsoft.aspnet.signalr.client.transport.ClientTransport;

public class HubConnection {
    private final com.github.signalr4j.client.hubs.HubConnection connection;
    private final Logger logger;

    public HubConnection(String url, String queryString, boolean useDefaultUrl, Logger logger) {
        this.connection = new com.github.signalr4j.client.hubs.HubConnection(url, queryString, useDefaultUrl, logger);
        this.logger = logger;
    }

    public void connected(Runnable handler) {
        connection.connected(handler);
    }

    public void closed(Runnable handler) {
        connection.closed(handler);
    }

    public void error(ErrorCallback handler) {
        connection.error(handler);
    }

    public HubProxy createHubProxy(String hubName) {
        return new HubProxy(connection.createHubProxy(hubName));
    }

    public Logger getLogger() {
        return logger;
    }

    /**
     * Returns nothing in this stub, unlike the SignalR Java client, whose start hands back a
     * future that settles once the connection is up or fails.
     */
    public void start(ClientTransport transport) {
        connection.start(transport);
    }

    public void stop() {
        connection.stop();
    }

    public void disconnect() {
        connection.disconnect();
    }

    public ConnectionState getState() {
        return ConnectionState.valueOf(connection.getState().name());
    }
}
