/*
 * Tracks one script-opened dialog from start to the player's answer. start hooks both the back key
 * and the ok widget to close the form. getSelected notices the close by polling ControlManager's
 * form list, and a script marks the choice as taken through setSelected.
 */
package com.game.engine.system;

import com.games.ui.widget.controls.Component;
import com.games.ui.widget.controls.ControlManager;
import com.games.ui.widget.controls.PopupForm;
import com.games.widget.core.MouseEvent;
import com.games.widget.core.MouseListener;

/**
 * 对话系统 (system 8).
 * <p>
 * Holds the dialog a script opened and the player's choice on it: 0 while the dialog waits for
 * the player (or none was opened), 1 once the dialog has been closed, 2 after a script has taken
 * the choice.
 */
public class DialogSystem {
    private PopupForm dialog;
    private byte selected;

    public void start(final PopupForm dialog) {
        // The player closes the dialog with the back key (FrameClock's script method closeDialog)
        // or with a click on its "ok" widget, which the choice sees as the same.
        dialog.addBackKey("closeDialog");
        // A dialog without an ok control can only be closed with the back key.
        Component ok = (Component) dialog.getControl("ok");
        if (ok != null) {
            ok.addMouseUpListener(new MouseListener() {
                @Override
                public void onMouseEvent(Object target, MouseEvent e) {
                    dialog.close();
                }
            });
        }
        // A new start replaces the previous dialog and resets the choice to waiting, whatever
        // state the old choice was in.
        this.dialog = dialog;
        this.selected = 0;
    }

    /** The dialog the last start opened, or null. */
    public PopupForm getDialog() {
        return dialog;
    }

    /** A dialog no longer among ControlManager's forms has been closed: the player chose. */
    public byte getSelected() {
        // The 0 check keeps a taken choice (2) from turning back into 1 on a later poll.
        if (selected == 0 && dialog != null && !ControlManager.getInstance().getForms().contains(dialog)) {
            selected = 1;
        }
        return selected;
    }

    public void setSelected(byte selected) {
        this.selected = selected;
    }
}
