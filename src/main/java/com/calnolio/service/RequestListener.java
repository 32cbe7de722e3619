/*
 * JumpReceivicer calls this back with the position it reads from a broadcast.
 */
package com.calnolio.service;

public interface RequestListener {
	public void onFinish(int position);
}
