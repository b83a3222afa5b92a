package com.tencent.base.os.clock;

public interface OnClockListener {
	/**
	 * @return true to have the clock arrive again after its interval, false to stop it
	 */
	boolean onClockArrived(Clock sender);
}
