/*
 * Carries a reply built from a HeaderBean with Cmd and Result codes and a BodyBean of four int
 * picture settings. The nested types are static, so each can be built on its own and then attached
 * with setHeader or setBody.
 */
package com.ml.cloudEye4AIPlusEN.model;

public class GetColorRes {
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
        private int Cmd;
        private int Result;

        public int getCmd() {
            return Cmd;
        }

        public void setCmd(int Cmd) {
            this.Cmd = Cmd;
        }

        public int getResult() {
            return Result;
        }

        public void setResult(int Result) {
            this.Result = Result;
        }
    }

    /**
     * All four values are primitives with no range check. An unset field reads as 0, and any int,
     * negative ones included, is stored as given.
     */
    public static class BodyBean {
        private int Brightness;
        private int Contrast;
        private int Saturation;
        private int Hue;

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
