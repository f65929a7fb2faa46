package com.huawei.ability.lyric;

public abstract class Encoding {
	//Chinese encoding 
	public static int gb2312=0;
	public static int gbk=1;
	public static int big5=2;
	// Unicode encoding
	public static int utf8=3;
	public static int unicodeLE=4;
	public static int unicodeBE=5;
	// Other encoding
	public static int euckr=6;
	public static int sjis=7;
	public static int eucjp=8;
	// ascii encoding
	public static int ascii=9;
	// Unknown language encoding
	public static int unknown=10;
	// Total encodings
	public static int totalt=11;

	public static final int SIMP=0;
	public static final int TRAD=1;

	// Encoding name with java standard
	protected static String[] javaname;

	/**
	 * Constructor method, it would initial encoding name with
	 * java standard.
	 */
	public Encoding(){
		// javaname is static but filled only here, so toEncoding needs at least one subclass
		// instance created first. The field values above double as array indexes, so they must
		// stay within 0 to totalt-1.
		javaname=new String[totalt];
		javaname[gb2312]="GB2312";
		javaname[gbk]="GBK";
		javaname[big5]="BIG5";
		javaname[utf8]="UTF-8";
		javaname[unicodeLE]="UTF-16LE";
		javaname[unicodeBE]="UTF-16BE";
		javaname[euckr]="EUC_KR";
		javaname[sjis]="SJIS";
		javaname[eucjp]="EUC_JP";
		javaname[ascii]="ASCII";
		javaname[unknown]="ISO8859_1";
	}

	/**
	 * Get the java encoding string with number.
	 * @param type encoding number
	 * @return java encoding string
	 */
	public static String toEncoding(int type){
		// type must be one of the encoding fields; anything outside 0 to totalt-1 throws
		// ArrayIndexOutOfBoundsException.
		return javaname[type];
	}
}
