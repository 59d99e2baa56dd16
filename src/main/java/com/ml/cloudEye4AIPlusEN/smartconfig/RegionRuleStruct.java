/*
 * Decodes a fixed-layout region rule from a byte array. The nested types each read consecutive
 * 4-byte ints through DataConvertUtil. The constructor places them at fixed offsets, so the record
 * spans 192 bytes from index 0.
 */
package com.ml.cloudEye4AIPlusEN.smartconfig;

import com.ml.cloudEye4AIPlusEN.utils.DataConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class RegionRuleStruct {
	public static class ANTS_COM_PERCENT
	{
		public int numerator;
		public int denominator;

		public ANTS_COM_PERCENT(byte[] response, int offset)
		{
			numerator = DataConvertUtil.byteArray2Int(response, offset);
			denominator = DataConvertUtil.byteArray2Int(response, offset + 4);
		}
	}

	public static class ANTS_COM_RELATIVE_AREA
	{
		public int area;
		public int total_area;

		public ANTS_COM_RELATIVE_AREA(byte[] response, int offset)
		{
			area = DataConvertUtil.byteArray2Int(response, offset);
			total_area = DataConvertUtil.byteArray2Int(response, offset + 4);
		}
	}

	public static class ANTS_COM_ABS_POINT
	{
		public ANTS_COM_PERCENT x;
		public ANTS_COM_PERCENT y;

		public ANTS_COM_ABS_POINT(byte[] response, int offset)
		{
			x = new ANTS_COM_PERCENT(response, offset);
			y = new ANTS_COM_PERCENT(response, offset + 8);
		}
	}

	public static class ANTS_COM_ARROW_STRUCT
	{
		public int mask;
		/**
		 * Holds CountRuleStruct points, not this class's own ANTS_COM_ABS_POINT.
		 */
		public List<CountRuleStruct.ANTS_COM_ABS_POINT> points;

		public ANTS_COM_ARROW_STRUCT(byte[] response, int offset)
		{
			mask = DataConvertUtil.byteArray2Int(response, offset);
			points = new ArrayList<>();
			offset += 4;
			// ten points of 16 bytes each follow the mask
			for (int i = 0; i < 10; i++)
			{
				points.add(new CountRuleStruct.ANTS_COM_ABS_POINT(response, offset));
				offset += 8 * 2;
			}
		}
	}

	public int detect_type;
	public int time;
	public ANTS_COM_RELATIVE_AREA min_area;
	public ANTS_COM_ARROW_STRUCT arrow;
	public int vertex_cnt;
	public int start_seek;
	public int data_len;

	public RegionRuleStruct(byte[] response)	{
		detect_type = DataConvertUtil.byteArray2Int(response, 0);
		time = DataConvertUtil.byteArray2Int(response, 4);
		// min_area fills bytes 8 to 15, after detect_type and time.
		min_area = new ANTS_COM_RELATIVE_AREA(response, 4 * 2);
		// The arrow takes 4 mask bytes plus 10 points of 16 bytes, 164 bytes in all, so it runs
		// from byte 16 to byte 179.
		arrow = new ANTS_COM_ARROW_STRUCT(response, 4 * 4);
		// 180 is 16 plus 164, the first byte after the arrow, and start_seek and data_len follow
		// at 184 and 188.
		vertex_cnt = DataConvertUtil.byteArray2Int(response, 4 * 45);
		start_seek = DataConvertUtil.byteArray2Int(response, 4 * 46);
		data_len = DataConvertUtil.byteArray2Int(response, 4 * 47);
	}
}
