// Stand-in for the old ASP.NET SignalR Java client (not served here): a logger that signalr4j can use as its own.
package microsoft.aspnet.signalr.client;

public interface Logger extends com.github.signalr4j.client.Logger {
    void log(String message, LogLevel level);

    @Override
    default void log(String message, com.github.signalr4j.client.LogLevel level) {
        log(message, LogLevel.valueOf(level.name()));
    }
}
