/*
 * Plays audio from received RealPlayPacket objects through an 8 kHz mono AudioTrack. A producer
 * adds packets to a bounded queue with inputPacket, and one background thread drains it. The
 * thread cuts each body into fixed-size frames, G.711-decodes them through CloudEyeAPI and writes
 * 16-bit PCM to the track. Both sides keep the queue count under one shared fair lock. Playback
 * starts disabled after startThread, so setAudioPlay(true) must follow; stopThread waits for the
 * thread to end before releasing the track. The codec read from each packet is stored in
 * CloudEyeAPP.mG711Model, where AudioRecordUtil reads it for outgoing talk audio.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.ml.cloudEye4AIPlusEN.model.RealPlayPacket;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.util.Arrays;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.ReentrantLock;

public class AudioPlayUtil {

	private Context mContext = null;

	private AudioTrack mPlayAudioTrack = null;
	private PlayAudioThread mPlayAudioThread = null;

	private boolean mPause = false;
	private boolean mAudioPlay = false;
	private volatile boolean mAudioThreadFlag = false;
	private volatile boolean mAudioThreadExitFlag = true;

	/**
	 * Packet queue filled by inputPacket and drained by the playback thread.
	 */
	private final ConcurrentLinkedQueue<RealPlayPacket> mAudioDataCache = new ConcurrentLinkedQueue<RealPlayPacket>();;
	private ReentrantLock mLock4AudioDataCache = new ReentrantLock(true);
	/**
	 * Count of queued packets, changed only under mLock4AudioDataCache so the limit check and the
	 * add happen as one step.
	 */
	private int mAudioDataCacheSize = 0;
	private int mAudioDataCacheMaxNum = 0;

	private int mSpeed = 0;
	private int mPlayNo = 0;

	public AudioPlayUtil(Context context) {
		mContext = context;
		mPlayAudioTrack = null;
		mPlayAudioThread = null;
		mPause = false;
		mAudioPlay = false;
		mAudioThreadFlag = false;
		mAudioThreadExitFlag = true;
		mAudioDataCacheSize = 0;
		mSpeed = 0;
		// At most 50 packets are held; inputPacket refuses more until the thread drains some.
		mAudioDataCacheMaxNum = 50;
	}

	private void createPlayAudio() {
		try {
			if (mPlayAudioTrack == null) {
				int samp_rate = 8000;

				// The track buffer is the smallest the device allows for 8000 Hz mono 16-bit PCM.
				int maxjitter = AudioTrack.getMinBufferSize(samp_rate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
						AudioFormat.ENCODING_PCM_16BIT);
				mPlayAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, samp_rate,
						AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT, maxjitter,
						AudioTrack.MODE_STREAM);
				// The track is started at once in stream mode, so the thread's later writes are
				// played as they arrive.
				mPlayAudioTrack.play();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	private void destroyPlayAudio() {
		if (mPlayAudioTrack != null) {
			try {
				mPlayAudioTrack.stop();
				mPlayAudioTrack.release();
				mPlayAudioTrack = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startThread() {
		// Packets left from an earlier session are dropped, and playback stays off until
		// setAudioPlay(true).
		cleanBuf();
		mPause = false;
		mSpeed = 0;
		mAudioPlay = false;

		createPlayAudio();
		// Only one playback thread runs at a time; a repeated call keeps the running one.
		if (mPlayAudioThread == null) {
			mAudioPlay = false;
			mAudioThreadFlag = true;
			mAudioThreadExitFlag = false;
			mPlayAudioThread = new PlayAudioThread();
			mPlayAudioThread.start();
		}
	}

	public void stopThread() {
		mAudioPlay = false;
		if (mPlayAudioThread != null) {
			mAudioThreadFlag = false;
			// Busy-waits in 40 ms steps until the thread sets mAudioThreadExitFlag after leaving
			// its loop; the track is destroyed only after that, so the thread is no longer writing
			// to it.
			while (true) {
				if (!mAudioThreadExitFlag) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					mAudioThreadFlag = false;
					mAudioThreadExitFlag = true;
					mPlayAudioThread = null;
					break;
				}
			}
		}
		destroyPlayAudio();
		cleanBuf();
		mPause = false;
		mSpeed = 0;
		mPlayNo = 0;
		mAudioPlay = false;
	}

	public class PlayAudioThread extends Thread {
		@Override
		public void run() {
			super.run();

			int audioOffset = 0;
			// A playback frame (types 2 and 5) is 356 bytes: a 36-byte timestamp block, then 320
			// bytes of G.711 audio; talk frames (type 3) are 320 audio bytes with no timestamp.
			int audioFrameSize = 356;
			int talkFrameSize = 320; 
			int audioFrameCount = 0;
			int audiocodec = 0;

			while (mAudioThreadFlag) {
				// While paused the queue is not drained, so it fills to its limit and inputPacket
				// starts rejecting packets.
				if (mPause) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					continue;
				}

				mLock4AudioDataCache.lock();
				// Polling under the same lock as inputPacket keeps mAudioDataCacheSize in step
				// with the queue; the clamp keeps it from going negative.
				RealPlayPacket realPlayPacket = mAudioDataCache.poll();
				if (realPlayPacket != null) {//取走了
					mAudioDataCacheSize--;
					mAudioDataCacheSize = mAudioDataCacheSize < 0 ? 0 : mAudioDataCacheSize;
				}
				mLock4AudioDataCache.unlock();

				// A packet taken while playback is off or mSpeed is not 0 is discarded, not
				// requeued.
				if (realPlayPacket != null && mSpeed == 0 && mAudioPlay) {
					int bodysize = realPlayPacket.getBodySize();
					byte[] headerBuf = realPlayPacket.getHeader();
					byte[] contentBuf = realPlayPacket.getBody();
					// The header holds a short data type at offset 2; the codec byte sits at
					// offset 4 for types 2 and 3 and at offset 8 for type 5.
					int datatype = DataConvertUtil.byteArray2Short(headerBuf,2);
					switch (datatype){
						case 2:
							audiocodec = DataConvertUtil.byteArray2Byte(headerBuf,4);
							break;
						case 3:
							audiocodec = DataConvertUtil.byteArray2Byte(headerBuf,4);
							break;
						case 5:
							audiocodec = DataConvertUtil.byteArray2Byte(headerBuf,8);
							break;
					}
					if(datatype == 2 || datatype == 5){
						audioOffset = 0;
						// Bytes that do not fill a whole frame are ignored; e.g. a 750-byte type 2
						// body gives 750/356 = 2 frames, audio at bytes 36–356 and 392–712, and
						// the last 38 bytes are skipped.
						audioFrameCount = bodysize/audioFrameSize;
					}else if(datatype == 3){
						audioOffset = 0;
						audioFrameCount = bodysize/talkFrameSize;
					}
					for (int i = 0;i < audioFrameCount; i++) {
						byte[] curAudioBuf = null;
						if(datatype == 2 || datatype == 5){
							byte[] timeStamp = Arrays.copyOfRange(contentBuf,audioOffset, audioOffset+36);
							curAudioBuf = Arrays.copyOfRange(contentBuf,audioOffset+36,audioOffset+audioFrameSize);
						}else if(datatype == 3){
							curAudioBuf = Arrays.copyOfRange(contentBuf,audioOffset,audioOffset+talkFrameSize);
						}
						if(curAudioBuf != null){
							int codec = audiocodec;
							// Publishing the codec lets AudioRecordUtil encode talk audio with the
							// same codec value.
							CloudEyeAPP.mG711Model = codec;
							switch (codec) {
								// Codec values 1 and 2 go straight to G711Decode; any other value
								// plays nothing.
								case 1:
									int[] outSizeUL = new int[1];
									short[] outBufferUL = new short[curAudioBuf.length];
									outSizeUL[0] = 0;
									// G711Decode reports success as 1 and the decoded sample count
									// in outSizeUL[0]; the output array holds one sample per input
									// byte.
									int iRet = CloudEyeAPI.G711Decode(1, curAudioBuf, curAudioBuf.length, outBufferUL, outSizeUL);
									if (iRet == 1) {
										if (mPlayAudioTrack != null) {
											mPlayAudioTrack.write(outBufferUL, 0, outSizeUL[0]);
										}
									}
									break;
								case 2:
									int[] outSizeA = new int[1];
									short[] outBufferA = new short[curAudioBuf.length];
									outSizeA[0] = 0;
									int iRetA = CloudEyeAPI.G711Decode(2, curAudioBuf, curAudioBuf.length, outBufferA, outSizeA);
									if (iRetA == 1) {
										if (mPlayAudioTrack != null) {
											mPlayAudioTrack.write(outBufferA, 0, outSizeA[0]);
										}
									}
									break;
							}
						}
						if(datatype == 2 || datatype == 5){
							audioOffset += audioFrameSize;
						}else if(datatype == 3){
							audioOffset += talkFrameSize;
						}
					}
				} else {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			// Tells stopThread that the loop has ended.
			mAudioThreadExitFlag = true;
		}
	}

	public boolean inputPacket(RealPlayPacket realplaypacket) {
		mLock4AudioDataCache.lock();
		boolean inBuf = true;
		// When 50 packets are already queued the packet is not stored and false is returned,
		// leaving the caller to decide what to do.
		if (mAudioDataCacheSize >= mAudioDataCacheMaxNum) {
			inBuf = false;
		} else {
			mAudioDataCache.add(realplaypacket);
			mAudioDataCacheSize++;
		}
		mLock4AudioDataCache.unlock();
		return inBuf;
	}

	public void setPlayNo(int playNo) {
		mPlayNo = playNo;
	}

	public void setAudioPlay(boolean isPlay) {
		mAudioPlay = isPlay;
	}

	public void setPause(boolean pause) {
		mPause = pause;
	}

	public void setSpeed(int speed) {
		mSpeed = speed;
	}

	public void cleanBuf() {
		// Takes the same lock as inputPacket and the thread, so queue and count are reset
		// together.
		mLock4AudioDataCache.lock();
		mAudioDataCache.clear();
		mAudioDataCacheSize = 0;
		mLock4AudioDataCache.unlock();
	}
}
