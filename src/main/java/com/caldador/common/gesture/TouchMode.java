/*
 * Tracks which gesture ObjectsView is applying to the selected object.
 */
package com.caldador.common.gesture;

/**
 * State of a touch gesture: no finger, one finger dragging, or two fingers zooming.
 */
public enum TouchMode {
    NONE, DRAG, ZOOM
}
