// Stand-in for ControlP5's ControlEvent: handed to the sketch's controlEvent() when a control changes.
package controlP5;

/**
 * Empty here; ControlP5's event carries the control's name and value.
 */
public class ControlEvent {
}
