package com.games.ui.widget.controls;

public class Widget extends Component {

	/**
	 * 构造器
	 */
	public Widget() {}

	/**
	 * 构造器
	 * 
	 * @param x 起始位置X
	 * @param y 起始位置Y
	 * @param width 窗体宽度
	 * @param height 窗体高度
	 */
	public Widget(int x, int y, int width, int height) {
		super(x, y, width, height);
	}

	@Override
	public Object clone() {
		// Always creates a plain Widget, so subclasses need their own clone.
		Widget control = new Widget();
		control.copyFrom(this);
		return control;
	}

}
