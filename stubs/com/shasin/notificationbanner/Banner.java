// Stand-in for the notification banner library (not served here): only an unused field has this type.
package com.shasin.notificationbanner;

public class Banner {
}
