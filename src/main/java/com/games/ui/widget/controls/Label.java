/*
 * A Component that is not a container; clone builds a fresh Label and copies this one's state into
 * it through copyFrom.
 */
package com.games.ui.widget.controls;

public class Label extends Component {

	/**
	 * 克隆控件
	 * 
	 * @return 克隆的控件
	 */
	@Override
	public Object clone() {
		Label control = new Label();
		control.copyFrom(this);
		return control;
	}

	/**
	 * 是否为容器
	 * 
	 * @return 是否为容器
	 */
	@Override
	public boolean isContainer() {
		return false;
	}

}
