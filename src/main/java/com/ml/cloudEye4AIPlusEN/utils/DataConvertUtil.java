/*
 * Converts between Java short and int values and little-endian byte arrays, low byte first.
 */
package com.ml.cloudEye4AIPlusEN.utils;

public class DataConvertUtil {

	/**
	 * For example 0xFF gives -1 and 0x7F gives 127.
	 */
	public static final short byteArray2Byte(byte[] buffer, int offset) {
		// Narrowing to byte keeps the sign of the stored value
		return (short) (byte) (buffer[offset] & 0x00FF);
	}
	
	/**
	 * Bytes {0x34, 0x12} give 0x1234; the cast makes results above 0x7FFF negative.
	 */
	public static final short byteArray2Short(byte[] buffer, int offset) {
		return (short) (buffer[offset] & 0x00FF | (buffer[offset + 1] & 0x00FF) << 8);
	}
	
	public static final int byteArray2Int(byte[] buffer, int offset) {
		return (buffer[offset] & 0x00FF) | (buffer[offset + 1] & 0x00FF) << 8 | (buffer[offset + 2] & 0x00FF) << 16 | (buffer[offset + 3] & 0x00FF) << 24;
	}
	
	public static final byte[] short2ByteArray(short s) {
		byte a = (byte) (s & 0xFF);
		byte b = (byte) (s >> 8); // &0xFF is inferred and can be omitted

		return new byte[]{a, b};
	}
	
	/**
	 * 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}, which byteArray2Int reads back unchanged.
	 */
	public static final byte[] int2ByteArray(int i) {
		byte a = (byte) (i & 0xFF);
		byte b = (byte) (i >> 8 & 0xFF);		
		byte c = (byte) (i >> 16 & 0xFF);		
		byte d = (byte) (i >> 24 & 0xFF);
		
		return new byte[]{a, b, c, d};
	}
}
