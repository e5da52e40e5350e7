/*
 * Carries the control that was added, for the listeners that are told of the addition.
 */
package com.games.widget.core;

/**
 * 控件添加事件
 */
public class ControlEvent {

	private Control control;

	public ControlEvent(Control control) {
		this.control = control;
	}

	public Control getControl() {
		return control;
	}
}
