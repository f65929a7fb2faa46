/*
 * Static text helpers for the lcdui user interface: width-based line wrapping against a Font,
 * truncation with an optional "..." ending, splitting, escaping and unescaping of the entities
 * &lt; &gt; &apos; &quot; &amp;, readable byte sizes and durations, number masking, outlined text
 * drawing, and UTF-16 BOM detection and conversion to a UTF-8 string. There are three wrappers:
 * format keeps words whole and adds a space after each, formatText breaks at any character, and
 * getTextToArray splits at line breaks with split and hands each piece to getText2Array. That walk
 * keeps start, length and wordLen for the current line and asks cut and cutWord whether a line is
 * due; their answers come back as a Vector of decimal strings that it parses with
 * Integer.parseInt, and changeVector2Array wraps whatever tail is left. The only shared state is
 * the static per-slot arrays, which the init methods reset.
 */
package com.huawei.ability.utils;

import java.io.UnsupportedEncodingException;
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public final class StringProcess {
	 public static int scrollY = 0;
	// 每行的间距
	public static final int STRING_GAP = 40;
	
	public static final String TAG = "StringProcess";
	
	/**
	 * Per-view state arrays with 13 slots each; being static, they are shared by every caller.
	 * initMenuScrollX, initXListViewScrollX and initHelpViewScrollX zero SCROLL_X slots 1, 2 and
	 * 3, and initScrollX zeroes all of them.
	 */
	private static final int[] OFFSET_Y = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static final int[] SCROLL_X = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static final int[] RUN_NUM_ADD = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	private static boolean[] isSecondLine = new boolean[]{false, false, false, false, false, false, false, false, 
												false,false,false,false,false};
	private static boolean[] isChange = new boolean[] {false, false, false, false, false, false, false, false, 
												false,false,false,false,false};
	private static int stringWidth;

	public static void initMenuScrollX(){
		SCROLL_X[1] = 0;
	}
	
	public static void initXListViewScrollX(){
		SCROLL_X[2] = 0;
		// Clears every RUN_NUM_ADD counter, not only one slot.
		for(int i = RUN_NUM_ADD.length - 1 ; i >= 0 ; i--){
			RUN_NUM_ADD[i] = 0;
		}
	}
	
	public static void initHelpViewScrollX(){
		SCROLL_X[3] = 0;
	}
	
	public static void initScrollX(){
		for(int i=0; i<SCROLL_X.length; i++)
			SCROLL_X[i] = 0;
	}

	/** 对文本按照宽度自动换行 */
	public static Vector format(String txt, Font font, int startWidth,
			int normalWidth) {
		// Wraps txt so that the first line may use startWidth and every later line normalWidth.
		// Example with startWidth 50, normalWidth 100, 30-pixel words and a 5-pixel space: word 1
		// fits (length 35); word 2 gives 65, which is not below 50, so line one is flushed and
		// width becomes 100; words 2 and 3 then share line two (length 70); word 4 reaches 100,
		// which is not below 100, so it starts line three.
		Vector formatedText = new Vector();
		StringBuffer line = new StringBuffer();
		int length = 0;
		// 单次字符宽度
		int tl = 0;
		int width = startWidth;

		// 最小可容纳的字符宽度
		int minWidth = font.charWidth('W');
		// Null or empty text, or a line narrower than one 'W', yields an empty Vector rather than
		// null.
		if (isNeedFormat(txt, normalWidth, minWidth)) {
			return formatedText;
		}

		// 对文本按空白字符进行分割
		Vector words = split(txt, " \n\t\r");
		int spaceLength = font.stringWidth(" ");

		for (int w = 0; w < words.size(); w++) {
			// 当前要处理的文本
			String word = (String) words.elementAt(w);
			tl = font.stringWidth(word);

			// Strict comparison: a word that would end exactly at width moves to the next line.
			if (length + tl < width) {
				line.append(word);
				line.append(" ");
				length += tl + spaceLength;
			} else {
				// Only a non-empty line is flushed; after the first flush every line uses
				// normalWidth.
				if (line.length() > 0) {
					formatedText.addElement(line.toString());
					line.delete(0, line.length());
					width = normalWidth;
					length = 0;
				}

				if (tl <= width) {
					line.append(word);
					line.append(" ");
					length = tl + spaceLength;
				} else {
					// 以一个汉字的宽度为限，当本行一个汉字放不下的时候，换行。
					if (width < normalWidth) {
						// 如果该行不是空的话,则换行
						formatedText.addElement("");
						// Reached only while still on the first, narrower line with nothing on it.
						// An empty first line is emitted, the width switches to normalWidth, and
						// w-- makes the loop retry the same word on a full-width line.
						width = normalWidth;
						length = 0;
						w--;
						continue;
					}
					// 处理一个单词中间换行的问题
					int l = 0;
					StringBuffer tmpWord = new StringBuffer();

					// A chunk keeps characters while its running width stays below width. Each
					// full chunk becomes its own line, and the last partial chunk starts the
					// current line, with length set to its width plus one space.
					for (int i = 0; i < word.length(); i++) {
						char c = word.charAt(i);
						int cw = font.charWidth(c);
						l += cw;
						if (l < width) {
							tmpWord.append(c);
						} else {
							// The overflowing character opens the next chunk, so l restarts at its
							// width.
							l = cw;
							formatedText.addElement(tmpWord.toString());
							tmpWord.delete(0, tmpWord.length());
							tmpWord.append(c);
						}
					}
					word = tmpWord.toString();

					line.append(word);
					line.append(" ");
					tl = font.stringWidth(word) + spaceLength;
					length = tl;
				}
			}
		}

		if (line.length() > 0) {
			formatedText.addElement(line.toString());
		}

		// Lines taken from line were built with a trailing space. Only the last element has its
		// final character removed here; earlier lines keep their space.
		if (formatedText.size() > 0) {
			int pos = formatedText.size() - 1;
			String lastLine = (String) formatedText.elementAt(pos);
			// 去掉末尾的空格
			lastLine = lastLine.substring(0, lastLine.length() - 1);
			formatedText.setElementAt(lastLine, pos);
		}

		return formatedText;
	}

	private static boolean isNeedFormat(String txt, int normalWidth, int minWidth) {
		// A true result makes format return an empty Vector.
		return normalWidth < minWidth || txt == null || txt.length() == 0;
	}

	/** 按照宽度自动换行 , 不需要插入空格 */
	public static Vector formatText(String str, Font font, int startWidth,
			int width) {

		// Character-level wrap with no spaces inserted. Here startWidth is the width already used
		// on the first line, and each later line starts from 0. Carriage returns and tabs are
		// dropped, and '\n' ends a line. The final buffer is always added, so the result has at
		// least one element, possibly "".
		Vector vec = new Vector();
		int pos = 0;
		int lineWidth = startWidth;
		StringBuffer sb = new StringBuffer();
		while (pos < str.length()) {
			char ch = str.charAt(pos);
			int chWidth = font.charWidth(ch);
			// 回车符
			if (ch == '\r') {
				pos++;
				continue;
			}
			// 制表符
			if (ch == '\t') {
				pos++;
				continue;
			}

			if (ch == '\n') {
				lineWidth = 0;
				vec.addElement(sb.toString());
				sb.delete(0, sb.length());
				pos++;
				continue;
			}

			// A character that does not fit ends the line and is retried on the next one, because
			// pos is not advanced. With width 30, 10-pixel characters and startWidth 15: 'a' gives
			// 25, 'b' would give 35 and flushes "a", 'b' and 'c' reach 20, and 'd' would reach 30,
			// which is not below 30, so "bc" is flushed.
			if (chWidth + lineWidth < width) {
				lineWidth += chWidth;
				sb.append(ch);
				pos++;

			} else {
				lineWidth = 0;
				vec.addElement(sb.toString());
				sb.delete(0, sb.length());
			}
		}

		vec.addElement(sb.toString());
		return vec;
	}
	
	/** 对文本按照指定的分隔符分割 */
	public static Vector split(String txt, String delim) {
		// Splits txt at runs of any delimiter character, and a run counts as one break. With " "
		// as the delimiter, "ab  cd " gives ["ab", "cd "], because a trailing delimiter adds one
		// space to the last word. A leading delimiter seeds the buffer with ' ', so the first
		// element is then " ". txt must be non-empty, since charAt(0) is read first.
		Vector result = new Vector();
		char[] delims = delim.toCharArray();
		// 当前单词
		StringBuffer resBuf = new StringBuffer();
		if (contains(txt.charAt(0), delims)) {
			resBuf.append(' ');
		}
		boolean split = false;
		char c = 0;
		for (int i = 0; i < txt.length(); i++) {
			// Skips the whole delimiter run. Afterwards c holds the first character after the run,
			// or the last delimiter when the run reaches the end.
			while (i < txt.length() && contains(c = txt.charAt(i), delims)) {
				i++;
				split = true;
			}
	
			if (split) {
				split = false;
				if (resBuf.length() > 0) {
					String word = resBuf.toString();
					result.addElement(word);
					resBuf = new StringBuffer();
					// c is the first character of the next word and starts its buffer. If the run
					// ended the text, c is a delimiter, and the check below uses that to drop this
					// buffer.
					resBuf.append(c);
				}
			} else {
				resBuf.append(c);
			}
		}
	
		// 末尾没有分隔符,需要把最后一个字符串加入result中
		if (resBuf.length() > 0
				&& !contains(resBuf.charAt(0), delims)) {
			// A buffer that starts with a delimiter is only the leftover from a trailing run, so
			// it is not added.
			result.addElement(resBuf.toString());
		}
	
		// 如果最后是分割符,则在最后加一个空格
		if (result.size() > 0 && contains(txt.charAt(txt.length() - 1), delims)) {
			String last = (String) result.lastElement();
			result.removeElementAt(result.size() - 1);
			last = new StringBuffer().append(last).append(" ").toString();
			result.addElement(last);
		}
	
		return result;
	}

	public static boolean contains(char c, char[] array) {
		for (int i = 0; i < array.length; i++) {
			if (c == array[i]) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据字体及最大长度将文本截断
	 * 
	 * @param text
	 *            待截断文本
	 * @param font
	 *            字体
	 * @param maxLength
	 *            最大长度
	 * @param isOmitted
	 *            是否用"..."作为结尾标记
	 * 
	 */
	public static String cutString(String text, Font font, int maxLength,
			boolean isOmitted) {
		// Null or blank text comes back unchanged. Otherwise the character widths are summed until
		// the sum passes the limit, and the text is cut before that character. With isOmitted the
		// limit is maxLength minus the width of "...". For maxLength 60, a 12-pixel "..." and
		// 10-pixel characters, the fifth character brings the sum to 50 > 48, so four characters
		// plus "..." (52 pixels) are returned.
		if ((null == text) || "".equals(text.trim())) {
			return text;
		}
		int length = font.stringWidth(text);
		if (length > maxLength) {
			StringBuffer result = new StringBuffer();
			char[] ch = text.toCharArray();
			int lineSize = 0;
			// 出现"..."的处理
			if (isOmitted) {
				for (int i = 0; i < ch.length; i++) {
					lineSize += font.charWidth(ch[i]);
					if (lineSize > maxLength - font.stringWidth("...")) {
						result.append(new String(ch, 0, i));
						result.append("...");
						break;
					}
				}
			} else {
				for (int i = 0; i < ch.length; i++) {
					lineSize += font.charWidth(ch[i]);
					if (lineSize > maxLength) {
						result.append(new String(ch, 0, i));
						break;
					}
				}
			}
			return result.toString();
		}
		return text;

	}

	
	public static String[] getTextArray(Font f, String str , int maxwidth, boolean isAutoBreak) { 
		// Returns exactly what getTextToArray returns for the same font, text and width.
		return getTextToArray(f , str , maxwidth);
	}
	
	public static final Vector splitString(String sign, String sourceString) {

		// Splits on every occurrence of the literal string sign. Pieces that are empty or
		// whitespace-only are dropped, and the pieces kept are not trimmed: splitString(",", "a,,
		// b") gives ["a", " b"]. An empty source gives an empty Vector.
		Vector splitArrays = new Vector();
		int i = 0, j = 0;

		if (sourceString.length() == 0) {
			return splitArrays;
		}

		while (i < sourceString.length()) {
			j = sourceString.indexOf(sign, i);

			// 如果没有找到分隔标志符,则返回字符串由开始到最后
			if (j < 0) {
				j = sourceString.length();
			}

			if (sourceString.substring(i, j).trim() != null
					&& sourceString.substring(i, j).trim().length() > 0) {
				splitArrays.addElement(sourceString.substring(i, j));
			}

			// Jumps past the separator. When no separator was found, j is the length and this ends
			// the loop.
			i = j + sign.length();

		}

		return splitArrays;

	}
	
	/**
	 * 正常的文本中可能会所到的五种特殊符号要转义
	 * 
	 * @param s
	 *            传入的字符
	 * @return 替换后的字符串
	 */
	public static final String escapedSpecialChar(String s) {
		if (s == null || s.trim().length() == 0) {
			return "";
		}
	
		// Escapes in place. sb and s are kept equal after each replacement, and len grows by the
		// entity length minus one, so the loop reaches the end of the lengthened text. The index
		// then moves onto the entity's own letters, none of which is special, so an inserted '&'
		// is never escaped twice. Null or blank input gives "".
		StringBuffer sb = new StringBuffer(s);
	
		int len = s.length();
	
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.deleteCharAt(i);
				sb.insert(i, "&lt;"); // 转义小于号
				len = len + 3;
				s = sb.toString();
				break;
			case '>':
				sb.deleteCharAt(i);
				sb.insert(i, "&gt;"); // 转义大于号
				len = len + 3;
				s = sb.toString();
				break;
			case '\'':
				sb.deleteCharAt(i);
				sb.insert(i, "&apos;"); // 转义单引号
				len = len + 5;
				s = sb.toString();
				break;
			case '\"':
				sb.deleteCharAt(i);
				sb.insert(i, "&quot;"); // 转义双引号
				len = len + 5;
				s = sb.toString();
				break;
	
			case '&':
				sb.deleteCharAt(i);
				sb.insert(i, "&amp;"); // 转义与号
				len = len + 4;
				s = sb.toString();
				break;
			default:
				break;
			}
		}
		return sb.toString();
	}
	
	/**
	 * 转换存储空间大小为可读字串
	 * 
	 * @param bytes
	 * @return
	 */
	public static final String stroageSize2Str(long bytes) {
		// Splits bytes into whole gigabytes, megabytes and kilobytes (powers of 1024) and prints
		// the largest non-zero unit with one digit after the point. dealDecimal takes that digit
		// from the next smaller unit's count. Example: 1610612736 bytes gives gSize 1 with
		// 536870912 left, so mSize is 512 and the result is "1.5GB". Below 1024 the result looks
		// like "512byte", and 0 gives "0byte".
		StringBuffer res = new StringBuffer();
		int gSize = 0, mSize = 0, kSize = 0;
		if (bytes >= 0x40000000) {
			gSize = (int) (bytes >> 30);
			bytes -= (long) gSize << 30;
		}
		if (bytes >= 0x100000) {
			mSize = (int) (bytes >> 20);
			if (mSize > 1024) {
				mSize >>= 10;
			}
			bytes -= mSize << 20;
		}
		if (bytes >= 1024) {
			kSize = (int) (bytes >> 10);
			if (kSize > 1024) {
				kSize >>= 10;
			}
			bytes -= kSize << 10;
		}
	
		if (gSize > 0) {
			res.append(gSize).append('.');
			res.append(dealDecimal(mSize)).append("GB");
			return res.toString();
		}
	
		if (mSize > 0) {
			res.append(mSize).append('.');
			res.append(dealDecimal(kSize)).append("MB");
			return res.toString();
		}
	
		if (kSize > 0) {
			res.append(kSize).append('.');
			res.append(dealDecimal((int) bytes)).append("KB");
			return res.toString();
		}
	
		return res.append(bytes).append("byte").toString();
	}
	
	/**
	 * 取小数部分的第一位数字：小于100时为"0"，否则为首位数字
	 * 
	 * @param num
	 * @return String
	 */
	private static final String dealDecimal(int num) {
		// The digit is the first digit of the count, not a true fraction of 1024. Below 100 it is
		// "0", because the 10 to 99 case prefixes a zero and keeps only that. Counts from 100 to
		// 999 give their leading digit, and 1000 or more are capped at 999 and give "9". So 512
		// gives "5" and 1023 gives "9".
		StringBuffer sb = new StringBuffer();
		if (num < 10) {
			return "0";
		} else if (num < 100) {
			return sb.append("0").append(num).toString().substring(0, 1);
		} else {
			return sb.append(num > 999 ? 999 : num).toString().substring(0, 1);
		}
	}



	/**
	 * 将一个以毫秒为单位的long整型转换为时间字串
	 * 
	 * @param time
	 *            long 整型的毫秒量
	 * @return 格式化为 "hh:mm:ss"格式的时间字串
	 */
	public static final String time2Str(long time) {
		// Truncates to whole seconds and carries into minutes and hours. Hours are not folded into
		// days, so they can exceed two digits. Example: 3723000 ms is 3723 s, then 62 min 3 s,
		// then 1 h 2 min, giving "01:02:03".
		StringBuffer sb = new StringBuffer();
	
		long seconds = time / 1000;
		long minutes = 0, hours = 0;
		if (seconds >= 60) {
			minutes = seconds / 60;
			seconds -= minutes * 60;
		}
		if (minutes >= 60) {
			hours = minutes / 60;
			minutes -= hours * 60;
		}
		StringBuffer sbHours = new StringBuffer("" + hours + "");
		StringBuffer sbMinutes = new StringBuffer("" + minutes + "");
		StringBuffer sbSeconds = new StringBuffer("" + seconds + "");
		// Each field under 10 gets one leading zero.
		if (hours < 10) {
			sbHours.delete(0, sbHours.length()).append(0).append("" + hours + "");
		}
		if (minutes < 10) {
			sbMinutes.delete(0, sbMinutes.length()).append(0)
					.append(minutes + "");
		}
		if (seconds < 10) {
			sbSeconds.delete(0, sbSeconds.length()).append(0)
					.append(seconds + "");
		}
		sb.append(sbHours).append(':').append(sbMinutes).append(':').append(
				sbSeconds);
		return sb.toString();
	}
	
	/**
	 * 判断该点是否为一些特殊字符 终结符
	 * 用于部分关键字断行
	 * @param str
	 * @param index
	 * @return true or false
	 */
	public static boolean isEspecialString(String str , int index) {
		
		// indexOf(ch, index) == index holds only when the character at index is ch, so this tests
		// that one position against ASCII , . : ; ? !. An index at or beyond the length gives
		// false rather than an exception.
		char[] specialArray = {',' , '.' , ':' , ';' , '?' , '!'};
		
		for (int i = 0 ; i < specialArray.length ; i ++) {
			if (str.indexOf(specialArray[i] , index) == index) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 去除某一段特定字符
	 * @param str
	 * @param ch
	 * @return String
	 */
	public static String removeStr(String str, String ch) {
		if (str == null || ch == null) {
			return "";
		}
		// Copies the text between non-overlapping occurrences of ch, scanning left to right, so
		// removeStr("aXXXb", "XX") gives "aXb". A null argument gives "".
		StringBuffer sb = new StringBuffer();
	
		int index = str.indexOf(ch);
		int start = 0;
	
		while (index != -1) {
			sb.append(str.substring(start, index));
			start = index + ch.length();
			index = str.indexOf(ch, start);
		}
		sb.append(str.substring(start));
		return sb.toString();
	}
	
	/**
	 * 判断字符串是否为空
	 * 
	 * @return 如果为空返回true
	 */
	public static boolean isNullText(String text) {
		// Whitespace-only text counts as empty.
		return (text == null || "".equals(text.trim()));

	}

	/**
	 * 转换字串，判断如果为空则转换成默认显示方式
	 * 
	 * @param value
	 *            待转换字串
	 * @param defaultValue
	 *            默认显示方式
	 * @return 转换后字串
	 */
	public static String translateString(String value, String defaultValue) {
		return isNullText(value) ? defaultValue : value;
	}
	
	/**
	 * 获取文本数组，减少换行显示
	 * 
	 * @param text
	 *            需要获取文本数组的源文本
	 * @param maxWidth
	 *            最大截取的字符串的宽度
	 * @return String[] 文本数组
	 */
	public static String[] getTextToArray(Font font, String text, int maxWidth) {

		// 判断空文本
		if ((font == null) || isNullText(text)) {
			// A null font or blank text gives null, not an empty array.
			return null;
		}

		// 判断长度
		if (font.stringWidth(text) < maxWidth) {
			// Text narrower than maxWidth is returned as one line without being split at line
			// breaks.
			return new String[] { text };
		}

		String[] ret = null;
		Vector vec = new Vector();
		// 为了解决回车换行显示问题
		Vector vc = split(text, "\r\n");
		// split treats any run of '\r' and '\n' as one break, so blank lines are not kept. Each
		// piece is wrapped on its own, and the results are joined in order.
		if (vc.size() > 1) {
			for (int i = 0; i < vc.size(); i++) {
				String[] temp = getText2Array(font, vc.elementAt(i)
						.toString(), maxWidth);
				for (int t = 0; temp != null && t < temp.length; t++) {
					if (temp[t] != null) {
						vec.addElement(temp[t]);
					}
				}
			}
			ret = new String[vec.size()];
			vec.copyInto(ret);
			return ret;
		} else {
			// Without an interior line break, the whole text is wrapped in one pass.
			String[] temp = getText2Array(font, text, maxWidth);
			for (int t = 0; temp != null && t < temp.length; t++) {
				if (temp[t] != null) {
					vec.addElement(temp[t]);
				}
			}
			ret = new String[vec.size()];
			vec.copyInto(ret);
			return ret;
		}
	}

	private static String[] getText2Array(Font font, String text, int maxWidth) {
		// Greedy wrap that tries not to split a run of ASCII letters or a run of digits. start is
		// where the current line begins, length is how many characters it holds, and wordLen is
		// the length of the run at its end. Letters and digits are separate runs, so a switch
		// between them is checked with cut like the end of a word. A null first element from cut
		// or cutWord leaves the state as it was.
		Vector vec = new Vector();
		String[] ret = null;

		int start = 0, length = 0, wordLen = 0;
		int textLength = text.length();

		Vector sub = new Vector(); // 本次截取的数据

		// start 为本行起始位置, length 为已截取长度, wordLen 为当前单词(字母或数字串)长度
		while (start + length < textLength) {
			char currentchar = text.charAt(start + length);
			char prechar = (start + length >= 1) ? text.charAt(start
					+ length - 1) : ' ';

			if (isLetters(currentchar)) {
				if (isNumber(prechar)) {
					sub = cut(text, start, length, wordLen, font, maxWidth);
					if (checkVectorEmpty(sub)) {
						vec.addElement(sub.elementAt(0));
						start = Integer.parseInt(sub.elementAt(1).toString());
						length = Integer
								.parseInt(sub.elementAt(2).toString());
					}
					wordLen = 0;
				}
				wordLen++;
				length++;
				sub = cutWord(text, start, length, wordLen, font, maxWidth);
				if (checkVectorEmpty(sub)) {
					vec.addElement(sub.elementAt(0));
					start = Integer.parseInt(sub.elementAt(1).toString());
					length = Integer.parseInt(sub.elementAt(2).toString());
					wordLen = Integer.parseInt(sub.elementAt(3).toString());
				}
			} else if (isNumber(currentchar)) {
				if (isLetters(prechar)) {
					sub = cut(text, start, length, wordLen, font, maxWidth);
					if (checkVectorEmpty(sub)) {
						vec.addElement(sub.elementAt(0));
						start = Integer.parseInt(sub.elementAt(1).toString());
						length = Integer
								.parseInt(sub.elementAt(2).toString());
					}
					wordLen = 0;
				}
				wordLen++;
				length++;
				sub = cutWord(text, start, length, wordLen, font, maxWidth);
				if (checkVectorEmpty(sub)) {
					vec.addElement(sub.elementAt(0));
					start = Integer.parseInt(sub.elementAt(1).toString());
					length = Integer.parseInt(sub.elementAt(2).toString());
					wordLen = Integer.parseInt(sub.elementAt(3).toString());
				}
			} else {
				// Any other character, such as a space, punctuation or CJK, ends the run. If a run
				// is pending, this character is not consumed yet: cut first checks whether the
				// line with the whole run overflows, wordLen becomes 0, and the next pass takes
				// this character as a run of one.
				if (wordLen <= 0) {
					wordLen = 1;
					length += wordLen;
				}
				sub = cut(text, start, length, wordLen, font, maxWidth);
				if (checkVectorEmpty(sub)) {
					vec.addElement(sub.elementAt(0));
					start = Integer.parseInt(sub.elementAt(1).toString());
					length = Integer.parseInt(sub.elementAt(2).toString());
				}
				wordLen = 0;
			}
		}

		// A last check on what is left. After it, the characters from start to the end go to
		// changeVector2Array.
		sub = cut(text, start, length, wordLen, font, maxWidth);
		if (checkVectorEmpty(sub)) {
			vec.addElement(sub.elementAt(0));
			start = Integer.parseInt(sub.elementAt(1).toString());
			length = Integer.parseInt(sub.elementAt(2).toString());
		}
		wordLen = textLength - start;
		return changeVector2Array(wordLen, text, textLength, font, maxWidth,
				vec);
	}

	private static String[] changeVector2Array(int wordLen, String text,
			int textLength, Font font, int maxWidth, Vector vec) {
		// Walks the last wordLen characters of text. When adding a character pushes the buffer
		// past maxWidth, that character is removed and the buffer is added as a line and cleared.
		// A non-empty remainder becomes the last line, and vec, with the earlier lines first, is
		// copied into an array.
		StringBuffer str = new StringBuffer();
		for (; wordLen > 0; wordLen--) {
			str.append(text.charAt(textLength - wordLen));
			if (font.stringWidth(str.toString()) > maxWidth) {
				str.deleteCharAt(str.length() - 1);
				vec.addElement(str.toString());
				str.delete(0, str.length());
			}
		}
		if (str.length() > 0) {
			vec.addElement(str.toString());
		}
		String[] ret = new String[vec.size()];
		vec.copyInto(ret);
		return ret;
	}

	private static boolean checkVectorEmpty(Vector vc) {
		// True when vc holds a line to emit, that is, a non-null first element.
		return (vc != null && vc.size() != 0 && vc.elementAt(0) != null);
	}

	/**
	 * 判断是否为英文字符
	 * 
	 * @param prechar
	 * @return true or false
	 */
	private static boolean isLetters(char prechar) {
		// ASCII only: 65..90 are 'A'..'Z' and 97..122 are 'a'..'z'.
		return (prechar >= 65 && prechar <= 90)
				|| (prechar >= 97 && prechar <= 122);
	}

	/**
	 * 判断是否为数字字符
	 * 
	 * @param prechar
	 * @return true or false
	 */
	private static boolean isNumber(char prechar) {
		return prechar >= '0' && prechar <= '9';
	}

	/**
	 * 对字符串按一定长度进行截取
	 * 
	 * @param font
	 *            字体
	 * @param text
	 *            源字符串
	 * @return vector 其中第一个元素String是截取的字符串
	 *         第二个元素String是当前处理到的位置,第三个元素是截取字符串的长度
	 */
	public static Vector cut(String text, int start, int length, int wordLen,
			Font font, int maxWidth) {
		// Decides whether the line text[start, start+length) is due. If it is wider than maxWidth,
		// the trailing run of wordLen characters is left off, the rest becomes the line, and the
		// next line starts at that run with length 0, so the caller scans the run again. For
		// example, with 10-pixel characters, maxWidth 50, length 6 and wordLen 2, four characters
		// form the line and start moves by 4. If it is exactly maxWidth, the whole span is the
		// line. If it is narrower, no line is due. The fourth element is always "0".
		Vector vec = new Vector();

		String sub = null;
		int end = start + length;
		sub = text.substring(start, end);
		if (font.stringWidth(sub) > maxWidth) {
			end -= wordLen;
			sub = text.substring(start, end);
			start = end;
			length = 0;
		} else if (font.stringWidth(sub) == maxWidth) {
			start = end;
			length = 0;
		} else {
			sub = null;
		}
		wordLen = 0;
		vec.addElement(sub);
		vec.addElement(new StringBuffer().append(start).append("").toString());
		vec.addElement(new StringBuffer().append(length).append("").toString()); 
		vec.addElement(new StringBuffer().append(wordLen).append("").toString());
		sub = null;

		return vec;
	}

	/**
	 * 对单词整个截取，防止断字。
	 * 
	 * @param text
	 * @return vector 其中第一个元素String是截取的字符串 第二个元素String是当前处理到的位置,第三个元素是截取字符串的长度
	 */
	public static Vector cutWord(String text, int start, int length,
			int wordLen, Font font, int maxWidth) {
		// Acts only when the line is one single run (wordLen == length) wider than maxWidth. It
		// then emits all but the last character and starts the next line at that character, with
		// length and wordLen set to 1. For 10-pixel letters and maxWidth 25, "abc" gives the line
		// "ab", start 2 and length 1. Otherwise the line is null and the inputs come back
		// unchanged.
		String sub = null;
		Vector vec = new Vector();
		if (wordLen == length) {
			if (font.stringWidth(text.substring(start, start + wordLen)) > maxWidth) {
				int end = start + length - 1;
				sub = text.substring(start, end);
				wordLen = 1;
				start = end;
				length = wordLen;
			}

		}
		vec.addElement(sub);
		vec.addElement(new StringBuffer().append(start).append("").toString());
		vec.addElement(new StringBuffer().append(length).append("").toString());
		vec.addElement(new StringBuffer().append(wordLen).append("").toString());
		sub = null;
		return vec;
	}

	/**
	 * 将一个字符串倒置
	 * 
	 * @param str
	 * @return String
	 */
	public static String overTurnString(String str) {
		// Reverses the UTF-16 char sequence one char at a time.
		char[] c = str.toCharArray();
		StringBuffer sb = new StringBuffer();
		for (int i = c.length - 1; i >= 0; i--) {
			sb.append(c[i]);
		}
		return sb.toString();
	}
	
	/**
	 * 画带边框的字符串
	 * 
	 * @param word
	 * @param x
	 * @param y
	 * @param g
	 * @param colorOut
	 * @param colorIn
	 * @param site
	 */
	public static void drawArtWord(String word, int x, int y, Graphics g,
			int colorOut, int colorIn, int site) {
		// Draws word in colorOut at all eight one-pixel neighbours of (x, y), then in colorIn at
		// (x, y) itself. Case 8 comes last, so the inner text is painted over the outline. site is
		// the anchor passed to drawString, and the Graphics is left with colorIn set.
		int iX = 0;
		int iY = 0;
		for (int i = 0; i <= 8; i++) {
			switch (i) {
			case 8:
				iX = x;
				iY = y;
				g.setColor(colorIn);
				break;
			case 7:
				iX = x;
				iY = y + 1;
				g.setColor(colorOut);
				break;
			case 6:
				iX = x;
				iY = y - 1;
				g.setColor(colorOut);
				break;
			case 5:
				iX = x + 1;
				iY = y;
				g.setColor(colorOut);
				break;
			case 4:
				iX = x - 1;
				iY = y;
				g.setColor(colorOut);
				break;
			case 3:
				iX = x - 1;
				iY = y + 1;
				g.setColor(colorOut);
				break;
			case 2:
				iX = x + 1;
				iY = y - 1;
				g.setColor(colorOut);
				break;
			case 1:
				iX = x + 1;
				iY = y + 1;
				g.setColor(colorOut);
				break;
			case 0:
				iX = x - 1;
				iY = y - 1;
				g.setColor(colorOut);
				break;

			}

			g.drawString(word, iX, iY, site);

		}
	}
	
	/**
	 * 处理由于xml解析带来的"&amp"转义字符
	 * @param string 待处理的字符串
	 * @return String 处理完成的字符串
	 */
	public static String handleString(String string) {
		// Null or blank input gives null. Each pass removes the first "amp;" wherever it occurs
		// and restarts from the top, with one recursion per removal. "&amp;lt;" becomes "&lt;",
		// and a removal that forms a new "amp;" also gets that one removed: "xaamp;mp;" becomes
		// "x".
		if(isNullText(string)) {
			return null;
		}
		String str = "amp;";
		int n = string.indexOf(str);
		if(n != -1) {
			return handleString(new StringBuffer().append(string.substring(0, n)).append(
			string.substring(n + str.length())).toString());
		}
		
		return string;
	}
	
	/**
	 * 对身份证号做掩码处理（倒数第4到第7位替换为*）
	 * @param num：要处理的身份证号
	 * @return
	 */
	public static String encryptionNum(String num) {
		// Replaces the 4th to 7th characters from the end with '*'. For an 18-character number,
		// indices 11 to 14 are masked and the last three characters stay visible. Strings shorter
		// than 4 are unchanged. num may be at most 20 characters, the size of idStr; a longer one
		// throws ArrayIndexOutOfBoundsException.
		String[] idStr = new String[20];
		for(int i = 0; i < num.length(); i++) {
			boolean isHide = false;
			for(int j = 4; j <= 7; j++) {
				if(i == num.length() - j) {
					idStr[i] = "*";
					isHide = true;
				}
			}
			if(!isHide) {
				idStr[i] = num.substring(i,i+1);
			}
		}
		
		StringBuffer newIDStr = new StringBuffer();
		// Slots past the length of num are null and are skipped.
		for(int i = 0; i < idStr.length; i++) {
			if(null != idStr[i]) {
				newIDStr.append(idStr[i]);
			}
		}
		return newIDStr.toString();
	}
	
	/**
	 * 转换特殊转义字符
	 *
	 * @param s
	 *            String
	 * @return String
	 */
	public static final String translateSpecialChar(String s) {
		if (s == null || s.trim().length() == 0)
			return "";

		// Decodes &gt;, &lt;, &quot; and &apos; first, each by rescanning from the start, and then
		// decodes &amp;. Blank input gives "".
		StringBuffer sb = new StringBuffer(s);
		int len = s.length();
		int index = s.indexOf("&gt;");
		while (index >= 0 && index < sb.length()) {
			sb.delete(index, index + 4);
			sb.insert(index, ">");
			len = len - 3;
			s = sb.toString();
			index = s.indexOf("&gt;");
		}

		index = s.indexOf("&lt;");
		while (index >= 0 && index < sb.length()) {
			sb.delete(index, index + 4);
			sb.insert(index, "<");
			len = len - 3;
			s = sb.toString();
			index = s.indexOf("&lt;");
		}

		index = s.indexOf("&quot;");
		while (index >= 0 && index < sb.length()) {
			sb.delete(index, index + 6);
			sb.insert(index, "\"");
			len = len - 5;
			s = sb.toString();
			index = s.indexOf("&quot;");
		}

		index = s.indexOf("&apos;");

		while (index >= 0 && index < sb.length()) {
			sb.delete(index, index + 6);
			sb.insert(index, "'");
			len = len - 5;
			s = sb.toString();
			index = s.indexOf("&apos;");
		}

		// "&amp;" last, so that an entity name it uncovers stays as it is
		index = s.indexOf("&amp;");
		while (index >= 0 && index < sb.length()) {
			sb.delete(index, index + 5);
			sb.insert(index, "&");
			len = len - 4;
			s = sb.toString();
			// Searching on from index + 1 skips the '&' just produced, so "&amp;amp;" is decoded
			// only once, to "&amp;".
			index = s.indexOf("&amp;", index + 1);
		}

		return sb.toString();
	}
	
	/**
	 * <p>判断终端是否支持指定的编码模式</p>
	 * @param encodingType 编码模式
	 * @return true:支持；false:不支持
	 */
	public static boolean isSupportEncoding(String encodingType){
		// Probes the encoding by decoding two bytes; only UnsupportedEncodingException maps to
		// false.
		try {
			new String(new byte[]{0x00,0x01},encodingType);		
			return true;
		} catch (UnsupportedEncodingException e) {
			// encoding is not support
			return false;
		}
	}
	
	/**
	 * Return codes of getUtf16Type. utf16Bytes2Utf8Str accepts only the two BOM values.
	 */
	private final static int UTF16_TYPE_UNKNOWN = -1;
	/**
	 * utf-16 Little-Endian with bom ; FF FE
	 */
	private final static int UTF16_TYPE_LE_WITH_BOM = 0;
	/**
	 * utf-16 Big-Endian with bom ; FE FF
	 */
	private final static int UTF16_TYPE_BE_WITH_BOM = 1;
	
	/**
	 * 获取utf-16的bytes的类型
	 * UTF16_TYPE_LE_WITH_BOM   小端+bom: FF FE
	 * UTF16_TYPE_BE_WITH_BOM   大端+bom: FE FF
	 * 
	 * @param strBytes utf-16 bom
	 * @return utf-16 type 
	 *          UTF16_TYPE_LE_WITH_BOM  如果为小端+bom
	 *          UTF16_TYPE_BE_WITH_BOM  如果为大端+bom
	 *          UTF16_TYPE_UNKNOWN else
	 */
	public static int getUtf16Type(byte[] strBytes) {
		if (strBytes == null || strBytes.length < 2){
			throw new IllegalArgumentException("getUtf16Type string byte arr length must > 2");
		}
		
		// Only the first two bytes are read. Masking with 0xFF turns Java's signed bytes into
		// 0..255 before comparing. Without a BOM the result is UTF16_TYPE_UNKNOWN.
		int utf16Type = UTF16_TYPE_UNKNOWN;
		if ((strBytes[0] & 0xFF) == 0xFE && (strBytes[1] & 0xFF) == 0xFF){ // Big-Endian with bom
			utf16Type = UTF16_TYPE_BE_WITH_BOM;
		} else if ((strBytes[0] & 0xFF) == 0xFF && (strBytes[1] & 0xFF) == 0xFE){ // Little-Endian with bom
			utf16Type = UTF16_TYPE_LE_WITH_BOM;
		}
		
		return utf16Type;
	}


	/**
	 * utf-16 string bytes 转换为utf-8 
	 * 
	 * @param utf16Bytes utf-16 string bytes; must be even 
	 * @param utf16Type utf-16类型
	 * 				UTF16_TYPE_LE_WITH_BOM 		小端
	 * 				UTF16_TYPE_BE_WITH_BOM		大端
	 * @return utf-8 string or null; when errors
	 */
	public static String utf16Bytes2Utf8Str(byte[] utf16Bytes, int utf16Type){
		if (utf16Bytes == null || utf16Bytes.length < 2){
			throw new IllegalArgumentException("string byte arr length must > 2");
		}
		
		if (utf16Type != UTF16_TYPE_BE_WITH_BOM && utf16Type != UTF16_TYPE_LE_WITH_BOM){
			throw new IllegalArgumentException("unknown utf-16 type");
		}
			
		//获取的utf-8字节序列
		byte[] utf8Bytes = new byte[utf16Bytes.length * 3];

		int count = 0;
		
		//utf-16, first two bytes are bom : FE FF or FF FE, so, skip
		for(int i = 2; i < utf16Bytes.length; i += 2){
			int partA = 0;
			int partB = 0;

			if(utf16Type == UTF16_TYPE_BE_WITH_BOM){
				//大端 高位在前 : byte[i]为unicode高位， byte[i+1]为低位字节
				partA = ((utf16Bytes[i] & 0xFFFF)<<8) & 0xFFFF;
				partB = (utf16Bytes[i+1] & 0xFF);
			}else{
				//小端 高位在后 : byte[i]为unicode低位， byte[i+1]为高字节
				partA = ((utf16Bytes[i+1] & 0xFFFF)<<8) & 0xFFFF;
				partB = (utf16Bytes[i] & 0xFF);
			}	
			//unicode index
			char unicodeIndex = (char) ((partA | partB) & 0xFFFF);        

			//转换unicode为utf-8
			/*
			 * U-00000000 - U-0000007F: 	0xxxxxxx
			 * U-00000080 - U-000007FF: 	110xxxxx 10xxxxxx
			 * U-00000800 - U-0000FFFF: 	1110xxxx 10xxxxxx 10xxxxxx
			 * 4字节的情况先不用
			 * U-00010000 - U-001FFFFF: 	11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
			 */
			if(unicodeIndex <= 0x007F){
				// Each unit is encoded on its own, into 1 to 3 bytes depending on its value. With
				// the BOM FE FF, the units 00 41 and 4E 2D give 0x41 and E4 B8 AD.
				utf8Bytes[count] = (byte) unicodeIndex;
				count++;
			}else if(unicodeIndex <= 0x07FF){
				utf8Bytes[count] = (byte) (0xC0 | ((unicodeIndex >> 6) & 0x1F));
				utf8Bytes[count + 1] = (byte) (0x80 | (unicodeIndex & 0x3F));
				count += 2;
			}else if(unicodeIndex <= 0xFFFF){
				utf8Bytes[count] = (byte) (0xE0 | ((unicodeIndex >> 12) & 0x0F));
				utf8Bytes[count + 1] = (byte) (0x80 | ((unicodeIndex >> 6) & 0x3F));
				utf8Bytes[count + 2] = (byte) (0x80 | (unicodeIndex & 0x3F));
				count += 3;
			}
		}  
		
		// 只取实际写入的utf-8字节
		byte[] resultBytes = new byte[count];
		// Copies only the count bytes actually written.
		System.arraycopy(utf8Bytes, 0, resultBytes, 0, count);
		String s = null;
		try {
			// On UnsupportedEncodingException the result stays null.
			s = new String(resultBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {

		}
		return s;
	}
	
	public static boolean isGB2312(byte[] strBytes,int offset){
		if (strBytes == null || strBytes.length < 2){
			return false;
		}
		// Returns true at the first byte outside 0x21..0x7E that starts a pair with lead
		// 0x81..0xFE and trail 0x40..0xFE. Other bytes are passed over. The final byte is examined
		// only as a trail, and fewer than two bytes give false.
		boolean isGB2312 = false;
		for (int i = 0; i < strBytes.length-1; i++) {  
		    if ((strBytes[i] >= 0x21) && (strBytes[i] <= 0x7E)) {  
		        continue;  
		    }  
		    int[] ints = new int[2];  
		    // & 0xff maps signed bytes to 0..255 so that the high ranges compare correctly.
		    ints[0] = strBytes[i] & 0xff;  
		    ints[1] = strBytes[i + 1] & 0xff;  
		    if (((ints[0] >= 0x81) && (ints[0] <= 0xFE)) && ((ints[1] >= 0x40) && (ints[1] <= 0xFE))) {  
		    	isGB2312 = true;  
		    	break;  
		    }
		}
		return isGB2312;
	}
}
