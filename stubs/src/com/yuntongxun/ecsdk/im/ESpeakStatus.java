// Stand-in for the Yuntongxun IM SDK's ESpeakStatus: operation 2 forbids a group member to speak, 1 allows it again.
package com.yuntongxun.ecsdk.im;

public class ESpeakStatus {
	private int operation;

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}
}
