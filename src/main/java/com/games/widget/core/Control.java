/*
 * Gives a widget control a name and links it to the form that holds it, which is itself a Control.
 */
package com.games.widget.core;

/**
 * 控件
 */
public interface Control {

	public String getControlName();

	public void setParentForm(Control form);

	public Control getParentForm();

}
