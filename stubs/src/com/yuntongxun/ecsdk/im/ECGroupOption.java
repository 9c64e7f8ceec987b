// Stand-in for the Yuntongxun IM SDK's ECGroupOption: how a member receives a group's messages.
// The rule's ordinal is what the app stores as LiteGroup.isnotice (1 = notify, 2 = mute).
package com.yuntongxun.ecsdk.im;

public class ECGroupOption {
	public enum Rule {NONE, NORMAL, SILENCE}

	private final String groupId;
	private final Rule rule;

	public ECGroupOption(String groupId, Rule rule) {
		this.groupId = groupId;
		this.rule = rule;
	}

	public String getGroupId() {
		return groupId;
	}

	public Rule getRule() {
		return rule;
	}
}
