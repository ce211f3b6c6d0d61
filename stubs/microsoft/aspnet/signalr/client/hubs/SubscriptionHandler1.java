// Stand-in for the old ASP.NET SignalR Java client (not served here): signalr4j's one-argument hub event handler.
package microsoft.aspnet.signalr.client.hubs;

public interface SubscriptionHandler1<E1> extends com.github.signalr4j.client.hubs.SubscriptionHandler1<E1> {
}
