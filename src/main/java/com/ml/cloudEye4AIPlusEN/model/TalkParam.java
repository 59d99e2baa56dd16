package com.ml.cloudEye4AIPlusEN.model;

/**
 * Audio format of a talk stream. The codes are listed above, for example SampleRate 441 means 44.1
 * kHz.
 */
public class TalkParam {
    /*
    Channel	int	表示哪个摄像机发送过来的对讲流
　　EncodeType	int	编码类型	8000: XOADA_ENC_EC_MU_LAW
8001：XOADA_ENC_EC_A_LAW
8002：XOADA_ENC_EC_PCM

　　Track	int	音频的声道1单声道 2:立体声

　　SampleBitWidth	int	采样精度 1：    XOADA_ENC_EC_8 2：XOADA_ENC_EC_16

　　SampleRate	int	采样率	8:8KHz
16:16KHz
441:44.1KHz
48:48KHz
96:96KHz
     */
    int Channel;
    int EncodeType;
    int Track;
    /**
     * 1 means 8-bit and 2 means 16-bit. This is not the bit count itself.
     */
    int SampleBitWidth;
    int SampleRate;

    public int getChannel() {
        return Channel;
    }

    public void setChannel(int channel) {
        Channel = channel;
    }

    public int getEncodeType() {
        return EncodeType;
    }

    public void setEncodeType(int encodeType) {
        EncodeType = encodeType;
    }

    public int getTrack() {
        return Track;
    }

    public void setTrack(int track) {
        Track = track;
    }

    public int getSampleBitWidth() {
        return SampleBitWidth;
    }

    public void setSampleBitWidth(int sampleBitWidth) {
        SampleBitWidth = sampleBitWidth;
    }

    public int getSampleRate() {
        return SampleRate;
    }

    public void setSampleRate(int sampleRate) {
        SampleRate = sampleRate;
    }
}
