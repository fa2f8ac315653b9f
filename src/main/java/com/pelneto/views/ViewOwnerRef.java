/*
 * Holds a reference to its media controller and declares no listener methods of its own.
 */
package com.pelneto.views;

class ViewOwnerRef implements ControllerListener {
    final MediaControllerView owner;

    ViewOwnerRef(final MediaControllerView view) {
        owner = view;
    }
}
