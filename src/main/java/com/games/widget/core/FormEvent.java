package com.games.widget.core;

import com.games.widget.base.Listener;

/**
 * 窗体事件监听器, kept under the form key of a PopupForm.
 */
public interface FormEvent extends Listener {
}
