// Stand-in for libVLC's ILibVLC (its natives are Android-only): the type this app passes around.
package org.videolan.libvlc.interfaces;

/** A libVLC instance that media and players are made from. */
public interface ILibVLC {
}
