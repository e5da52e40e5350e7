/*
 * Base control of the widget tree. read builds a control and its children from UI data, and
 * copyFrom and clone copy a whole tree. render draws the tree depth first, translating Graphics to
 * each child's position. Listeners of every kind share one ListenerTable under private key
 * objects, so only this class's add and fire methods reach them. A mouse press picks a child,
 * which then owns the release and the moves through the table the caller passes in.
 */
package com.games.ui.widget.controls;

import com.engine.game.sprite.SpriteBatch;
import com.game.client.util.ByteConverter;
import com.games.widget.base.Listener;
import com.games.widget.base.ListenerTable;
import com.games.widget.core.BackKeyListener;
import com.games.widget.core.Control;
import com.games.widget.core.ControlEvent;
import com.games.widget.core.ControlListener;
import com.games.widget.core.MouseEvent;
import com.games.widget.core.MouseListener;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.FrameSequence;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceBase;
import com.ui.canvas.Graphics;

import java.io.DataInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 控件基类: position and size, key codes, up to three animations (0 background, 1 spare, 2
 * foreground), a background colour and a text as placeholders, child controls, and an event table.
 * <p>
 * UI data layout (read): name (UTF), left, top, width, height (shorts), primary and secondary key
 * (bytes, through ByteConverter.toKeyCode), background and text colour (ARGB ints), text (UTF),
 * animation count (byte) then per slot an animation id (short, -1 none), child count (byte) then
 * per child its type (byte: 0 Widget, 1 Label, 2 VirtualJoystick) and its own data.
 */
public class Component implements Control {

	/**
	 * Each key is a distinct new Object, so no two event kinds ever share listeners.
	 */
	private static final Object controlKey = new Object();
	private static final Object mouseDownKey = new Object();
	private static final Object mouseUpKey = new Object();
	private static final Object mouseMoveKey = new Object();
	private static final Object backKey = new Object();

	private String controlName = "";
	private int left;
	private int top;
	private int width;
	private int height;
	private int primaryKey;
	private int secondaryKey;
	private int backColor;
	private int textColor;
	private String text;
	/**
	 * read fills these slots by position, so an animation entry past the third with a non-negative
	 * id throws.
	 */
	private ResourceBase[] animations = new ResourceBase[3];
	/**
	 * Background and foreground draw at this origin. render resets it to 0,0 because Graphics is
	 * already translated to the control.
	 */
	private int drawX;
	private int drawY;

	private List<Control> controls = new ArrayList<Control>();
	private Control parentForm;
	private ListenerTable eventTable = new ListenerTable();

	/** 脚本监听器, 按方法名缓存 */
	protected Map<String, Listener> scriptListeners = new HashMap<String, Listener>();

	public Component() {
	}

	public Component(int x, int y, int width, int height) {
		this.left = x;
		this.top = y;
		this.width = width;
		this.height = height;
	}

	@Override
	public Object clone() {
		Component control = new Component();
		control.copyFrom(this);
		return control;
	}

	/**
	 * 复制控件的属性和子控件
	 */
	public void copyFrom(Component src) {
		this.controlName = src.controlName;
		this.left = src.left;
		this.top = src.top;
		this.width = src.width;
		this.height = src.height;
		this.primaryKey = src.primaryKey;
		this.secondaryKey = src.secondaryKey;
		this.backColor = src.backColor;
		this.textColor = src.textColor;
		this.text = src.text;
		// The array is copied, but its resources are shared with the source.
		this.animations = src.animations.clone();
		// Children are deep-copied through clone, and each must be a Component. Listeners, the
		// parent form and script listeners are not copied.
		for (Control control : src.controls) {
			this.addControl((Control) ((Component) control).clone());
		}
	}

	public boolean isContainer() {
		return true;
	}

	protected void read(DataInputStream in) throws Exception {
		this.controlName = in.readUTF();
		this.left = in.readShort();
		this.top = in.readShort();
		this.width = in.readShort();
		this.height = in.readShort();
		// Stores converted key codes, not the raw bytes.
		this.primaryKey = ByteConverter.toKeyCode(in.readByte());
		this.secondaryKey = ByteConverter.toKeyCode(in.readByte());
		this.backColor = in.readInt();
		this.textColor = in.readInt();
		this.text = in.readUTF();
		// Counts are signed bytes, so a negative count reads no entries.
		int animationCount = in.readByte();
		for (int i = 0; i < animationCount; i++) {
			short id = in.readShort();
			// A negative id leaves the slot empty.
			if (id >= 0) {
				this.animations[i] = ControlManager.getInstance().loadAnimation(id);
			}
		}
		int count = in.readByte();
		for (int i = 0; i < count; i++) {
			Component child;
			// An unknown type, including 0, becomes a Widget. Each child's data follows its type
			// byte directly.
			switch (in.readByte()) {
			case 1:
				child = new Label();
				break;
			case 2:
				child = new VirtualJoystick();
				break;
			default:
				child = new Widget();
				break;
			}
			child.read(in);
			// The child is added after reading, so the control event carries a filled-in child.
			this.addControl(child);
		}
	}

	/**
	 * 初始化: initializes the children.
	 */
	public void initialize() {
		for (Control control : this.controls) {
			((Component) control).initialize();
		}
	}

	/**
	 * 渲染控件: background and foreground at the control's origin, then the children.
	 */
	protected void render(Graphics g) {
		this.translate(0, 0);
		this.drawBackground(g);
		this.drawForeground(g);
		for (Control control : this.controls) {
			Component child = (Component) control;
			// The translation is undone after each child, so every sibling is placed from this
			// control's origin: a child at 10,20 draws at 10,20 of the parent.
			g.translate(child.left, child.top);
			child.render(g);
			g.translate(-child.left, -child.top);
		}
	}

	/**
	 * 设置绘制偏移
	 */
	protected void translate(int x, int y) {
		this.drawX = x;
		this.drawY = y;
	}

	protected void drawBackground(Graphics g) {
		if (this.animations[0] != null) {
			drawAnimation(g, this.animations[0]);
		}
		else if ((this.backColor >> 24 & 0xFF) != 0) {
			g.setColor(this.backColor);
			g.fillRect(this.drawX, this.drawY, this.width, this.height);
		}
	}

	protected void drawForeground(Graphics g) {
		if (this.animations[2] != null) {
			drawAnimation(g, this.animations[2]);
		}
		// Text needs a non-empty string and a font on Graphics. It is placed at the control's
		// centre, so width 100 and height 30 give the point 50,15.
		if (this.text != null && this.text.length() > 0 && g.getFont() != null) {
			g.setColor(this.textColor);
			g.drawText(this.text, this.drawX + (this.width >> 1), this.drawY + (this.height >> 1), 1 | 2);
		}
	}

	private void drawAnimation(Graphics g, ResourceBase image) {
		// A FrameSequence draws only its first frame. Anything else must be an Animation, or the
		// cast throws.
		Animation animation = image instanceof FrameSequence ? ((FrameSequence) image).getFrames()[0] : (Animation) image;
		// The resource's sprites must be made current first, because Frame.drawScaled finds its
		// sprite through SpriteBatch.get.
		SpriteBatch.activate(image.getResource().getSprites());
		animation.drawFrame(g, this.drawX, this.drawY, false, 1.0f, 1.0f);
	}

	public void dispose() {
		// Children are disposed first, then this control's lists are cleared, so it no longer
		// reacts to events.
		for (Control control : this.controls) {
			((Component) control).dispose();
		}
		this.controls.clear();
		this.eventTable.clear();
		this.scriptListeners.clear();
		this.parentForm = null;
	}

	public void addControl(Control control) {
		this.controls.add(control);
		// Every add fires a control event, including those made by read and copyFrom.
		this.fireEvent(Component.controlKey, new ControlEvent(control));
	}

	public ListenerTable getEventTable() {
		return this.eventTable;
	}

	protected void fireEvent(Object key, Object event) {
		this.eventTable.fire(key, this, event);
	}

	public void addControlListener(ControlListener listener) {
		this.eventTable.addListener(Component.controlKey, listener);
	}

	public void addMouseDownListener(MouseListener listener) {
		this.eventTable.addListener(Component.mouseDownKey, listener);
	}

	public void addMouseUpListener(MouseListener listener) {
		this.eventTable.addListener(Component.mouseUpKey, listener);
	}

	public void addMouseMoveListener(MouseListener listener) {
		this.eventTable.addListener(Component.mouseMoveKey, listener);
	}

	protected void bindBackKeyListener(BackKeyListener listener) {
		this.eventTable.addListener(Component.backKey, listener);
	}

	protected void removeBackKeyListener(BackKeyListener listener) {
		this.eventTable.removeListener(Component.backKey, listener);
	}

	/**
	 * 触发返回键事件
	 * 
	 * @return 是否有监听器
	 */
	protected boolean fireBackKey() {
		return this.eventTable.fire(Component.backKey, this, null);
	}

	protected BackKeyListener findBackKeyListener(String name) {
		// ControlManager creates the listener only once per name; later calls return the cached
		// one.
		Listener listener = this.scriptListeners.get(name);
		if (listener == null) {
			listener = ControlManager.getInstance().createBackKeyListener(name);
			this.scriptListeners.put(name, listener);
		}
		return (BackKeyListener) listener;
	}

	protected BackKeyListener takeBackKeyListener(String name) {
		// The next find for this name creates a new listener. Null when none was cached.
		Listener listener = this.scriptListeners.remove(name);
		return (BackKeyListener) listener;
	}

	@Override
	public String getControlName() {
		return this.controlName;
	}

	@Override
	public void setParentForm(Control form) {
		this.parentForm = form;
	}

	@Override
	public Control getParentForm() {
		return this.parentForm;
	}

	public int getLeft() {
		return this.left;
	}

	public int getTop() {
		return this.top;
	}

	public int getWidth() {
		return this.width;
	}

	public int getHeight() {
		return this.height;
	}

	public int getPrimaryKey() {
		return this.primaryKey;
	}

	public int getSecondaryKey() {
		return this.secondaryKey;
	}

	/**
	 * index must be 0..2.
	 */
	public ResourceBase getAnimation(byte index) {
		return this.animations[index];
	}

	/**
	 * 坐标是否在控件内 (coordinates of the parent)
	 */
	public boolean contains(int x, int y) {
		// Left and top edges are inside; right and bottom are not, so left 10 with width 20 covers
		// x 10..29.
		return x >= this.left && x < this.left + this.width && y >= this.top && y < this.top + this.height;
	}

	/**
	 * 分派鼠标按下: the topmost child under the point takes the press, in its own coordinates,
	 * and is kept under controlType for the release and the moves that follow.
	 * 
	 * @return 是否有子控件处理
	 */
	protected boolean dispatchMouseDownToControls(MouseEvent e, int controlType, Hashtable<Integer, Control> controls) {
		// Children are scanned from last to first because render draws later children on top.
		for (int i = this.controls.size() - 1; i >= 0; i--) {
			Component child = (Component) this.controls.get(i);
			if (child.contains(e.getX(), e.getY())) {
				// Storing the child under controlType sends that press's release and moves to it
				// even outside its bounds.
				controls.put(controlType, child);
				child.fireMouse(Component.mouseDownKey, e);
				return true;
			}
		}
		// When no child is hit, this control's own listeners get the event in the coordinates it
		// arrived with.
		this.fireEvent(Component.mouseDownKey, e);
		return false;
	}

	/**
	 * 分派鼠标释放: the child that took the press gets the release.
	 */
	protected boolean dispatchMouseUpToControls(MouseEvent e, int controlType, Hashtable<Integer, Control> controls) {
		// remove ends the capture, so a release without a prior press goes to this control.
		Component child = (Component) controls.remove(controlType);
		if (child != null) {
			child.fireMouse(Component.mouseUpKey, e);
			return true;
		}
		this.fireEvent(Component.mouseUpKey, e);
		return false;
	}

	/**
	 * 分派鼠标移动: the child that took the press gets the moves.
	 */
	protected boolean dispatchMouseMoveToControls(MouseEvent e, int controlType, int oldCol, int oldRow, int col, int row,
			Hashtable<Integer, Control> controls) {
		Component child = (Component) controls.get(controlType);
		if (child != null) {
			child.fireMouse(Component.mouseMoveKey, e);
			return true;
		}
		this.fireEvent(Component.mouseMoveKey, e);
		return false;
	}

	private void fireMouse(Object key, MouseEvent e) {
		// Listeners get coordinates relative to the child's corner: a press at 35,40 on a child at
		// 10,20 arrives as 25,20.
		MouseEvent local = new MouseEvent(e.getMouseType(), e.getX() - this.left, e.getY() - this.top);
		this.fireEvent(key, local);
	}
}
