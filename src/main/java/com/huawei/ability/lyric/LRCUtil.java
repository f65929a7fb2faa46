/*
 * Parses LRC lyric text into two parallel arrays, whole-second timestamps and display lines sorted
 * by time, and collects the ti, ar, al, by and offset header tags; a line and pos cursor then
 * steps through the arrays during playback. paser(byte[]) detects the byte encoding, decodes the
 * bytes and hands the text to paser(String). paser(String) calls release() and init() before it
 * fills the arrays. next(), getTime() and getText() read those arrays and the cursor, so they need
 * a successful parse first.
 */
package com.huawei.ability.lyric;

import java.util.Vector;

public class LRCUtil {
	public String lrcText[];
	public int time[];
	private int pos;
	private int line;
	private String[] lrcInfo;

	/**
	 * Moves the cursor down one line and returns false; once line has reached time.length it stays
	 * put and returns true to signal the end.
	 */
	public boolean next() {
		if ((line < time.length)) {
			line++;
			if (pos + 2 < line) {
				pos++;
			}
		} else {
			return true;
		}
		return false;
	}

	public int getPos() {
		return pos;
	}

	public int getLine() {
		return line;
	}

	/**
	 * Looks one line ahead: this is the time at which the next line starts, or -1 past the end.
	 */
	public int getTime() {
		return getTime(line + 1);
	}

	public int getTime(int aLine) {
		if ((aLine > -1) && (aLine < time.length)) {
			return time[aLine];
		} else {
			return -1;
		}
	}

	public String getText() {
		return getText(line);
	}

	public String getText(int aLine) {
		if (lrcText == null) {
			return null;
		}
		if ((aLine >= 0) && (aLine < lrcText.length)) {
			return lrcText[aLine];
		} else {
			return null;
		}
	}

	public void init() {
		// Slots filled by paser: 0 ti, 1 ar, 2 al, 3 by, 4 offset.
		lrcInfo = new String[5];
		line = 0;
	}

	/**
	 * Bubble sort on time that swaps lrcText in step, so each text stays with its timestamp; only
	 * a strictly smaller time moves, so lines with equal times keep their file order.
	 */
	private void sort() {
		for (int i = 1; i < time.length; i++) {
			for (int j = time.length - 1; j >= i; j--) {
				if (time[j] < time[j - 1]) {
					int temp = time[j];
					time[j] = time[j - 1];
					time[j - 1] = temp;
					String tt = lrcText[j];
					lrcText[j] = lrcText[j - 1];
					lrcText[j - 1] = tt;
				}
			}
		}
	}

	/**
	 * A LRC Format text is parsed, and the time and the
	 *         corresponding lyric text are extracted from all rows,
	 * 		   then they are sorted in increasing order of the time.
	 * @param aLRC A LRC Format text
	 * @return true is parsed successfully, otherwise returns false
	 */
	public boolean paser(String aLRC) {
		if ((aLRC == null) || (aLRC.length() == 0)) {
			aLRC = "";
			return false;
		}
		if (aLRC.indexOf("<wml>") != -1) {
			return false;
		}
		this.release();
		this.init();
		boolean result = false;
		// The trailing newline lets the last lyric be captured, because text is only taken up to
		// the first \r or \n.
		aLRC = aLRC.trim() + '\n';
		Vector tmpLRC = new Vector();
		Vector tmpTime = new Vector();
		try {
			while (aLRC != null) {
				int bPos = 0;
				int ePos = 0;
				bPos = aLRC.indexOf("[");
				ePos = aLRC.indexOf("]");
				String temp = null;
				if (bPos != -1) {
					temp = aLRC.substring(bPos + 1, ePos);
					int pos1 = temp.indexOf(":");
					if (pos1 == -1) {
						// neither a tag nor a time: left out
						aLRC = aLRC.substring(ePos + 1, aLRC.length());
						continue;
					}
					String tag = temp.substring(0, pos1);
					String value = temp.substring(pos1 + 1, temp.length());
					try {
						if (tag.equals("ar")) {
							lrcInfo[1] = value;
						} else if (tag.equals("ti")) {
							lrcInfo[0] = value;
						} else if (tag.equals("al")) {
							lrcInfo[2] = value;
						} else if (tag.equals("by")) {
							lrcInfo[3] = value;
						} else if (tag.equals("offset")) {
							lrcInfo[4] = value;
						} else {
							// Fractions are dropped, so [01:23.45] becomes 1*60+23 = 83 seconds.
							value = (value.indexOf(".") > -1) ? value
									.substring(0, value.indexOf(".")) : value;
							int t = Integer.parseInt(tag) * 60
									+ Integer.parseInt(value);
							// Times pile up until text is found, so [00:10][00:20]Hi produces two
							// entries that share the same text.
							tmpTime.addElement(String.valueOf(t));
						}
					} catch (NumberFormatException ne) {
						aLRC = aLRC.substring(ePos + 1, aLRC.length());
						continue;
					}
				}
				if (ePos > -1) {
					aLRC = aLRC.substring(ePos + 1, aLRC.length());
					ePos = aLRC.indexOf("[");
					if (ePos > -1) {
						temp = aLRC.substring(0, ePos);
					} else {
						temp = aLRC;
					}
					// Empty text means another bracket follows at once, so the pending times are
					// kept for it.
					if (temp.equals("")) {
						continue;
					}
					// tmpLRC holds alternating entries: a time string, then its text.
					for (int i = 0; i < tmpTime.size(); i++) {
						tmpLRC.addElement(tmpTime.elementAt(i));
						for (int j = 0; j < temp.length(); j++) {
							if ((temp.charAt(j) == '\r')
									|| (temp.charAt(j) == '\n')) {
								tmpLRC.addElement(temp.substring(0, j));
								break;
							}
						}
					}
					tmpTime.removeAllElements();
				} else {
					aLRC = null;
					// Each even entry is a time and the odd entry after it is its text; the stored
					// text keeps the seconds as a prefix, e.g. [83]Hello.
					lrcText = new String[tmpLRC.size() / 2];
					time = new int[tmpLRC.size() / 2];
					for (int i = 0; i < lrcText.length; i++) {
						time[i] = Integer.parseInt((String) tmpLRC
								.elementAt(i * 2));
						lrcText[i] = "[" + tmpLRC.elementAt(i * 2)
								+ "]" + tmpLRC.elementAt(i * 2 + 1);
					}
					sort();
					tmpLRC.removeAllElements();
					tmpTime.removeAllElements();
					tmpLRC = null;
					tmpTime = null;
					result = true;
				}
			}
		} catch (Exception e) {
			// Any runtime failure, such as a ']' that comes before its '[', makes the whole parse
			// fail.
			result = false;
		}
		return result;
	}

	/**
	 * Detects the encoding of the given LRC data, decodes it and parses
	 * the resulting text.
	 * @param aLRC LRC file content
	 * @return true is parsed successfully, otherwise returns false
	 */
	public boolean paser(byte[] aLRC) {
		if (aLRC == null) {
			return false;
		}
		String tmp = null;
		boolean res = false;
		try {
			ParseEncoding.initParseEncoding();
			// ParseEncoding is initialised before detection and torn down straight after it.
			String encode = ParseEncoding.getEncoding(aLRC);
			ParseEncoding.destroyParseEncoding();
			System.gc();
			// UTF-16 names are decoded pair by pair through UnicodeString; any other name goes to
			// the String constructor, where an unsupported name throws and the method returns
			// false.
			if (encode.startsWith("UTF-16")) {
				tmp = UnicodeString.byteArrayToString(aLRC, encode);
			} else {
				tmp = new String(aLRC, encode);
			}
			res = paser(tmp);
		} catch (Exception e) {
			res = false;
		}

		return res;
	}

	public void release() {
		lrcInfo = null;
		lrcText = null;
		time = null;
		line = 0;
		pos = 0;
	}

	public String[] getLrcInfo() {
		return lrcInfo;
	}
}
