/*
 * Keeps the open popup forms of the game screen in one shared instance. Forms read from UI data
 * files are added with addForm, drawn bottom-up every frame by render, and given touches top-down
 * by dispatchMouse. dispatchMouse records which form took each pointer's press, so the rest of
 * that gesture goes to the same form. Key presses are checked against the top form's blocked keys,
 * and the back key goes to the top visible form. The listener factories turn a script method name
 * into a Listener that looks the method up on the handler, so setScriptHandler must run before
 * those events fire.
 */
package com.games.ui.widget.controls;

import com.games.ui.widget.base.widget.ClosingEvent;
import com.games.widget.base.Listener;
import com.games.widget.core.BackKeyListener;
import com.games.widget.core.ClosingListener;
import com.games.widget.core.MouseEvent;
import com.games.widget.core.OutsideMouseListener;
import com.renvaLia.CiLt2pCx.ROew.animation.Resource;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceBase;
import com.renvaLia.CiLt2pCx.ROew.animation.SpriteLayer;
import com.ui.canvas.AssetLoader;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 控件管理器: keeps the open forms (the last one on top), routes touches to them top-down,
 * draws them, blocks keys for them, and makes the listeners that call script methods by name.
 * <p>
 * A script method is a public method of the script handler with that name, taking the event
 * source and the event (DirectionEvent, ClosingEvent, MouseEvent) or, for the back key, the source
 * only.
 */
public class ControlManager {

	private static ControlManager instance;

	/**
	 * Index 0 is the bottom form, drawn first and hit last; the end of the list is the top form.
	 */
	private List<PopupForm> forms = new ArrayList<PopupForm>();
	/**
	 * A key enters when it is pressed while the top form blocks it, and leaves only through
	 * unblockKey or reset.
	 */
	private Set<Short> blockedKeys = new HashSet<Short>();
	/** 按下中的触点: the form that took the press, null for the game */
	private Map<Integer, PopupForm> pressedForms = new HashMap<Integer, PopupForm>();
	private Object scriptHandler;
	/**
	 * One sprite resource shared by all control animations, made on the first loadAnimation that
	 * manages to read it.
	 */
	private Resource resource;

	public static ControlManager getInstance() {
		if (instance == null) {
			instance = new ControlManager();
		}
		return instance;
	}

	/**
	 * 读取窗体
	 * 
	 * @param file UI数据文件名, "<index>.u"
	 * @return 窗体, 读取失败时为 null
	 */
	public PopupForm createDialog(String file) {
		try {
			// The file name is appended to the prefix that appendCode writes for code 2.
			InputStream in = AssetLoader.open(AssetLoader.appendCode(new StringBuilder(), (byte) 2).append(file).toString());
			DataInputStream dis = new DataInputStream(in);
			PopupForm form = new PopupForm();
			form.read(dis);
			dis.close();
			// initialize runs only after the whole form has been read and the stream closed.
			form.initialize();
			return form;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void addForm(PopupForm form) {
		// A form already in the list keeps its place and is not raised to the top.
		if (!this.forms.contains(form)) {
			this.forms.add(form);
		}
		this.invalidate();
	}

	public void removeForm(PopupForm form) {
		this.forms.remove(form);
		this.invalidate();
	}

	public List<PopupForm> getForms() {
		// This is the live list, so changes made through it change what is drawn and hit.
		return this.forms;
	}

	/**
	 * 最上层的窗体
	 */
	public PopupForm getTopForm() {
		return this.forms.isEmpty() ? null : this.forms.get(this.forms.size() - 1);
	}

	/**
	 * 请求重绘; the forms are drawn every frame.
	 */
	public void invalidate() {
	}

	// ==============绘制

	/**
	 * 绘制所有未隐藏的窗体, 从下到上
	 */
	public void render(Graphics g) {
		// The walk goes upward from index 0, so later forms are painted over earlier ones.
		for (int i = 0; i < this.forms.size(); i++) {
			PopupForm form = this.forms.get(i);
			if (!form.isHidden()) {
				// Each form draws in its own coordinates; translating back by the same amounts
				// restores g for the next form.
				g.translate(form.getLeft(), form.getTop());
				form.render(g);
				g.translate(-form.getLeft(), -form.getTop());
			}
		}
	}

	// ==============鼠标

	/**
	 * 分派鼠标事件: forms top-down; a form that handles the event, or one that does not let it
	 * through (mousePenetrate inside the form, mousePenetrateOutside outside it), ends the walk.
	 * A pointer's moves and release go where its press went: to the form that took it, even when
	 * another form has opened above it or it is hidden, or to the game.
	 * 
	 * @param pointer 触点编号
	 * @return 是否被窗体处理, false 表示交给游戏
	 */
	public boolean dispatchMouse(MouseEvent e, int pointer) {
		// A recorded press is followed only by moves and releases. A move with no recorded press,
		// such as a hover, is routed like a press.
		boolean pressed = e.getMouseType() != 0 && this.pressedForms.containsKey(pointer);
		// A release ends the gesture, so its entry is taken out. A press may read an old entry,
		// but that entry is unused because pressed is false.
		PopupForm pressedForm = e.getMouseType() == 1 ? this.pressedForms.remove(pointer) : this.pressedForms.get(pointer);
		for (int i = this.forms.size() - 1; i >= 0; i--) {
			PopupForm form = this.forms.get(i);
			// In a followed gesture only the form that took the press is visited, hidden or not.
			// If the game took the press, pressedForm is null, no form matches and the call
			// returns false.
			if (pressed ? form != pressedForm : form.isHidden()) {
				continue;
			}
			boolean inside = form.contains(e.getX(), e.getY());
			// Each form gets its own event, so a setLocation made by one form does not reach the
			// forms below it.
			MouseEvent local = new MouseEvent(e.getMouseType(), e.getX(), e.getY());
			boolean handled;
			switch (e.getMouseType()) {
			case 0:
				handled = form.dispatchMouseDown(local, pointer);
				break;
			case 1:
				handled = form.dispatchMouseUp(local, pointer);
				break;
			default:
				handled = form.dispatchMouseMove(local, pointer, 0, 0, 0, 0);
				break;
			}
			// Example: a press inside a form whose mousePenetrate is false ends the walk even when
			// no control handled it. With mousePenetrate true, the press goes on to the form
			// below.
			if (pressed || handled || (inside ? !form.isMousePenetrate() : !form.isMousePenetrateOutside())) {
				if (e.getMouseType() == 0) {
					this.pressedForms.put(pointer, form);
				}
				return true;
			}
		}
		if (e.getMouseType() == 0) {
			// Recording null sends the rest of this pointer's gesture to the game, even if a form
			// opens under the pointer in the meantime.
			this.pressedForms.put(pointer, null);
		}
		return false;
	}

	// ==============按键

	public void unblockKey(Short key) {
		this.blockedKeys.remove(key);
	}

	/**
	 * 按键按下: a key the top form blocks is kept blocked until the form releases it.
	 * 
	 * @return 按键是否被阻塞
	 */
	public boolean keyPressed(int key) {
		PopupForm form = this.getTopForm();
		// Only the top form is asked, even when it is hidden.
		if (form != null && form.isBlockedKey((short) key)) {
			// Keys are stored as shorts, so key 65537 and key 1 share one entry.
			this.blockedKeys.add(Short.valueOf((short) key));
		}
		return this.blockedKeys.contains(Short.valueOf((short) key));
	}

	public boolean keyReleased(int key) {
		// A release leaves the key in the set, so it stays blocked until unblockKey or reset.
		return this.blockedKeys.contains(Short.valueOf((short) key));
	}

	/**
	 * 返回键: the top visible form's back-key listeners.
	 * 
	 * @return 是否被窗体处理
	 */
	public boolean backKey() {
		for (int i = this.forms.size() - 1; i >= 0; i--) {
			PopupForm form = this.forms.get(i);
			if (!form.isHidden()) {
				// The first visible form from the top decides alone. Its answer is returned even
				// when false, and the forms below are not asked.
				return form.fireBackKey();
			}
		}
		return false;
	}

	// ==============动画

	/**
	 * 控件动画: the first sequence of data/u/a&lt;id&gt;, drawn with the sprites of data/u/res; null
	 * when it cannot be read.
	 */
	public ResourceBase loadAnimation(short id) {
		try {
			if (this.resource == null) {
				// If reading fails, the field stays null and the next call tries again.
				this.resource = new Resource(AssetLoader.appendCode(new StringBuilder(), (byte) 2).append("res").toString());
			}
			String path = AssetLoader.appendCode(new StringBuilder(), (byte) 2).append('a').append(id).toString();
			// An animation file with no sequences throws here, and the call gives null.
			return SpriteLayer.load(path, this.resource).getChildren()[0];
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	// ==============脚本监听器

	public void setScriptHandler(Object scriptHandler) {
		this.scriptHandler = scriptHandler;
	}

	/**
	 * 调用脚本方法; a missing handler or method does nothing.
	 */
	private void callScript(String name, Object... args) {
		if (this.scriptHandler == null) {
			return;
		}
		// getMethods lists public methods, inherited ones included, in no set order. Of two public
		// overloads with the same name and argument count, either one may be called.
		for (Method method : this.scriptHandler.getClass().getMethods()) {
			if (method.getName().equals(name) && method.getParameterTypes().length == args.length) {
				try {
					// Arguments that do not fit the parameter types make invoke throw; the
					// exception is printed and the call ends.
					method.invoke(this.scriptHandler, args);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The method returns after the first match, whether or not the call worked; other
				// methods with the same name are not tried.
				return;
			}
		}
	}

	public Listener createClosingListener(final String name) {
		return new ClosingListener() {
			@Override
			public void onClosing(Object target, ClosingEvent e) {
				callScript(name, target, e);
			}
		};
	}

	public Listener createOutsideMouseListener(final String name) {
		return new OutsideMouseListener() {
			@Override
			public void onOutsideMouse(Object target, MouseEvent e) {
				callScript(name, target, e);
			}
		};
	}

	public Listener createDirectionListener(final String name) {
		return new DirectionListener() {
			@Override
			public void onDirectionChanged(Object target, DirectionEvent e) {
				callScript(name, target, e);
			}
		};
	}

	public Listener createBackKeyListener(final String name) {
		return new BackKeyListener() {
			@Override
			public void onBackKey(Object target) {
				// The back key passes only the source, so the matching script method takes one
				// parameter.
				callScript(name, target);
			}
		};
	}

	/**
	 * 关闭所有窗体
	 */
	public void reset() {
		// The loop walks a copy, so it is not disturbed if close takes the form out of forms.
		for (PopupForm form : new ArrayList<PopupForm>(this.forms)) {
			form.close();
		}
		this.blockedKeys.clear();
	}
}
