package com.elvaria.angelassistant.plugins.libtest.utils;

/**
 * 题库练习的广播及选项标号
 */
public class PractiseHelper {

	/** 答对后跳到下一题 */
	public static final String actionPractiseSkipNext = "com.elvaria.angelassistant.PractiseSkipNext";

	/** 答错后打开本题解析 */
	public static final String actionPractiseOpenAnalyze = "com.elvaria.angelassistant.PractiseOpenAnalyze";

	/** 选项标号，对应 TM_SELECT0~TM_SELECT8 */
	public static final String[] itemTarget = { "A", "B", "C", "D", "E", "F", "G", "H", "I" };
}
