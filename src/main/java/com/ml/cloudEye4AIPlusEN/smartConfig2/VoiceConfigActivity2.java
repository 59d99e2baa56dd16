/*
 * Binds the shared sound alarm screen to LinkSoundParam. Each hook reads or replaces the config's
 * ResList or sets one sound's name and play count. The list is shown with VoiceConfigAdapter.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.os.Handler;
import android.widget.BaseAdapter;

import com.ml.cloudEye4AIPlusEN.smartconfig.LinkSoundParam;

import java.util.List;

/**
 * 声音报警配置页面（不带语言的 /alarm/SoundAlarmCfg）
 */
public class VoiceConfigActivity2 extends VoiceConfigBaseActivity<LinkSoundParam, LinkSoundParam.ResListBean> {

    @Override
    Class<LinkSoundParam> paramClass() {
        return LinkSoundParam.class;
    }

    @Override
    List<LinkSoundParam.ResListBean> getResList(LinkSoundParam param) {
        return param.getResList();
    }

    @Override
    void setResList(LinkSoundParam param, List<LinkSoundParam.ResListBean> soundList) {
        param.setResList(soundList);
    }

    /**
     * Called by alterSound just before the whole config is serialized and sent, so these values
     * are what reaches the device.
     */
    @Override
    void setNameTimes(LinkSoundParam.ResListBean sound, String name, int times) {
        sound.setName(name);
        sound.setTimes(times);
    }

    /**
     * Receives the base class's shared sound list and handler; the adapter's messages drive
     * playSound and alterSound.
     */
    @Override
    BaseAdapter newAdapter(List<LinkSoundParam.ResListBean> soundList, Handler handler) {
        return new VoiceConfigAdapter(this, soundList, handler);
    }
}
