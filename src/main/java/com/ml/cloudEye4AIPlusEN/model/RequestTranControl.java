/*
 * Wraps a TranControl command as a Header and Body pair, using the top-level Header and Body types
 * of this package rather than nested beans.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Plain TranControl request: {"Header":{"Cmd"},"Body":{...}}.
 */
public class RequestTranControl {

    private Header Header;
    private Body Body;

    public Header getHeader() {
        return Header;
    }

    public void setHeader(Header Header) {
        this.Header = Header;
    }

    public Body getBody() {
        return Body;
    }

    public void setBody(Body Body) {
        this.Body = Body;
    }
}
