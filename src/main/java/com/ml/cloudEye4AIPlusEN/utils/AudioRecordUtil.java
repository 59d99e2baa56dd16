/*
 * Captures microphone audio and sends it as G.711 talk data. One thread reads 640-byte blocks of 8
 * kHz mono 16-bit PCM from AudioRecord into mPCMList. A second thread takes each block and encodes
 * it with the codec last stored in CloudEyeAPP.mG711Model. It then passes the audio with a 20-byte
 * header from packContent to CloudEyeAPI.SendTalkData. Capture starts suspended until
 * setAudioRecordPlay(true), and nothing is read until a non-zero user and a channel other than
 * 0xffff are set. stopRecordThread wakes and ends the reader, then unblocks the sender with a
 * one-byte marker.
 */
package com.ml.cloudEye4AIPlusEN.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.ml.cloudEye4AIPlusEN.application.CloudEyeAPP;
import com.p2p.cloudclientsdk.CloudEyeAPI;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.concurrent.LinkedBlockingQueue;

public class AudioRecordUtil {

	public static final String TAG = "AudioRecordUtil";
	Context mContext = null;

	AudioRecord mAudioRecord = null;
	AudioRecordThread mAudioRecordThread = null;

	/**
	 * While mChannel stays 0xffff or mUserId is 0, the reader only sleeps.
	 */
	int mChannel = 0xffff;
	int audioSource = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
	int sampleRateInHz = 8000;//8000
	int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	int mAudioBufferSize = 0;
	long mUserId = 0;
	boolean mAudioRecordPlay = false;

	volatile boolean mAudioRecordThreadFlag = false;
	volatile boolean mAudioRecordThreadExitFlag = true;

	public AudioRecordUtil(Context context) {
		mContext = context;
	}

	/**
	 * Unbounded queue between reader and sender; a block of length 1 is only a wake-up marker.
	 */
	LinkedBlockingQueue<byte[]> mPCMList = new LinkedBlockingQueue<>();

	public void setAudioRecordPlay(boolean play) {
		mAudioRecordPlay = play;
		if (mAudioRecordPlay) {
			awakenThread();
			// Blocks queued before the pause are discarded once the reader is woken.
			mPCMList.clear();
		} else {
			suspendThread();
		}
	}

	/**
	 * Starts true, so a new reader thread waits on itself at its first pass until awakenThread
	 * clears it.
	 */
	volatile boolean suspendThreadFlag = true;

	private void suspendThread() {
		if (mAudioRecordThread != null) {
			if (mAudioRecordThread.isAlive()) {
				// Only sets the flag; the reader finishes its current pass and waits at the top of
				// the next one.
				suspendThreadFlag = true;
			}
		}
	}

	private void awakenThread() {
		if (mAudioRecordThread != null) {
			if (mAudioRecordThread.isAlive()) {
				// The flag is cleared and notify sent while holding the thread's own monitor, the
				// one it waits on, so the wake-up cannot fall between its flag check and its wait.
				synchronized (mAudioRecordThread) {
					suspendThreadFlag = false;
					mAudioRecordThread.notify();
				}
			}
		}
	}

	public void setUserId(long userId) {
		mUserId = userId;
	}

	public void setChannel(int channel) {
		mChannel = channel;
	}

	private void createAudioRecord() {
		if (mAudioRecord == null) {
			try {

				mAudioBufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, channelConfig, audioFormat);

				mAudioRecord = new AudioRecord(audioSource, sampleRateInHz, channelConfig, audioFormat, mAudioBufferSize);

				// If construction or startRecording fails, the recorder is released and left null,
				// and startRecordThread then starts no threads.
				mAudioRecord.startRecording();
			} catch (Exception e) {
				e.printStackTrace();
				if (mAudioRecord != null) {
					mAudioRecord.release();
					mAudioRecord = null;
				}
			}
		}
	}

	private void destroyAudioRecord() {
		if (mAudioRecord != null) {
			try {
				mAudioRecord.stop();
				mAudioRecord.release();
				mAudioRecord = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void startRecordThread() {
		createAudioRecord();
		// Threads start only when none is running and a recorder exists.
		if (mAudioRecordThread == null && mAudioRecord != null) {
			mAudioRecordThreadFlag = true;
			mAudioRecordThreadExitFlag = false;

			mAudioRecordThread = new AudioRecordThread();
			mAudioRecordThread.start();
			// The queue is cleared before the sender starts, so it only sees blocks from this
			// session.
			mPCMList.clear();
			sendThreadStart();
		}
	}

	public void stopRecordThread() {
		if (mAudioRecordThread != null) {
			// The reader must be woken first, or a suspended reader stays in wait and the loop
			// below never ends.
			awakenThread();
			mAudioRecordThreadFlag = false;
			// Busy-waits in 40 ms steps for the reader to report it has left its loop.
			while (true) {
				if (!mAudioRecordThreadExitFlag) {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					mAudioRecordThreadExitFlag = true;
					mAudioRecordThread = null;
					break;
				}
			}
			// mAudioRecordThreadFlag is already false here, so the sender exits after it takes the
			// marker.
			sendThreadStop();
		}
		// The recorder is released only after the reader has stopped, so no read runs against it.
		destroyAudioRecord();
	}

	public class AudioRecordThread extends Thread {

		@Override
		public void run() {
			super.run();

			while (mAudioRecordThreadFlag) {
				synchronized (this) {
					if (suspendThreadFlag) {
						try {
							this.wait();
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				if (mUserId != 0 && mChannel != 0xffff) {
					// 640 bytes is 320 16-bit samples, 40 ms at 8000 Hz; a short read is dropped,
					// and a negative error code backs off 40 ms.
					byte[] bytes_pkg = new byte[640];
					//读取录音数据
					int read = mAudioRecord.read(bytes_pkg, 0, bytes_pkg.length);
					if (read == bytes_pkg.length) {
						mPCMList.add(bytes_pkg);
					} else if (read < 0) {
						try {
							Thread.sleep(40);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				} else {
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			mAudioRecordThreadExitFlag = true;
		}
	}

	private Thread mSendThread;

	void sendThreadStart() {
		mSendThread = new Thread() {
			@Override
			public void run() {
				super.run();
				short[] input = new short[320];
				byte[] outBuffer = new byte[320];
				int[] iOutSize = new int[1];

				while(mAudioRecordThreadFlag) {
					try {
						// take blocks until a PCM block or the stop marker arrives.
						byte[] bytes = mPCMList.take();

						// 长度为1的数据仅用于唤醒阻塞的take
						if (bytes != null && bytes.length > 1) {
							// Reads the 640 little-endian bytes as the 320 shorts that fill input
							// exactly.
							ShortBuffer shortBuf = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();

							shortBuf.get(input);

							iOutSize[0] = 0;

							// On success (1) the encoded byte count comes back in iOutSize[0] and
							// also goes into the header's length field.
							int iRet = CloudEyeAPI.G711Encode(CloudEyeAPP.mG711Model, input, input.length, outBuffer, iOutSize);

							if (iRet == 1) {
								byte[] head = packContent(iOutSize[0]);
								CloudEyeAPI.SendTalkData(mUserId, head, head.length, outBuffer, iOutSize[0]);
							}
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		};
		mSendThread.start();
	}

	private void sendThreadStop() {
		mPCMList.clear();
		// Drops pending audio and adds a one-byte marker so a sender blocked in take wakes and
		// rechecks the loop flag.
		mPCMList.add(new byte[1]);
	}

	//G.711 发送给设备
	private byte[] packContent(int pcmDataLen) {
		// Fields are copied in order at offsets 0 (channel, 2 bytes), 2 (type, 2), 4 (codec, 1), 5
		// (sample rate, 1), 6 (bits, 1), 7 (channels, 1), 8 and 12 (times, 4 each) and 16 (length,
		// 4), filling exactly 20 bytes.
		int headerSize = 20;
		byte header[] = new byte[headerSize];

		byte channel[] = DataConvertUtil.short2ByteArray((short) mChannel);
		//音频类型，音频数据Data_type=3
		byte DataType[] = DataConvertUtil.short2ByteArray((short) 3);
		short codemodel = 0;
		/**G.711 参数设置*/
		if (CloudEyeAPP.mG711Model == 1) {
			codemodel = (short) 2;
		} else {
			codemodel = (short) 1;
		}
		byte codeModel[] = DataConvertUtil.short2ByteArray(codemodel);

		/*音频采样频率*/
		byte sample[] = DataConvertUtil.short2ByteArray((short) sampleRateInHz);

		/*音频采集位数*/
		byte byBitRate[] = DataConvertUtil.short2ByteArray((short) 2);

		/*音频采集声道*/
		byte byAudioTrack[] = DataConvertUtil.short2ByteArray((short) 1);

		/*绝对时间*/
		byte absolutetime[] = DataConvertUtil.int2ByteArray(0);

		/*相对时间*/
		byte relativeTime[] = DataConvertUtil.int2ByteArray(0);

		//语音数据长度
		byte pcmLength[] = DataConvertUtil.int2ByteArray(pcmDataLen);
		int offset = 0;
		System.arraycopy(channel, 0, header, offset, 2);
		offset += 2;
		System.arraycopy(DataType, 0, header, offset, 2);
		offset += 2;
		// For the one-byte fields, only the first of the two bytes from short2ByteArray is copied.
		System.arraycopy(codeModel, 0, header, offset, 1);
		offset += 1;
		System.arraycopy(sample, 0, header, offset, 1);
		offset += 1;
		System.arraycopy(byBitRate, 0, header, offset, 1);
		offset += 1;
		System.arraycopy(byAudioTrack, 0, header, offset, 1);
		offset += 1;
		System.arraycopy(absolutetime, 0, header, offset, 4);
		offset += 4;
		System.arraycopy(relativeTime, 0, header, offset, 4);
		offset += 4;
		System.arraycopy(pcmLength, 0, header, offset, 4);
		offset += 4;
		return header;
	}
}
