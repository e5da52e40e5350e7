package com.games.ui.widget.base.widget;

/**
 * 窗体关闭事件: what a PopupForm hands its closing listeners when it is disposed.
 */
public class ClosingEvent {
}
