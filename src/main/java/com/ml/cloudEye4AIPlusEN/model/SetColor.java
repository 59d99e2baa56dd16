/*
 * Holds a request with a command code in Header and picture settings in Body: brightness,
 * contrast, saturation, hue and the channel they apply to. Both nested classes are static, so a
 * caller can fill a new SetColor.BodyBean() and pass it to setBody.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class SetColor {


    /**
     * Header : {"Cmd":0}
     * Body : {"Brightness":0,"Channel":0,"Contrast":0,"Saturation":0,"Hue":0}
     */

    private HeaderBean Header;
    private BodyBean Body;

    public HeaderBean getHeader() {
        return Header;
    }

    public void setHeader(HeaderBean Header) {
        this.Header = Header;
    }

    public BodyBean getBody() {
        return Body;
    }

    public void setBody(BodyBean Body) {
        this.Body = Body;
    }

    public static class HeaderBean {
        /**
         * Cmd : 0
         */

        private int Cmd;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }
    }

    public static class BodyBean {
        /**
         * Brightness : 0
         * Channel : 0
         * Contrast : 0
         * Saturation : 0
         * Hue : 0
         */

        //亮度
        private int Brightness;
        //通道号，表示要设置来自哪个摄像机的视频参数，[0,n]
        private int Channel;
        //对比度
        private int Contrast;
        //饱和度
        private int Saturation;
        /**
         * Hue, like the other four fields, is 0 until set, so a body where only Brightness was set
         * still holds 0 for Channel, Contrast, Saturation and Hue.
         */
        private int Hue;

        public int getChannel() {
            return Channel;
        }

        public void setChannel(int channel) {
            // No this. is needed here because the parameter name channel differs in case from the
            // field Channel.
            Channel = channel;
        }

        public int getBrightness() {
            return Brightness;
        }

        public void setBrightness(int Brightness) {
            this.Brightness = Brightness;
        }

        public int getContrast() {
            return Contrast;
        }

        public void setContrast(int Contrast) {
            this.Contrast = Contrast;
        }

        public int getSaturation() {
            return Saturation;
        }

        public void setSaturation(int Saturation) {
            this.Saturation = Saturation;
        }

        public int getHue() {
            return Hue;
        }

        public void setHue(int Hue) {
            this.Hue = Hue;
        }
    }
}
