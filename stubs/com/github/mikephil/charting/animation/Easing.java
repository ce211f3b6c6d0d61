// Stand-in for MPAndroidChart 3.0's Easing (not served here): the members this app calls.
package com.github.mikephil.charting.animation;

public class Easing {
    public enum EasingOption {
        EaseInOutQuart
    }
}
