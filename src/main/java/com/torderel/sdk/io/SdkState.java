package com.torderel.sdk.io;

/**
 * Static process-wide fields. AudioDecoder stamps lastAckTime and lastEndTime with
 * System.currentTimeMillis(). lastMessage holds the reader id (UDID from the 10012 reply) and
 * lastData the MAC (10016 reply) for both stacks; BoxSession, DeviceState, BoxDevice and KeyTables
 * name these same fields.
 */
public class SdkState
{
	public static final short [] padBytes = new short []{ 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA, 0xAA };
	
	private static boolean running = false;

	private static boolean ready = true;

	public static short version = 0x01;
	
	public static String lastMessage = "";
	
	public static String lastData = "";

	private static long startTime = 0;
	
	public static long lastAckTime = 0;
	
	public static long lastEndTime  = 0;
}
