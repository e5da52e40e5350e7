/*
 * Turns touch input on a joystick component into direction or angle events that drive FrameClock.
 * The mouse listener built in initialize moves the base and knob and calls moveTo. moveTo limits
 * the knob offset to a radius, classifies it by mode into four directions, eight directions or an
 * angle, and fires a DirectionEvent when directionState reports a change. A direction listener
 * registered alongside turns those events into FrameClock key releases and presses, or setAngle
 * calls. Mode, key codes and margin come from read, which also places the base, and shouldDraw
 * decides in which modes render draws.
 */
package com.games.ui.widget.controls;

import com.ui.canvas.Graphics;
import com.game.engine.app.FrameClock;
import com.game.client.util.ByteConverter;
import com.renvaLia.CiLt2pCx.ROew.animation.Animation;
import com.renvaLia.CiLt2pCx.ROew.animation.ResourceBase;
import com.renvaLia.CiLt2pCx.ROew.animation.FrameSequence;
import com.games.widget.base.Listener;
import com.games.widget.core.MouseEvent;
import com.games.widget.core.MouseListener;

import java.io.DataInputStream;

/**
 * Touch joystick: a base at (posX, posY) and a knob at (knobX, knobY). Dragging turns the knob
 * offset into key presses on FrameClock, or into an angle in modes 4 and 9.
 */
public class VirtualJoystick extends Component {

	private static final Object directionKey = new Object(); // 方向改变事件键值

	/**
	 * Selects behaviour throughout: 0 and 5 keep y at posY, 1 and 6 keep x at posX, 3 and 8 use
	 * eight directions, 4 and 9 report an angle, 0, 1, 2, 5, 6 and 7 use four directions, and 5
	 * and 6 are never drawn.
	 */
	private byte mode; // 虚拟摇杆模式

	// 各方向对应的按键
	private int upLeftKey;
	private int downLeftKey;
	private int downRightKey;
	private int upRightKey;
	private int rightKey;
	private int leftKey;

	/**
	 * Half of the stored value; it bounds how near an edge the base may sit, and minus half the
	 * knob image's refX it gives the knob's travel radius.
	 */
	private short margin; // 边缘距离

	/**
	 * Set by moveTo and put back on the base position by resetPosition.
	 */
	private short knobX; // 摇杆当前X坐标
	private short knobY; // 摇杆当前Y坐标

	private short posX; // 摇杆中心X坐标
	private short posY; // 摇杆中心Y坐标

	/**
	 * Created in initialize and shared by moveTo, shouldDraw and the direction listener.
	 */
	private DirectionEvent directionState; // 方向改变状态

	/**
	 * 添加方向变化事件监听器
	 * 
	 * @param listener 事件监听器
	 */
	public void addDirectionListener(DirectionListener listener) {
		this.getEventTable().addListener(VirtualJoystick.directionKey, listener);
	}

	/**
	 * 删除方向变化事件监听器
	 * 
	 * @param listener 事件监听器
	 */
	public void removeDirectionListener(DirectionListener listener) {
		this.getEventTable().removeListener(VirtualJoystick.directionKey, listener);
	}

	/**
	 * 触发方向改变事件
	 * 
	 * @param state 方向改变状态
	 */
	protected void fireDirectionChanged(DirectionEvent state) {
		super.fireEvent(VirtualJoystick.directionKey, state);
	}

	/**
	 * 初始化
	 */
	@Override
	public void initialize() {

		// 初始化方向改变状态
		this.directionState = new DirectionEvent();

		// 初始化鼠标监听器
		MouseListener mouseListener = new MouseListener() {

			@Override
			public void onMouseEvent(Object obj, MouseEvent e) {
				// Mouse types 0, 1 and 2 are handled below; any other type is ignored.
				int mouseType = e.getMouseType(); // 鼠标动作类型
				int x = e.getX(); // 鼠标落点X坐标
				int y = e.getY(); // 鼠标落点Y坐标

				switch (mouseType) {
				case 0:

					// 非固定在水平轴
					if (!VirtualJoystick.this.isXLocked()) {

						// 移动摇杆坐标X
						VirtualJoystick.this.posX = (short) x;
						// Clamps the base into [margin, width - margin]. Example: width 300 and
						// margin 60 turn touch x 20 into posX 60 and touch x 280 into posX 240.
						if (VirtualJoystick.this.posX < VirtualJoystick.this.margin) {
							VirtualJoystick.this.posX = VirtualJoystick.this.margin;
						}
						else if (VirtualJoystick.this.posX > VirtualJoystick.this.getWidth() - VirtualJoystick.this.margin) {
							VirtualJoystick.this.posX = (short) (VirtualJoystick.this.getWidth() - VirtualJoystick.this.margin);
						}
					}
					else {
						// With x locked, the touch x is replaced by the base x, so moveTo sees no
						// horizontal offset.
						x = VirtualJoystick.this.posX;
					}

					// 非固定在垂直轴
					if (!VirtualJoystick.this.isYLocked()) {

						// 移动摇杆坐标Y
						VirtualJoystick.this.posY = (short) y;
						if (VirtualJoystick.this.posY < VirtualJoystick.this.margin) {
							VirtualJoystick.this.posY = VirtualJoystick.this.margin;
						}
						else if (VirtualJoystick.this.posY > VirtualJoystick.this.getHeight() - VirtualJoystick.this.margin) {
							VirtualJoystick.this.posY = (short) (VirtualJoystick.this.getHeight() - VirtualJoystick.this.margin);
						}
					}
					else {
						y = VirtualJoystick.this.posY;
					}

					// 指定新位置，并判断方向移动
					VirtualJoystick.this.moveTo(x, y, false);
					break;
				// With reset true, moveTo ignores the centre coordinates passed here for placement
				// and returns base and knob to the spot set by resetPosition.
				case 1:

					// 恢复摇杆到初始位置
					VirtualJoystick.this.moveTo(VirtualJoystick.this.getWidth() >> 1, VirtualJoystick.this.getHeight() >> 1, true);
					break;
				case 2:

					// 如果只是响应垂直轴或水平轴滚动，则指定对应的坐标
					int posx = VirtualJoystick.this.isXLocked() ? VirtualJoystick.this.posX : x;
					int posy = VirtualJoystick.this.isYLocked() ? VirtualJoystick.this.posY : y;

					// 指定新位置
					VirtualJoystick.this.moveTo(posx, posy, false);
					break;
				}
			}
		};

		// 初始化方向移动监听器
		DirectionListener directionListener = new DirectionListener() {

			@Override
			public void onDirectionChanged(Object target, DirectionEvent directionState) {
				FrameClock clock = FrameClock.getInstance();

				switch (VirtualJoystick.this.mode) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 5:
				case 6:
				case 7:
				case 8:
					byte direction = directionState.getDirection(); // 方向
					// The previous direction's key is released only when the direction changes,
					// but the new direction's key is pressed on every event.
					byte preDirection = directionState.getPreDirection(); // 上一次方向

					// 方向状态发生改变
					if (direction != preDirection) {

						// 标识上一次的方向键为弹起状态
						switch (preDirection) {
						// Directions 0 and 1 use getPrimaryKey and getSecondaryKey, 2 and 3 the
						// left and right keys, and 9 to 12 the diagonal keys; any other value,
						// such as the -1 set on reset, maps to no key.
						case 0:
							clock.keyReleased(VirtualJoystick.this.getPrimaryKey());
							break;
						case 1:
							clock.keyReleased(VirtualJoystick.this.getSecondaryKey());
							break;
						case 2:
							clock.keyReleased(VirtualJoystick.this.leftKey);
							break;
						case 3:
							clock.keyReleased(VirtualJoystick.this.rightKey);
							break;
						default:
							switch (preDirection) {
							case 9:
								clock.keyReleased(VirtualJoystick.this.upLeftKey);
								break;
							case 10:
								clock.keyReleased(VirtualJoystick.this.downLeftKey);
								break;
							case 11:
								clock.keyReleased(VirtualJoystick.this.upRightKey);
								break;
							case 12:
								clock.keyReleased(VirtualJoystick.this.downRightKey);
								break;
							}
							break;
						}
					}

					// 标识新方向键为按下状态
					switch (direction) {
					case 0:
						clock.keyPressed(VirtualJoystick.this.getPrimaryKey());
						break;
					case 1:
						clock.keyPressed(VirtualJoystick.this.getSecondaryKey());
						break;
					case 2:
						clock.keyPressed(VirtualJoystick.this.leftKey);
						break;
					case 3:
						clock.keyPressed(VirtualJoystick.this.rightKey);
						break;
					default:
						switch (direction) {
						case 9:
							clock.keyPressed(VirtualJoystick.this.upLeftKey);
							break;
						case 10:
							clock.keyPressed(VirtualJoystick.this.downLeftKey);
							break;
						case 11:
							clock.keyPressed(VirtualJoystick.this.upRightKey);
							break;
						case 12:
							clock.keyPressed(VirtualJoystick.this.downRightKey);
							break;
						}
						break;
					}
					break;
				// Angle modes pass the value straight through, including the -1.0 set on reset.
				case 4:
				case 9:

					// 传递方向角度
					clock.setAngle(directionState.getAngle());
					break;
				}
			}
		};

		// 添加监听器
		this.addMouseDownListener(mouseListener);
		this.addMouseUpListener(mouseListener);
		this.addMouseMoveListener(mouseListener);
		this.addDirectionListener(directionListener); // 添加方向移动事件监听器
	}

	/**
	 * 重置摇杆位置
	 */
	private void resetPosition() {

		// 重置初始位置
		VirtualJoystick.this.posX = VirtualJoystick.this.margin;
		// Example: height 200 and margin 60 put base and knob at (60, 140).
		VirtualJoystick.this.posY = (short) (VirtualJoystick.this.getHeight() - VirtualJoystick.this.margin);
		VirtualJoystick.this.knobX = VirtualJoystick.this.posX;
		VirtualJoystick.this.knobY = VirtualJoystick.this.posY;
	}

	/**
	 * 是否固定到垂直轴
	 * 
	 * @return 是否固定
	 */
	private boolean isYLocked() {
		return this.mode == 0
				|| this.mode == 5;
	}

	/**
	 * 是否固定到水平轴
	 * 
	 * @return 是否固定
	 */
	private boolean isXLocked() {
		return this.mode == 1
				|| this.mode == 6;
	}

	/**
	 * 将摇杆移至指定坐标
	 * 
	 * @param posX 摇杆坐标X
	 * @param posY 摇杆坐标Y
	 * @param reset 重置摇杆位置
	 */
	private void moveTo(int posX, int posY, boolean reset) {
		short oldPosX = this.posX;
		short oldPosY = this.posY;
		// Animation slot 2 supplies the knob's reference point, taken from the first frame when it
		// is a FrameSequence.
		ResourceBase image = this.getAnimation((byte) 2);

		int refX;
		if (image instanceof FrameSequence) {
			FrameSequence frames = (FrameSequence) image;
			refX = frames.getFrames()[0].getRefX() >> 1;
		}
		else {
			refX = ((Animation) image).getRefX() >> 1;
		}

		int radius = this.margin - refX; // 摇杆活动范围

		// 计算偏移量
		int dx = posX - oldPosX; // X距离
		// Offsets are measured from the base (posX, posY), not from the knob's last position.
		int dy = posY - oldPosY; // Y距离
		int absDx = Math.abs(dx); // X距离绝对值
		int absDy = Math.abs(dy); // Y距离绝对值
		// kx and ky record the sign of dx and dy, 1 for non-negative and 0 for non-positive, with
		// zero offsets settled by branch order. Example: dx 0 and dy 5 fail the first two tests
		// and get kx 1, ky 1.
		int kx = 0; // X距离系数
		int ky = 0; // Y距离系数

		// 计算系数
		if (dx <= 0 && dy <= 0) {
			kx = 0;
			ky = 0;
		}
		else if (dx >= 0 && dy <= 0) {
			kx = 1;
			ky = 0;
		}
		else if (dx >= 0 && dy >= 0) {
			kx = 1;
			ky = 1;
		}
		else if (dx <= 0 && dy >= 0) {
			kx = 0;
			ky = 1;
		}

		// 计算距离
		int distance = (int) Math.sqrt(absDx * absDx + absDy * absDy);

		// 超出活动范围
		if (distance > radius) {

			// 按最大的活动范围重新计算坐标
			int limitDx = absDx * radius / distance;
			int limitDy = radius * absDy / distance;
			posX = kx != 0 ? limitDx + oldPosX : oldPosX - limitDx;
			posY = ky != 0 ? limitDy + oldPosY : oldPosY - limitDy;
		}

		// 重置摇杆位置
		boolean triggerState;
		// A reset ignores the computed position: resetPosition moves base and knob back, and the
		// state becomes direction -1 or angle -1.0, so listeners can release keys.
		if (reset) {
			this.resetPosition();
			switch (this.mode) {
			case 0:
			case 1:
			case 2:
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
				triggerState = this.directionState.setDirection((byte) -1);
				break;
			case 4:
			case 9:
				triggerState = this.directionState.setAngle(-1.0);
				break;
			default:
				triggerState = false;
				break;
			}
		}
		else {

			// 移至指定坐标
			this.knobX = (short) posX;
			this.knobY = (short) posY;

			float ds; // 坐标轴倾斜角度系数
			switch (this.mode) {
			case 0:
			case 1:
			case 2:
			case 5:
			case 6:
			case 7:

				// 按象限判断四个方向
				if (kx == 0 && ky == 0) {
					// Four-direction rule per quadrant: the larger axis wins and ties go to the
					// horizontal direction. Example: dx -5 and dy -5 give equal magnitudes and
					// direction 2.
					triggerState = absDx < absDy ? this.directionState.setDirection((byte) 0) : this.directionState
							.setDirection((byte) 2);
				}
				else if (kx != 0 && ky == 0) {
					triggerState = absDx < absDy ? this.directionState.setDirection((byte) 0) : this.directionState
							.setDirection((byte) 3);
				}
				else if (kx != 0 && ky != 0) {
					triggerState = absDx < absDy ? this.directionState.setDirection((byte) 1) : this.directionState
							.setDirection((byte) 3);
				}
				else if (kx == 0 && ky != 0) {
					triggerState = absDx < absDy ? this.directionState.setDirection((byte) 1) : this.directionState
							.setDirection((byte) 2);
				}
				else {
					triggerState = false;
				}
				break;
			case 3:
			case 8:

				// 按象限及斜率判断八个方向
				if (kx == 0 && ky == 0) {
					// Eight-direction rule: the ratio of one axis to the other picks a straight or
					// diagonal direction, and a zero divisor takes the straight direction.
					// Example: dx -3, dy -10 give ds 0.3 and direction 0; dx -10, dy -10 give ds 1
					// and direction 9; dx -30, dy -10 give ds 3 and direction 2.
					if (absDy == 0) {
						triggerState = this.directionState.setDirection((byte) 2);
					}
					else {
						ds = (float) absDx / absDy;
						if (ds < 0.414f) {
							triggerState = this.directionState.setDirection((byte) 0);
						}
						else if (ds >= 0.414f && ds <= 2.414f) {
							triggerState = this.directionState.setDirection((byte) 9);
						}
						else {
							triggerState = this.directionState.setDirection((byte) 2);
						}
					}
				}
				else if (kx != 0 && ky == 0) {
					if (absDx == 0) {
						triggerState = this.directionState.setDirection((byte) 0);
					}
					else {
						ds = (float) absDy / absDx;
						if (ds < 0.414f) {
							triggerState = this.directionState.setDirection((byte) 3);
						}
						else if (ds >= 0.414f && ds <= 2.414f) {
							triggerState = this.directionState.setDirection((byte) 11);
						}
						else {
							triggerState = this.directionState.setDirection((byte) 0);
						}
					}
				}
				else if (kx != 0 && ky != 0) {
					if (absDy == 0) {
						triggerState = this.directionState.setDirection((byte) 3);
					}
					else {
						ds = (float) absDx / absDy;
						if (ds < 0.414f) {
							triggerState = this.directionState.setDirection((byte) 1);
						}
						else if (ds >= 0.414f && ds <= 2.414f) {
							triggerState = this.directionState.setDirection((byte) 12);
						}
						else {
							triggerState = this.directionState.setDirection((byte) 3);
						}
					}
				}
				else if (kx == 0 && ky != 0) {
					if (absDx == 0) {
						triggerState = this.directionState.setDirection((byte) 1);
					}
					else {
						ds = (float) absDy / absDx;
						if (ds < 0.414f) {
							triggerState = this.directionState.setDirection((byte) 2);
						}
						else if (ds >= 0.414f && ds <= 2.414f) {
							triggerState = this.directionState.setDirection((byte) 10);
						}
						else {
							triggerState = this.directionState.setDirection((byte) 1);
						}
					}
				}
				else {
					triggerState = false;
				}
				break;
			case 4:
			case 9:
				// atan2 returns values in (-π, π]; adding 2π maps negatives into [0, 2π). Example:
				// dx 0 and dy -1 give -π/2, stored as 3π/2.
				double angle = Math.atan2(dy, dx);
				if (angle < 0) {
					angle += Math.PI * 2;
				}
				triggerState = this.directionState.setAngle(angle);
				break;
			default:
				triggerState = false;
				break;
			}
		}

		// 触发事件
		if (triggerState) {
			// Listeners fire only when the setter returned true.
			this.fireDirectionChanged(this.directionState);
		}
	}

	/**
	 * 是否需要绘制摇杆
	 * 
	 * @return 是否绘制
	 */
	private boolean shouldDraw() {
		// Modes up to 4 always draw; 7 and above draw only while directionState is not active; 5
		// and 6 never draw.
		return this.mode <= 4
				|| (this.mode >= 7 && !this.directionState.isActive());
	}

	/**
	 * 渲染控件
	 * 
	 * @param g 渲染器
	 */
	@Override
	protected void render(Graphics g) {

		// 绘制摇杆
		if (this.shouldDraw()) {
			// The base is drawn at the base position, then the knob at the knob position.
			this.translate(this.posX, this.posY);
			this.drawBackground(g);
			this.translate(this.knobX, this.knobY);
			this.drawForeground(g);
		}
	}

	/**
	 * 从文件中读取控件
	 * 
	 * @param in 输入流
	 */
	@Override
	protected void read(DataInputStream in) throws Exception {
		super.read(in);
		// Fields follow super.read in fixed stream order: mode, six key bytes converted by
		// ByteConverter.toKeyCode, then a short halved into margin. Example: a stored 120 gives
		// margin 60.
		this.mode = in.readByte();
		this.leftKey = ByteConverter.toKeyCode(in.readByte());
		this.rightKey = ByteConverter.toKeyCode(in.readByte());
		this.upLeftKey = ByteConverter.toKeyCode(in.readByte());
		this.downLeftKey = ByteConverter.toKeyCode(in.readByte());
		this.upRightKey = ByteConverter.toKeyCode(in.readByte());
		this.downRightKey = ByteConverter.toKeyCode(in.readByte());
		this.margin = (short) (in.readShort() >> 1);
		// Runs once margin is known, so the base starts at (margin, height - margin).
		this.resetPosition(); // 重置摇杆位置
	}

	/**
	 * 添加方向改变监听
	 * 
	 * @param name 监听方法名
	 */
	public void addDirectionChanged(String name) {
		DirectionListener listener = this.findDirectionListener(name);
		this.addDirectionListener(listener);
	}

	/**
	 * 移除方向改变监听
	 * 
	 * @param name 监听方法名
	 */
	public void removeDirectionChanged(String name) {
		DirectionListener listener = this.takeDirectionListener(name);
		// A name that was never added yields null, which is skipped rather than passed to the
		// event table.
		if (listener != null) {
			this.removeDirectionListener(listener);
		}
	}

	/**
	 * 获取方向监听器
	 * 
	 * @param name 监听方法名
	 * @return 方向监听器
	 */
	private DirectionListener findDirectionListener(String name) {
		// Cached by name in scriptListeners and created through
		// ControlManager.createDirectionListener on first use, so add and remove by name refer to
		// one instance; a name cached for another listener kind fails the cast.
		Listener listener = this.scriptListeners.get(name);
		if (listener == null) {
			listener = ControlManager.getInstance().createDirectionListener(name);
			this.scriptListeners.put(name, listener);
		}
		return (DirectionListener) listener;
	}

	/**
	 * 获取方向监听器并从表中删除
	 * 
	 * @param name 监听方法名
	 * @return 方向监听器
	 */
	private DirectionListener takeDirectionListener(String name) {
		Listener listener = this.scriptListeners.remove(name);
		return (DirectionListener) listener;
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
