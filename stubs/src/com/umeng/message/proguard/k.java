// Stand-in for the Umeng push SDK's obfuscated holder class com.umeng.message.proguard.k: only its
// nested exception k.e, which PushAgent.addAlias declares.
package com.umeng.message.proguard;

public class k {

	public static class e extends Exception {

		private static final long serialVersionUID = 1L;
	}
}
