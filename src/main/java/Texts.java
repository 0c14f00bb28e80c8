/**
 * Holds the game's user-facing strings in static arrays that the static initializer fills once,
 * when the class is first used. Most localized entries are indexed by language first: a
 * one-dimensional pair holds one string per language, and a two-dimensional array holds one row
 * per language. The plain English text is at index 0 and a row written in Unicode escapes is at
 * index 1. In every two-dimensional array both rows have the same length, so one item index
 * selects matching entries in either language. Several strings embed literal /n sequences instead
 * of newline escapes.
 */
public final class Texts {
	/**
	 * Main menu labels per language: seven entries, with the continue option at index 0, ahead of
	 * the game start entry.
	 */
	public static String[][] menuItems;
	/**
	 * Pause menu labels per language: four entries, running from resume to the main-menu return.
	 */
	public static String[][] pauseItems;
	/**
	 * Loading caption per language; both entries end in three ASCII dots.
	 */
	public static String[] loadingStrings;
	/**
	 * A single string rather than a per-language pair.
	 */
	public static String tipMessage;
	/**
	 * sureQuestion, yesLabels and noLabels are separate pairs that share the same language index,
	 * so a dialog built from them reads entry [lang] of each.
	 */
	public static String[] sureQuestion;
	public static String[] yesLabels;
	public static String[] noLabels;
	/**
	 * Exit confirmation per language, kept apart from the general sureQuestion pair.
	 */
	public static String[] quitQuestion;
	/**
	 * The English entry has five /n markers and the escaped entry has eight, including one at its
	 * very end, so the two split into different numbers of segments.
	 */
	public static String[] aboutTexts;
	/**
	 * anyKeyHint and continueHint are separate prompts per language; only the second names the
	 * left softkey.
	 */
	public static String[] anyKeyHint;
	/**
	 * Eight help entries per language; the English ones describe controls as number-key and
	 * direction pairs such as 4/left, 6/right, 2/up, 8/down and 5/ok.
	 */
	public static String[][] gameHelps;
	/**
	 * One synopsis per language; the escaped entry ends in trailing spaces, so measuring it by
	 * length includes them.
	 */
	public static String[] gameSynopses;
	/**
	 * Name entry prompt per language; both entries end with an ASCII colon.
	 */
	public static String[] namePrompt;
	public static String[] continueHint;
	/**
	 * Asks, per language, whether to delete the saved data and restart.
	 */
	public static String[] deleteQuestion;
	/**
	 * Per language: a lead-in phrase at index 0 and the game-over caption at index 1.
	 */
	public static String[][] gameOverTexts;
	/**
	 * High-score screen labels per language: the title at index 0, then restart at 1 and exit at 2
	 * in the English row.
	 */
	public static String[][] highScoreMenu;
	/**
	 * Rating words at indexes 0 to 4, Oops through Perfect in the English row, and the combo word
	 * at index 5.
	 */
	public static String[][] rankWords;
	/**
	 * Holds two escaped labels in one row, not one string per language, so it is indexed by label
	 * rather than by language.
	 */
	public static String[] okBackLabels;
	/**
	 * Per language: the enable question at 0, the volume and sound captions at 1 and 2, and the on
	 * and off values at 3 and 4.
	 */
	public static String[][] soundOptions;
	/**
	 * Closing text per language, each as one long paragraph without the /n markers that the help
	 * and about strings use.
	 */
	public static String[] endingTexts;
	/**
	 * Eight skill names per language, the same count as each row of landmarkNames and gameHelps.
	 */
	public static String[][] skillNames;
	/**
	 * Eight place names per language, indexed the same way as skillNames.
	 */
	public static String[][] landmarkNames;
	/**
	 * Seven feedback messages per language; both rows have the same count, so one index serves
	 * both.
	 */
	public static String[][] resultTexts;
	/**
	 * Three unlock messages per language. The first two read as the halves of one sentence with a
	 * number between them, and the third announces the unlock.
	 */
	public static String[][] unlockTexts;

	static {
		// Every field is assigned in this block during class initialization, so each is non-null
		// by the time any of them is first read.
		menuItems = new String[][] {
				{ "continue", "Game Start", "High Score", "Sound", "Help",
						"About", "Exit" },
				{ "\u7ee7\u7eed\u6e38\u620f", "\u5f00\u59cb\u6e38\u620f",
						"\u6392\u884c\u699c", "\u58f0\u97f3\u8bbe\u7f6e",
						"\u5e2e\u52a9\u54a8\u8be2",
						"\u5173\u4e8e\u6211\u4eec", "\u9000\u51fa\u6e38\u620f" } };
		pauseItems = new String[][] {
				{ "Resume", "Help", "Sound", "Main menu" },
				{ "\u8fd4\u56de\u6e38\u620f", "\u5e2e\u52a9\u54a8\u8be2",
						"\u58f0\u97f3\u8bbe\u7f6e", "\u4e3b\u83dc\u5355" } };
		loadingStrings = new String[] { "Loading...",
				"\u8f7d\u5165\u4e2d..." };
		// One literal split into six segments by five /n markers, with no English counterpart.
		tipMessage = "\u6e29\u99a8\u63d0\u793a\uff1a\u514d\u8d39\u4e0b/n\u8f7d\uff08\u4e0d\u542b\u901a\u4fe1\u8d39\uff09/n\u6e38\u620f\u8fc7\u7a0b\u4e2d\u4f1a\u6536\u53d6/n\u90e8\u5206\u529f\u80fd\u8d39\uff0c\u5177\u4f53/n\u8d44\u8d39\u6e38\u620f\u4e2d\u4f1a\u63d0\u793a/n\u786e\u8ba4\uff01";
		sureQuestion = new String[] { "Are you sure?",
				"\u786e\u5b9e\u8981\u8fd9\u6837\u505a\u5417\uff1f" };
		yesLabels = new String[] { "Yes", "\u662f" };
		noLabels = new String[] { "No", "\u5426" };

		String[] thanksTexts = new String[] { "Thanks for playing!",
				"\u611f\u8c22\u60a8\u4f7f\u7528\u4e86\u793a\u4f8b\u5de5\u4f5c\u5ba4\u4ea7\u54c1\uff01" };
		quitQuestion = new String[] { "Really quit?",
				"\u8981\u9000\u51fa\u5417\uff1f" };

		anyKeyHint = new String[] { "Press Any Key",
				"\u6309\u4efb\u610f\u952e\u7ee7\u7eed" };
		continueHint = new String[] { "Press Left Softkey to Continue!",
				"\u6309\u5de6\u952e\u7ee7\u7eed\uff01" };

		deleteQuestion = new String[] {
				"Do you want to delete the present data and restart?",
				"\u60a8\u8981\u522a\u9664\u8bb0\u5f55\u91cd\u65b0\u5f00\u59cb\u5417\uff1f" };
		okBackLabels = new String[] { "\u786e\u5b9a", "\u8fd4\u56de" };

		gameHelps = new String[][] {
				{
						"React to the faster and faster Bagua Palm signs./nPress corresponding directional keys to attack your opponent.",
						"Keep balance of your body with only two fingers./nPress 4/left key to lean left.Press 6/right key to lean right.Press 5/ok key to avoid lightining when count down is over.",
						"Kongfu style memorization.Memorize the styles,/npress directional keys to choose.Press 5/ok key to select.",
						"Attack the opponent's weakest point with the whole power./nFirst, find out the best attack point and press 5/ok key,then press 5/ok key when your value of anger and power approach the Maximum.You will have a total score after 3 rounds.",
						"Think yourself as light as a feather.Fly as high as you can by leaping on clouds./nPress 4/left key to fly left. Press 6/right key to fly right. Collect bonuses but don't touch black clouds.",
						"All works of God are the sources of your power.You will gain the energy and frustrate the opponents when 3 charms or more are strung together./nPress 5/ok key to select.Press directional keys to exchange position with the neighbour charms.",
						"The highest bourn of Kongfu doesn't lie in skills of foot and fist,but lie in your mind.Jump over one the chessmen to eliminate it./nPress 5/ok key to select,press directional keys to move. The best result is to leave only one chessmen,in the center of the trangle.",
						"The Arcanum of Taiji is to choose the best attack time in the process of constant changing.Adjust the position of chessmen. When three chessmen on the radius are the same,they will be eliminated by the moving power line./nPress 4/left key or 6/right key to rotate.Press 2/up key or 8/down key to select circle.Press 5/ok key to speed up the moving power line." },
				{
						"\u4e0d\u65ad\u52a0\u5f37\u4f60\u7684\u53cd\u5e94\u529b,\u6839\u636e\u516b\u5366\u638c\u7684\u65b9\u5411\u63d0\u793a,\u6309\u4e0b\u5bf9\u5e94\u65b9\u5411\u952e,\u5c3d\u53ef\u80fd\u591a\u7684\u653b\u51fb\u5bf9\u624b,\u653b\u51fb\u6b21\u6570\u8d8a\u591a\u5206\u6570\u8d8a\u9ad8\u3002",
						"\u53ea\u7528\u4e24\u6839\u624b\u6307\u4fdd\u6301\u8eab\u4f53\u7684\u5e73\u8861\u3002\u5de6\u952e/4\u952e\u5411\u5de6\u503e,\u53f3\u952e/6\u952e\u5411\u53f3\u503e,\u5012\u8ba1\u65f6\u7ed3\u675f\u65f6\u6309\u4e2d\u952e/5\u952e\u8eb2\u907f\u95ea\u7535\u3002",
						"\u529f\u592b\u62db\u5f0f\u8bb0\u5fc6\u3002\u8bb0\u4f4f\u6f14\u793a\u7684\u62db\u5f0f,\u6309\u65b9\u5411\u952e\u9009\u62e9,\u4e2d\u952e/5\u952e\u786e\u5b9a\u3002",
						"\u7528\u5168\u8eab\u7684\u529b\u91cf\u653b\u51fb\u5bf9\u624b\u6700\u8584\u5f31\u7684\u5730\u65b9\u3002\u5148\u627e\u51c6\u6700\u4f73\u653b\u51fb\u70b9\u6309\u4e2d\u952e/5\u952e,\u518d\u5728\u6012\u6c14\u548c\u529b\u91cf\u63a5\u8fd1\u6700\u5927\u65f6\u6309\u4e2d\u952e/5\u952e\u30023\u8f6e\u540e\u8ba1\u7b97\u603b\u5206\u3002",
						"\u5fc3\u4e2d\u65e0\u6742\u5ff5,\u501f\u52a9\u4e91,\u7528\u529b\u5f80\u4e0a\u98de\u5427\uff01\u6ce8\u610f\u4e0d\u8981\u8e29\u5230\u4e4c\u4e91\u3002\u5de6\u952e/4\u952e\u5de6\u79fb,\u53f3\u952e/6\u952e\u53f3\u79fb\u3002",
						"\u5929\u5730\u4e07\u7269\u90fd\u53ef\u4ee5\u662f\u4f60\u529b\u91cf\u7684\u6765\u6e90,\u5c063\u4e2a\u62163\u4e2a\u4ee5\u4e0a\u7684\u77f3\u5757\u8fde\u6210\u4e00\u7ebf,\u5c31\u53ef\u4ee5\u83b7\u5f97\u80fd\u91cf\u5c06\u5bf9\u624b\u51fb\u9000\u3002\u4e2d\u952e/5\u952e\u786e\u5b9a,\u6309\u65b9\u5411\u952e\u9009\u62e9\u548c\u8c03\u6362\u3002",
						"\u4e0a\u5c42\u529f\u592b\u5df2\u7ecf\u4e0d\u9700\u8981\u4f7f\u7528\u62f3\u811a\u4e86,\u7cbe\u795e\u610f\u5ff5\u5c31\u80fd\u638c\u63a7\u4e00\u5207\u3002\u8fd9\u4e2a\u6e38\u620f\u5c31\u662f\u8df3\u8fc7\u4e00\u679a\u68cb\u5b50\u540e\u5c31\u80fd\u5c06\u5176\u6d88\u9664,\u5c3d\u53ef\u80fd\u591a\u7684\u6d88\u9664\u68cb\u5b50\u3002\u65b9\u5411\u952e\u79fb\u52a8,\u4e2d\u5fc3\u952e/5\u952e\u62ff\u8d77\u548c\u653e\u4e0b\u3002",
						"\u592a\u6781\u4e4b\u9053\u662f\u5728\u4e0d\u65ad\u7684\u53d8\u5316\u4e2d\u627e\u5230\u5bfb\u627e\u6700\u4f73\u7684\u653b\u51fb\u65f6\u673a\u3002\u8c03\u6574\u68cb\u5b50\u7684\u4f4d\u7f6e,\u88ab\u529b\u91cf\u7ebf\u626b\u8fc7\u7684\u7389\u77f3\u4e3a\u540c\u79cd\u989c\u8272\u65f6\u5c31\u80fd\u6d88\u9664\u3002\u5de6\u53f3\u952e\u65cb\u8f6c,\u4e0a\u4e0b\u952e\u9009\u62e9\u5708\u5c42\u3002 5\u952e\u52a0\u5feb\u529b\u91cf\u7ebf\u7684\u79fb\u52a8\u901f\u5ea6\u3002" } };
		gameSynopses = new String[] {
				"Go around all over the world and get the challenge of Kongfu from 8 different places, to  grasp what is the real Kongfu.",
				"\u524d\u5f80\u4e16\u754c\u5404\u5730,\u63a5\u53d74\u4e2a\u4e0d\u540c\u7684\u529f\u592b\u6311\u6218,\u53bb\u9886\u7565\u529f\u592b\u7684\u771f\u6b63\u610f\u4e49\u3002    " };
		aboutTexts = new String[] {
				"KungFu/nVersion: 1.0.0/nDEVELOPED BY EXAMPLE STUDIO/n(C) 2008 /nEXAMPLE STUDIO/nWWW.STUDIO.EXAMPLE",
				"\u7248\u672c: 1.0.0/n\u5185\u5bb9\u63d0\u4f9b:/n\u793a\u4f8b/n\u5de5\u4f5c\u5ba4/nwww.studio.example/ninfo@studio.example/n\u5ba2\u670d\u7535\u8bdd\uff1a/n000-00000000/n" };
		soundOptions = new String[][] {
				{ "Enable Sound?", "Volume", "Sound", "On", "Off" },
				{ "\u5f00\u542f\u97f3\u4e50\u5417?", "\u97f3\u91cf",
						"\u58f0\u97f3", "\u5f00", "\u5173" } };
		namePrompt = new String[] { "Input your name:",
				"\u8f93\u5165\u4f60\u7684\u540d\u5b57:" };
		gameOverTexts = new String[][] {
				{ "You are the", "game over" },
				{ "\u4f60\u5f97\u5230\u4e86\u7b2c",
						"\u6e38\u620f\u7ed3\u675f" } };

		String[][] countdownWords = new String[][] { { "3", "2", "1", "GO", "END", "ING" },
				{ "3", "2", "1", "\u5f00\u59cb", "\u7ed3", "\u675f" } };
		highScoreMenu = new String[][] {
				{ "High Score", "restart", "Exit" },
				{ "\u6392\u884c\u699c", "\u91cd\u65b0\u6e38\u620f",
						"\u8fd4\u56de\u5730\u56fe" } };
		rankWords = new String[][] {
				{ "Oops", "So-so", "Good", "Cool", "Perfect", "Combo" },
				{ "\u592a\u574f\u4e86", "\u8fd8\u53ef\u4ee5", "\u597d\u7684",
						"\u592a\u9177\u4e86", "\u5b8c\u7f8e", "\u8fde\u51fb" } };

		String[] levelUpTexts = new String[] { "level up", "\u7b49\u7ea7\u63d0\u5347" };

		endingTexts = new String[] {
				"If no opponent in mind, no opponent all over the world either.The real purpose of learning Kungfu should not attack opponents and beat them,but surmount oneself.Throw all animosity but to enjoy the delight from that! This is the real meaning of Kungfu.",
				"\u5fc3\u4e2d\u65e0\u654c\u8005,\u5219\u65e0\u654c\u4e8e\u5929\u4e0b!\u5b66\u529f\u592b\u76ee\u7684\u5e76\u4e0d\u4e00\u5b9a\u8981\u51fb\u5012\u522b\u4eba,\u800c\u5728\u4e8e\u81ea\u6211\u8d85\u8d8a,\u81ea\u6211\u5f3a\u5927,\u5fd8\u8bb0\u4ec7\u6068,\u4f53\u9a8c\u8d85\u8d8a\u7684\u5feb\u4e50\uff01\u5728\u8fd9\u91cc\u4f60\u8981\u6218\u80dc\u7684\u771f\u6b63\u5bf9\u624b\u5176\u5b9e\u5c31\u662f\u4f60\u81ea\u5df1,\u7ecf\u5386\u5404\u79cd\u6311\u6218,\u53bb\u9886\u7565\u529f\u592b\u7684\u771f\u6b63\u610f\u4e49\u3002" };
		skillNames = new String[][] {
				{ "Buddha Palm", "Two-finger Headstand", "Chinese boxing",
						"Brick Breaking", "Fly Through Air", "Pushing Hands",
						"Chess on mind", "Taiji" },
				{ "\u5982\u6765\u795e\u638c", "\u4e8c\u6307\u7985",
						"\u4e2d\u56fd\u62f3\u672f", "\u5288\u7816",
						"\u63d0\u7eb5\u672f", "\u63a8\u624b",
						"\u610f\u5ff5\u68cb\u5c40", "\u592a\u6781" } };
		landmarkNames = new String[][] {
				{ "Fuji Mountain", "Golden Gate Bridge", "Forbidden City",
						"Greek temple", "Eiffel Tower", "pyramids",
						"Great wall", "Mount Rushmore" },
				{ "\u5bcc\u58eb\u5c71", "\u91d1\u95e8\u5927\u6865",
						"\u7d2b\u7981\u57ce", "\u5e0c\u814a\u795e\u5e99",
						"\u57c3\u83f2\u5c14\u94c1\u5854", "\u91d1\u5b57\u5854",
						"\u957f\u57ce", "\u603b\u7edf\u5c71" } };
		resultTexts = new String[][] {
				{
						"Oops!But don't lose heart.Practice makes perfect.I know you can do better.",
						"Great!You have very good understanding of concentration.I believe you are the winner of your life too!",
						"Good.I believe you can do better.Keep moving!",
						"You're A-OK.I think you need work harder.I expect more from you!",
						"Terrific!!I'm proud of you.Nothing can stop you now.You are really good at it!",
						"Very well!Keep moving.You can make it!",
						"You did quite well!Keep trying.I believe you can do better!" },
				{
						"\u6211\u76f8\u4fe1\u4f60,\u4e0d\u8981\u7070\u5fc3,\u8fd9\u53ea\u662f\u5f00\u59cb,\u7ee7\u7eed\u953b\u70bc\u81ea\u5df1,\u5f80\u524d\u52a0\u6cb9\u5427\uff01",
						"\u592a\u795e\u5947\u4e86\uff01\u76f8\u4fe1\u4f60\u5df2\u7ecf\u771f\u6b63\u9886\u7565\u5230\u4e86\u4e13\u6ce8\u7684\u610f\u4e49,\u8ba9\u5fc3\u5883\u5e73\u9759\u4e0b\u6765\u53bb\u9762\u5bf9\u4eba\u751f\u4e2d\u7684\u5404\u79cd\u96be\u9898\u5427\u3002",
						"\u4f60\u5f88\u777f\u667a\uff01\u6216\u8bb8\u4f60\u53ea\u9700\u8981\u5728\u7a81\u7834\u4e00\u6b65,\u4f60\u4f1a\u505a\u5f97\u66f4\u597d,\u629b\u5f00\u6742\u5ff5,\u52aa\u529b\u5427\uff01",
						"\u7ed3\u679c\u8fd8\u4e0d\u9519,\u4e0d\u8fc7\u8fd8\u9700\u8981\u66f4\u591a\u7684\u52aa\u529b,\u6211\u5bf9\u4f60\u5145\u6ee1\u671f\u5f85\uff01",
						"\u7b80\u76f4\u8fd1\u4e4e\u5b8c\u7f8e,\u6211\u4e3a\u4f60\u800c\u611f\u5230\u9a84\u50b2,\u4f60\u662f\u771f\u6b63\u7684\u9ad8\u624b\uff01",
						"\u8fd9\u6b21\u8868\u73b0\u975e\u5e38\u4e0d\u9519\uff01\u6781\u9650\u5e76\u4e0d\u662f\u4e0d\u53ef\u7a81\u7834\u7684,\u4f60\u79bb\u5dc5\u5cf0\u5df2\u7ecf\u4e0d\u8fdc\u4e86\uff01",
						"\u505a\u5f97\u4e0d\u9519,\u76f8\u4fe1\u4f60\u53ef\u4ee5\u505a\u5f97\u66f4\u597d,\u7cbe\u51c6\u7684\u773c\u529b\u548c\u6280\u5de7\u4f1a\u8ba9\u4f60\u8d70\u5f97\u66f4\u8fdc\u3002" } };
		unlockTexts = new String[][] {
				{ "Become No.", "to unlock the next game.",
						"The next game is unlocked." },
				{ "\u83b7\u5f97No.",
						"\u80fd\u591f\u5f00\u542f\u4e0b\u4e00\u4e2a\u6e38\u620f\u3002 ",
						"\u4e0b\u4e00\u4e2a\u6e38\u620f\u5df2\u7ecf\u5f00\u542f\u3002" } };
	}
}
