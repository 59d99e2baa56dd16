/*
 * Holds four string values, phone, email, test_self and temp_password, with no parsing or checks.
 * Any decoding has to happen in the code that reads them.
 */
package com.ml.cloudEye4AIPlusEN.model;

/**
 * Content of the password-recovery QR code. email and temp_password are encoded with AppUtil.decodePwd's scheme.
 */
public class FindDevPwd {

    private String phone;
    private String email;
    private String test_self;
    /**
     * Still encoded when stored here, so decode it before showing or using it.
     */
    private String temp_password;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getTest_self() {
        return test_self;
    }

    public void setTest_self(String test_self) {
        this.test_self = test_self;
    }

    public String getTemp_password() {
        return temp_password;
    }

    public void setTemp_password(String temp_password) {
        this.temp_password = temp_password;
    }
}
