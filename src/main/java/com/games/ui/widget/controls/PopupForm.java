/*
 * Implements a form that holds controls, indexes them by name, registers with ControlManager when
 * shown as a dialog, and leaves it on close, releasing any blocked keys. Mouse events reaching the
 * dispatch methods are shifted into form-local coordinates, optionally forwarded to a
 * MouseHandler, and passed to the base control dispatch. When no control takes a press, the event
 * is raised to outside-mouse listeners. Closing, form and outside-mouse listeners live in the
 * inherited event table under private identity keys. Script listeners are created by name through
 * ControlManager and cached in scriptListeners, so removal by name finds the same instance.
 */
package com.games.ui.widget.controls;

import com.games.ui.widget.base.widget.ClosingEvent;
import com.games.widget.base.Listener;
import com.games.widget.core.BackKeyListener;
import com.games.widget.core.ClosingListener;
import com.games.widget.core.Control;
import com.games.widget.core.ControlEvent;
import com.games.widget.core.ControlListener;
import com.games.widget.core.FormEvent;
import com.games.widget.core.MouseEvent;
import com.games.widget.core.MouseListener;
import com.games.widget.core.OutsideMouseListener;

import java.io.DataInputStream;
import java.util.HashMap;
import java.util.Hashtable;

public class PopupForm extends Widget {

	/**
	 * Identity objects used only as keys into the inherited event table, giving each listener kind
	 * its own list; being private, no other code can supply an equal key.
	 */
	private static final Object closingKey = new Object();
	private static final Object formKey = new Object();
	private static final Object outsideMouseKey = new Object();

	private String name;
	/**
	 * Passed as the control map to the base mouse dispatch methods; dispose sets it to null, and
	 * the dispatch methods check for that before use.
	 */
	private Hashtable<Integer, Control> controlsById;
	/**
	 * Filled by controlListener as controls are added; a later control with the same name replaces
	 * the earlier entry, since HashMap.put overwrites.
	 */
	private HashMap<String, Control> controlsByName;
	private boolean hidden = false;
	private boolean disposed = false;
	/**
	 * Chooses how mouseHandler is reached: true calls it from the dispatch methods before controls
	 * see the event, false leaves it to mouseListener.
	 */
	private boolean forwardMouse;
	/**
	 * Set false on each press and true whenever outside-mouse listeners fire, so a release is
	 * reported outside only when the preceding press was also unhandled.
	 */
	private boolean unhandled;
	private boolean mousePenetrate; // 穿透窗体内的鼠标
	private boolean penetrateOutside; // 穿透窗体外的鼠标
	private ClosingEvent closingEvent;
	/**
	 * Null means no key is blocked; releaseBlockedKeys returns it to null after unblocking each
	 * key in ControlManager.
	 */
	private short[] blockedKeys; // 阻塞的按键

	private MouseHandler mouseHandler = null;

	/**
	 * Registered on the form by setMouseHandler; it stays silent while forwardMouse is true, so
	 * with forwarding on, only the dispatch methods call the handler.
	 */
	private MouseListener mouseListener = new MouseListener() {

		@Override
		public void onMouseEvent(Object target, MouseEvent e) {
			if (!PopupForm.this.forwardMouse && PopupForm.this.mouseHandler != null) {
				PopupForm.this.mouseHandler.onMouse(e);
			}
		}

	};

	/**
	 * Keeps controlsByName in step with additions; it is attached in both constructors, before any
	 * control can be added to this instance, so later ControlEvents are indexed by getControlName.
	 */
	private ControlListener controlListener = new ControlListener() {

		@Override
		public void onControlAdded(Object target, ControlEvent e) {
			Control control = e.getControl();
			PopupForm.this.controlsByName.put(control.getControlName(), control);
		}

	};

	/**
	 * 构造器
	 */
	public PopupForm() {
		this.closingEvent = new ClosingEvent();
		this.controlsById = new Hashtable<Integer, Control>();
		this.controlsByName = new HashMap<String, Control>();
		this.addControlListener(this.controlListener);
	}

	/**
	 * 构造器
	 * 
	 * @param x 起始位置X
	 * @param y 起始位置Y
	 * @param width 窗体宽度
	 * @param height 窗体高度
	 */
	public PopupForm(int x, int y, int width, int height) {
		// Sets up the same closing event, maps and control listener as the no-argument
		// constructor, after handing the bounds to Widget.
		super(x, y, width, height);
		this.closingEvent = new ClosingEvent();
		this.controlsById = new Hashtable<Integer, Control>();
		this.controlsByName = new HashMap<String, Control>();
		this.addControlListener(this.controlListener);
	}

	@Override
	protected void read(DataInputStream in) throws Exception {
		// The fields after super.read must be read in this order, name first and then the two
		// penetration flags, to match the stream layout.
		super.read(in); // 从文件中读取控件
		this.name = in.readUTF();
		this.mousePenetrate = in.readBoolean();
		this.penetrateOutside = in.readBoolean();
	}

	/**
	 * 设置阻塞的按键
	 * 
	 * @param blockedKeys 阻塞的按键
	 */
	public void setBlockedKeys(short[] blockedKeys) {
		this.blockedKeys = blockedKeys;
	}

	/**
	 * 是否为阻塞的按键
	 * 
	 * @param key 按键代码
	 * @return 是否被阻塞
	 */
	public boolean isBlockedKey(short key) {
		// Linear scan; a null array or a missing key gives false, and the first match ends the
		// loop. Example: blockedKeys {4, 8} and key 8 give true after two checks.
		boolean result = false;
		if (this.blockedKeys != null) {
			for (short blockedKey : this.blockedKeys) {
				if (blockedKey == key) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	public String getName() {
		return this.name;
	}

	@Override
	public String toString() {
		return this.name == null ? super.toString() : this.name;
	}

	public Control getControl(String name) {
		// The form's own control name is checked first, so a child with the same name is never
		// returned for it; an unknown name yields null from the map.
		if (this.getControlName().equals(name)) {
			return this;
		}
		else {
			return this.controlsByName.get(name);
		}
	}

	public void setMouseHandler(MouseHandler handler, boolean forward) {
		// Each call adds mouseListener for press, release and move; forward decides whether the
		// handler is reached from the dispatch methods or through that listener.
		this.mouseHandler = handler;
		this.forwardMouse = forward;
		this.addMouseDownListener(this.mouseListener);
		this.addMouseUpListener(this.mouseListener);
		this.addMouseMoveListener(this.mouseListener);
	}

	public void addClosingListener(ClosingListener listener) {
		this.getEventTable().addListener(PopupForm.closingKey, listener);
	}

	public void removeClosingListener(ClosingListener listener) {
		this.getEventTable().removeListener(PopupForm.closingKey, listener);
	}

	public void addFormListener(FormEvent listener) {
		this.getEventTable().addListener(PopupForm.formKey, listener);
	}

	public void removeFormListener(FormEvent listener) {
		this.getEventTable().removeListener(PopupForm.formKey, listener);
	}

	public void addOutsideMouseListener(OutsideMouseListener listener) {
		this.getEventTable().addListener(PopupForm.outsideMouseKey, listener);
	}

	public void removeOutsideMouseListener(OutsideMouseListener listener) {
		this.getEventTable().removeListener(PopupForm.outsideMouseKey, listener);
	}

	public void addBackKeyListener(BackKeyListener listener) {
		this.bindBackKeyListener(listener);
	}

	private void fireClosing(ClosingEvent e) {
		this.fireEvent(PopupForm.closingKey, e);
	}

	private void dispatchOutsideMouse(MouseEvent e) {
		// Set before the listeners fire, so dispatchMouseUp treats the matching release as
		// following an unhandled press.
		this.unhandled = true;
		this.fireEvent(PopupForm.outsideMouseKey, e);
	}

	@Override
	protected void removeBackKeyListener(BackKeyListener listener) {
		super.removeBackKeyListener(listener);
	}

	@Override
	protected void bindBackKeyListener(BackKeyListener listener) {
		super.bindBackKeyListener(listener);
	}

	@Override
	public void addControl(Control control) {
		super.addControl(control);
		// Links each added control back to this form after the base add has run.
		control.setParentForm(this);
	}

	public void showDialog() {
		this.hidden = false;
		// Clears hidden and registers the form with ControlManager; show and hide only flip the
		// flag and call invalidate, without adding or removing the form.
		ControlManager.getInstance().addForm(this);
	}

	/**
	 * 释放阻塞的按键
	 */
	public void releaseBlockedKeys() {
		if (this.blockedKeys != null) {
			for (short blockedKey : this.blockedKeys) {
				// Each key is unblocked in ControlManager as a Short; clearing the array
				// afterwards makes a second call do nothing.
				ControlManager.getInstance().unblockKey(Short.valueOf(blockedKey));
			}
			this.blockedKeys = null;
		}
	}

	public void close() {
		// Removes the form from ControlManager, then releases its blocked keys; close does not
		// call dispose.
		ControlManager.getInstance().removeForm(this);
		this.releaseBlockedKeys();
	}

	public void show() {
		this.hidden = false;
		ControlManager.getInstance().invalidate();
	}

	public void hide() {
		this.hidden = true;
		ControlManager.getInstance().invalidate();
	}

	public boolean isHidden() {
		return this.hidden;
	}

	public boolean isDisposed() {
		return this.disposed;
	}

	@Override
	public void dispose() {
		// Cleared first, so neither dispatch path can reach the handler while closing listeners
		// run or afterwards.
		this.mouseHandler = null;
		// Closing listeners fire with the closing event before the fields are cleared. Afterwards the
		// dispatchMouse methods return false.
		this.fireClosing(this.closingEvent);
		this.closingEvent = null;
		this.disposed = true;
		// Both maps are emptied and dropped, and disposed is already true, before super.dispose
		// runs.
		this.controlsById.clear();
		this.controlsById = null;
		this.controlsByName.clear();
		this.controlsByName = null;
		super.dispose();
	}

	/**
	 * 分派鼠标按下操作
	 * 
	 * @param e 鼠标事件
	 * @param controlType 已经分派控件的类型
	 * @return 是否分派处理
	 */
	protected boolean dispatchMouseDown(MouseEvent e, int controlType) {
		// Converts the event into form-local coordinates in place, so the handler, the controls
		// and the caller all see the shifted values. Example: a press at (150, 90) on a form whose
		// left is 100 and top is 50 becomes (50, 40).
		e.setLocation(e.getX() - this.getLeft(), e.getY() - this.getTop());
		// 穿透窗体内的鼠标
		if (this.forwardMouse && this.mouseHandler != null) {
			this.mouseHandler.onMouse(e);
		}
		// Reset on every press, even on a disposed form, so each release is judged only against
		// the latest press.
		this.unhandled = false;
		if (this.controlsById == null) {
			return false;
		}
		boolean handled = super.dispatchMouseDownToControls(e, controlType, this.controlsById);
		// 穿透窗体外的鼠标
		if (!handled) {
			// A press no control takes goes to the outside-mouse listeners, which also marks the
			// press unhandled for the matching release.
			this.dispatchOutsideMouse(e);
		}
		return handled;
	}

	/**
	 * 分派鼠标释放操作
	 * 
	 * @param e 鼠标事件
	 * @param controlType 已经分派控件的类型
	 * @return 是否分派处理
	 */
	protected boolean dispatchMouseUp(MouseEvent e, int controlType) {
		e.setLocation(e.getX() - this.getLeft(), e.getY() - this.getTop());
		// 穿透窗体内的鼠标
		if (this.forwardMouse && this.mouseHandler != null) {
			this.mouseHandler.onMouse(e);
		}
		if (this.controlsById == null) {
			return false;
		}
		boolean handled = super.dispatchMouseUpToControls(e, controlType, this.controlsById);
		// 穿透窗体外的鼠标
		if (!handled && this.unhandled) {
			// Fires only when both this release and the previous press went unhandled; unhandled
			// is not reset here, so further releases before the next press fire again.
			this.dispatchOutsideMouse(e);
		}
		return handled;
	}

	/**
	 * 分派鼠标移动操作
	 * 
	 * @param e 鼠标事件
	 * @param controlType 已经分派控件的类型
	 * @param oldCol 刷新区域列索引
	 * @param oldRow 刷新区域行索引
	 * @param col 刷新区域列索引
	 * @param row 刷新区域行索引
	 * @return 是否分派处理
	 */
	protected boolean dispatchMouseMove(MouseEvent e, int controlType, int oldCol, int oldRow, int col, int row) {
		e.setLocation(e.getX() - this.getLeft(), e.getY() - this.getTop());
		// 穿透窗体内的鼠标
		if (this.forwardMouse && this.mouseHandler != null) {
			this.mouseHandler.onMouse(e);
		}
		if (this.controlsById == null) {
			return false;
		}
		// Moves never raise outside-mouse events; only the base dispatch result is returned.
		return super.dispatchMouseMoveToControls(e, controlType, oldCol, oldRow, col, row, this.controlsById);
	}

	@Override
	public Object clone() {
		// Built with the no-argument constructor, so the copy gets its own maps and control
		// listener before copyFrom runs.
		PopupForm control = new PopupForm();
		control.copyFrom(this);
		return control;
	}

	/**
	 * 添加窗体关闭事件监听
	 * 
	 * @param name 监听方法名
	 */
	public void addFormClosing(String name) {
		// Repeated adds with one name reuse the cached instance, so the event table is given the
		// same listener object each time.
		ClosingListener listener = this.findClosingListener(name);
		this.addClosingListener(listener);
	}

	/**
	 * 移除窗体关闭事件监听
	 * 
	 * @param name 监听方法名
	 */
	public void removeFormClosing(String name) {
		// takeClosingListener drops the name from the cache and returns its listener, or null if
		// the name was never added; that result is passed on unchanged.
		ClosingListener listener = this.takeClosingListener(name);
		this.removeClosingListener(listener);
	}

	/**
	 * 查找窗体关闭事件监听器
	 * 
	 * @param name 监听方法名
	 * @return 窗体关闭监听器
	 */
	private ClosingListener findClosingListener(String name) {
		// scriptListeners is keyed by name alone and shared with the other listener kinds, so one
		// name must not serve two kinds, or the cast below throws ClassCastException.
		Listener listener = this.scriptListeners.get(name);
		if (listener == null) {
			listener = ControlManager.getInstance().createClosingListener(name);
			this.scriptListeners.put(name, listener);
		}
		return (ClosingListener) listener;
	}

	/**
	 * 取出窗体关闭事件监听器
	 * 
	 * @param name 监听方法名
	 * @return 窗体关闭监听器
	 */
	private ClosingListener takeClosingListener(String name) {
		Listener listener = this.scriptListeners.remove(name);
		return (ClosingListener) listener;
	}

	/**
	 * 添加返回键监听
	 * 
	 * @param name 监听方法名
	 */
	public void addBackKey(String name) {
		BackKeyListener listener = this.findBackKeyListener(name);
		this.addBackKeyListener(listener);
	}

	/**
	 * 移除返回键监听
	 * 
	 * @param name 监听方法名
	 */
	public void removeBackKey(String name) {
		BackKeyListener listener = this.takeBackKeyListener(name);
		this.removeBackKeyListener(listener);
	}

	/**
	 * 添加窗体外层鼠标事件监听
	 * 
	 * @param name 监听方法名
	 */
	public void addFormOutsideMouse(String name) {
		// Same find-then-register pattern as addFormClosing; the listener is created through
		// ControlManager.createOutsideMouseListener on first use of a name.
		OutsideMouseListener listener = this.findOutsideMouseListener(name);
		this.addOutsideMouseListener(listener);
	}

	/**
	 * 移除窗体外层鼠标事件监听
	 * 
	 * @param name 监听方法名
	 */
	public void removeFormOutsideMouse(String name) {
		OutsideMouseListener listener = this.takeOutsideMouseListener(name);
		this.removeOutsideMouseListener(listener);
	}

	/**
	 * 查找窗体外层鼠标事件监听器
	 * 
	 * @param name 监听方法名
	 * @return 窗体外层鼠标事件监听器
	 */
	private OutsideMouseListener findOutsideMouseListener(String name) {
		Listener listener = this.scriptListeners.get(name);
		if (listener == null) {
			listener = ControlManager.getInstance().createOutsideMouseListener(name);
			this.scriptListeners.put(name, listener);
		}
		return (OutsideMouseListener) listener;
	}

	/**
	 * 取出窗体外层鼠标事件监听
	 * 
	 * @param name 监听方法名
	 * @return 窗体外层鼠标事件监听
	 */
	private OutsideMouseListener takeOutsideMouseListener(String name) {
		Listener listener = this.scriptListeners.remove(name);
		return (OutsideMouseListener) listener;
	}

	/**
	 * 是否穿透窗体内的鼠标
	 * 
	 * @return 是否穿透鼠标
	 */
	public boolean isMousePenetrate() {
		return this.mousePenetrate;
	}

	/**
	 * 设置是否穿透窗体内的鼠标
	 * 
	 * @param mousePenetrate 是否穿透鼠标
	 */
	public void setMousePenetrate(boolean mousePenetrate) {
		this.mousePenetrate = mousePenetrate;
	}

	/**
	 * 是否穿透窗体外的鼠标
	 * 
	 * @return 是否穿透鼠标
	 */
	public boolean isMousePenetrateOutside() {
		return this.penetrateOutside;
	}

	/**
	 * 设置是否穿透窗体外的鼠标
	 * 
	 * @param penetrateOutside 是否穿透鼠标
	 */
	public void setMousePenetrateOutside(boolean penetrateOutside) {
		this.penetrateOutside = penetrateOutside;
	}

	/**
	 * 获取父窗体对象
	 * 
	 * @return 父窗体对象
	 */
	@Override
	public Control getParentForm() {
		// Returns this, so a form is its own parent form, matching the link addControl gives each
		// child.
		return this;
	}

	/**
	 * 窗体鼠标动作处理器
	 */
	public interface MouseHandler {
		/**
		 * 鼠标动作处理
		 * 
		 * @param e 鼠标事件
		 */
		public void onMouse(MouseEvent e);
	}

}
