// Stand-in for the old ASP.NET SignalR Java client (not served here): the log levels signalr4j reports.
package microsoft.aspnet.signalr.client;

public enum LogLevel {
    Critical, Information, Verbose
}
