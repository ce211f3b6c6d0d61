// Stand-in for the old ASP.NET SignalR Java client (not served here): signalr4j's transport type under the old name.
package microsoft.aspnet.signalr.client.transport;

public interface ClientTransport extends com.github.signalr4j.client.transport.ClientTransport {
}
