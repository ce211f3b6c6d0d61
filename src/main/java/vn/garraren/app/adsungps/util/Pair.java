package vn.garraren.app.adsungps.util;

/**
 * Two values kept together, read through the public fields a and b.
 */
public class Pair<A, B> {
    public A a;
    public B b;

    public Pair(A a, B b) {
        this.a = a;
        this.b = b;
    }
}
