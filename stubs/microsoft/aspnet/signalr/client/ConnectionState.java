// Stand-in for the old ASP.NET SignalR Java client (not served here): the connection states signalr4j reports.
package microsoft.aspnet.signalr.client;

public enum ConnectionState {
    Connecting, Connected, Reconnecting, Disconnected
}
