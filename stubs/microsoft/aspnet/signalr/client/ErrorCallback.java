// Stand-in for the old ASP.NET SignalR Java client (not served here): signalr4j's error callback under the old name.
package microsoft.aspnet.signalr.client;

public interface ErrorCallback extends com.github.signalr4j.client.ErrorCallback {
}
