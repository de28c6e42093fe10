/*
 * Names of the JSON fields read from service replies: status code, message and payload, plus name
 * and id keys in lower-case and capitalised spellings.
 */
package com.dalveno.getdata;

public class JsonKeys {
	public static final String Key_Code = "Code";
	public static final String Key_Msg = "Msg";
	public static final String Key_Info = "Info";

	public static final String Key_Objname = "name";
	public static final String Key_Objid = "id";
	public static final String Key_ObjName = "Name";
	public static final String Key_ObjId = "Id";
}
