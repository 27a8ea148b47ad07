// Stand-in for ControlP5: the toggle and slider this sketch builds, drawn and driven by the mouse.
package controlP5;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import processing.core.PApplet;
import processing.event.MouseEvent;

/**
 * Each change hands the value on to the sketch: to its public method of the control's name, or
 * else to its public field of that name; then to its controlEvent(ControlEvent), where there is one.
 */
public class ControlP5 {
    private final PApplet app;
    private final ArrayList<Control> controls = new ArrayList<Control>();
    private Control pressed;

    public ControlP5(PApplet app) {
        this.app = app;
        app.registerMethod("mouseEvent", this);
        app.registerMethod("draw", this);
    }

    /** While on, the controls are drawn after each of the sketch's draw(). */
    public void setAutoDraw(boolean autoDraw) {
        if (autoDraw) {
            app.registerMethod("draw", this);
        } else {
            app.unregisterMethod("draw", this);
        }
    }

    /**
     * Both add methods here return nothing, whereas ControlP5's addToggle and addSlider return the
     * Toggle or Slider they create, so calls chained on that result cannot be made against this
     * stub.
     */
    public void addToggle(String name, boolean value, int x, int y, int width, int height) {
        controls.add(new Control(name, true, 0, 1, value ? 1 : 0, x, y, width, height));
    }

    public void addSlider(String name, float min, float max, float value, int x, int y, int width, int height) {
        controls.add(new Control(name, false, min, max, value, x, y, width, height));
    }

    public void draw() {
        app.strokeWeight(1);
        for (Control c : controls) {
            app.stroke(0, 116, 217);
            app.fill(0, 45, 90);
            app.rect(c.x, c.y, c.width, c.height);
            app.noStroke();
            app.fill(0, 170, 255);
            app.rect(c.x, c.y, (c.value - c.min) / (c.max - c.min) * c.width, c.height);
            app.fill(255);
            app.text(c.toggle ? c.name : c.name + " " + PApplet.nf(c.value, 1, 2), c.x + c.width + 4, c.y + c.height - 2);
        }
        app.noFill();
    }

    public void mouseEvent(MouseEvent event) {
        int mx = event.getX(), my = event.getY();
        switch (event.getAction()) {
        case MouseEvent.PRESS:
            pressed = null;
            for (Control c : controls) {
                if (mx >= c.x && mx < c.x + c.width && my >= c.y && my < c.y + c.height) {
                    pressed = c;
                    change(c, c.toggle ? 1 - c.value : c.valueAt(mx));
                }
            }
            break;
        case MouseEvent.DRAG:
            if (pressed != null && !pressed.toggle) {
                change(pressed, pressed.valueAt(mx));
            }
            break;
        case MouseEvent.RELEASE:
            pressed = null;
            break;
        }
    }

    private void change(Control c, float value) {
        c.value = value;
        try {
            Class<?> type = c.toggle ? boolean.class : float.class;
            Object arg = c.toggle ? (Object) (value > 0) : (Object) value;
            Method method = findMethod(c.name, type);
            if (method != null) {
                method.invoke(app, arg);
            } else {
                Field field = app.getClass().getField(c.name);
                field.set(app, arg);
            }
            Method listener = findMethod("controlEvent", ControlEvent.class);
            if (listener != null) {
                listener.invoke(app, new ControlEvent());
            }
        } catch (Exception e) {
            throw new RuntimeException("Cannot hand " + c.name + " to the sketch", e);
        }
    }

    private Method findMethod(String name, Class<?> type) {
        try {
            return app.getClass().getMethod(name, type);
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    private static class Control {
        final String name;
        final boolean toggle;
        final float min, max;
        final int x, y, width, height;
        float value;

        Control(String name, boolean toggle, float min, float max, float value, int x, int y, int width, int height) {
            this.name = name;
            this.toggle = toggle;
            this.min = min;
            this.max = max;
            this.value = value;
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
        }

        /** The slider's value under the mouse's x, held within min..max. */
        float valueAt(int mouseX) {
            return PApplet.constrain(min + (max - min) * (mouseX - x) / width, min, max);
        }
    }
}
