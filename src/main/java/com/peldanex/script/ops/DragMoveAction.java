/*
 * Script effect that moves the target by mouse input each time it is applied, in one of two modes
 * read from the stream. Mode 1 drags the target by the mouse's movement since the last event. Mode
 * 0 first walks the target toward the clicked map point in fixed steps, then keeps it under the
 * mouse. State is kept between calls (dragging, remaining steps, last values), so each instance
 * follows one pointer interaction at a time.
 */
package com.peldanex.script.ops;

import com.game.engine.app.FrameClock;
import com.renvaLia.CiLt2pCx.ROew.f3Q.actor.BattleActor;
import com.game.engine.map.tile.TileLayer;
import com.renvaLia.CiLt2pCx.ROew.script.BaseEffect;
import com.games.widget.core.MouseEvent;
import com.peldanex.common.io.Loadable;
import com.game.common.util.CompareOps;

import java.io.DataInputStream;

public class DragMoveAction extends BaseEffect implements Loadable {
    /**
     * Fixed once read: 0 selects handleMouse, 1 selects dragMove, and any other value makes apply
     * do nothing.
     */
    private byte mode;
    private boolean dragging;
    /**
     * Number of step moves still pending. It is set by startMove, counted down by stepMove and
     * cleared when handleMouse gets mouse type 1.
     */
    private int moveSteps;
    /**
     * lastX and lastY hold the previous mouse position in mode 1 and the per-step offset in mode
     * 0. Since the mode never changes after read, one instance uses only one of these meanings.
     */
    private int lastX;
    private int lastY;

    @Override
    public void read(DataInputStream dataInput) throws Exception {
        this.slot = dataInput.readShort();
        this.mode = dataInput.readByte();
    }

    @Override
    protected void apply(BattleActor source, BattleActor target) {
        // With no current mouse event the effect does nothing on this call.
        MouseEvent mouse = FrameClock.getInstance().getMouse();
        if (mouse != null) {
            switch (mode) {
                case 0:
                    this.handleMouse(target, mouse);
                    break;
                case 1:
                    this.dragMove(target, mouse);
                    break;
                default:
                    break;
            }
        }
    }

    // 拖拽
    private void dragMove(BattleActor target, MouseEvent mouse) {
        // Type 0 records the starting point and begins a drag, type 1 ends it, and type 2 applies
        // the movement only while a drag is active.
        switch (mouse.getMouseType()) {
            case 0:
                this.lastX = mouse.getX();
                this.lastY = mouse.getY();
                this.dragging = true;
                break;
            case 1:
                this.dragging = false;
                break;
            case 2:
                if (this.dragging) {
                    // Example: last (100, 50) and mouse now at (110, 45) gives stats[7] += 10 and
                    // stats[8] -= 5. The stored point is then updated, so the next event adds only
                    // its own movement.
                    int dx = mouse.getX() - this.lastX;
                    int dy = mouse.getY() - this.lastY;
                    target.stats[7] += dx;
                    target.stats[8] += dy;
                    this.lastX = mouse.getX();
                    this.lastY = mouse.getY();
                }
                break;
            default:
                break;
        }
    }

    // Mouse position in map coordinates; a pending step move takes precedence over following the mouse.
    private void handleMouse(BattleActor target, MouseEvent mouse) {
        // The view offset turns the screen position into map coordinates. The short cast wraps
        // values outside the short range.
        short mouseX = (short) (TileLayer.getViewX() + mouse.getX());
        short mouseY = (short) (TileLayer.getViewY() + mouse.getY());

        switch (mouse.getMouseType()) {
            case 0:
                this.dragging = true;
                // The first stepMove call uses up a step only if one is already pending. Otherwise
                // startMove plans a new walk without moving the target on this call.
                if (!this.stepMove(target)) {
                    this.startMove(target, mouseX, mouseY);
                }
                break;
            case 1:
                this.moveSteps = 0;
                this.dragging = false;
                break;
            case 2:
                // While steps remain, each type 2 event advances one step. Once they run out, the
                // target snaps to the mouse position.
                if (this.dragging && !this.stepMove(target)) {
                    target.stats[7] = mouseX;
                    target.stats[8] = mouseY;
                }
                break;
            default:
                break;
        }
    }

    // Splits the way to the destination into steps of stats[15]; lastX/lastY hold the per-step offset here.
    private void startMove(BattleActor target, int dstX, int dstY) {
        short srcX = target.stats[7];
        short srcY = target.stats[8];
        int dx = dstX - srcX;
        int dy = dstY - srcY;
        int angle = CompareOps.angleOf(dx, dy);
        // Example: a distance of 50 with a step size of 4 gives 12 steps. Integer division leaves
        // the last 2 units to the snap in handleMouse.
        int distance = CompareOps.lengthOf(dx, dy);
        short stepSize = target.stats[15];
        this.lastX = CompareOps.scaleX(stepSize, angle);
        this.lastY = CompareOps.scaleY(stepSize, angle);
        // A step size of 0 means no steps are planned, so the target moves straight to the mouse
        // on the next type 2 event.
        if (stepSize != 0) {
            this.moveSteps = distance / stepSize;
        } else {
            this.moveSteps = 0;
        }
    }

    private boolean stepMove(BattleActor target) {
        if (this.moveSteps == 0) {
            return false;
        } else {
            // Each call moves the target by one stored per-step offset and returns true, so
            // callers skip the other movement on that event.
            --this.moveSteps;
            target.stats[7] += this.lastX;
            target.stats[8] += this.lastY;
            return true;
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
