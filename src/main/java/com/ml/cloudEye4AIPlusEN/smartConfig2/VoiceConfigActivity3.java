/*
 * Binds the shared sound alarm screen to LinkSoundParam3. Each hook reads or replaces the config's
 * ResList or sets one sound's name and play count. The list is shown with VoiceConfigAdapter3.
 */
package com.ml.cloudEye4AIPlusEN.smartConfig2;

import android.os.Handler;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 声音报警配置页面（带语言 Language 和计划 Shedule 的 /alarm/SoundAlarmCfg）
 */
public class VoiceConfigActivity3 extends VoiceConfigBaseActivity<LinkSoundParam3, LinkSoundParam3.ResListBean> {

    @Override
    Class<LinkSoundParam3> paramClass() {
        return LinkSoundParam3.class;
    }

    @Override
    List<LinkSoundParam3.ResListBean> getResList(LinkSoundParam3 param) {
        return param.getResList();
    }

    @Override
    void setResList(LinkSoundParam3 param, List<LinkSoundParam3.ResListBean> soundList) {
        param.setResList(soundList);
    }

    /**
     * Called by alterSound just before the whole config is serialized and sent, so these values
     * are what reaches the device.
     */
    @Override
    void setNameTimes(LinkSoundParam3.ResListBean sound, String name, int times) {
        sound.setName(name);
        sound.setTimes(times);
    }

    @Override
    BaseAdapter newAdapter(List<LinkSoundParam3.ResListBean> soundList, Handler handler) {
        // Receives the base class's shared sound list and handler; the adapter's messages drive
        // playSound and alterSound.
        return new VoiceConfigAdapter3(this, soundList, handler);
    }
}
