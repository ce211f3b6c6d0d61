// Stand-in for the old ASP.NET SignalR Java client (not served here): hands hub events on to signalr4j's HubProxy.
package microsoft.aspnet.signalr.client.hubs;

public class HubProxy {
    private final com.github.signalr4j.client.hubs.HubProxy proxy;

    HubProxy(com.github.signalr4j.client.hubs.HubProxy proxy) {
        this.proxy = proxy;
    }

    public <E1> void on(String eventName, SubscriptionHandler1<E1> handler, Class<E1> parameterType) {
        proxy.on(eventName, handler, parameterType);
    }
}
