// Stand-in for the old ASP.NET SignalR Java client (not served here): hands on to signalr4j's Platform.
package microsoft.aspnet.signalr.client;

import com.github.signalr4j.client.PlatformComponent;

public class Platform {
    public static void loadPlatformComponent(PlatformComponent platformComponent) {
        com.github.signalr4j.client.Platform.loadPlatformComponent(platformComponent);
    }
}
